package com.dranodex.saltmobile.spos;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 서버의 Parameter 전송을 위한 
 * @deprecated 
 * TODO
 * 문법이 좀 이해하기 어렵다 수정 필요 
 * 함수의 기능을 짐작하기 어렵다. 
 * [ addParam ] 문법을 명확하게 할수 없을까? 
 * setParam 으로 하는게 더 좋지 않을까? 
 */
public class POSHttpParams {


	ArrayList<NameValuePair> mParames = new ArrayList<NameValuePair>();

	/**
	 * 
	 * @param name
	 * @param value
	 * @return 누적된 Params 목록
	 * 
	 *         Params 의 변수 세팅
	 */
	public ArrayList<NameValuePair> addParam(String name, String value) {
		mParames.add(new BasicNameValuePair(name, value));

		return mParames;
	}

	/**
	 *         누적된 Params 목록을 돌려준다
	 */
	public ArrayList<NameValuePair> getParams() {
		return mParames;
	}

}
