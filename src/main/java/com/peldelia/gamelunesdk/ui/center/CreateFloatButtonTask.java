package com.peldelia.gamelunesdk.ui.center;

import com.peldelia.gamelunesdk.PeldeLiaSDK;

/**
 * When run, it asks the PeldeLiaSDK singleton to create the float button, on whatever thread runs
 * it.
 */
class CreateFloatButtonTask implements Runnable{
	final UserCenterActivity activity;

	CreateFloatButtonTask(UserCenterActivity activity){ this.activity = activity; }

	@Override
	public void run(){
		PeldeLiaSDK.getInstance().createFloatButton();
	}
}
