/*
 * Confirms removal of the saved user. It closes the dialog, switches the login screen back to
 * device mode, then deletes every stored user.
 */
package com.peldelia.gamelunesdk.ui;

import android.content.DialogInterface;

class ResetUserDialogListener implements DialogInterface.OnClickListener {
	final LoginSelectFragment fragment;

	ResetUserDialogListener(LoginSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		fragment.showDeviceView();
		fragment.removeUserDB();
	}
}
