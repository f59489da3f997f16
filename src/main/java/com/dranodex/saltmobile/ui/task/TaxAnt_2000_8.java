/*
 * Last input step: collects an amount for other business costs that must not overlap items 3 to 6,
 * adds it as amt9 and opens TaxAnt_2000_end with the Intent this screen was started with. The hint
 * under the field highlights those item numbers in red. onCreate also sets the title and date
 * labels from extras, and onClick checks the field before moving on.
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

public class TaxAnt_2000_8 extends GateViewActivity {

    /**
     * Assigned in onCreate and read in onClick.
     */
    private EditText et_amt9;
    private String kind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.taxant_2000_8);
            et_amt9 = (EditText) findViewById(R.id.et_amt9);

            //값에 ForegroundColorSpan
            TextView tv_text = (TextView) findViewById(R.id.tv_text);
            SpannableStringBuilder ssb = new SpannableStringBuilder("* 단, 3,4,5,6번 항목과 중복되지 않는 기타 사업 비용만 입력합니다.");
            // In "* 단, 3,4,5,6번 ...", indices 0-4 are the star, a blank, a word, a comma and a
            // blank. The end-exclusive range 5 to 13 therefore covers the nine characters from the
            // first digit through the character that follows the last digit.
            ssb.setSpan(new ForegroundColorSpan(Color.RED), 5, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_text.setText(ssb);

            Intent intent = this.getIntent();

            if( intent != null ) {

                // A missing taxKind or entrKind makes equals throw, and the catch only prints it,
                // leaving the title and dates unset.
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

        // When reached from TaxAnt_2000_7, this Intent already holds amt3 to amt8 plus taxKind,
        // entrKind and the month extras, all of which go to the end screen.
        final Intent intent = this.getIntent(); //현재 intent

        switch (target.getId()) {
            case R.id.btnNext://다음

                // Only an exactly empty field is rejected, so "0" has to be typed to report no
                // such costs.
                if( et_amt9.getText().toString().equals("") ){
                    BizDlgAlert.Alert(this,"기타 사업과 관련된 소용비용 금액을 입력해 주세요.");
                }else{
                    intent.setClass(this, TaxAnt_2000_end.class);
                    intent.putExtra("amt9", Convert.stringTo1(et_amt9.getText().toString()));

                    startActivity(intent);
                }
                break;
        }
    }
}
