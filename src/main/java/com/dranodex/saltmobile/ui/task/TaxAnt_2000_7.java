/*
 * Collects a labor-cost amount on the non-VAT path and forwards it as amt8 to TaxAnt_2000_8 on the
 * Intent this screen received. onCreate sets the title and date labels from extras and stores
 * taxKind in kind. onClick checks the field before moving on.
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
public class TaxAnt_2000_7 extends GateViewActivity {

    /**
     * Assigned in onCreate and read in onClick.
     */
    private EditText et_amt8;
    private String kind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.taxant_2000_7);
            et_amt8 = (EditText) findViewById(R.id.et_amt8);

            Intent intent = this.getIntent();

            if( intent != null ) {

                // A null taxKind or entrKind makes the equals calls below throw, and the catch
                // only prints it, leaving the title and dates unset.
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

        // The same Intent carries amt3 to amt7 and the earlier extras to TaxAnt_2000_8.
        final Intent intent = this.getIntent(); //현재 intent

        switch (target.getId()) {
            case R.id.btnNext://다음

                // Only an exactly empty string fails; any other text goes to Convert.stringTo1.
                if( et_amt8.getText().toString().equals("") ){
                    BizDlgAlert.Alert(this,"인건비 금액을 입력해 주세요.");
                }else{
                    intent.setClass(this, TaxAnt_2000_8.class);
                    intent.putExtra("amt8", Convert.stringTo1(et_amt8.getText().toString()));

                    startActivity(intent);
                }
                break;
        }
    }
}
