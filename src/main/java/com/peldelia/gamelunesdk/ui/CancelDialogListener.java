/*
 * Closes a dialog when its button is pressed, leaving the saved user and the login view as they
 * were.
 */
package com.peldelia.gamelunesdk.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final LoginSelectFragment fragment;

	CancelDialogListener(LoginSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
