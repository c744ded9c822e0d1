/*
 * Declares the user-feedback calls a host must provide: two-button alerts, a progress dialog that
 * can optionally be cancelled with a listener, dismissal of that dialog, and toasts.
 */
package com.mideno.deliprint.mark.framework.util;

import android.content.DialogInterface;

public interface ActivityResponsable {
	
	void alert(final String title, final String message, final String positiveButtonCaption,
			final DialogInterface.OnClickListener positiveOnClickListener, 
			final String negativeButtonCaption, 
			final DialogInterface.OnClickListener negativeOnClickListener);
	
	/**
	 * This is the same alert with an extra Boolean whose meaning is left to the implementing
	 * class.
	 */
	void alert(final String title, final String message, final String positiveButtonCaption,
			final DialogInterface.OnClickListener positiveOnClickListener,
			final String negativeButtonCaption,
			final DialogInterface.OnClickListener negativeOnClickListener, Boolean fals);
	
	void showProgressDialog(final String message);
	
	/**
	 * When cancelable is true, onCancelListener receives the cancel.
	 */
	void showProgressDialog(final String message, final boolean cancelable,
			final DialogInterface.OnCancelListener onCancelListener);
	
	void dismissProgressDialog();
	
	void toast(final String message);

}
