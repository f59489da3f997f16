/*
 * Shows a notice popup whose pages come from the JSON array in the launching intent's "params"
 * extra: one swipeable PageFragment per array element, with a row of dots showing the current
 * page. onCreate first loads a menu table from a raw XML resource into static state, then builds
 * the pager and the dots. Each page draws its item's text or image in a WebView. A tapped link
 * there dials a number, opens a browser, or, for the saltnativepage scheme, puts a transaction
 * code in trcode and calls callMenu, which looks the code up in the menu table and starts the
 * matching activity, going through login first when the entry asks for it. The static fields
 * mContext, mJSONMenuInfo and trcode are shared by the fragment and callMenu, which relies on
 * onCreate having set them.
 */
package com.dranodex.saltmobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class MainNotice_Popup  extends FragmentActivity implements View.OnClickListener{
	/**
	 * Name of a public no-argument method that is run again by reflection when a
	 * REQCD_UPDATEUSERINFO result comes back.
	 */
	private String mStrCallerMethod;
	/**
	 * Request codes checked in onActivityResult; REQCD_SBIZ and REQCD_LOGIN both lead back to
	 * callMenu.
	 */
	private final int	 			REQCD_SBIZ 					= 1;
	private final int 				REQCD_UPDATEUSERINFO 		= 10;
	private LinearLayout  mLLAppsDotGroup;
	/**
	 * Background views of the page dots, in page order, so index i here matches pager position i.
	 */
	private ArrayList<View>   	mArrAppsDotGroup 		= new ArrayList<View>();
	/**
	 * Static so that the static callMenu can read the login flag.
	 */
	protected static MemoryPreferenceDelegator 	mMemoryPreference;
	private ViewPager mPager;
	private static final int REQCD_LOGIN		= 0; //로그인
	/**
	 * Menu table keyed by entry name; set in onCreate and scanned by callMenu.
	 */
	private static JSONObject mJSONMenuInfo;
	/**
	 * Latest created instance; static so that the static callMenu and the static fragment's link
	 * handler can reach an activity.
	 */
	private static Activity mContext;
	/**
	 * Transaction code from the last saltnativepage link; the fragment writes it just before
	 * calling callMenu, which reads it.
	 */
	private static String trcode = "";
	/**
	 * Reads the whole raw resource into a byte buffer, decodes it as UTF-8 and converts it with
	 * org.json's XML.toJSONObject. It returns the object under the root element menu_info_master,
	 * or null on a read or parse error. mContext must already be set.
	 */
	private static JSONObject extractMenuInformations() {

		InputStream is = mContext.getResources().openRawResource(R.raw.menu_info_master);
		String json = "";
		try {
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
			return (JSONObject) XML.toJSONObject(json).get("menu_info_master");
		} catch (IOException ex) {
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must come before extractMenuInformations, which opens the resource through mContext.
		mContext = this;
		mJSONMenuInfo = extractMenuInformations();
		setContentView(R.layout.main_notice_popup);
		mMemoryPreference 	= MemoryPreferenceDelegator.getInstance() ;
		findViewById(R.id.btnStop).setOnClickListener(this);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		mLLAppsDotGroup = (LinearLayout) findViewById(R.id.ll_AppsDotGroup);
		mPager = (ViewPager) findViewById(R.id.pager);
		// Keeps the dot highlight in step with swipes.
		mPager.setOnPageChangeListener(new AppsPagerListner());
		Intent it = getIntent();
		JSONArray array = null;
		// If params is not valid JSON array text, the exception is printed, no adapter is set and
		// array stays null, so no dots are built.
		if(it != null){
			String strParams = it.getStringExtra("params");
			try {
				array = new JSONArray(strParams);
				mPager.setAdapter(new PagerAdapterClass(array));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Builds one dot per notice page. Each dot is a clickable layout with its index as text,
		// and its V_Image child is kept for highlighting. Dot clicks reach onClick, whose switch
		// has no case for them.
		if(array != null){
			LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	for (int i = 0; i < array.length(); i++) {
        		LinearLayout llAppsDotInfo = (LinearLayout) inflater.inflate(R.layout.main_renew_apps_dot, null);
        		llAppsDotInfo.setOnClickListener(this);
        		((TextView)llAppsDotInfo.findViewById(R.id.tv_indexNo)).setText(String.valueOf(i));
				View vImage = llAppsDotInfo.findViewById(R.id.V_Image);
				mLLAppsDotGroup.addView(llAppsDotInfo);
				mArrAppsDotGroup.add(vImage);
			}
		}
		// Highlights the first dot; this indexes the dot list at 0, so at least one page is
		// expected.
		setAppsPageIndexDot(0);
	}

	/**
	 * Resets every dot to the normal drawable, then marks the one at arrIndex as selected. For
	 * example, selecting position 2 of three pages highlights the third dot. arrIndex must be
	 * within the dot list.
	 */
	private void setAppsPageIndexDot(int arrIndex) {
		for (int i = 0; i < mArrAppsDotGroup.size(); i++) {
			mArrAppsDotGroup.get(i).setBackgroundResource(R.drawable.drawer_nav_normal);
		}
		mArrAppsDotGroup.get(arrIndex).setBackgroundResource(R.drawable.drawer_nav_select);
	}

    /**
     * One notice page. The JSON item is stored in objParam and also saved as a string argument, so
     * a fragment that the framework recreates without create() can rebuild objParam in onCreate.
     */
    public static class PageFragment extends Fragment {
        public static final String ARG_PAGE = "ARG_PAGE";
        private JSONObject objParam;

        /**
         * Works as a factory on a throwaway instance: it returns a new fragment and leaves the
         * receiver untouched. On a parse error objParam stays null.
         */
        public PageFragment create(String param){
            PageFragment fragment = new PageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PAGE, param);
            fragment.setArguments(args);
            try {
				fragment.objParam = new JSONObject(param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Parses from the arguments only when create() did not already fill objParam.
            if (objParam == null && getArguments() != null && getArguments().getString(ARG_PAGE) != null) {
                try {
                    objParam = new JSONObject(getArguments().getString(ARG_PAGE));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.main_notice_popup_fragment, container, false);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            try {
				// With no parsed item, the page keeps its default title and an empty WebView.
				if(objParam != null){
	            	// A missing ID_TITLE or ID_TEXT throws JSONException, which is caught at the
	            	// end, so the page is left half set up.
	            	String strTitle = (String) objParam.get("ID_TITLE");
	            	String strContent = (String) objParam.get("ID_TEXT");
	            	tvTitle.setText(strTitle);
	            	WebView mWebView = (WebView)view.findViewById(R.id.wv_Contents);
	        		mWebView.getSettings().setSupportZoom(false);
	        		mWebView.getSettings().setJavaScriptEnabled(true);
	        		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
	        		mWebView.clearCache(true);
	        		mWebView.setWebChromeClient(new WebChromeClient());
	        		mWebView.getSettings().setBuiltInZoomControls(true);
	        		mWebView.setVerticalScrollBarEnabled(false);
	        		// Every link inside the page is handled here and never loaded in the WebView,
	        		// because the method always returns true. tel: opens the dialer,
	        		// saltnativepage: drives in-app navigation, and http/https go to an outside
	        		// browser. Any other scheme is ignored.
	        		mWebView.setWebViewClient(new WebViewClient() { 
	        		   @Override
	        		   public void onPageFinished(WebView view, String url) {
	        		   }
	        			@Override
	        			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        				if(url.startsWith("tel:")){
		        					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
		        					startActivity(intent);
		        				}else if (url.startsWith("saltnativepage:")) {
		        					try {
				        					trcode = "";
				        					String [] temp;
				        					temp = url.split("://");
				        					if(temp.length > 1){
				        						trcode = temp[1];
				        					}
		        							// The reserved code "link" opens this item's LINK_URL
		        							// when it has one; any other code is looked up in the
		        							// menu table by callMenu.
		        							if(objParam.has("LINK_URL") && trcode.equals("link")){
		        								String linkUrl = (String) objParam.get("LINK_URL");
		        								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
		        								startActivity(intent);
		        							}else if(trcode != null){
			        							callMenu();
		        							}
									} catch (Exception e) {
										e.printStackTrace();
									}
		        				}else if (url.startsWith("http:") || url.startsWith("https:")) {
		        					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        					startActivity(intent);
		        				}
		        			return true;
	        			}
	        		});
	        		// When LINK_IMG is missing or empty, ID_TEXT is shown in a pre block that
	        		// keeps line breaks and wraps long lines. Otherwise only the LINK_IMG image is
	        		// shown, with its URL HTML-encoded for the src attribute.
	        		String strHtml = "";
		    			if(!objParam.has("LINK_IMG") || "".equals(objParam.getString("LINK_IMG"))){
		    				strHtml = "<!DOCTYPE html PUBLIC -//W3C//DTD XHTML 1.0 Transitional//EN http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd>"+
				    			    		"<html xmlns=http://www.w3.org/1999/xhtml>"+
				    			    		"<head><title> 공지사항 </title><meta name=viewport content=width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no, target-densitydpi=medium-dpi />"+
				    			    		"<meta http-equiv=Content-Type content=text/html; charset=utf-8 />"+
				    			    		"<style type=text/css>"+
				    			    		"body {word-spacing:-5px; letter-spacing:0px; margin: 30px 16px 10px 16px; font-size: 10pt} "+
				    			    		"* {margin: 0;padding: 0;}"+
											".bk_img {position: absolute;left: 0; top: 0;z-index: -1;background-size: cover;}"+
											".bk_img img {min-height: 100%;min-width: 1024px;width: 100%;height: auto;position: fixed;top: 0;left: 0;z-index:-100;}"+
				    			    		".noticeWrap h1 {font-size: 16px;padding: 15px 10px 10px;background-color: #e5f3ff;border-bottom: 1px solid #bfdbf5; }"+
				    			    		".noticeWrap .content {padding: 10px;}"+
				    			    		".noticeWrap .content img {width: 100%;}"+
				    			    		"</style></head><body style=\"background-color: #f0f0f0\">"+
				    			    		"<pre style=\"word-wrap: break-word; white-space: pre-wrap;\">"+objParam.getString("ID_TEXT")+"</pre>"+
				    			    		"</body></html>";
		    			}else{
				    				strHtml = "<!DOCTYPE html PUBLIC -//W3C//DTD XHTML 1.0 Transitional//EN http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd>"+
					    			    		"<html xmlns=http://www.w3.org/1999/xhtml>"+
					    			    		"<head><title> 공지사항 </title><meta name=viewport content=width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no, target-densitydpi=medium-dpi />"+
					    			    		"<meta http-equiv=Content-Type content=text/html; charset=utf-8 />"+
					    			    		"<style type=text/css>"+
					    			    		"* {margin: 0;padding: 0;}"+
												".bk_img {position: absolute;left: 0; top: 0;z-index: -1;background-size: cover;}"+
												".bk_img img {min-height: 100%;min-width: 1024px;width: 100%;height: auto;position: fixed;top: 0;left: 0;z-index:-100;}"+
					    			    		".noticeWrap h1 {font-size: 16px;padding: 15px 10px 10px;background-color: #e5f3ff;border-bottom: 1px solid #bfdbf5; }"+
					    			    		".noticeWrap .content {padding: 3px;}"+
					    			    		".noticeWrap .content img {width: 100%;}"+
					    			    		"</style></head><body style=\"background-color: #f0f0f0\">"+
					    			    		"<div class=noticeWrap>"+
					    			    		"<div class=content>\n"+
					    			    		"<img src=\""+TextUtils.htmlEncode(objParam.getString("LINK_IMG"))+"\" alt=공지사항 /> \n"+
					    			    		"</div>"+
					    			    		"</div>"+
					    			    		"</body></html>";
		    			}
		        // Picks the loading call by API level. From 16 up, the HTML is percent-encoded and
		        // URLEncoder's "+" for a space is turned into %20, because loadData reads the data
		        // as a URL-encoded string; "a b" becomes "a+b", then "a%20b". At 10 or below,
		        // loadDataWithBaseURL is used, and in between the raw HTML goes to loadData.
		        if(Build.VERSION.SDK_INT >= 16){
		        	try {
		        		mWebView.loadData(URLEncoder.encode(strHtml, "utf-8").replaceAll("\\+", "%20"), "text/html; charset=UTF-8", null);
		        	} catch (UnsupportedEncodingException e) {
		        		Log.e("webview", "", e);                          
		        	}
		        }else if(Build.VERSION.SDK_INT <= 10){
		        	mWebView.loadDataWithBaseURL("", strHtml, "text/html", "UTF-8", "");
		        }else{
		        	mWebView.loadData(strHtml, "text/html", "UTF-8");
		        }
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
            // Returned even after a JSON error, so the pager always gets a view.
            return view;
        }
    }
    /**
     * 직접 하고자 하는 작업에 맞는 이벤트 리스너를 등록해 그 안에서 처리하면된다.
     * */
    private class AppsPagerListner implements ViewPager.OnPageChangeListener
    	{
       	@Override
           public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
           @Override
           public void onPageSelected(int position) {
               // Only page selection is used; it moves the highlight to the dot at the new
               // position.
               setAppsPageIndexDot(position);
           }
           @Override
           public void onPageScrollStateChanged(int state) {
            }
       }

    /**
     * Gives the pager one PageFragment per JSON array element, passing each element to the
     * fragment as its string form.
     */
    private class PagerAdapterClass extends FragmentPagerAdapter{
		private JSONArray array = null;
        public PagerAdapterClass(JSONArray array) {
            // Uses this activity's support fragment manager, so the pages live in this activity.
            super(getSupportFragmentManager());
            this.array = array;
        }

		@Override
		public int getCount() {
			return array.length();
		}
		@Override
		public Fragment getItem(int position){
			PageFragment pageFragment;
			try {
				// FragmentPagerAdapter calls this only for positions that have no fragment yet. A
				// JSON error returns null.
				pageFragment = new PageFragment().create(array.get(position).toString());
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
	       	return pageFragment;
		}
    }
	/**
	 * Scans every top-level entry of mJSONMenuInfo for a c_trcode equal to trcode. It stops at the
	 * first match or at the first entry that fails to read, and takes the login level, code and
	 * c_menu_url class name from the match. With no match, which includes an empty trcode, it
	 * shows an update alert. If the entry needs login level "1" and the user is not logged in, it
	 * opens login instead. Otherwise it records the code through HistoryTran and starts the class
	 * named in c_menu_url.
	 */
	public  static void callMenu(){
		JSONArray jsonFields = mJSONMenuInfo.names();
		String strMenuUrl = null;
		String strNeedLogin = null;
		String strTrcode = null;
		for (int i = 0; i < jsonFields.length(); i++) {
			JSONObject joMenu = null;
			try {
				joMenu = (JSONObject) mJSONMenuInfo.get(jsonFields.getString(i));
				if (joMenu.has("c_trcode")) {
					String strInputTrCode = joMenu.getString("c_trcode");
					if (!"".equals(trcode) ) {
						if(strInputTrCode.equals(trcode)){
							strNeedLogin = joMenu.has("c_login_level")? joMenu.getString("c_login_level") : null;
							if (joMenu.has("c_sbiz_gbn")) {
								joMenu.getString("c_sbiz_gbn");
							}
							strTrcode = joMenu.has("c_trcode")? joMenu.getString("c_trcode") : null;
							strMenuUrl = joMenu.has("c_menu_url")? joMenu.getString("c_menu_url") : null;
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		if (strMenuUrl == null) {/* 매뉴얼 셋팅 오류 */
			BizDlgAlert.Alert(mContext, "SALT 어플 업데이트를 해주세요" );
			return;
		}
		// Only login level "1" needs a login, and only an in-memory login flag of "Y" counts as
		// logged in.
		if("1".equals(strNeedLogin)){
			if(!"Y".equals(mMemoryPreference.getIsLogin())){
				Intent intent = new Intent(mContext, Login_0101.class);
				// Started for result from mContext, so a successful login comes back to that
				// instance's onActivityResult, which calls callMenu again with the same static
				// trcode.
				mContext.startActivityForResult(intent, REQCD_LOGIN);
				return;	
			}
		}
		if (strTrcode != null) {
			HistoryTran.getInstance().msgTrSend(strTrcode);
		}
		try {
			// c_menu_url must be a fully qualified activity class name; an unknown name is printed
			// and nothing starts.
			Intent intent = new Intent(mContext, Class.forName(strMenuUrl));
			mContext.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btnConfirm:
				finish();
				break;
			case R.id.btnStop:
				stop();
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Saves today's date from Convert.ComDate.today under POPUP_NOTI_DATE through
	 * PreferenceDelegator, then closes the popup.
	 */
	private void stop() {
		String today = Convert.ComDate.today(); 
		PreferenceDelegator delegator = PreferenceDelegator.getInstance(this);
		delegator.put("POPUP_NOTI_DATE",today);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if no newer instance has replaced it, so destroying an
		// old popup does not cut off the current one.
		if (mContext == this) {
			mContext = null;
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled login, are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            switch (requestCode) {
                case REQCD_LOGIN:
                	callMenu();
                    break;
                case REQCD_SBIZ:
                	callMenu();
                    break;
                case REQCD_UPDATEUSERINFO:
                	// 호출한 메서드를 이름으로 다시 실행
                	getClass().getMethod(mStrCallerMethod).invoke(this);
                    break;
				default:
					break;
            }
        } catch (Exception ex) {
            // Failures from callMenu or the reflective call, including a method name that is not
            // found, are only printed.
            ex.printStackTrace();
        }
    }
}
