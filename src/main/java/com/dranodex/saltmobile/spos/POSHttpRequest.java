/*
 * Runs one form-encoded HTTP POST on a background thread and reports the outcome through a
 * Handler, which turns numeric status codes into calls on an OnPOSHttpRequestListener. A caller
 * builds the request with a URL, optional parameters and a timeout, then sets the listener. It may
 * also set a Context for a connectivity check, and finally calls start. RequestThread stores the
 * response, entity and body bytes in instance fields before posting its code, so the listener
 * callbacks and the getters read whatever the last run stored.
 */
package com.dranodex.saltmobile.spos;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 
 * 서버에 HTTP 통신을 위한 HTTP Request Class
 * 
 * @deprecated 
 * 
 */
public class POSHttpRequest {
	
	public static boolean isDebugMode = false;
	public static String debugTag;
	public static String key;
	
	public int apiTag;
	
	public boolean subOpen;
	public Object delveryObject = null;	
	private byte[] resultValue = null;
	
	HttpClient httpClient = null;
	HttpPost post = null;
	ArrayList<NameValuePair> params = null;
	/**
	 * Milliseconds; RequestThread applies this one value to the connect, socket read and
	 * connection-manager wait timeouts.
	 */
	int timeoutValue = 10000;
	
	HashMap<String, String> header = null;
	HttpResponse response;
	
	/**
	 * HTTP 응답의 Entity 
	 */
	HttpEntity resEntity = null;
	Context ctx = null;
	
	/**
	 * 요청 상태 코드
	 * 300 : 성공, 301 : timeout, 302 : 응답 오류,
	 * 303 : 오류, 304 : 연결 없음, 305 : 시작
	 */
	Handler handler = new Handler(){
		// Runs on the Looper of the thread that built this object, since the Handler is created
		// without a Looper argument. If no listener is set, the message is dropped. Code 302
		// passes getResponseCode, so the listener gets the HTTP status of the stored response.
		public void dispatchMessage(Message msg){
			if(listener != null ){
				switch(msg.what ){
					case 305:
						listener.POSHttpRequestBeginStart(request);
						break;
					case 301 :
						listener.POSHttpRequestTimeout(request);
						break;
					case 302 : 
						listener.POSHttpRequestResponseError(request, getResponseCode());
						break;
					case 303 :
						listener.POSHttpRequestError(request);
						break;
					case 304:
						listener.POSHttpRequestNotConnection(request);
						break;
					case 300 :
						listener.POSHttpRequestResult(request, response);
						break;
					default:
						break;
				}
			}
		}
	};
	/**
	 * 
	 * POSHttpRequest event listener
	 *
	 */
	public interface OnPOSHttpRequestListener{
		
		/**
		 * http request의 timeout  
		 * @param PLHttpReq
		 */
		public void POSHttpRequestTimeout(POSHttpRequest PLHttpReq);
		/**
		 * NoConnection
		 * @param PLHttpReq
		 */
		public void POSHttpRequestNotConnection(POSHttpRequest PLHttpReq);
		
		/**
		 * http request Error
		 * @param PLHttpReq
		 */
		public void POSHttpRequestError(POSHttpRequest PLHttpReq);
		/**
		 * http request response Error
		 * @param PLHttpReq
		 * @param erroCode
		 */
		public void POSHttpRequestResponseError(POSHttpRequest PLHttpReq, int erroCode);
		/**
		 * http request Sucess
		 * @param PLHttpReq
		 * @param response
		 */
		public void POSHttpRequestResult(POSHttpRequest PLHttpReq, HttpResponse response);
		
		/**
		 * http request start
		 * @param PLHttpReq
		 */
		public void POSHttpRequestBeginStart(POSHttpRequest PLHttpReq);
		
	}
	
	public String url;
	POSHttpRequest request;
	OnPOSHttpRequestListener listener;
	
	public POSHttpRequest(String url){
		request = this;
		this.url = url;
	}
	
	public POSHttpRequest(String url, int timeout){
		request = this;
		this.url = url;
		this.timeoutValue = timeout;
	}
	
	public POSHttpRequest(String url, ArrayList<NameValuePair> params){
		request = this;
		this.url = url;
		this.params = params;
	}
	
	/**
	 * The list returned by POSHttpParams.getParams is kept by reference, so parameters added to
	 * that object before start are still sent.
	 */
	public POSHttpRequest(String url ,POSHttpParams params)
	{
		request = this;
		this.url = url;
		this.params = params.getParams();
	}
	
	public POSHttpRequest(String url , POSHttpParams params , int timeout)
	{
		request = this;
		this.url = url;
		this.params = params.getParams();
		this.timeoutValue = timeout;
	}
	
	public POSHttpRequest(String url, ArrayList<NameValuePair> params, int timeout){
		request = this;
		this.url = url;
		this.params = params;
		this.timeoutValue = timeout;
	}
	
	public void setTimeout(int timeout){
		timeoutValue = timeout;
	}
	
	/**
	 * Creates the map on first use; a repeated key replaces the earlier value.
	 */
	public void addHeader(String key, String value){
		if(header == null) header = new HashMap<String, String>();
		header.put(key, value);
	}
	
	public void setreachabilityContext(Context ctx){
		this.ctx = ctx;
	}
	
	public POSHttpRequest getHttpRequest(){
		return request;
	}
	
	/**
	 * Returns -1 until a response has been stored, otherwise its HTTP status code.
	 */
	public int getResponseCode(){
		if(response == null) return -1;
		return response.getStatusLine().getStatusCode();
	}
	
	public byte[] getResponseByte(){
		return resultValue;
	}
	
	/**
	 * Returns null when no body has been read, because new String on a null array throws and the
	 * exception is caught.
	 */
	public String getResponseString(){
		try {
			return new String(resultValue, "UTF-8");	
		} catch(Exception e) {
			return null;
		}
	}
	
	public class RequestThread extends Thread{
		
		@Override
		public void run() {
			// Code 305 is posted before any check, so the listener sees a begin event ahead of the
			// outcome code.
			handler.sendEmptyMessage(305);
			if(ctx != null) { // Context 가 설정된 경우에만 네트워크 연결 확인
				// Being offline reports 304, the same code that an UnknownHostException yields
				// below.
				if(!Util.networkStateCheck(ctx)){
					handler.sendEmptyMessage(304);
					return;
				}
			}
			
			try {
				httpClient = new DefaultHttpClient();
				HttpParams httpParams = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, timeoutValue);
				HttpConnectionParams.setSoTimeout(httpParams, timeoutValue);
				ConnManagerParams.setTimeout(httpParams, timeoutValue);
				
				post = new HttpPost(url);
				
				DebugManager.printLog("PLHttpRequest Log ****************************");
				
				if(params != null){
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					post.setEntity(entity);
				}
				
				response = httpClient.execute(post);
				
				resEntity = response.getEntity();
				
				// The whole body is read before the status is checked, so getResponseByte also
				// holds the body of a non-200 reply.
				resultValue = EntityUtils.toByteArray(resEntity);
				
				if(resEntity != null) {
					resEntity.consumeContent();
				}
				
				// Only 200 counts as success; any other status, including other 2xx codes, posts
				// 302.
				if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
					handler.sendEmptyMessage(302);
				}
				else {
					handler.sendEmptyMessage(300);
				}
			} catch (UnknownHostException he) {
				handler.sendEmptyMessage(304);
			} 
			catch(SocketTimeoutException se){
				handler.sendEmptyMessage(301);
			}
			catch(Exception e) {
				handler.sendEmptyMessage(303);
			}
			finally {
				// Each run makes a fresh DefaultHttpClient, and its connection manager is shut
				// down here after success or failure.
				if(httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
	}

	public void setOnPLHttpRequestListener(OnPOSHttpRequestListener listener){
		this.listener = listener;
	}
	
	/**
	 * Each call starts a new RequestThread that works on this same object's fields.
	 */
	public void start(){
		new RequestThread().start();
	}
}
