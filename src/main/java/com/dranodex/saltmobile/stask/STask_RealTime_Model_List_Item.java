/*
 * Turns one table record from the SALT_ROS_003 reply into strings for a list row: floor and table
 * names, the money-formatted sale amount and the sale flag that the activity compares with "Y".
 * Keys are read in order, and a missing key leaves it and every later field null.
 */
package com.dranodex.saltmobile.stask;

import android.databinding.BaseObservable;

import com.dranodex.saltmobile.util.Convert;

import org.json.JSONObject;

public class STask_RealTime_Model_List_Item extends BaseObservable {
    private String tblSaleFlag;
    private String tblSaleAmt;
    private String flrName;
    private String tblName;

    public STask_RealTime_Model_List_Item(JSONObject jsonObject){
        try{
            flrName = jsonObject.getString("FLR_NAME");
            tblName = jsonObject.getString("TBL_NAME");
            tblSaleAmt = Convert.strToMoney2(jsonObject.getString("TBL_SALE_AMT"));
            // This key is read last, so any missing earlier key skips it and leaves the flag null.
            tblSaleFlag = jsonObject.getString("TBL_SALE_FLAG");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getFlrName() {
        return flrName;
    }

    public void setFlrName(String flrName) {
        this.flrName = flrName;
    }

    public String getTblName() {
        return tblName;
    }

    public void setTblName(String tblName) {
        this.tblName = tblName;
    }

    public String getTblSaleAmt() {
        return tblSaleAmt;
    }

    public void setTblSaleAmt(String tblSaleAmt) {
        this.tblSaleAmt = tblSaleAmt;
    }

    public String getTblSaleFlag() {
        return tblSaleFlag;
    }

    public void setTblSaleFlag(String tblSaleFlag) {
        this.tblSaleFlag = tblSaleFlag;
    }
}
