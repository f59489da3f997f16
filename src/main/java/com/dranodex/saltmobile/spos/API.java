/*
 * Builds POS server requests without sending them. Each factory picks the base URL, builds a
 * JSON-like payload by string concatenation, Base64-encodes it into the "values" parameter beside
 * "isEncoder", and returns a POSHttpRequest tagged with an API_TAG_ value so the caller can tell
 * replies apart. The static settings isConnect_RealServer, isDebugMode, logTag and baseTimeout are
 * shared by every factory. Each call also copies the debug settings into POSHttpRequest's static
 * fields, so they apply to all requests and not only to the one returned.
 */
package com.dranodex.saltmobile.spos;

import android.content.Context;

import com.dranodex.saltmobile.conf.biz.BizConf;

@Deprecated
public class API {
	
	/**
	 * True selects BizConf.POS_SERVER_URL as the base; false switches every factory to the fixed
	 * fallback host.
	 */
	public static boolean isConnect_RealServer = true;
	public static boolean isDebugMode = true;
	public static String logTag = "SMILEPOS-API";
	/**
	 * Passed unchanged to every POSHttpRequest constructor as its timeout.
	 */
	public static int baseTimeout=7000;

	/**
	 * One tag per factory, 0 through 5, stored in the returned request's apiTag.
	 */
	public static final int API_TAG_LOGIN = 0;
	public static final int API_TAG_COMMONMEMBER = 1;
	public static final int API_TAG_DAY_SEARCH = 2;
	public static final int API_TAG_TERM_SEARCH = 3;
	public static final int API_TAG_SALE_WAY_SEARCH = 4;
	public static final int API_TAG_VENDOR_SEARCH = 5;

	/**
	 * Backslashes are doubled before quotes are escaped; in the reverse order the backslash added
	 * before each quote would be doubled too. Example: a"b\ becomes a\"b\\. A null input returns
	 * null, which concatenation writes as the text null.
	 */
	private static String escapeJson(String s) {
		if (s == null) return null;
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Only urlid and passwd go through escapeJson; userType and isSuccess are inserted as given,
	 * so they must not contain quotes or backslashes.
	 */
	public static POSHttpRequest Login(Context activity, String isEncoder, String userType, String valueUrlid, String valuePasswd, String isSuccess) {
		String url;
		if (isConnect_RealServer)
			url = BizConf.POS_SERVER_URL + "login.do";
		else
			url = "http://www.google.com" + "login.do";

		POSHttpParams params = new POSHttpParams();
		params.addParam("isEncoder", isEncoder);

		// For urlid shop1 the finished text reads
		// {"success":True,"data":[{"urlid":"shop1","passwd":"...","userType":"...","success":"..."}]},
		// one object inside the data array.
		String value = "{\"success\":True,\"data\":[";

		value += "{\"urlid\":\"" + escapeJson(valueUrlid) + "\",";
		value += "\"passwd\":\"" + escapeJson(valuePasswd) + "\",";
		value += "\"userType\":\"" + userType + "\",";
		value += "\"success\":\"" + isSuccess + "\"";

		value += "}";
		value += "]";
		value += "}";


		params.addParam("values", Util.Base64Encode(value));

		POSHttpRequest manager = new POSHttpRequest(url, params, baseTimeout);
		// The request gets the caller's Context for reachability checks; the two static
		// assignments after it reset debug output for every POSHttpRequest.
		manager.setreachabilityContext(activity);
		POSHttpRequest.isDebugMode = isDebugMode;
		POSHttpRequest.debugTag = logTag;
		manager.apiTag = API_TAG_LOGIN;

		return manager;
	}

	/**
	 * Same shape as Login without a password; urlid, CHAIN_TYPE, LO_CODE, MANNUM and success are
	 * all inserted without escaping.
	 */
	public static POSHttpRequest CommonMemberInfo(Context activity, String isEncoder, String valueUrlid, String userType, String chainType, String loCode, String manNum, String isSuccess) {
		String url;
		if (isConnect_RealServer)
			url = BizConf.POS_SERVER_URL + "CommonMembInfo.do";
		else
			url = "http://www.google.com" + "CommonMembInfo.do";

		POSHttpParams params = new POSHttpParams();
		params.addParam("isEncoder", isEncoder);

		String value = "{\"success\":True,\"data\":[";

		value += "{\"urlid\":\"" + valueUrlid + "\",";
		value += "\"userType\":\"" + userType + "\",";
		value += "\"CHAIN_TYPE\":\"" + chainType + "\",";
		value += "\"LO_CODE\":\"" + loCode + "\",";
		value += "\"MANNUM\":\"" + manNum + "\",";
		value += "\"success\":\"" + isSuccess + "\"";

		value += "}";
		value += "]";
		value += "}";

		// Logs the payload in plain text before encoding; DebugManager writes it only while its
		// _DEBUG flag is true.
		DebugManager.printLog("CommonMemberInfo - " + value );

		params.addParam("values", Util.Base64Encode(value));

		POSHttpRequest manager = new POSHttpRequest(url, params, baseTimeout);
		manager.setreachabilityContext(activity);
		POSHttpRequest.isDebugMode = isDebugMode;
		POSHttpRequest.debugTag = logTag;
		manager.apiTag = API_TAG_COMMONMEMBER;

		return manager;
	}

	/**
	 * Asks for one day's store totals via a single OPEN_DATE, unlike the range queries below.
	 */
	public static POSHttpRequest DaySaleSearch(Context activity, String isEncoder, String valueUrlid, String chainType, String openDate, String loCode, String posNo, String isSuccess) {



		String url;
		if (isConnect_RealServer)
			url = BizConf.POS_SERVER_URL + "adjustStoreList.do";
		else
			url = "http://www.google.com" + "adjustStoreList.do";

		POSHttpParams params = new POSHttpParams();
		params.addParam("isEncoder", isEncoder);

		String value = "{\"success\":True,\"data\":[";

		value += "{\"urlid\":\"" + valueUrlid + "\",";
		value += "\"CHAIN_TYPE\":\"" + chainType + "\",";
		value += "\"OPEN_DATE\":\"" + openDate + "\",";
		value += "\"LO_CODE\":\"" + loCode + "\",";
		value += "\"POS_NO\":\"" + posNo + "\",";
		value += "\"success\":\"" + isSuccess + "\"";

		value += "}";
		value += "]";
		value += "}";

		DebugManager.printLog("DaySaleSearch - " + value );

		params.addParam("values", Util.Base64Encode(value));

		POSHttpRequest manager = new POSHttpRequest(url, params, baseTimeout);
		manager.setreachabilityContext(activity);
		POSHttpRequest.isDebugMode = isDebugMode;
		POSHttpRequest.debugTag = logTag;
		manager.apiTag = API_TAG_DAY_SEARCH;

		return manager;
	}

	/**
	 * Range query: SOPEN_DATE and EOPEN_DATE bound the period, and SUM_YN is passed through as
	 * isSum.
	 */
	public static POSHttpRequest TermSale_Search(Context activity, String isEncoder, String valueUrlid, String chainType, String sOpenDate, String eOpenDate, String isSum, String loCode, String posNo, String success) {



		String url;
		if (isConnect_RealServer)
			url = BizConf.POS_SERVER_URL + "adjustList.do";
		else
			url = "http://www.google.com" + "adjustList.do";

		POSHttpParams params = new POSHttpParams();
		params.addParam("isEncoder", isEncoder);

		String value = "{\"success\":True,\"data\":[";

		value += "{\"urlid\":\"" + valueUrlid + "\",";
		value += "\"CHAIN_TYPE\":\"" + chainType + "\",";
		value += "\"SOPEN_DATE\":\"" + sOpenDate + "\",";
		value += "\"EOPEN_DATE\":\"" + eOpenDate + "\",";
		value += "\"SUM_YN\":\"" + isSum + "\",";
		value += "\"LO_CODE\":\"" + loCode + "\",";
		value += "\"POS_NO\":\"" + posNo + "\",";
		value += "\"success\":\"" + success + "\"";

		value += "}";
		value += "]";
		value += "}";

		DebugManager.printLog("TermSale_Search " + value );

		params.addParam("values", Util.Base64Encode(value));

		POSHttpRequest manager = new POSHttpRequest(url, params, baseTimeout);
		manager.setreachabilityContext(activity);
		POSHttpRequest.isDebugMode = isDebugMode;
		POSHttpRequest.debugTag = logTag;
		manager.apiTag = API_TAG_TERM_SEARCH;

		return manager;
	}
	/**
	 * Same payload fields as TermSale_Search; only the endpoint (salePaymentType.do) and the tag
	 * differ.
	 */
	public static POSHttpRequest SalePaymentType_Search(Context activity, String isEncoder, String valueUrlid, String chainType, String sOpenDate, String eOpenDate, String isSum, String loCode, String posNo, String success) {



		String url;
		if (isConnect_RealServer)
			url = BizConf.POS_SERVER_URL + "salePaymentType.do";
		else
			url = "http://www.google.com" + "salePaymentType.do";

		POSHttpParams params = new POSHttpParams();
		params.addParam("isEncoder", isEncoder);

		String value = "{\"success\":True,\"data\":[";

		value += "{\"urlid\":\"" + valueUrlid + "\",";
		value += "\"CHAIN_TYPE\":\"" + chainType + "\",";
		value += "\"SOPEN_DATE\":\"" + sOpenDate + "\",";
		value += "\"EOPEN_DATE\":\"" + eOpenDate + "\",";
		value += "\"SUM_YN\":\"" + isSum + "\",";
		value += "\"LO_CODE\":\"" + loCode + "\",";
		value += "\"POS_NO\":\"" + posNo + "\",";
		value += "\"success\":\"" + success + "\"";

		value += "}";
		value += "]";
		value += "}";

		DebugManager.printLog("SalePaymentType_Search " + value );

		params.addParam("values", Util.Base64Encode(value));

		POSHttpRequest manager = new POSHttpRequest(url, params, baseTimeout);
		manager.setreachabilityContext(activity);
		POSHttpRequest.isDebugMode = isDebugMode;
		POSHttpRequest.debugTag = logTag;
		manager.apiTag = API_TAG_SALE_WAY_SEARCH;

		return manager;
	}
	/**
	 * Same payload fields as TermSale_Search again, sent to vendorPaymentType.do with
	 * API_TAG_VENDOR_SEARCH.
	 */
	public static POSHttpRequest VendorPayment_Search(Context activity, String isEncoder, String valueUrlid, String chainType, String sOpenDate, String eOpenDate, String isSum, String loCode, String posNo, String success) {

		String url;
		if (isConnect_RealServer)
			url = BizConf.POS_SERVER_URL + "vendorPaymentType.do";
		else
			url = "http://www.google.com" + "vendorPaymentType.do";

		POSHttpParams params = new POSHttpParams();
		params.addParam("isEncoder", isEncoder);

		String value = "{\"success\":True,\"data\":[";

		value += "{\"urlid\":\"" + valueUrlid + "\",";
		value += "\"CHAIN_TYPE\":\"" + chainType + "\",";
		value += "\"SOPEN_DATE\":\"" + sOpenDate + "\",";
		value += "\"EOPEN_DATE\":\"" + eOpenDate + "\",";
		value += "\"SUM_YN\":\"" + isSum + "\",";
		value += "\"LO_CODE\":\"" + loCode + "\",";
		value += "\"POS_NO\":\"" + posNo + "\",";
		value += "\"success\":\"" + success + "\"";

		value += "}";
		value += "]";
		value += "}";

		DebugManager.printLog("VendorPayment_Search " + value );

		params.addParam("values", Util.Base64Encode(value));

		POSHttpRequest manager = new POSHttpRequest(url, params, baseTimeout);
		manager.setreachabilityContext(activity);
		POSHttpRequest.isDebugMode = isDebugMode;
		POSHttpRequest.debugTag = logTag;
		manager.apiTag = API_TAG_VENDOR_SEARCH;

		return manager;
	}

}
