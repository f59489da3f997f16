/*
 * Makes a DatePickerDialog show the spinner-style picker. After the normal dialog is built, it
 * reads the themed picker mode through the platform's internal style tables. If that mode asks for
 * spinners but the picker holds another delegate, it swaps in a spinner delegate by reflection.
 * Any failure along the way is rethrown unchecked, so construction fails instead of showing a
 * half-replaced picker.
 */
package com.dranodex.saltmobile.ui.custom;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * 기기별 DatePickerDialog UI를 Spinner 형태로 통일
 *
 */
public final class SpinnerDatePickerDialog extends DatePickerDialog {
	public SpinnerDatePickerDialog(Context context, 
            OnDateSetListener callBack, int year, int monthOfYear, 
            int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth); 
        // This must run after super so that the dialog's DatePicker already exists for the
        // reflective lookup.
        fixSpinner(context, year, monthOfYear, dayOfMonth);
    }
	private void fixSpinner(Context context, int year, int monthOfYear, int dayOfMonth) {
		try {
		    Class<?> rDotDateClass = Class.forName("com.android.internal.R$styleable");
		    Field datePickerStyleableField = rDotDateClass.getField("DatePicker");
		    int[] datePickerStyle = (int[]) datePickerStyleableField.get(null);

		    final TypedArray a = context.obtainStyledAttributes(null, datePickerStyle, 
		            android.R.attr.datePickerStyle, 0);
		    Field datePickerModeStyleableField = rDotDateClass.getField("DatePicker_datePickerMode");
		    int datePickerModeStyle = datePickerModeStyleableField.getInt(null);
		    // The mode defaults to 1 when the theme sets none, so the swap is attempted in that
		    // case too.
		    int mode = a.getInt(datePickerModeStyle, 1);
		    a.recycle();

		    if (mode == 1) { // mode 1 = spinner, mode 2 = calendar
		        Field mDatePickerField = findField(DatePickerDialog.class, DatePicker.class, "mDatePicker");
		        DatePicker picker = (DatePicker) mDatePickerField.get(this);
		        Field mDelegateField = findField(DatePicker.class, Class.forName("android.widget.DatePicker$DatePickerDelegate"), "mDelegate");
		        Object delegate = mDelegateField.get(picker);
		        Class<?> spinnerDelegateClass = Class.forName("android.widget.DatePickerSpinnerDelegate");
		        if (delegate.getClass() != spinnerDelegateClass) {
		            mDelegateField.set(picker , null); // throw out the Material delegate
		            picker.removeAllViews(); // remove the daySpinner from the Material Layout
		            Constructor<?> spinnerDelegateConstructor = spinnerDelegateClass.getDeclaredConstructor(DatePicker.class, Context.class, AttributeSet.class, int.class, int.class);
		            spinnerDelegateConstructor.setAccessible(true);
		            // Constructor(DatePicker delegator, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) 
		            Object spinnerDelegate = spinnerDelegateConstructor.newInstance( picker , context , null , android.R.attr.datePickerStyle  , 0 );
		            mDelegateField.set(picker, spinnerDelegate); // set the current Delegate to the SpinnerDelegate
		            // The newly built delegate does not carry the caller's date, so the requested
		            // year, month and day are applied again after the swap.
		            picker.updateDate(year, monthOfYear, dayOfMonth);
		        }
		    }
		} catch (Exception e) {
		    throw new RuntimeException(e);
		}
	}
	/**
	 * Looks up a declared field of objectClass by name and, if there is none, falls back to the
	 * first declared field whose type is exactly fieldClass. Superclass fields are not searched.
	 * Null comes back when neither lookup matches, which makes the caller's get throw and end in
	 * the RuntimeException.
	 */
	private Field findField(Class objectClass, Class fieldClass, String expectedName) {
	    try {
	        Field field = objectClass.getDeclaredField(expectedName);
	        field.setAccessible(true);
	        return field;
	    } catch (NoSuchFieldException e) {} // ignore
	    // search for it if it wasn't found under the expected ivar name
	    for (Field searchField : objectClass.getDeclaredFields()) {
	        if (searchField.getType() == fieldClass) {
	            searchField.setAccessible(true);
	            return searchField;
	        }
	    }
	    return null;
	}
	
	
}
