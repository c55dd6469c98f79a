package com.peldelia.gamelunesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The SDK's busy indicator: a dialog with a spinning progress bar that the user cannot dismiss.
 */
public class CustomProgressBar extends Dialog {

	public CustomProgressBar(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
