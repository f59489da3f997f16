/*
 * Works out from today's date the report period to estimate and the month its tax is due, and lets
 * the user pick start and end months within it. The taxKind and entrKind extras set the period
 * length and the due month. mMonthList backs both spinners and turns their positions back into
 * labels in onClick.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;

/**
 * Step 1 of the estimate flow. It offers the months of the report period that holds today (VAT:
 * six months for an individual, three for a corporation; income tax: the calendar year) and passes
 * the chosen months on to TaxAnt_2000_3 as start_month and end_month ("yyyy.MM"), their count as
 * nmbrMnth, and the month the tax is paid in as pay_month.
 */
public class TaxAnt_2000_2 extends GateViewActivity {
    private Spinner sp_start, sp_end;
    /**
     * Month labels in order; spinner positions index into this list.
     */
    private ArrayList<String> mMonthList;
    private String mPayMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.taxant_2000_2);

            sp_start = (Spinner) findViewById(R.id.sp_start);
            sp_end = (Spinner) findViewById(R.id.sp_end);

            Intent intent = this.getIntent();

            if( intent != null ) {

                final String taxKind 	 = intent.getStringExtra("taxKind");
                final String entrKind 	 = intent.getStringExtra("entrKind");

                BizNavigationBar BizNavigationBar = (BizNavigationBar)findViewById(R.id.BizNavigationBar);

                // Read as the year in characters 0-3 and the month in characters 4-5.
                String today = Convert.ComDate.today();
                int year = Integer.parseInt(today.substring(0, 4));
                int month = Integer.parseInt(today.substring(4, 6));
                int periodLen, startMonth, payYear, payMonth;

                // Any taxKind other than "vat" takes the income tax branch, and any entrKind other
                // than "indv" counts as a corporation. A missing extra throws, and the catch
                // leaves the spinners empty.
                if ( taxKind.equals("vat")) {
                    if (entrKind.equals("indv")) {
                        BizNavigationBar.setTitle("부가가치세 예상 세액(개인)");
                        periodLen = 6;
                    }else{
                        BizNavigationBar.setTitle("부가가치세 예상 세액(법인)");
                        periodLen = 3;
                    }
                    // the period holding this month, paid in the month after it ends
                    startMonth = ((month - 1) / periodLen) * periodLen + 1;
                    // For July to December, (7 + 6 - 1) % 12 + 1 = 1, and 7 + 6 > 12 moves the
                    // year forward. For July to September, the result is 10 in the same year.
                    payYear = startMonth + periodLen > 12 ? year + 1 : year;
                    payMonth = (startMonth + periodLen - 1) % 12 + 1;
                }else{
                    if (entrKind.equals("indv")) {
                        BizNavigationBar.setTitle("종합소득세 예상 세액(개인)");
                        payMonth = 5;
                    }else{
                        BizNavigationBar.setTitle("종합소득세 예상 세액(법인)");
                        payMonth = 3;
                    }
                    // this calendar year, paid in May (individual) or March (corporation) of the next
                    periodLen = 12;
                    startMonth = 1;
                    payYear = year + 1;
                }

                // The month is zero-padded to two digits, so 1 becomes 01.
                mPayMonth = payYear + "." + Convert.pubCharL(String.valueOf(payMonth), 2, "0");
                mMonthList = new ArrayList<String>();
                for (int i = 0; i < periodLen; i++) {
                    mMonthList.add(year + "." + Convert.pubCharL(String.valueOf(startMonth + i), 2, "0"));
                }

                sp_start.setAdapter(new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mMonthList));
                sp_end.setAdapter(new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mMonthList));
                // Defaults to the whole period: the first month is the start and the last month is
                // the end.
                sp_end.setSelection(mMonthList.size() - 1);

                TextView tv_date = (TextView) findViewById(R.id.tv_date);
                tv_date.setText(mPayMonth);
            }

        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onClick(View target) {

        final Intent intent = this.getIntent(); //현재 intent

        switch (target.getId()) {
            case R.id.btnNext://다음
                // Positions are compared rather than labels. The list is in month order, so start
                // > end means an inverted range.
                int start = sp_start.getSelectedItemPosition();
                int end = sp_end.getSelectedItemPosition();
                if( start > end ){
                    BizDlgAlert.Alert(this,"계산 기간을 다시 선택해 주세요.");
                }else{
                    intent.setClass(this, TaxAnt_2000_3.class);

                    intent.putExtra("pay_month", mPayMonth);
                    intent.putExtra("start_month", mMonthList.get(start));
                    intent.putExtra("end_month", mMonthList.get(end));
                    // Example: positions 1 to 3 give 3 months.
                    intent.putExtra("nmbrMnth", end - start + 1);

                    // The original intent is reused, so taxKind and entrKind travel on with the
                    // new extras.
                    startActivity(intent);
                }
                break;
        }
    }
}
