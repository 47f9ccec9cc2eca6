/*
 * A ProgressDialog preset to an indeterminate spinner that cannot be cancelled by the user, so the
 * code that shows it must dismiss it.
 */
package com.fennoto.common.common.component;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning wait dialog shown while data loads.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCancelable(false);
	}

	public LoadingDialog(Context context, String message) {
		this(context);
		setMessage(message);
	}
}
