/*
 * Shows the period and due month chosen in the previous step and asks for the card and cash sales
 * totals. The title and the month fields come from the forwarded intent. onClick refuses an empty
 * field, converts both entries with Convert.stringTo1 and forwards the same intent, now also
 * carrying amt1 and amt2.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

/**
 * Step 2 of the estimate flow. It collects the card and cash sales amounts and passes them on as
 * amt1 and amt2 to TaxAnt_2000_4.
 */
public class TaxAnt_2000_3 extends GateViewActivity {
    private EditText et_amt1, et_amt2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.taxant_2000_3);

            et_amt1 = (EditText) findViewById(R.id.et_amt1);
            et_amt2 = (EditText) findViewById(R.id.et_amt2);

            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            SpannableStringBuilder ssb = new SpannableStringBuilder("2. 카드·현금 매출금액 입력");
            // Colours characters 3 to 12 red, since the span end is exclusive. This skips the step
            // number and the last word, so changing the text needs new offsets.
            ssb.setSpan(new ForegroundColorSpan(Color.RED), 3, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(ssb);

            Intent intent = this.getIntent();

            if( intent != null ) {

                final String taxKind 	 = intent.getStringExtra("taxKind");
                final String entrKind 	 = intent.getStringExtra("entrKind");

                BizNavigationBar BizNavigationBar = (BizNavigationBar)findViewById(R.id.BizNavigationBar);

                // The title is chosen as in the previous step: anything other than "vat" means
                // income tax, and anything other than "indv" means a corporation. A missing extra
                // throws, and the catch leaves the month fields blank.
                if ( taxKind.equals("vat")) {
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

                // The labels are shown exactly as the previous step formatted them, yyyy.MM.
                tv_date.setText(intent.getStringExtra("pay_month"));
                tv_date1.setText(intent.getStringExtra("start_month"));
                tv_date2.setText(intent.getStringExtra("end_month"));
            }

        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onClick(View target) {

        final Intent intent = this.getIntent(); //현재 intent

        switch (target.getId()) {
            case R.id.btnNext://다음
                // Checks the raw text, so a field holding only spaces passes this check.
                if( et_amt1.getText().toString().equals("") ){
                    BizDlgAlert.Alert(this,"카드 매출금액을 입력해 주세요.");
                }else if( et_amt2.getText().toString().equals("") ){
                    BizDlgAlert.Alert(this,"현금 매출금액을 입력해 주세요.");
                }else{
                    intent.setClass(this, TaxAnt_2000_4.class);

                    // amt1 is card sales and amt2 is cash sales, matching the order of the alerts
                    // above.
                    intent.putExtra("amt1",Convert.stringTo1(et_amt1.getText().toString()));
                    intent.putExtra("amt2",Convert.stringTo1(et_amt2.getText().toString()));

                    // The reused intent still carries taxKind, entrKind and the three month extras
                    // for the next step.
                    startActivity(intent);
                }
                break;
        }
    }
}
