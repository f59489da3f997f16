/*
 * Collects one more purchase amount and chooses the next screen by tax kind. onCreate stores
 * taxKind in kind as well as using it for the title, and onClick reads kind again to branch. For
 * "vat" it goes straight to TaxAnt_2000_end with amt8 and amt9 set to "0", skipping TaxAnt_2000_7
 * and TaxAnt_2000_8. For any other kind it goes to TaxAnt_2000_7 with only amt7 added.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

@SuppressWarnings("unused")
public class TaxAnt_2000_6 extends GateViewActivity {

    private EditText et_amt7;
    /**
     * Set only in onCreate from the taxKind extra and read again in onClick, so the branch there
     * relies on onCreate having reached that assignment.
     */
    private String kind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.taxant_2000_6);

            et_amt7 = (EditText) findViewById(R.id.et_amt7);

            Intent intent = this.getIntent();

            if( intent != null ) {

                kind = intent.getStringExtra("taxKind");
                final String entrKind 	 = intent.getStringExtra("entrKind");

                BizNavigationBar BizNavigationBar = (BizNavigationBar)findViewById(R.id.BizNavigationBar);

                if ( kind.equals("vat")) {
                    if (entrKind.equals("indv")) {
                        BizNavigationBar.setTitle("부가가치세 예상 세액(개인)");
                    }else{
                        BizNavigationBar.setTitle("부가가치세 예상 세액(법인)");
                    }
                }else{
                    if (entrKind.equals("indv")) {
                        BizNavigationBar.setTitle("종합소득세 예상 세액(개인)");
                    }else{
                        BizNavigationBar.setTitle("종합소득세 예상 세액(법인)");
                    }
                }

                TextView tv_date = (TextView) findViewById(R.id.tv_date);
                TextView tv_date1 = (TextView) findViewById(R.id.tv_date1);
                TextView tv_date2 = (TextView) findViewById(R.id.tv_date2);

                tv_date.setText(intent.getStringExtra("pay_month"));
                tv_date1.setText(intent.getStringExtra("start_month"));
                tv_date2.setText(intent.getStringExtra("end_month"));
            }

        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onClick(View target) {

        // Reusing the launching Intent sends amt3 to amt6 and the earlier extras on, whichever
        // screen comes next.
        final Intent intent = this.getIntent(); //현재 intent

        switch (target.getId()) {
            case R.id.btnNext://다음
                // The empty check runs before the branch, so both paths require amt7.
                if( et_amt7.getText().toString().equals("") ){
                    BizDlgAlert.Alert(this,"매입카드 금액을 입력해 주세요.");
                }else{

                    if ( kind.equals("vat")) {
                        intent.setClass(this, TaxAnt_2000_end.class);
                        intent.putExtra("amt7",Convert.stringTo1(et_amt7.getText().toString()));
                        // Plain "0" strings, not passed through Convert.stringTo1, give the end
                        // screen the amt8 and amt9 keys that TaxAnt_2000_7 and TaxAnt_2000_8 would
                        // otherwise add.
                        intent.putExtra("amt8", "0");
                        intent.putExtra("amt9", "0");

                        startActivity(intent);
                    }else {
                        intent.setClass(this, TaxAnt_2000_7.class);
                        intent.putExtra("amt7",Convert.stringTo1(et_amt7.getText().toString()));

                        startActivity(intent);
                    }
                }
                break;
        }
    }
}
