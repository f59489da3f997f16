/*
 * Writes debug and error lines to the Android log under one fixed tag while _DEBUG is true,
 * prefixing errors with "**ERROR** : ".
 */
package com.dranodex.saltmobile.spos;

import android.util.Log;

@Deprecated
public class DebugManager
{
	public static final boolean _DEBUG = true;

	private static final String _TAG = "SMILEPOS";

	public static void printLog(String msg)
	{
		if (_DEBUG)
		{
			Log.d(_TAG, msg);
		}
	}
	

	public static void printError(String msg)
	{
		if (_DEBUG)
			Log.e(_TAG,"**ERROR** : " +  msg);
	}

	

}
