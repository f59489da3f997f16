/*
 * Offers static helpers that open BizDialogComm dialogs for a notice, an OK/cancel choice, a
 * notice that finishes its activity and an exit prompt, plus an AlertDialog for errors. OK and
 * cancel actions are method names called by reflection, with no arguments, on a target object
 * after the dialog is dismissed. Button handlers use the parameters captured by each call, not the
 * static fields.
 */
package com.dranodex.saltmobile.ui.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.regex.Matcher;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.debug.BizException;
import com.dranodex.saltmobile.debug.PrintLog;
import com.dranodex.saltmobile.util.ComUtil;

/*
1)화면 중간의 Dialog 형태의 메세지 출력
2)AlertOkCancel은 OK를 누르면 해당 오브젝트의 메소드를 호출해준다.
*/
public class BizDlgAlert {

	/**
	 * These static fields are shared by every dialog. Each dialog's buttons use the values passed
	 * to the call that opened it.
	 */
	private static String mOkMethod    ;
	private static String mCancelMethod;
	private static Object mObject      ;
	private static Activity mParent    ;

	/**
	 * Placeholder in error messages; each replaceFirst fills the leftmost one still present.
	 */
	private static final String regularExpr = "&";
	private static final String errorTitle  = "경고";

	public static void Alert(Activity parent, String message) {
		Alert(parent, "알림", message, null, null);
	}

	public static void Alert(Activity parent, String title, String message) {
		Alert(parent, title, message, null, null);
	}
	/**
	 * The activity itself is the target, so okMethod must be a public no-argument method of that
	 * activity.
	 */
	public static void Alert(Activity parent, String title, String message, String okMethod) {
		Alert(parent, title, message, parent, okMethod);
	}

	public static void Alert(Activity parent, String title, String message, final Object object, final String okMethod) {
		mParent = parent;
		mObject = object;
		mOkMethod = okMethod;

		new BizDialogComm(parent).setTitle(title).setMessage(message).setNeutralText("확인").setNeutralClickListener(
			new BizDialogComm.OnDialogCommonSimpleListener(){
				@Override
				public void onClick( BizDialogComm dialog ){
					// Without okMethod the button only dismisses. When it is set, failures to find
					// or run the method, including exceptions thrown inside it, are printed and
					// not rethrown.
					if (okMethod != null) {
						try {
							dialog.dismiss();
							// getMethod sees only public methods, inherited ones included; a
							// method that takes parameters is not matched.
							object.getClass().getMethod(okMethod).invoke(object);
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
					else {
						dialog.dismiss();
					}
				}
			}
		).show();
	}
	public static void AlertOkCancel(Activity parent, String message, String okMethod, String cancelMethod ) {
		AlertOkCancel(parent, message, parent, okMethod, cancelMethod);
	}


	public static void AlertOkCancel(Activity parent, String message, final Object object, final String okMethod, final String cancelMethod ) {
		mParent = parent;
		mObject = object;
		mOkMethod = okMethod;
		mCancelMethod = cancelMethod;

		BizDialogComm bizDialogComm = new BizDialogComm(parent);
		bizDialogComm.setTitle("알림")
					 .setMessage(message)
					 .setCancelText("취소")
					 .setConfirmText("확인")
					 .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
					 	@Override
						public void onClick(BizDialogComm dialog) {
							// Cancel always dismisses, even when cancelMethod is null.
							dialog.dismiss();
							if (cancelMethod != null) {
								try {
									object.getClass().getMethod(cancelMethod).invoke(object);
								} catch (Exception e) {
									ThrowableExtension.printStackTrace(e);
								}
							}
					 	}
					 })
					 .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
						 @Override
						 public void onClick(BizDialogComm dialog) {

							 // With a null okMethod, confirm does nothing and the dialog stays
							 // open, because the custom listener replaces the default close.
							 if (okMethod != null) {
								 try {
									 dialog.dismiss();
									 object.getClass().getMethod(okMethod).invoke(object);
								 } catch (Exception e) {
									 ThrowableExtension.printStackTrace(e);
								 }
							 }

						 }
					 })
		;


		// The back key cannot close this dialog, so the user must pick a button.
		bizDialogComm.setCancelable(false);
		bizDialogComm.show();

	}

    /**
     * 알림창 OK 누르면 부모 activity를 죽여라.
     */
	public static void AlertAfterFinish(final Activity parent, String message) {
		mParent = parent;
		BizDialogComm bizDialogComm = new BizDialogComm(parent);
		bizDialogComm.setTitle("알림").setMessage(message).setNeutralText("확인").setNeutralClickListener(
			new BizDialogComm.OnDialogCommonSimpleListener() {
				@Override
				public void onClick(BizDialogComm dialog ){
					dialog.dismiss();
					// parent is the activity that opened this dialog.
					parent.finish();
			}
		} ).show();

	}



	public static void Exit(final Activity parent) {
		mParent = parent;
		// Returns without showing anything when there is no activity or it is already finishing.
		if(mParent == null){
			return;
		}
		if(mParent.isFinishing()){
			return;
		}

		BizDialogComm bizDialogComm = new BizDialogComm(mParent);
		bizDialogComm.setTitle("안내")
				.setMessage("SALT를 종료 하시겠습니까?")
				.setCancelText("취소")
				.setConfirmText("확인")
				.setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
					@Override
					public void onClick(BizDialogComm dialog) {
						dialog.dismiss();
					}
				})
				.setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
					@Override
					public void onClick(BizDialogComm dialog) {
						dialog.dismiss();
						ComUtil.applicationKill(parent);
					}
				})
		;

		bizDialogComm.show();
	}

	public static void Error(Activity parent, BizException bizException) {
		PrintLog.printException(parent, bizException.getErrMsg(), bizException);
		// The top stack frame, rendered by StackTraceElement.toString as class.method(file:line),
		// is where the exception was created.
		final String errPosition = bizException.getStackTrace()[0].toString();
		Error(parent, bizException.getErrMsg(), errPosition);
	}
	public static void Error(Activity parent, String errMsg, Exception exception) {
		PrintLog.printException(parent, errMsg, exception);
		ThrowableExtension.printStackTrace(exception);
		Error(parent, errMsg, exception.getStackTrace()[0].toString());
	}

	/**
	 * Fills each "&" with a position in order; for example "Failed at &" with "A.b(A.java:5)"
	 * becomes "Failed at A.b(A.java:5)". Surplus positions change nothing, and surplus "&" marks
	 * remain.
	 */
	public static void Error(Activity parent, String message, String... errPositions) {
		mParent = parent;

		for (String errPosition: errPositions ) {
			// quoteReplacement keeps "$" and "\" in a position literal, as in inner-class names
			// such as Foo$1.
			message = message.replaceFirst(regularExpr, Matcher.quoteReplacement(errPosition));
		}
		// Uses a platform AlertDialog; its empty button handler works because AlertDialog closes
		// itself after a button click.
		new AlertDialog.Builder(mParent)
			.setTitle(errorTitle)
			.setMessage(message)
			.setNeutralButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}
			).show();



	}
}
