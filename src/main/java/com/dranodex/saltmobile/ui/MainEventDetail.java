package com.dranodex.saltmobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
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

public class MainEventDetail extends GateViewActivity implements View.OnClickListener {
	private String mFileUrl = "";
	private String mFileName = "";
	
	/**
	 * Built on the first attachment tap and reused afterwards; holds lowercase image extensions
	 * only.
	 */
	private ArrayList<String> fileExtList;
	private WebView mWebView;
	/**
	 * Root of the menu table, keyed by entry name; filled once in onCreate and read by every
	 * callMenu.
	 */
	private JSONObject mJSONMenuInfo;
	/**
	 * Set from the tapped saltnativepage link and read again when a login or enrollment result
	 * re-runs callMenu, so it must not be cleared in between.
	 */
	private String trcode;
	/**
	 * Name of the no-argument method that onActivityResult re-invokes after a successful user info
	 * update.
	 */
	private String mStrCallerMethod;
	/**
	 * The three request codes let onActivityResult tell which screen returned.
	 */
	private final int REQUESTCODE_LOGIN = 0;
	private final int REQUESTCODE_SBIZ = 1;
	private final int REQUESTCODE_UPDATEUSERINFO = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.link_0802);
			Intent intent = getIntent();
			// Must run before any page link is tapped, since callMenu reads the table it fills.
			extractMenuInformations();
			LinearLayout ll_ItemTitle = (LinearLayout) findViewById(R.id.ll_ItemTitle);
			TextView tv_Subject = (TextView) findViewById(R.id.tv_Subject);
			TextView tv_Date = (TextView) findViewById(R.id.tv_Date);
			ImageView iv_New = (ImageView) findViewById(R.id.iv_New);
			ImageView iv_Flag = (ImageView) findViewById(R.id.iv_Flag);
			TextView tv_Contents = (TextView) findViewById(R.id.tv_Contents);
			
			mWebView = (WebView) findViewById(R.id.wv_Contents);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			mWebView.clearCache(true);
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, final String url) {
						
					}
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, final String url) {
						// Every branch ends by returning true, so the WebView itself never
						// navigates; other schemes are silently ignored.
						if (url.startsWith("tel:")) {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
							startActivity(intent);
						} else if (url.startsWith("saltnativepage:")) {
							trcode = "";
							String[] zzz = url.split("://"); 
							
							if(zzz.length > 1) {
								trcode = zzz[1];
							}
							
							if(trcode != null){
								callMenu();
							}
							
						} else if (url.startsWith("http:") || url.startsWith("https:")) {
							view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
						return true;
					}
				});
			
			// Both icons start hidden; only the flag can reappear, and only when NOTIC_FLAG is
			// exactly "Y", which also tints the title row.
			iv_New.setVisibility(View.GONE);
			iv_Flag.setVisibility(View.GONE);
			
			// A missing or malformed extra, or a missing ID_TEXT below, throws here; the outer
			// catch only logs it, leaving the views partly filled.
			JSONObject jo = new JSONObject(intent.getStringExtra("DETAIL_DATA"));
			
			if (jo.has("ID_TITLE")) {
				tv_Subject.setText(jo.getString("ID_TITLE"));
			}
			if (jo.has("NOTIC_FLAG") && jo.getString("NOTIC_FLAG").equals("Y")) {
				iv_Flag.setVisibility(View.VISIBLE);          
				ll_ItemTitle.setBackgroundColor(0xfff9f9f9);
			}
			
			tv_Date.setText(Convert.ComDate.formatDotDelimiter(ComUtil.getJsonStrValue(jo, "ID_DATE"),"-"));
			
			// The body text goes inside a pre-wrap pre block, so its line breaks are kept while
			// long lines still wrap to the screen width.
			String data = "<!DOCTYPE html PUBLIC -//W3C//DTD XHTML 1.0 Transitional//EN http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd>"
					+"<html xmlns=http://www.w3.org/1999/xhtml>"
					+"<head>"
					+"<title> 공지사항 </title>"
					+"<meta name=viewport content=width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no, target-densitydpi=medium-dpi />"
					+"<meta http-equiv=Content-Type content=text/html; charset=utf-8 />"
					+"<style type=text/css>"
					+"body {word-spacing:-5px; letter-spacing:0px; margin: 30px 16px 10px 16px; font-size: 16px}"
					+"* {margin: 0;padding: 0;}"
					+".bk_img {position: absolute;left: 0; top: 0;z-index: -1;background-size: cover;}"
					+".bk_img img {min-height: 100%;min-width: 1024px;width: 100%;height: auto;position: fixed;top: 0;left: 0;z-index:-100;}"
					+".noticeWrap h1 {font-size: 16px;padding: 15px 10px 10px;background-color: #e5f3ff;border-bottom: 1px solid #bfdbf5; }"
					+".noticeWrap .content {padding: 10px;}"
					+".noticeWrap .content img {width: 100%;}</style></head><body style=\"background-color: #f0f0f0\">"
					+"<pre style=\"word-wrap: break-word; white-space: pre-wrap;\">"
					+jo.getString("ID_TEXT")
					+"</pre></body></html>";
			
			// On API 16 and up the page is percent-encoded first; URLEncoder turns spaces into
			// "+", which loadData would show literally, so "a b" becomes "a+b" and then "a%20b".
			// API 10 and below use loadDataWithBaseURL with an empty base, and API 11 to 15 pass
			// the raw string.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				 try {
					 mWebView.loadData(URLEncoder.encode(data, "utf-8").replaceAll("\\+", "%20"), "text/html; charset=UTF-8", null);
				 } catch (UnsupportedEncodingException e) {
					 Log.e("webview", "", e);
				 }
	        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
	        	mWebView.loadDataWithBaseURL("",data, "text/html","UTF-8","");
	        }else {
	        	mWebView.loadData(data, "text/html","UTF-8");
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		// The launching intent is reused and only retargeted with setClass, so its existing
		// extras, DETAIL_DATA included, travel to Link_0805 along with URL and FILE_NAME.
		Intent intent = getIntent();
		try {
			if (v.getId() == R.id.ll_QFile) {
				if (null == fileExtList){
					fileExtList = new ArrayList<String>();
					fileExtList.add("gif");
					fileExtList.add("jpg");
					fileExtList.add("jpeg");
					fileExtList.add("bmp");
					fileExtList.add("icn");
					fileExtList.add("png");
				}
				
				JSONObject jo = new JSONObject(getIntent().getStringExtra("DETAIL_DATA"));
				String fe = jo.getString("FILE_EXT");
				
				// The extension is trimmed and lowercased with Locale.ROOT, so " JPG " passes;
				// anything not in the list shows an alert and stops.
				if(!fileExtList.contains(fe.trim().toLowerCase(Locale.ROOT))) {
					BizDlgAlert.Alert(this,"모바일에서는 이미지 파일만 확인 가능 합니다.");
					return;
				}
				
				// Each value is URL-encoded so that spaces or "&" inside a file name or path
				// cannot split the query string.
				mFileUrl = BizConf.FILE_URL + "SALT_COMM_027.jt/web/file/LinkFile.jsp?"
						+ "fileUrl=" + URLEncoder.encode(jo.getString("FILE_URL"), "UTF-8") 
						+ "&fileExt=" + URLEncoder.encode(jo.getString("FILE_EXT"), "UTF-8") 
						+ "&pFileName=" + URLEncoder.encode(jo.getString("PFILE_NAME"), "UTF-8") 
						+ "&lFileName=" + URLEncoder.encode(jo.getString("LFILE_NAME"), "UTF-8");
				mFileName = jo.getString("LFILE_NAME");
				
				intent.setClass(this, Link_0805.class);
				intent.putExtra("URL", mFileUrl);
				intent.putExtra("FILE_NAME", mFileName);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the whole raw resource in one buffer sized by available(), converts the XML to JSON
	 * and keeps the menu_info_master element; on an IOException nothing is logged and
	 * mJSONMenuInfo stays null.
	 */
	private void extractMenuInformations() {
		InputStream in = getResources().openRawResource(R.raw.menu_info_master);
		try {
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			mJSONMenuInfo = (JSONObject) XML.toJSONObject(new String(buffer, "UTF-8")).get("menu_info_master");
			// The same table is also stored as a string in the shared memory preference.
			mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
		} catch (IOException e) { 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Scans the table for the first entry whose c_trcode equals trcode, then applies gates in
	 * order: no menu URL, login level, user info for JOINDELIVERY_0001, business enrollment. Only
	 * if all pass does it record history and start the activity. Each gate that opens a screen
	 * returns here, and onActivityResult re-enters on success.
	 */
	public void callMenu(){
		String menuUrl = null;
		String loginLevel = null;
		String sbizGbn = null;
		String trcdavesmsgTrCode = null;
		
		JSONObject jo;

		JSONArray names = mJSONMenuInfo.names();
		
		try{
			for (int i = 0; i < names.length(); i++) {
				jo = (JSONObject) mJSONMenuInfo.get(names.getString(i));
				if(jo.has("c_trcode") && jo.getString("c_trcode").equals(trcode)){
					if(jo.has("c_login_level"))
						loginLevel = jo.getString("c_login_level");
					
					if(jo.has("c_sbiz_gbn"))
						sbizGbn = jo.getString("c_sbiz_gbn");
					
				   if(jo.has("c_trcode"))
				    	trcdavesmsgTrCode = jo.getString("c_trcode");
					
					if(jo.has("c_menu_url"))
						menuUrl = jo.getString("c_menu_url");
					
					break;
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
			
		// Null when no entry matched or the match had no c_menu_url.
		if(menuUrl == null){
			BizDlgAlert.Alert(this,"서비스 준비 중입니다.");
			return;
		}else{
			// For example, with c_login_level "1" and getIsLogin not "Y", Login_0101 opens; an OK
			// result re-runs callMenu with the same trcode.
			if("1".equals(loginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())){
				Intent intent = new Intent(this, Login_0101.class);
				startActivityForResult(intent, REQUESTCODE_LOGIN);
				return;
			}
			
			if ("JOINDELIVERY_0001".equals(trcode)) {
				ArrayList<String> userInfoChecklist = new ArrayList<String>();
				userInfoChecklist.add("CompNo");
				userInfoChecklist.add("CompNm");
				userInfoChecklist.add("PhoneNo");
				userInfoChecklist.add("IDEmail");
				
				// Only user type "4" is checked, against company number, company name, phone and
				// email.
				if (mMemoryPreference.getUserType().equals("4")){
					// A false result means an update screen was launched; the flow continues in
					// onActivityResult by invoking the method recorded at stack depth 3.
					if (!isNeedJoinUserInfo(userInfoChecklist, 3))
						return;
				}
			}
			
			// Entries flagged "true" need business enrollment; joinSalesReports handles it, and an
			// OK result from its screen re-runs callMenu.
			if("true".equals(sbizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())){
				joinSalesReports();
				return;
			}
			
			// When an entry matched, this holds its c_trcode, which equals trcode, and is sent as
			// a history record before the screen opens.
			if(trcdavesmsgTrCode != null){
				HistoryTran.getInstance().msgTrSend(trcdavesmsgTrCode);
			}
			
			try {
				// c_menu_url must be a fully qualified activity class name; an unknown name is
				// only logged and nothing opens.
				Class<?> cls = Class.forName(menuUrl);
				startActivity(new Intent(this, cls));
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void joinSalesReports() {
		// Both conditions are checked in turn: without "Y" for getSmtYn only an alert appears;
		// with it but without business enrollment, a dialog offers STMO_1115. When both are "Y"
		// nothing happens.
		if(!"Y".equals(mMemoryPreference.getSmtYn())){
			BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
			return;
		}
		
		if(!"Y".equals(mMemoryPreference.getSBizYn())){
			new AlertDialog.Builder(this)
				.setTitle("알림")
				.setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
			   	.setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i = new Intent(MainEventDetail.this, STMO_1115.class);
					    i.putExtra("finish_mode", "return");
					    // finish_mode "return" is passed so the result arrives under
					    // REQUESTCODE_SBIZ.
					    startActivityForResult(i, REQUESTCODE_SBIZ);
					}
			  	})
			  .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
			  }).create().show();
		}
	}
	
	// Returns false and opens the user info update screen when a required field is empty;
	// the caller method at stack depth n is re-invoked by name once the update succeeds.
	private boolean isNeedJoinUserInfo(ArrayList<String> parList, int n) {
		// Stays true unless an update screen is launched below.
		boolean goFlag = true;
		boolean bCompNo = false;
		boolean bCompIdx = false;
		boolean bIdCompNm = false;
		boolean bIDAddr1 = false;
		boolean bPhoneNo = false;
		boolean bIDEmail = false;

		String strCompNo = mMemoryPreference.getCompNo();
		String strCompIdx = mMemoryPreference.getCompIdx();
		String strIdCompNm = mMemoryPreference.getIdDesc();
		String strIdAddr1 = mMemoryPreference.getIDAddr1();
		mMemoryPreference.getIDAddr2();
		String strPhoneNo = mMemoryPreference.getPhoneNo();
		String strIDEmail = mMemoryPreference.getIDEmail();

		if ( parList.contains("CompNo") == true && strCompNo.length() == 0 ) { bCompNo = true; }
		if ( parList.contains("CompNo") == true && strCompNo.length() == 0 ) { bCompNo = true; }
		if ( parList.contains("CompIdx") == true && strCompIdx.length() == 0) { bCompIdx = true; }
		if ( parList.contains("CompNm") == true && strIdCompNm.length() == 0) { bIdCompNm = true; }
		if ( parList.contains("Address") == true && strIdAddr1.length() == 0 ) { bIDAddr1 = true; }
		if ( parList.contains("PhoneNo") == true && strPhoneNo.length() == 0) { bPhoneNo = true; }
		if ( parList.contains("IDEmail") == true && strIDEmail.length() == 0) { bIDEmail = true; }

		// The startup variant opens when the company number is missing, otherwise the simple one;
		// for example, a present company number with an empty phone gives a count of 0 and opens
		// UpdateUserSimple_11115_R2.
		if ( bCompNo == true || bCompIdx == true || bIDAddr1 == true|| bPhoneNo == true || bIDEmail == true || bIdCompNm == true) {
			// Recorded before launching, so onActivityResult knows which method to call once the
			// update returns OK.
			mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), n).getMethodName();
			int statrupQuestCtr = 0;
			if ( bCompNo == true  ) { statrupQuestCtr++; }

			if( statrupQuestCtr > 0) {
				Intent i = new Intent(this, UpdateUserSimple_11115_startup_R2.class);
				startActivityForResult(i, REQUESTCODE_UPDATEUSERINFO);
				goFlag = false;
			} else if ( statrupQuestCtr == 0 ) {
				Intent i = new Intent(this, UpdateUserSimple_11115_R2.class);
				startActivityForResult(i, REQUESTCODE_UPDATEUSERINFO);
				goFlag = false;
			}
		}

		return goFlag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result other than OK ends the chain; the user must tap the link again.
		if (resultCode != RESULT_OK)return;
		
		switch (requestCode) {
			case REQUESTCODE_LOGIN:
				try {
					callMenu();
				} catch (Exception ex) {ex.printStackTrace();}
				break;
			case REQUESTCODE_SBIZ:
				try {
					callMenu();
				} catch (Exception ex) {ex.printStackTrace();}
				break;
			case REQUESTCODE_UPDATEUSERINFO:
				try {
					// getMethod finds only public methods with no parameters, which callMenu is;
					// any other name throws, and the catch only logs it.
					Class<?> cls = getClass();
					Class methoArg[] = {};
					Method method = cls.getMethod(mStrCallerMethod, methoArg);
					method.invoke(this);
				}catch (Exception ex) {ex.printStackTrace();}
				break;
		default:
			break;
		}
	}
}
