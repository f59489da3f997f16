/*
 * Keeps at most one alert dialog and one progress dialog on screen across the app through static
 * fields. Each dialog has a reference and a "shown" flag that are checked together, so a show call
 * made while one is open is ignored. The hide methods clear both so that the next show call works.
 * Dialogs are Android UI objects, so these calls belong on the main thread.
 */
package com.dranodex.saltmobile.spos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDialogProgress;

public class Common
{
	public static boolean isDebugMode = true;

	/**
	 * Callback for the current alert's button; it is cleared after it runs or when the alert is
	 * cancelled.
	 */
	static DialogInterface.OnClickListener mListener;
	static AlertDialog alertDialog;
	public static boolean isAlertDialogShow = false;
	static BizDialogProgress progressDialog;
	public static boolean isProgressDialogShow = false;

	public static void showAlertDialog(Context activity, String title, String message, DialogInterface.OnClickListener listener)
	{
		// The listener is stored only when no alert is open, so a second call keeps the first
		// dialog and its listener and drops the new one.
		if (alertDialog == null && !isAlertDialogShow)
		{
			mListener = listener;
		}
		showAlertDialog(activity, title, message);
	}

	public static void showAlertDialog(Context activity, String title, String message)
	{
		if (alertDialog != null || isAlertDialogShow)
		{
			return;
		}
		alertDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setNeutralButton(R.string.button_yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The dialog is hidden and the listener read and cleared before it runs, so a
				// listener that opens a new alert with its own listener does not have it wiped
				// afterwards.
				hideAlertDialog();
				DialogInterface.OnClickListener clickListener = mListener;
				mListener = null;
				if (clickListener!=null){
					clickListener.onClick(dialog, which);
				}


			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// The identity check keeps a late cancel of an older dialog from clearing a newer
				// one.
				if (alertDialog == dialog)
				{
					alertDialog = null;
					isAlertDialogShow = false;
					mListener = null;
				}
			}
		}).show();
		isAlertDialogShow = true;
	}

	public static void hideAlertDialog()
	{
		if (alertDialog == null || !isAlertDialogShow)
		{
			return;
		}

		alertDialog.dismiss();
		alertDialog = null;
		isAlertDialogShow = false;
	}

	public static void showProgressDialog(Context activity, String message)
	{
		if (progressDialog != null || isProgressDialogShow)
		{
			return;
		}

		progressDialog = new BizDialogProgress(activity);

		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Back and outside touches cannot close it, so only hideProgressDialog removes it; the
		// window stays transparent with no dim behind.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();


		isProgressDialogShow = true;
	}

	public static void showProgressDialog(Context activity, String title, String message)
	{
		if (progressDialog != null || isProgressDialogShow)
		{
			return;
		}

		progressDialog = new BizDialogProgress(activity);

		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();


		isProgressDialogShow = true;
	}

	/**
	 * Clears both the reference and the flag so the next showProgressDialog call is not ignored.
	 */
	public static void hideProgressDialog()
	{
		if (progressDialog == null || !isProgressDialogShow)
		{
			return;
		}


		progressDialog.dismiss();
		progressDialog = null;
		isProgressDialogShow = false;
	}
}
