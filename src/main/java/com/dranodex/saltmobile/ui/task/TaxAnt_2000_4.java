/*
 * Collects the tax-invoice sales amount for a tax-estimate flow and forwards it to TaxAnt_2000_5.
 * onCreate inflates the layout, colors part of the heading, and fills the navigation title and
 * three date labels from extras on the launching Intent. onClick checks the field, then reuses
 * that same Intent with amt3 added, so every extra received here travels on to the next screen.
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

@SuppressWarnings("unused")
public class TaxAnt_2000_4 extends GateViewActivity {
    /**
     * Assigned in onCreate and read in onClick when the next button is pressed.
     */
    private EditText et_amt3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.taxant_2000_4);

            et_amt3 = (EditText) findViewById(R.id.et_amt3);

            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            SpannableStringBuilder ssb = new SpannableStringBuilder("3. 세금계산서 매출금액 입력");
            // The span end is exclusive: after the "3. " prefix at indices 0-2, it covers indices
            // 3-12, the two words before the last space, so the number and the final word keep the
            // default color.
            ssb.setSpan(new ForegroundColorSpan(Color.RED), 3, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(ssb);

            Intent intent = this.getIntent();

            if( intent != null ) {

                final String taxKind 	 = intent.getStringExtra("taxKind");
                final String entrKind 	 = intent.getStringExtra("entrKind");

                BizNavigationBar BizNavigationBar = (BizNavigationBar)findViewById(R.id.BizNavigationBar);

                // If the taxKind or entrKind extra is missing, equals throws NullPointerException,
                // and the catch below only prints it, leaving the title and dates unset. Any
                // taxKind other than "vat" or entrKind other than "indv" gets the else title.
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

                // getStringExtra returns null for any key the Intent lacks.
                tv_date.setText(intent.getStringExtra("pay_month"));
                tv_date1.setText(intent.getStringExtra("start_month"));
                tv_date2.setText(intent.getStringExtra("end_month"));
            }

        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onClick(View target) {

        // Changing the launching Intent instead of building a new one keeps taxKind, entrKind and
        // the month extras for the next screen.
        final Intent intent = this.getIntent(); //현재 intent

        switch (target.getId()) {
            case R.id.btnNext://다음
                // Only an exactly empty field is rejected; any other text, even blanks, goes on to
                // Convert.stringTo1.
                if( et_amt3.getText().toString().equals("") ){
                    BizDlgAlert.Alert(this,"매출금액을 입력해 주세요.");
                }else{
                    intent.setClass(this, TaxAnt_2000_5.class);

                    intent.putExtra("amt3",Convert.stringTo1(et_amt3.getText().toString()));

                    startActivity(intent);
                }
                break;
        }
    }
}
