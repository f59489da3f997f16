/*
 * Turns a SUMMARY JSON object into display strings for the real-time sales header: the raw open
 * time and sale count, money-formatted totals, an open-table ratio with a percentage, and the
 * average sale amount. Values are read in constructor order, and the first missing or unparsable
 * key stops the rest, leaving those fields null.
 */
package com.dranodex.saltmobile.stask;

import android.databinding.BaseObservable;

import com.dranodex.saltmobile.util.Convert;

import org.json.JSONObject;

public class STask_RealTime_Model extends BaseObservable {
    private String totSaleCnt;
    private String totSaleAmt;
    private String totTblState;
    private String totTblOrdAmt;
    private String openDtime;
    private String totAvg;

    public STask_RealTime_Model(JSONObject jobject) {
        try{
            openDtime = jobject.getString("OPEN_DTIME");
            totSaleCnt = jobject.getString("TOT_SALE_CNT");
            totSaleAmt = Convert.strToMoney2(jobject.getString("TOT_SALE_AMT"));
            // Open and total table counts followed by the rounded share; for example, 3 of 12
            // gives "3/12\n(25%)".
            totTblState = jobject.getString("TBL_OPEN_CNT") + "/" + jobject.getString("TBL_TOT_CNT") + "\n(" + Math.round(Double.parseDouble(jobject.getString("TBL_OPEN_CNT"))/Double.parseDouble(jobject.getString("TBL_TOT_CNT"))*100) + "%)";
            totTblOrdAmt = Convert.strToMoney2(jobject.getString("TOT_TBL_ORD_AMT"));
            // The average per sale is rounded to a whole number before formatting; 150000 over 4
            // sales gives 37500. A zero count makes the double division non-finite: 0/0 rounds to
            // 0, and a positive amount rounds to Long.MAX_VALUE.
            totAvg = Convert.strToMoney2(Math.round(Double.parseDouble(jobject.getString("TOT_SALE_AMT"))/Double.parseDouble(jobject.getString("TOT_SALE_CNT")))+"");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getTotAvg() {
        return totAvg;
    }

    public void setTotAvg(String totAvg) {
        this.totAvg = totAvg;
    }

    public String getTotTblState() {
        return totTblState;
    }

    public void setTotTblState(String totTblState) {
        this.totTblState = totTblState;
    }

    public String getTotSaleAmt() {
        return totSaleAmt;
    }

    public void setTotSaleAmt(String totSaleAmt) {
        this.totSaleAmt = totSaleAmt;
    }

    public String getTotSaleCnt() {
        return totSaleCnt;
    }

    public void setTotSaleCnt(String totSaleCnt) {
        this.totSaleCnt = totSaleCnt;
    }

    public String getTotTblOrdAmt() {
        return totTblOrdAmt;
    }

    public void setTotTblOrdAmt(String totTblOrdAmt) {
        this.totTblOrdAmt = totTblOrdAmt;
    }

    public String getOpenDtime() {
        return openDtime;
    }

    public void setOpenDtime(String openDtime) {
        this.openDtime = openDtime;
    }
}
