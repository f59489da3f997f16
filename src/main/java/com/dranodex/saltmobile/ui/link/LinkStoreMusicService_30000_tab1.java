/*
 * Shows the product list and purchase form for the first tab. onCreate fills the user fields from
 * mMemoryPreference and requests the product list with transaction SALT_COMM_008 through ComTran.
 * The reply reaches msgTrRecv as a JSONArray kept in mArrayData. makeList draws one row per
 * product, highlights the chosen row and passes that product to drawSelInfo, which shows the
 * price, VAT and total and keeps the product in mSelProd. On btn_checked_buy, the code either
 * opens LinkStoreMusicService_30001 or lets buyKTMU build a JSON parameter string and start
 * PgPayment. A RESULT_OK from 30001 switches the parent host to its second tab.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkStoreMusicService_30000_tab1 extends GateViewActivity implements View.OnClickListener
{
	/**
	 * Request code for PgPayment; onActivityResult acts only on request code 1, which is used for
	 * LinkStoreMusicService_30001.
	 */
	private final int REQUESTCODE_REQUEST_PAY = 0;

	private ComTran 	mComTran	;

	/**
	 * Products from the SALT_COMM_008 reply; null until msgTrRecv stores them.
	 */
	private JSONArray mArrayData;
	/**
	 * Product last shown by drawSelInfo and bought by buyKTMU; null until a list has been drawn.
	 */
	private JSONObject mSelProd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.link_store_music_30000_tab1);
			mComTran	= new ComTran(this);
			initLayout();

			// The list is requested once per creation, and rows appear only after msgTrRecv runs.
			msgTrSend("SALT_COMM_008");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public Boolean msgTrSend(String trCode)
	{
		try
		{
			if("SALT_COMM_008".equals(trCode))
			{
				HashMap< String, Object > sendTrMap = new HashMap<String, Object>();

				String transCode = "308";
				// TR_CODE is "308" unless the stored transfer path equals "MRPIZZA", in which case
				// it is "309"; a null path throws, and the catch returns false.
				if(mMemoryPreference.getTransPath().equals("MRPIZZA")) transCode = "309";		// 제휴사 코드
				
				sendTrMap.put( "TR_CODE"	, transCode);								// 제휴사 코드
				sendTrMap.put( "SEL_PKGGBN"	, "O");										// 일반

				mComTran.msgTrSend(trCode, sendTrMap);

				TextView tv_Checked = (TextView)findViewById(R.id.tv_Checked);

				// With code "309" the tv_Checked view is hidden after the request has been sent.
				if ( transCode.equals("309") ) {
					tv_Checked.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// false is returned only when building or sending the request throws; other trCodes do
			// nothing and return true.
			return false;
		}

		return true;
	}
	@Override
	public void msgTrRecv(String trCode, Object jsonString )
	{
		try
		{
			if( "SALT_COMM_008".equals(trCode) )
			{
				// The reply is cast directly, so a reply that is not an array throws
				// ClassCastException, which is logged.
				mArrayData = (JSONArray)jsonString;

				// Index 0 selects the first product by default; with an empty array, makeList's
				// final get(0) throws a JSONException that it catches, so no product is selected.
				makeList(0);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void msgTrError(String trCode, Object obj ) throws Exception
	{
		if("SALT_CART_001".equals(trCode))
		{}
	}
	@Override
	public void msgTrNotFound(String trCode, Object obj )
	{
		if( "SALT_KTMU_003".equals(trCode) )
		{}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch( v.getId() )
		{
		case R.id.btn_checked_buy:
            // rBtn_3 decides the path: when checked, 30001 opens with request code 1; otherwise
            // the selected product is paid for directly.
            RadioButton generalPurchase = (RadioButton)findViewById(R.id.rBtn_3);
            if (generalPurchase.isChecked()) {
                startActivityForResult( new Intent(this, LinkStoreMusicService_30001.class), 1);
            } else {
                buyKTMU();
            }

			break;
		}
	}

	//	사용자 정의 구현.
	private void initLayout()
	{
		((EditText)findViewById(R.id.et_UserId)).setText( mMemoryPreference.getUserId_2() );
		((EditText)findViewById(R.id.et_CompNm)).setText( mMemoryPreference.getIdDesc() );
		((EditText)findViewById(R.id.et_HpNo)).setText( mMemoryPreference.getHpNo() );
		((EditText)findViewById(R.id.et_Email)).setText( mMemoryPreference.getIDEmail() );
	}


    private View.OnClickListener prodClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag is the row index set in makeList, so tapping the third row redraws the list
            // with index 2 highlighted.
            int index = (Integer)v.getTag();

            makeList(index);
        }
    };

	/**
	 *	리스트 만들기 
	 */
	private void makeList(int index)
	{ 
		LinearLayout ll_Contaier = (LinearLayout)findViewById(R.id.ll_ProdList);
		// Rows are rebuilt from scratch on each selection, so the container never holds stale or
		// duplicate rows.
		ll_Contaier.removeAllViews();
		int i;
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try
		{
			for ( i = 0; i < mArrayData.length(); i++)
			{
				JSONObject obj = (JSONObject)mArrayData.get(i);  
				// attachToRoot is false, so the row takes the container's layout params but is
				// added by addView below.
				View vTmp = inflater.inflate(R.layout.link_store_music_30000_proditem, ll_Contaier, false);

				TextView tv_ProductName		= (TextView)vTmp.findViewById(R.id.tv_ProductName);
				TextView tv_ProductPrice	= (TextView)vTmp.findViewById(R.id.tv_ProductPrice);

				Button btn_Select			= (Button)vTmp.findViewById(R.id.btn_Select);

				// Only the chosen row gets the highlighted background; the other rows keep the
				// layout default because every row is newly inflated.
				if ( i == index ) {
					btn_Select.setBackgroundResource(R.drawable.btn_push01_ok);
				}

				tv_ProductName.setText( obj.getString("SEL_PKGNAM") );
				tv_ProductPrice.setText( Convert.strToMoney(obj.getString("SEL_PKG_PRICE")) );
				btn_Select.setOnClickListener(prodClick);
				btn_Select.setTag(i);
				ll_Contaier.addView(vTmp); 
			}
            // Uses the same index after the loop, so mSelProd matches the highlighted row.
            drawSelInfo((JSONObject)mArrayData.get(index));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		} 

	}

	/**
	 *	선택된 정보 보여주기 
	 */
	private void drawSelInfo(JSONObject mSelProd) {
		try {
			TextView tv_prodnm		= (TextView)findViewById(R.id.tv_SelProdNm);
			TextView tv_prodPrice	= (TextView)findViewById(R.id.tv_SelProdPrice);
			TextView tv_prodVAT		= (TextView)findViewById(R.id.tv_SelProdVAT);
			TextView tv_totprodPrice= (TextView)findViewById(R.id.tv_SelTotProdPrice);

			// VAT is derived as SEL_VAT_PRICE minus SEL_PKG_PRICE; for example 11000 and 10000
			// show 1000 as VAT. A non-numeric value throws NumberFormatException before any text
			// is set, so mSelProd is not updated.
			int totprice = Integer.parseInt(mSelProd.getString("SEL_VAT_PRICE")) ;
			int price = Integer.parseInt(mSelProd.getString("SEL_PKG_PRICE")) ;
			tv_prodnm.setText(		mSelProd.getString("SEL_PKGNAM")		);
			tv_prodPrice.setText(	Convert.strToMoney(mSelProd.getString("SEL_PKG_PRICE")) );
			tv_prodVAT.setText(		Convert.strToMoney(String.valueOf(totprice - price)) );
			tv_totprodPrice.setText(Convert.strToMoney(mSelProd.getString("SEL_VAT_PRICE")) );

            this.mSelProd = mSelProd;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     *	선택된 상품 결제 요청
     */
    private void buyKTMU() {
        // ANDROID : AND
        // IOS : IOS

        // PAY_TYPE
        // 1 : 신용카드
        // 9 : 휴대폰 결제

        // PAGE_TYPE
        // M : MOBILE
        // S : SMARTPHON

        try {
            String payType = "9";
            // Payment type stays "9" unless rBtn_1 is checked, which makes it "1", matching the
            // codes listed above.
            if (((RadioButton)findViewById(R.id.rBtn_1)).isChecked()) payType = "1";

            // The VAT-inclusive total is the amount charged; if no product was selected, mSelProd
            // is null, the exception is logged, and no payment starts.
            String price = mSelProd.getString("SEL_VAT_PRICE");

            HashMap<String, Object> cmmMap = new HashMap<>();
            cmmMap.put("USER_ID", 		mMemoryPreference.getUserId_2());
            cmmMap.put("BUYERTEL", 		mMemoryPreference.getHpNo());
            cmmMap.put("BUYEREMAIL", 	mMemoryPreference.getIDEmail());
            cmmMap.put("PAGE_TYPE", 	"M");										// 모바일
            cmmMap.put("PAY_TYPE", 		payType);													// 신용카드 또는 휴대폰 결제
            cmmMap.put("MALLUSERID", 	mMemoryPreference.getUserId_2());				// 가맹점 사용자 고유 아이디 로그인발급
            cmmMap.put("BUYERNAME", 	mMemoryPreference.getUserNm());
            cmmMap.put("AMT", 			price);
            cmmMap.put("URL_SCHEME",	"");


            cmmMap.put("SELPRODCODE", 	mSelProd.getString("SEL_PKG_CODE")	);
            cmmMap.put("GOODS_NAME", 	mSelProd.getString("SEL_PKGNAM")	);
			cmmMap.put("GOODS_CNT", 	"1"									);		// 상품수량
            cmmMap.put("OS_TYPE", 	 	"AND");

			// makeJsonData returns null on any failure, and PG_PARAM then carries null.
			String strParam = makeJsonData(cmmMap);
            Intent intent = new Intent(this, PgPayment.class);
            intent.putExtra("PG_TITLE", 	"모바일 결재");
			intent.putExtra("PG_URL", 		"https://mobile.payshop.example:443/SALT_KTMU_001.vt");
			intent.putExtra("PG_PARAM", 		strParam);																	// 제휴사 요청 파라미터
			intent.putExtra("PG_PACKAGE", 		"com.dranodex.saltmobile.ui.link.LinkStoreMusicService_30000");
			intent.putExtra("PG_REQ_PACKAGE", 	"com.dranodex.saltmobile.ui.link.LinkStoreMusicService_30000");			// 요청 클래스
			intent.putExtra("PG_PACKAGE_SUCCESS", 	"com.dranodex.saltmobile.ui.link.LinkStoreMusicService_30000");		// 성공시 호출클래스
            // onActivityResult does not act on this request code.
            startActivityForResult(intent, REQUESTCODE_REQUEST_PAY);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *	파라미터 맵을 JSON 문자열로 변환 (List 값은 JSON 배열로)
     */
    private String makeJsonData(HashMap<String, Object> param) {
        JSONObject jsonObj = new JSONObject();
        try {
            Set<String> sets = param.keySet();

            for ( String key : sets ) {
                // A List value must hold HashMap<String, String> items, and each item becomes one
                // JSON object in an array, for example ITEMS mapped to [{"A":"1"}].
                if( param.get(key) instanceof List ) {
                    // The cast is unchecked, so an item of another type fails with
                    // ClassCastException in the loop below and ends in the null return.
                    List<HashMap<String, String>> list = (List<HashMap<String, String>>) param.get(key);

                    JSONArray array = new JSONArray();

                    for (HashMap<String, String> item : list ) {
                        JSONObject jsonItem = new JSONObject();

                        Set<String> itemSets = item.keySet();

                        for ( String itemKey : itemSets ) {
                            jsonItem.put(itemKey, item.get(itemKey));
                        }
                        array.put(jsonItem);
                    }

                    jsonObj.put(key, array);
                }
                else {
                    // JSONObject.put with a null value removes the key, so null map entries are
                    // left out of the result.
                    jsonObj.put(key, param.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the partial object and returns null rather than partial JSON.
            return null;
        }

        return jsonObj.toString();
    }

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2)
	{
        // Only a RESULT_OK from 30001 (request code 1) switches the parent host to index 1; the
        // cast assumes this activity runs inside LinkStoreMusicService_30000.
        if (arg0 == 1 && arg1 == RESULT_OK) {
            ((LinkStoreMusicService_30000)getParent()).selectTab(1);
        }
	}
}
