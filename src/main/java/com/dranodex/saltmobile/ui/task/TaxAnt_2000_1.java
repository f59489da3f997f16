/*
 * Second step of the tax flow. It shows the section for the chosen tax kind, then forwards to
 * TaxAnt_2000_2 with an entity kind added. It reuses the Intent it was started with, so TAX_KIND
 * reaches the next screen alongside ENTR_KIND.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class TaxAnt_2000_1 extends GateViewActivity{

    public static final String INDV = "indv";
    public static final String ARTF_PRSN = "artfPrsn";
    private LinearLayout ll_artfPrsn, ll_indv;

    public static final String ENTR_KIND = "entrKind";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.taxant_2000_1);

            ll_indv = (LinearLayout) findViewById(R.id.ll_indv);
            ll_artfPrsn = (LinearLayout) findViewById(R.id.ll_artfPrsn);

            // Only VAT shows ll_indv; any other value, AGRG_INCM included, shows ll_artfPrsn.
            // Neither section is hidden in code, so any other visibility comes from the layout.
            String gubun = getIntent().getStringExtra(TaxAnt_2000.TAX_KIND);
            if (gubun.equals(TaxAnt_2000.VAT)) {
                ll_indv.setVisibility(View.VISIBLE);
            } else {
                ll_artfPrsn.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        // The same Intent object is changed on every click. putExtra replaces ENTR_KIND, so a
        // later click sends only the latest choice, along with every extra this screen received.
        Intent i = getIntent();
        switch (v.getId()) {
            case R.id.rv_1:
                i.setClass(this,TaxAnt_2000_2.class);
                i.putExtra(ENTR_KIND , INDV);
                startActivity(i);
                break;
            case R.id.rv_2:
                i.setClass(this,TaxAnt_2000_2.class);
                i.putExtra(ENTR_KIND , ARTF_PRSN);
                startActivity(i);
                break;
        }
    }
}
