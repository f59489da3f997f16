/*
 * Parses one product row from a JSONObject into four strings, formatting the amount through
 * Convert.strToMoney2, and exposes them through getters. It never notifies observers after
 * construction.
 */
package com.dranodex.saltmobile.stask;

import android.databinding.BaseObservable;

import com.dranodex.saltmobile.util.Convert;

import org.json.JSONObject;

/**
 * One ordered product of a table in the real-time detail. The amount is formatted like the table
 * amounts of STask_RealTime_Model_List_Item.
 */
public class STask_RealTime_Detail_Model_List_Item extends BaseObservable {
    private String prodOrderno;
    private String prodName;
    private String prodQty;
    private String prodAmt;

    public STask_RealTime_Detail_Model_List_Item(JSONObject jsonObject){
        // Keys are read in order, and a missing key's exception is only printed. Each field after
        // it stays null: with no PROD_QTY, both quantity and amount stay null.
        try{
            prodOrderno = jsonObject.getString("PROD_ORDERNO");
            prodName = jsonObject.getString("PROD_NAME");
            prodQty = jsonObject.getString("PROD_QTY");
            prodAmt = Convert.strToMoney2(jsonObject.getString("PROD_AMT"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getProdOrderno() {
        return prodOrderno;
    }

    public String getProdName() {
        return prodName;
    }

    public String getProdQty() {
        return prodQty;
    }

    public String getProdAmt() {
        return prodAmt;
    }
}
