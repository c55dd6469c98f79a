package com.peldelia.gamelunesdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldelia.gamelunesdk.util.MLog;

/**
 * PELDELIA SDK的Service
 *
 */

public class FloatViewService extends Service {

	private static final String TAG = "PELDELIA";
	
	// The system window
	private WindowManager mWindowManager;
	
	private WindowManager.LayoutParams wmParams;
	
	private LinearLayout mFloatLayout;
	private ImageView mFloatView;

	LinearLayout view;
	
	private int statusHeight;

	// initial offset
	private float startX = 0;
	/**
	 * Both start offsets are fixed and are not read in Java here. Changing them moves the starting
	 * position only if the native code uses them.
	 */
	private float startY = 152;
	

	@Override
	public void onCreate() {
		super.onCreate();
		MLog.i(TAG, "FloatViewService=onCreate");
        // onCreate runs once per service instance, so repeated start requests do not create a
        // second float view.
        createFloatView();
	}

	@Override
	public IBinder onBind(Intent intent) {
		MLog.i(TAG, "FloatViewService=onBind");
		// Binding is not supported; the service can only be started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the process is killed, the system restarts the service and redelivers the last
		// intent.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MLog.i(TAG, "FloatViewService=onDestroy");
		
		// This broadcast is sent on every destroy, before the view is removed and even when no
		// view was attached.
		Intent intent = new Intent("com.peldelia.gamelunesdk.service_destory");
		sendBroadcast(intent);
		
		// This guard skips removal when no layout was attached. removeView on a view that was
		// never added would throw.
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
			mWindowManager = null;
			mFloatLayout = null;
			mFloatView = null;
		}
	}


	@SuppressLint("RtlHardcoded")
	private native void createFloatView();
}
