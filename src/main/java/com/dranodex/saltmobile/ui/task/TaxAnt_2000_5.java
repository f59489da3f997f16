/*
 * Collects three purchase amounts and forwards them to TaxAnt_2000_6 on the same Intent this
 * screen was started with. onCreate binds the fields and sets the title and date labels from
 * extras. For taxKind "vat" it also hides the row holding et_amt6 and fills that field with "0".
 * That prefill lets the third check in onClick pass while the field is invisible, so VAT runs
 * still send an amt6 value, the converted "0".
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

@SuppressWarnings("unused")
public class TaxAnt_2000_5 extends GateViewActivity {

    /**
     * Read in onClick and sent as amt4, amt5 and amt6.
     */
    private EditText et_amt4;
    private EditText et_amt5;
    private EditText et_amt6;

    /**
     * Row around et_amt6; it is hidden only when taxKind is "vat".
     */
    private LinearLayout ll_amt6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.taxant_2000_5);

            et_amt4 = (EditText) findViewById(R.id.et_amt4);
            et_amt5 = (EditText) findViewById(R.id.et_amt5);
            et_amt6 = (EditText) findViewById(R.id.et_amt6);

            ll_amt6 = (LinearLayout) findViewById(R.id.ll_amt6);

            Intent intent = this.getIntent();

            if( intent != null ) {

                // A missing taxKind or entrKind makes equals throw, and the catch only prints it;
                // the row then stays visible and the title and dates stay unset.
                final String taxKind 	 = intent.getStringExtra("taxKind");
                final String entrKind 	 = intent.getStringExtra("entrKind");

                BizNavigationBar BizNavigationBar = (BizNavigationBar)findViewById(R.id.BizNavigationBar);

                if ( taxKind.equals("vat")) {

                    // Hiding the row alone would leave et_amt6 empty and stop onClick at its third
                    // check, so the field also gets "0".
                    ll_amt6.setVisibility(View.GONE);
                    et_amt6.setText("0");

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

        // Same Intent instance, so amt3 and the earlier extras reach TaxAnt_2000_6 together with
        // the three new amounts.
        final Intent intent = this.getIntent(); //현재 intent

        switch (target.getId()) {
            case R.id.btnNext://다음
                // The checks run in order and stop at the first empty field, so each click shows
                // at most one alert, for the earliest missing amount.
                if( et_amt4.getText().toString().equals("") ){
                    BizDlgAlert.Alert(this,"세금계산서 매입금액을 입력해 주세요.");
                }else if( et_amt5.getText().toString().equals("") ) {
                    BizDlgAlert.Alert(this, "현금영수증 매입금액을 입력해 주세요.");
                }else if( et_amt6.getText().toString().equals("") ) {
                    BizDlgAlert.Alert(this, "계산서 매입금액을 입력해 주세요.");
                }else{

                    intent.setClass(this, TaxAnt_2000_6.class);

                    intent.putExtra("amt4",Convert.stringTo1(et_amt4.getText().toString()));
                    intent.putExtra("amt5",Convert.stringTo1(et_amt5.getText().toString()));
                    intent.putExtra("amt6",Convert.stringTo1(et_amt6.getText().toString()));

                    startActivity(intent);
                }
                break;
        }
    }
}
