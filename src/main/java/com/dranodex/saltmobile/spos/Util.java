/*
 * Static helpers: a connectivity test used before requests, Base64 conversion that treats plain
 * text as EUC-KR, a thousands-separator number formatter, and date helpers that build or parse
 * "yyyy-MM-dd" strings. Apart from the static formatter, the helpers keep no state.
 */
package com.dranodex.saltmobile.spos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

/**
 * 
 * @deprecated
 * APP 이 가져야 할 Util Library 
 * 전역적으로 사용되었던 element   
 *
 */
public class Util {
	
	public static boolean networkStateCheck(Context context){
		boolean checkResult = false;
		// Checks mobile, WiMAX and Wi-Fi in that order and returns true when one is connected. A
		// type the device lacks gives a null NetworkInfo and is skipped.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo_mobile		= cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo mNetworkInfo_Wimax		= cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		NetworkInfo mNetworkInfo_wifi		= cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if(mNetworkInfo_mobile != null && mNetworkInfo_mobile.isConnected()) {
			checkResult = true;
		} 
		else if(mNetworkInfo_Wimax != null && mNetworkInfo_Wimax.isConnected()) {
			checkResult = true;
		} 
		else if(mNetworkInfo_wifi != null && mNetworkInfo_wifi.isConnected()) {
			checkResult = true;
		} 
		else {
			checkResult = false;
		}
		
		return checkResult;
	}
	
	/**
	 * 바이너리 데이터가 아닌 스트링 데이터를 BASE64로 디코딩할 때 사용. euc-kr로 변환
	 */
	public static String Base64Decode(String strEnc) {
		// Empty input returns empty output, and null input throws NullPointerException here. The
		// decoded bytes are read as EUC-KR; if that charset is missing, the error is logged and
		// null is returned.
		if(strEnc.equals("")) return "";	
		String strDec= null;
		
		try {
			byte[] myByte = strEnc.getBytes("utf-8");
			byte[] decodedBytes = Base64.decodeBase64(myByte);
			strDec = new String(decodedBytes, "euc-kr");
		} catch (UnsupportedEncodingException uee) {
			DebugManager.printLog("Base64 Parsing Error :"+uee.getMessage());
		}
		return strDec;
	}

	/**
	 * 평문을 BASE64로 변환할 때 사용. strEnc 변수는 euc-kr로 처리됨
	 */
	public static String Base64Encode(String strEnc) {
		if(strEnc.equals("")) return "";	
		String strDec=null;
		
		try {
			// Text becomes EUC-KR bytes before Base64, matching Base64Decode, so a round trip
			// through both returns text that EUC-KR can represent.
			byte[] myByte = strEnc.getBytes("euc-kr");
			byte[] encodedBytes=Base64.encodeBase64(myByte);
			strDec=new String(encodedBytes, "utf-8");
			
		} catch (UnsupportedEncodingException uee) {
			DebugManager.printLog("Base64 Encode Error :"+uee.getMessage());
		}
		
		return strDec;
	}
	
	/**
	 * Groups integer digits by threes with commas, e.g. 1234567 becomes "1,234,567"; no fraction
	 * digits are shown.
	 */
	public static NumberFormat formatter = new DecimalFormat("###,###,###");
	
	public static String getStartDay(Boolean daysales){
		
		DecimalFormat myFormatter = new DecimalFormat("00");
		DecimalFormat yearFormatter = new DecimalFormat("0000");
		String startDate = "";
		
		// 1.Calendar 객체생성
		Calendar calendar = Calendar.getInstance();
		// 2.각각의 날자 구하기 - 실제 사용시 년/월/일/시/분/초 모두 구할 수 있음.
		int year = calendar.get(Calendar.YEAR); 
		int month = calendar.get(Calendar.MONTH) + 1 ;
		// 기본은 해당 월의 1일, daysales 이면 전날
		int day = 1;
		
		// Comparing the Boolean unboxes it, so null throws. Subtracting through Calendar rolls
		// month and year back, so on the first of January the result is the last day of the
		// previous December.
		if(daysales == true) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
		} 
		
			
		// Zero-padding turns month 3 and day 7 into "03" and "07".
		startDate =  yearFormatter.format(year) + "-" +  myFormatter.format(month) + "-" +  myFormatter.format(day) ;
		
		DebugManager.printLog("getStartDay" + startDate );
		
		return startDate;
	}
	
	public static String getCurrentDay() {
		String result;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Date currentTime = new Date();
		result = sf.format(currentTime);
		return result;
	}

	/**
	 * 해당 month의 마지막 날짜를 알려주는 함수
	 * @param year
	 * @param month
	 * @return 마지막 날짜, 잘못된 month 이면 -1
	 */
	public static int getMonthDay(int year , int month) {
		int maxDay = 0;
		String n = "평년";
		

		int yon = year % 4;
		// A year divisible by 4 but not by 100, or divisible by 400, is leap; so a multiple of 100
		// that is not a multiple of 400 gives February 28 days.
		if (yon == 0 && year % 100 != 0 || year % 400 == 0) {
			n = "윤년";
		}
		
		switch (month) {
		case 1 : case 3 : case 5 : case 7 : case 8 : case 10 : case 12 : maxDay = 31; break; // 한주기가 31일
		case 4 : case 6 : case 9 : case 11 : maxDay = 30; break; // 한주기가 30일
		case 2 : // 2월달은계산법이 복잡ㅎㅎ
			if (n.equals("평년")) { // 일주기가 28일
				maxDay = 28;
			} else { // 윤년은 29일
				maxDay = 29;
			}
			break;
		default : maxDay = -1; break;
		}
		return maxDay;
	}
	

	 /**
	  * "yyyy-MM-dd" 형식의 두 날짜 사이의 일수 (c - b)
	  */
	 public static long getDateGap(String b, String c) {
		   Calendar date1 = Calendar.getInstance();
		   // Splits on the first and last hyphen and subtracts 1 from the month, because Calendar
		   // months start at 0. set leaves the current time of day in both calendars.
		   date1.set(Integer.parseInt(b.substring(0,b.indexOf("-"))), 
		             Integer.parseInt(b.substring(b.indexOf("-")+1,b.lastIndexOf("-"))) - 1, 
		             Integer.parseInt(b.substring(b.lastIndexOf("-")+1,b.length())));
		   Calendar date2 = Calendar.getInstance();
		   date2.set(Integer.parseInt(c.substring(0,c.indexOf("-"))), 
		             Integer.parseInt(c.substring(c.indexOf("-")+1,c.lastIndexOf("-"))) - 1, 
		             Integer.parseInt(c.substring(c.lastIndexOf("-")+1,c.length())));
		   // Dividing the milliseconds by 86400000 truncates toward zero; c one day after b gives
		   // 1, and swapping them gives -1.
		   long diff = (date2.getTimeInMillis() - date1.getTimeInMillis()) / 1000 / (24*60*60);
		   return diff;
	 }	
	
	
}
