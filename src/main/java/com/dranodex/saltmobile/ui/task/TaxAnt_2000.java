/*
 * Tax menu screen that sends history code 11000 when created. It either opens the history screen
 * or opens TaxAnt_2000_1, passing the chosen tax kind under the TAX_KIND key.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class TaxAnt_2000 extends GateViewActivity{

    /**
     * TAX_KIND is the extra key, and VAT and AGRG_INCM are its two values; TaxAnt_2000_1 reads
     * them back to pick its section.
     */
    public static final String TAX_KIND = "taxKind";
    public static final String VAT = "vat";
    public static final String AGRG_INCM = "agrgIncm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.taxant_2000);
            HistoryTran.getInstance().msgTrSend("11000");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * rv_1 and rv_2 open the same screen and differ only in the tax kind extra. btn1 opens the
     * history screen with no extras.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                startActivity(new Intent(this, TaxAnt_History.class));
                break;
            case R.id.rv_1:
                Intent i = new Intent(this, TaxAnt_2000_1.class);
                i.putExtra(TAX_KIND, VAT);
                startActivity(i);
                break;
            case R.id.rv_2:
                Intent j = new Intent(this, TaxAnt_2000_1.class);
                j.putExtra(TAX_KIND, AGRG_INCM);
                startActivity(j);
                break;
        }
    }
}
