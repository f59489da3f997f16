package com.dranodex.saltmobile.ui.task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BaseActivity;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.ui.link.Link_0805;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class TaxAnt_4000_detail extends BaseActivity implements View.OnClickListener{

	private WebView mWebView;
	/**
	 * Menu table keyed by entry name; each value is an object with fields such as c_trcode,
	 * c_menu_url, c_login_level and c_sbiz_gbn. callMenu calls names() on it with no null check,
	 * so extractMenuInformations must have filled it first.
	 */
	private JSONObject mJSONMenuInfo;

    private String mFileUrl = "";
    private String mFileName = "";

    /**
     * Built lazily on the first attachment click and then reused; it holds lowercase extensions
     * only.
     */
    private ArrayList<String> fileExtList;

    /**
     * Keeps the last code read from a saltnativepage link, so callMenu can run again for the same
     * screen after login or sign-up returns.
     */
    private String trcode = "";
    private String mStrCallerMethod; // 사용자 정보 등록 화면에서 돌아온 후 다시 호출할 Method 명

    /* Activity requestCode */
    private final int REQCD_LOGIN = 0;
    /**
     * These request codes tell onActivityResult which screen returned, so it can decide what to
     * run again.
     */
    private final int REQCD_SBIZ = 1;
    private final int REQCD_UPDATEUSERINFO = 10;

    /**
     * Everything after super.onCreate sits in one try. A missing or malformed DETAIL_DATA, or a
     * missing CONTENT, ends setup early, and the exception is only printed.
     */
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
	        setContentView(R.layout.link_0802);

	        Intent intent = getIntent();

	        // XML에 정의해둔 메뉴 정보 가져오기
	        extractMenuInformations();

	        LinearLayout ll_ItemTitle = (LinearLayout)findViewById(R.id.ll_ItemTitle);
	        TextView tv_Subject =(TextView)findViewById(R.id.tv_Subject);
	        TextView tv_Date =(TextView)findViewById(R.id.tv_Date);
	        ImageView iv_New = (ImageView)findViewById(R.id.iv_New);
	        ImageView iv_Flag = (ImageView)findViewById(R.id.iv_Flag);

	        TextView tv_Contents =(TextView)findViewById(R.id.tv_Contents);
	        mWebView = (WebView) findViewById(R.id.wv_Contents);

			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			mWebView.clearCache(true);
			mWebView.setWebChromeClient(new WebChromeClient());

			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.setVerticalScrollBarEnabled(false);

			// shouldOverrideUrlLoading always returns true, so the WebView never loads a tapped
			// link itself. Schemes other than the three handled ones do nothing.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					//전화번호 url : "tel:..."
					if (url.startsWith("tel:")) {

						Intent tel_intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse(url));
						startActivity(tel_intent);

					}

					//App Nativepage 화면 이동 url : "saltnativepage://LINKTEST_0001"
					else if (url.startsWith("saltnativepage:")) {

						String[] result = url.split("://");
						if (result.length > 1) {
							trcode = result[1];
						}

						if (trcode != null) {
							callMenu();
						}

					}

					//웹페이지를 통한 이동 네이버/구글/다른웹사이트
					else if (url.startsWith("http:") || url.startsWith("https:"))
					{
						Intent tel_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(tel_intent);
					}

					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
				}

			});

	        // Both icons start hidden; only a NOTIC_FLAG of "Y" shows the flag again.
	        iv_New.setVisibility(View.GONE);
			iv_Flag.setVisibility(View.GONE);

	        JSONObject json_DETAIL_DATA = new JSONObject(intent.getStringExtra("DETAIL_DATA"));

			if (json_DETAIL_DATA.has("TITLE")) {
				tv_Subject.setText(json_DETAIL_DATA.getString("TITLE"));
			}

			if (json_DETAIL_DATA.has("NOTIC_FLAG")) {
				if(json_DETAIL_DATA.getString("NOTIC_FLAG").equals("Y")){
					iv_Flag.setVisibility(View.VISIBLE);
					// A pinned notice also gets a light grey title row.
					ll_ItemTitle.setBackgroundColor(0xFFF9F9F9);
				}
			}

			tv_Date.setText(Convert.ComDate.formatDotDelimiter(ComUtil.getJsonStrValue(json_DETAIL_DATA, "REG_DATE"), "-"));

			// A non-empty LINK_IMG gives an image-only page. An empty or absent LINK_IMG gives the
			// same text page, built from CONTENT.
			String html = "";
			if (json_DETAIL_DATA.has("LINK_IMG")){
				if(!"".equals(json_DETAIL_DATA.getString("LINK_IMG"))){
					// The image URL is HTML-escaped, so a quote in it cannot close the src
					// attribute early.
					html = "<!DOCTYPE html PUBLIC -//W3C//DTD XHTML 1.0 Transitional//EN http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd><html xmlns=http://www.w3.org/1999/xhtml>"
							+ "<head><title> 창업뉴스 </title>"
							+ "<meta name=viewport content=width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no, target-densitydpi=medium-dpi />"
							+ "<meta http-equiv=Content-Type content=text/html; charset=utf-8 />"
							+ "<style type=text/css>"
							+ "* {margin: 0;padding: 0;}"
							+ ".bk_img {position: absolute;left: 0; top: 0;z-index: -1;background-size: cover;}"
							+ ".bk_img img {min-height: 100%;min-width: 1024px;width: 100%;height: auto;position: fixed;top: 0;left: 0;z-index:-100;}"
							+ ".noticeWrap h1 {font-size: 16px;padding: 15px 10px 10px;background-color: #e5f3ff;border-bottom: 1px solid #bfdbf5; }"
							+ ".noticeWrap .content {padding: 10px;}"
							+ ".noticeWrap .content img {width: 100%;}"
							+ "</style>"
							+ "</head>"
							+ "<body style=\"background-color: #f0f0f0\">"
							+ "<div class=noticeWrap>"
							+ "<div class=content>\n"
							+ "<img src=\"" + TextUtils.htmlEncode(json_DETAIL_DATA.getString("LINK_IMG")) + "\" alt=공지사항 /> \n"
							+ "</div>"
							+ "</div>"
							+ "</body>"
							+ "</html>";
				}else{
					html = "<!DOCTYPE html PUBLIC -//W3C//DTD XHTML 1.0 Transitional//EN http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd><html xmlns=http://www.w3.org/1999/xhtml>"
							+ "<head><title> 창업뉴스 </title>"
							+ "<meta name=viewport content=width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no, target-densitydpi=medium-dpi />"
							+ "<meta http-equiv=Content-Type content=text/html; charset=utf-8 />"
							+ "<style type=text/css>"
							+ "body {" +
							"word-spacing:-5px; " +
							"letter-spacing:0px; " +
							"margin: 30px 16px 10px 16px; " +
							"font-size: 12pt" +
							"} "
							+ "* {margin: 0;padding: 0;}"
							+ ".bk_img {position: absolute;left: 0; top: 0;z-index: -1;background-size: cover;}"
							+ ".bk_img img {min-height: 100%;min-width: 1024px;width: 100%;height: auto;position: fixed;top: 0;left: 0;z-index:-100;}"
							+ ".noticeWrap h1 {font-size: 16px;padding: 15px 10px 10px;background-color: #e5f3ff;border-bottom: 1px solid #bfdbf5; }"
							+ ".noticeWrap .content {padding: 10px;}"
							+ ".noticeWrap .content img {width: 100%;}"
							+ "</style>"
							+ "</head>"
							+ "<body style=\"background-color: #f0f0f0\">"
							+ "<pre style=\"word-wrap: break-word; white-space: pre-wrap;\">"
							+ TextUtils.htmlEncode(json_DETAIL_DATA.getString("CONTENT"))
							+ "</pre></body>"
							+ "</html>";
				}
			}else{
				html = "<!DOCTYPE html PUBLIC -//W3C//DTD XHTML 1.0 Transitional//EN http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd><html xmlns=http://www.w3.org/1999/xhtml>"
						+ "<head><title> 창업뉴스 </title>"
						+ "<meta name=viewport content=width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no, target-densitydpi=medium-dpi />"
						+ "<meta http-equiv=Content-Type content=text/html; charset=utf-8 />"
						+ "<style type=text/css>"
						+ "body {" +
						"word-spacing:-5px; " +
						"letter-spacing:0px; " +
						"margin: 30px 16px 10px 16px; " +
						"font-size: 12pt" +
						"} "
						+ "* {margin: 0;padding: 0;}"
						+ ".bk_img {position: absolute;left: 0; top: 0;z-index: -1;background-size: cover;}"
						+ ".bk_img img {min-height: 100%;min-width: 1024px;width: 100%;height: auto;position: fixed;top: 0;left: 0;z-index:-100;}"
						+ ".noticeWrap h1 {font-size: 16px;padding: 15px 10px 10px;background-color: #e5f3ff;border-bottom: 1px solid #bfdbf5; }"
						+ ".noticeWrap .content {padding: 10px;}"
						+ ".noticeWrap .content img {width: 100%;}"
						+ "</style>"
						+ "</head>"
						+ "<body style=\"background-color: #f0f0f0\">"
						+ "<pre style=\"word-wrap: break-word; white-space: pre-wrap;\">"
						+ TextUtils.htmlEncode(json_DETAIL_DATA.getString("CONTENT"))
						+ "</pre></body>"
						+ "</html>";
			}

			// On API 16 and up the page is percent-encoded for loadData. URLEncoder turns spaces
			// into '+', which would show as a literal plus, so each one becomes %20; for example
			// "a b" becomes "a+b" and then "a%20b". API 10 and below use loadDataWithBaseURL with
			// an empty base, and API 11 to 15 pass the raw HTML.
			if (Build.VERSION.SDK_INT >= 16) {
				try {
					mWebView.loadData(URLEncoder.encode(html, "utf-8").replaceAll("\\+", "%20"), "text/html; charset=UTF-8", null);
				} catch (UnsupportedEncodingException e) {
					Log.e("webview", "", e);
				}
			}
			else if (Build.VERSION.SDK_INT <= 10) {
				mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			}
			else {
				mWebView.loadData(html, "text/html", "UTF-8");
			}

	    } catch (Exception e) {			// JSONObject.getString에 대한 예외처리
	    	e.printStackTrace();
		}

    }

	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * Only the attachment row (ll_QFile) is handled. Any exception, including a missing JSON
     * field, is printed and nothing opens.
     */
    @Override
	public void onClick(View v) {
		Intent intent;
		try {
			intent = getIntent();
			switch (v.getId()) {
				case R.id.ll_QFile: {
					if(fileExtList == null){
						fileExtList = new ArrayList<String>();
						fileExtList.add("gif");
						fileExtList.add("jpg");
						fileExtList.add("jpeg");
						fileExtList.add("bmp");
						fileExtList.add("icn");
						fileExtList.add("png");
					}

					JSONObject detailJsonObj = new JSONObject(getIntent().getStringExtra("DETAIL_DATA"));

					// The extension is trimmed and lowercased only for this check, so " PNG "
					// passes as "png". The untrimmed value is still what goes into the URL below.
					String file_ext = detailJsonObj.getString("FILE_EXT");
					if(!fileExtList.contains(file_ext.trim().toLowerCase(Locale.ROOT))){
						BizDlgAlert.Alert(this, "모바일에서는 이미지 파일만 확인 가능 합니다.");
						return;
					}

					// Builds the viewer URL from BizConf.FILE_URL plus a fixed path; the query
					// values follow.
					mFileUrl = BizConf.FILE_URL + "SALT_COMM_027.jt/web/file/LinkFile.jsp?fileUrl=";
					// Query values are taken from DETAIL_DATA and URL-encoded. A missing field throws
					// JSONException, the catch below handles it, and nothing opens.
					mFileUrl += URLEncoder.encode(detailJsonObj.getString("FILE_URL"), "UTF-8") + "&fileExt=" + URLEncoder.encode(detailJsonObj.getString("FILE_EXT"), "UTF-8") + "&pFileName=" + URLEncoder.encode(detailJsonObj.getString("PFILE_NAME"), "UTF-8");
					mFileUrl += "&lFileName=" + URLEncoder.encode(detailJsonObj.getString("LFILE_NAME"), "UTF-8");
					
					// Reuses this activity's own intent, so extras such as DETAIL_DATA go along
					// with URL and FILE_NAME.
					intent.setClass(this, Link_0805.class);
					intent.putExtra("URL", mFileUrl);
					intent.putExtra("FILE_NAME", mFileName);
					startActivity(intent);
				} break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole raw resource as UTF-8, converts it from XML to JSON with org.json's XML
	 * class, keeps the child under "menu_info_master" and saves its string form to
	 * mMemoryPreference. An IOException is swallowed silently and leaves mJSONMenuInfo unset.
	 */
	private void extractMenuInformations() {
		/*
		 * menu_info_master.xml을 읽어 JSONObject로 저장하고 메뉴 정보로 등록한다.
		 */

		Resources mRes = getResources();
		InputStream inputStream = mRes.openRawResource(R.raw.menu_info_master);
		try {
			byte[] data = new byte[inputStream.available()];
			inputStream.read(data);
			inputStream.close();
			// The cast needs the root element to hold child elements, so that get returns a
			// JSONObject.
			mJSONMenuInfo = (JSONObject) XML.toJSONObject(new String(data, "UTF-8")).get("menu_info_master");
			mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
		} catch (IOException e) {
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans the menu entries in order and stops at the first whose c_trcode equals trcode. It then
	 * applies the gates in a fixed order: login, then sales-report sign-up, then the history send,
	 * then the launch. Each gate that redirects returns at once, so nothing after it runs until
	 * onActivityResult calls this method again.
	 */
	public void callMenu() {
		/*
		 * Menu Refrence Code를 이용하여 해당하는 화면으로 입장하기 위해 호출한다.
		 * -- Reference Code : 각 메뉴와 연결된 고유TrCode
		 * -- 넘어온 Menu Refrence Code trcode 와 JSONObject 에 있는 c_trcode 가 매칭
		 */

		String clsNameResult = null;
		String center_trcode_result = null;
		String c_login_level = null;
		String c_sbiz_gbn = null;

		// menu_info_master.xml을 파싱한 JSONObject를 가져와서 trcode가 일치하는 화면을 찾음.
		JSONArray jsonArray = mJSONMenuInfo.names();
		try {
			for(int idx=0; idx<jsonArray.length(); idx++){
				JSONObject jsonObject = (JSONObject)mJSONMenuInfo.get(jsonArray.getString(idx));
				if(jsonObject.has("c_trcode") && jsonObject.getString("c_trcode").equals(trcode)){

					// Values are cleared for the matched entry, so fields it lacks stay null.
					c_login_level = null;
					c_sbiz_gbn = null;
					center_trcode_result = null;
					clsNameResult = null;

					if(jsonObject.has("c_login_level")) {
						c_login_level = jsonObject.getString("c_login_level");
					}
					if(jsonObject.has("c_sbiz_gbn")) {
						c_sbiz_gbn = jsonObject.getString("c_sbiz_gbn");
					}
					if(jsonObject.has("c_trcode")) {
						center_trcode_result = jsonObject.getString("c_trcode");
					}
					if(jsonObject.has("c_menu_url")) {
						clsNameResult = jsonObject.getString("c_menu_url");
					}
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// No matching entry, or a match without c_menu_url, ends here with a "service in
		// preparation" alert.
		if(clsNameResult == null) {
			BizDlgAlert.Alert(this, "서비스 준비 중입니다.");
			return;
		}

		/*
		 * 진입처리 조건 구분
		 */
		if("1".equals(c_login_level)) {	/* 로그인 필요 화면인 경우 */
			// Login is started for a result. On RESULT_OK, onActivityResult runs callMenu again
			// with the same trcode.
			if(!"Y".equals(mMemoryPreference.getIsLogin())) { /* 로그인이 안 된 상태이면 우선 로그인 처리 하도록 한다. */
				Intent intent = new Intent(this, Login_0101.class);
				startActivityForResult(intent, REQCD_LOGIN);
				return;
			}
		}

		// getString gives "true" whether org.json read the XML value as text or as a boolean, so
		// both forms match.
		if("true".equals(c_sbiz_gbn)) {	/* 전자매출다통분 처리가 전제인 화면인 경우 */
			if(!"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) { /* 전자매출다통분 미가입 상태이면 가입처리로 이동 */
				joinSalesReports();
				return;
			}
		}

		if(center_trcode_result != null) {
			// This is sent only after every gate has passed, so a detour through login or sign-up
			// does not send it twice.
			HistoryTran.getInstance().msgTrSend(center_trcode_result);
		}

		try {
			// c_menu_url must be a fully qualified class name. If it cannot be found, the
			// exception is printed and nothing opens.
			Intent intent = new Intent(this, Class.forName(clsNameResult));
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The SMT check comes first: if it is not "Y", only an alert is shown. Otherwise, if SBiz is
	 * not "Y", a confirm dialog offers STMO_1115, started for REQCD_SBIZ, and Cancel does nothing.
	 * If both flags are "Y", the method shows nothing.
	 */
	public void joinSalesReports() {
		/*
		 * SMT 미등록부터 처리하기
		 */
		if(!"Y".equals(mMemoryPreference.getSmtYn())){
			BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
			return;
		}

		/*
		 * 전자매출계산서 가입 처리
		 */
		if(!"Y".equals(mMemoryPreference.getSBizYn())) {
			new AlertDialog.Builder(this).setTitle("알림")
					.setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
					.setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(TaxAnt_4000_detail.this, STMO_1115.class);
							intent.putExtra("finish_mode", "return");
							// finish_mode "return" is passed so STMO_1115 can return a result to
							// this screen instead of moving on.
							startActivityForResult(intent,REQCD_SBIZ);
						}
					})
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create().show();
		}
	}

	/**
	 * isNeedJoinUserInfo
	 * 부족한 사용자정보를 화면에 표시하여 사용자로부터 입력받도록 처리한다.
	 * @return true 사용자 정보가 부족하지 않거나 누락되지 않은 경우, false 사용자 정보를 처리해야함.
	 */
	private boolean isNeedJoinUserInfo(ArrayList<String> notExistUserInfo, int stackIndex) {

		/* 누락된 사용자 정보 이름과 저장된 데이터 기준으로 분석한다.*/
		boolean isNeededCompNo = false;
		boolean isNeededCompIdx = false;
		boolean isNeededCompNm = false;
		boolean isNeededAddress = false;
		boolean isNeededPhoneNo = false;
		boolean isNeededIDEmail = false;

		String compNo = mMemoryPreference.getCompNo();			// 사업자번호
		String compIdx = mMemoryPreference.getCompIdx();		// 사업장코드
		String compNm = mMemoryPreference.getIdDesc();			// 사업자명
		String address1 = mMemoryPreference.getIDAddr1();		// 주소
		mMemoryPreference.getIDAddr2();						// 주소 2 는 사용하지 않음
		String phoneNo = mMemoryPreference.getPhoneNo();		// 전화번호
		String email = mMemoryPreference.getIDEmail();			// 이메일

		// A field counts as needed only if the caller listed its name and the stored value is
		// empty. Each getter must return non-null, since length() is called on its result.
		if(notExistUserInfo.contains("CompNo") && compNo.length() == 0) {
			isNeededCompNo = true;
		}
		if(notExistUserInfo.contains("CompIdx") && compIdx.length() == 0) {
			isNeededCompIdx = true;
		}
		if(notExistUserInfo.contains("CompNm") && compNm.length() == 0) {
			isNeededCompNm = true;
		}
		if(notExistUserInfo.contains("Address") && address1.length() == 0) {
			isNeededAddress = true;
		}
		if(notExistUserInfo.contains("PhoneNo") && phoneNo.length() == 0) {
			isNeededPhoneNo = true;
		}
		if(notExistUserInfo.contains("IDEmail") && email.length() == 0) {
			isNeededIDEmail = true;
		}

		boolean isNeededUserInfo = isNeededCompNo || isNeededCompIdx || isNeededCompNm || isNeededAddress || isNeededPhoneNo || isNeededIDEmail;
		if(isNeededUserInfo) 	{
			// Records the method name found at stackIndex in the current stack. onActivityResult
			// later finds it with getMethod, so that frame must belong to a public method with no
			// parameters.
			mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), stackIndex).getMethodName();
			if(isNeededCompNo){		// 사업자번호는 기존 사용자 정보 등록 화면과 동일
				// A missing business number goes to the startup registration screen; any other
				// missing field goes to the simpler update screen. Either way the method returns
				// false, and the caller's work waits for the result.
				Intent intent = new Intent(this, UpdateUserSimple_11115_startup_R2.class);
				startActivityForResult(intent, REQCD_UPDATEUSERINFO);
				return false;
			} else if(!isNeededCompNo){	// 사업자번호는 있고 없고 부분만 틀리므로 단순 처리 화면 사용
				Intent intent = new Intent(this, UpdateUserSimple_11115_R2.class);
				startActivityForResult(intent, REQCD_UPDATEUSERINFO);
				return false;
			}
		}

		return true;
	}

    /**
     * Any result other than RESULT_OK stops here. Login and sign-up results run callMenu again
     * with the kept trcode, and a user-info result runs the recorded caller method again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if(resultCode != RESULT_OK) {
		    /*
		     * 메뉴 호출의 추가 시나리오 처리 루틴이 정상 종료가 된 경우 후속 화면 처리를 위해 setResult(RESULT_OK) 해야함
		     */
		    return;
	    }

	    switch(requestCode) {
		    case REQCD_LOGIN :
			    try{
				    callMenu();
			    } catch(Exception e) {
				    e.printStackTrace();
			    }
			    break;
		    case REQCD_SBIZ :
			    try{
				    callMenu();
			    }catch(Exception e){
				    e.printStackTrace();
			    }
			    break;
		    case REQCD_UPDATEUSERINFO : 	/* 하기 프로세스가 정상적으로 처리가 된 경우 추가적인 호출을 수행함. */
			    /* mStrCallerMethod 에 저장된 호출 method 를 다시 호출함. */
			    try {
				    // getMethod finds only public methods with no parameters; for example,
				    // "callMenu" qualifies. A null or unmatched name throws, and the exception is
				    // only printed.
				    Method callerMethod = getClass().getMethod(mStrCallerMethod);
				    callerMethod.invoke(this);
			    } catch(Exception e) {
				    e.printStackTrace();
			    }
			    break;
	    }
    }
}
