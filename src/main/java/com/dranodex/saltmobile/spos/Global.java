package com.dranodex.saltmobile.spos;

/**
 * 
 * 앱 전반적으로 사용 하는  상수 값들을 모아두는 클래스
 * @deprecated 
 * Site 정보 와
 * Field명 등 변수 명이 많아질수록 이것도 비대해 진다.
 */
public class Global {
	
	public static final String TEST_SERVER_URL = "http://www.google.com";
	public static final String REAL_SERVER_URL = "http://api.example/";
	public static final String APP_VERSION = "2013.01.22-01";
	
	public static final String AUTO_LOGIN_SHARED_PREF_STRING = "SMILEPOS_LOGIN_KEY";
	
	public static final int ERROR_TYPE_GENERAL = 9999;
	public static final int ERROR_TYPE_SOCKET_TIMEOUT = 1001;
	
	public static final int HANDLER_TYPE_LOGIN = 10001;


	public static final String URI_INFO_LOGIN = "login.do";
	public static final String URI_INFO_COMMONMEMBER = "CommonMembInfo.do";
	public static final String URL_INFO_PERODSALE = "adjustList.do";
	public static final String URL_INFO_DAYSALE = "adjustStoreList.do";
	public static final String URL_INFO_SALEPAYMENT = "salePaymentType.do";
	public static final String URL_INFO_CARDCOMPANY = "vendorPaymentType.do";
	
}
