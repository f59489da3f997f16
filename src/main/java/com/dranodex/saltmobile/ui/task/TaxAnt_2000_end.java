/*
 * Shows an estimated VAT or comprehensive income tax figure from amounts passed in the launching
 * intent, then reports the inputs and the result to the server. onCreate runs three steps in a
 * fixed order. initLayout formats the intent amounts into the views and binds tv_result and
 * ll_warning. calData computes the estimate and shows or hides the warning. msgTrSend reads both
 * of those views back to build the SALT_TAXBUSINESS_004 request, which it sends through ComTran.
 * calData and msgTrSend parse the amount extras with Long.parseLong, so a missing or non-numeric
 * amount throws.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

public class TaxAnt_2000_end extends GateViewActivity implements BizInterface  {
    /**
     * Bound in initLayout and written by calData. msgTrSend reads it back, with commas removed, as
     * EXPECT_TAX_AMT.
     */
    private TextView tv_result;         //예상 납부세액
    /**
     * calData makes this visible when half of total sales exceeds total purchases. msgTrSend turns
     * its visibility into EXCESS_FLAG "1" or "0".
     */
    private LinearLayout ll_warning;    //매입금액이 매출의 50% 미만일 때 표시되는 문구영역

    private ComTran mComTran; //Tran 객체

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure in any step is only printed. Because the steps share state through the views,
        // an exception in calData also skips msgTrSend.
        try{
            setContentView(R.layout.taxant_2000_end);
            mComTran = new ComTran(this);

            // initLayout must run first because it binds the tv_result and ll_warning fields that
            // calData writes. calData must run before msgTrSend, which sends whatever those two
            // views hold.
            initLayout();

            calData();

            msgTrSend("SALT_TAXBUSINESS_004");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 레이아웃 초기화 함수
     */
    private void initLayout() {
        Intent intentData = getIntent();

        TextView tv_title = findViewById(R.id.tv_title);

        TextView tv_amt1 = findViewById(R.id.tv_amt1);
        TextView tv_amt2 = findViewById(R.id.tv_amt2);
        TextView tv_amt3 = findViewById(R.id.tv_amt3);
        TextView tv_amt4 = findViewById(R.id.tv_amt4);
        TextView tv_amt5 = findViewById(R.id.tv_amt5);
        TextView tv_amt6 = findViewById(R.id.tv_amt6);
        TextView tv_amt7 = findViewById(R.id.tv_amt7);
        TextView tv_amt8 = findViewById(R.id.tv_amt8);
        TextView tv_amt9 = findViewById(R.id.tv_amt9);

        LinearLayout ll_amt6 = findViewById(R.id.ll_amt6);
        LinearLayout ll_amt8 = findViewById(R.id.ll_amt8);
        LinearLayout ll_amt9 = findViewById(R.id.ll_amt9);

        tv_result = findViewById(R.id.tv_result);

        ll_warning = findViewById(R.id.ll_warning);

        String amt1 = intentData.getStringExtra("amt1"); //카드 매출금액
        String amt2 = intentData.getStringExtra("amt2"); //현금 매출금액
        String amt3 = intentData.getStringExtra("amt3"); //매출금액
        String amt4 = intentData.getStringExtra("amt4"); //세금계산서 매입금액
        String amt5 = intentData.getStringExtra("amt5"); //현금영수증 매입금액
        String amt6 = intentData.getStringExtra("amt6"); //계산서 매입금액
        String amt7 = intentData.getStringExtra("amt7"); //카드 매입금액
        String amt8 = intentData.getStringExtra("amt8");
        String amt9 = intentData.getStringExtra("amt9");

        tv_amt1.setText(Convert.strToMoney(amt1));
        tv_amt2.setText(Convert.strToMoney(amt2));
        tv_amt3.setText(Convert.strToMoney(amt3));
        tv_amt4.setText(Convert.strToMoney(amt4));
        tv_amt5.setText(Convert.strToMoney(amt5));
        tv_amt6.setText(Convert.strToMoney(amt6));
        tv_amt7.setText(Convert.strToMoney(amt7));

        // If this extra is absent, taxKind.equals below throws NullPointerException and the rest
        // of onCreate is skipped.
        String taxKind = intentData.getStringExtra("taxKind"); //화면구분 (vat: 부가세, 그 외: 종합소득세)

        BizNavigationBar bizNavigationBar = findViewById(R.id.BizNavigationBar);

        //부가세 / 종소세에 따른 디자인 변경
        if(taxKind.equals("vat")) {
            bizNavigationBar.setTitle("부가가치세 예상 세액");
            tv_title.setText("예상 부가세 금액 확인");

            // For VAT, amt8 and amt9 are shown as zero whatever their extras hold. This matches
            // calData, which leaves them out of the VAT sums.
            tv_amt8.setText("0");
            tv_amt9.setText("0");
        }else {
            bizNavigationBar.setTitle("종합소득세 예상 세액");
            tv_title.setText("예상 종합소득세 금액 확인");

            // Only this branch changes the visibility of the amt6, amt8 and amt9 rows. VAT screens
            // keep whatever visibility the layout gives them.
            ll_amt6.setVisibility(View.VISIBLE);
            ll_amt8.setVisibility(View.VISIBLE);
            ll_amt9.setVisibility(View.VISIBLE);

            tv_amt8.setText(Convert.strToMoney(amt8));
            tv_amt9.setText(Convert.strToMoney(amt9));
        }

        TextView tv_date = findViewById(R.id.tv_date);
        TextView tv_date1 = findViewById(R.id.tv_date1);
        TextView tv_date2 = findViewById(R.id.tv_date2);

        // The month strings are shown as passed. msgTrSend sends the same strings with the dots
        // removed.
        tv_date.setText(intentData.getStringExtra("pay_month"));
        tv_date1.setText(intentData.getStringExtra("start_month"));
        tv_date2.setText(intentData.getStringExtra("end_month"));
    }

    /**
     * 예상세액 계산 함수
     */
    private void calData(){
        Intent intentData = getIntent();

        String taxKind = intentData.getStringExtra("taxKind"); //화면구분 (vat: 부가세, 그 외: 종합소득세)
        String date1 = intentData.getStringExtra("start_month");
        String date2 = intentData.getStringExtra("end_month");

        // Defaults to 1 when the extra is absent. A value of 0 would make the divisions below
        // throw ArithmeticException.
        int month = intentData.getIntExtra("nmbrMnth", 1); //개월 수

        String entrKind = intentData.getStringExtra("entrKind"); //사업자구분 (개인사업자: artfPrsn, 그 외: 법인사업자)

        entrKind.equals("artfPrsn");
        // All nine amounts are parsed even for VAT, so amt8 and amt9 must still be numeric strings
        // on that path.
        long amt1 = Long.parseLong(intentData.getStringExtra("amt1")); //카드 매출금액
        long amt2 = Long.parseLong(intentData.getStringExtra("amt2")); //현금 매출금액
        long amt3 = Long.parseLong(intentData.getStringExtra("amt3")); //매출금액
        long amt4 = Long.parseLong(intentData.getStringExtra("amt4")); //세금계산서 매입금액
        long amt5 = Long.parseLong(intentData.getStringExtra("amt5")); //현금영수증 매입금액
        long amt6 = Long.parseLong(intentData.getStringExtra("amt6")); //계산서 매입금액
        long amt7 = Long.parseLong(intentData.getStringExtra("amt7")); //카드 매입금액
        long amt8 = Long.parseLong(intentData.getStringExtra("amt8"));
        long amt9 = Long.parseLong(intentData.getStringExtra("amt9"));

        //부가세 계산
        if(taxKind.equals("vat")){
            // amt6 is left out of purchases only in the VAT branch. The income tax branch includes
            // it.
            long totSale = amt1 + amt2 + amt3; //총매출
            long totpurchase = amt4 + amt5 + amt7; //총매입 (계산서 매입금액 제외)
            // Each tax is 10 percent of its total, truncated toward zero by the cast. Example:
            // sales 2,000,000 and purchases 600,000 give 200,000 and 60,000.
            long saleTax = (long)(totSale * 0.1); //매출세액
            // The net (saleTax - buyTax) is divided by month with integer division, then
            // multiplied by 3 for artfPrsn or 6 otherwise. Example: a net of 140,000 over 6 months
            // gives 23,333, then 69,999 or 139,998.
            long buyTax = (long)(totpurchase * 0.1); //매입세액
            // Half of sales, e.g. 1,000,000 against purchases of 600,000, which makes the warning
            // visible.
            long exSale = totSale/2;

            if(exSale > totpurchase){
                ll_warning.setVisibility(View.VISIBLE);
            }

            //개인사업자 여부에 따른 공식 적용
            long per2 = entrKind.equals("artfPrsn")? ((saleTax - buyTax)/month)*3 :  ((saleTax - buyTax)/month)*6;

            //결과값 할당
            tv_result.setText(Convert.longToMoney1(per2));
        }else{//종소세 계산
            long totSale = amt1 + amt2 + amt3; //총매출
            long totpurchase = amt4 + amt5 + amt6 + amt7 + amt8 + amt9; //총매입
            // Dividing before multiplying drops the remainder. Example: a net of 40,000,000 over
            // 12 months gives 3,333,333 per month, then 39,999,996.
            long per2 = ((totSale-totpurchase)/month)*12; //매출에서 매입을 차감한 금액의 월 평균을 1년치로 환산

            // Same half-of-sales test as the VAT branch, but purchases here also include amt6,
            // amt8 and amt9.
            if(totSale/2 > totpurchase){
                ll_warning.setVisibility(View.VISIBLE);
            }

            if(entrKind.equals("artfPrsn")){
                // artfPrsn brackets: a rate times per2 minus a fixed amount per band. A negative
                // per2 (purchases above sales) falls into the first band and stays negative.
                if(per2 <= 200000000) per2 = (long)(per2 * 0.1);
                else if(per2 <= 20000000000L) per2 = (long)(per2 * 0.2) - 20000000;
                else per2 = (long)(per2 * 0.22) - 420000000;
            }else{
                // Other entity brackets. Example: 39,999,996 falls in the 46,000,000 band. Times
                // 0.15 truncates to 5,999,999, and minus 1,080,000 gives 4,919,999.
                if(per2 <= 12000000) per2 = (long)(per2 * 0.06);
                else if(per2 <= 46000000) per2 = (long)(per2 * 0.15) - 1080000;
                else if(per2 <= 88000000) per2 = (long)(per2 * 0.24) - 5220000;
                else if(per2 <= 150000000) per2 = (long)(per2 * 0.35) - 14900000;
                else if(per2 <= 500000000) per2 = (long)(per2 * 0.38) - 19400000;
                else per2 = (long)(per2 * 0.40) - 29400000;
            }
            //결과값 할당
            tv_result.setText(Convert.longToMoney1(per2));
        }
    }

    /**
     * 확인버튼 클릭 이벤트
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            // Only btnConfirm is handled. It sets the inherited menu id before calling callMenu.
            mStrMenuID = "TaxAnt";
            callMenu("");
        }
    }

    @Override
    public Boolean msgTrSend(String bizCode) {
        // Returns false only when building or sending the request throws, e.g. on a non-numeric
        // amount. Any other bizCode returns true without sending.
        boolean bReturn = true;
        try{
            if("SALT_TAXBUSINESS_004".equals(bizCode)){
                Intent intentData = getIntent();

                String entrKind = intentData.getStringExtra("entrKind"); //사업자구분 (개인사업자: artfPrsn, 그 외: 법인사업자)

                String taxKind = intentData.getStringExtra("taxKind"); //화면구분 (vat: 부가세, 그 외: 종합소득세)

                long amt1 = Long.parseLong(intentData.getStringExtra("amt1")); //카드 매출금액
                long amt2 = Long.parseLong(intentData.getStringExtra("amt2")); //현금 매출금액
                long amt3 = Long.parseLong(intentData.getStringExtra("amt3")); //매출금액
                long amt4 = Long.parseLong(intentData.getStringExtra("amt4")); //세금계산서 매입금액
                long amt5 = Long.parseLong(intentData.getStringExtra("amt5")); //현금영수증 매입금액
                long amt6 = Long.parseLong(intentData.getStringExtra("amt6")); //계산서 매입금액
                long amt7 = Long.parseLong(intentData.getStringExtra("amt7")); //카드 매입금액
                long amt8 = Long.parseLong(intentData.getStringExtra("amt8"));
                long amt9 = Long.parseLong(intentData.getStringExtra("amt9"));

                HashMap<String, Object> param = new HashMap<String, Object>();

                // Company and user identifiers come from the inherited mMemoryPreference.
                param.put("TAXNO", mMemoryPreference.getCompNo());
                param.put("TAXIDX", mMemoryPreference.getCompIdx());
                param.put("USER_ID", mMemoryPreference.getUserId_2());

                // Hyphens are stripped from the phone number, and an absent number is sent as an
                // empty string.
                if(mMemoryPreference.getHpNo() != null){
                    param.put("MOBILENO", mMemoryPreference.getHpNo().replace("-",""));
                }else{
                    param.put("MOBILENO", "");
                }

                param.put("PKG_CODE", "PKHH100001");

                // CORP_GBN is "2" for artfPrsn and "1" for any other value. TAX_REQ_KIND below is
                // "1" for vat and "2" otherwise, the same split the screen uses.
                if(entrKind.equals("artfPrsn")){ //개인사업자
                    param.put("CORP_GBN", "2");
                }else{ //법인사업자
                    param.put("CORP_GBN", "1");
                }

                if(taxKind.equals("vat")){ //부가세
                    param.put("TAX_REQ_KIND", "1");
                }else{ //종소세
                    param.put("TAX_REQ_KIND", "2");
                }

                // Dots are removed from the month strings. A missing extra throws
                // NullPointerException, so nothing is sent and false is returned.
                param.put("START_MONTH", intentData.getStringExtra("start_month").replace(".", ""));
                param.put("END_MONTH", intentData.getStringExtra("end_month").replace(".", ""));
                param.put("PAY_MONTH", intentData.getStringExtra("pay_month").replace(".", ""));


                // Amounts are sent as Long values, while EXPECT_TAX_AMT below is a String.
                param.put("CARD_SALE_AMT", amt1);
                param.put("CASH_SALE_AMT", amt2);
                param.put("SALE_AMT", amt3);
                param.put("TAX_BIL_ACQ_AMT", amt4);
                param.put("CASH_REPT_ACQ_AMT", amt5);

                param.put("BIL_ACQ_AMT", amt6);

                param.put("CARD_ACQ_AMT", amt7);

                param.put("PREX", amt8);
                param.put("ETC_REQRE_AMT", amt9);

                // Reads back the value calData displayed and removes the commas from the formatted
                // amount.
                String result = tv_result.getText().toString().replace(",", "");

                param.put("EXPECT_TAX_AMT", result);

                // Carries calData's warning decision to the server.
                if(ll_warning.getVisibility() == View.VISIBLE){
                    param.put("EXCESS_FLAG", "1");
                }else{
                    param.put("EXCESS_FLAG", "0");
                }

                mComTran.msgTrSend(bizCode, param);
            }
        }catch(Exception e){
            e.printStackTrace();
            bReturn = false;
        }
        return bReturn;
    }

    @Override
    public void msgTrRecv(String bizCode, Object data) {
        try {
            if ("SALT_TAXBUSINESS_004".equals(bizCode)) {

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String bizCode, Object data) throws Exception {

    }

    @Override
    public void msgTrNotFound(String bizCode, Object data) {

    }
}
