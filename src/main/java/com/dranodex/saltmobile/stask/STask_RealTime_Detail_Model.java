/*
 * Holds the header values for the product detail dialog: floor name, table name and the formatted
 * total, filled through plain setters as the dialog walks the product list.
 */
package com.dranodex.saltmobile.stask;

import android.databinding.BaseObservable;

public class STask_RealTime_Detail_Model extends BaseObservable {
    private String flrName;
    private String tblName;
    private String totAmt;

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

    public String getTotAmt() {
        return totAmt;
    }

    public void setTotAmt(String totAmt) {
        this.totAmt = totAmt;
    }
}
