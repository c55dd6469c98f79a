/*
 * Runs as a started Android service that shows a draggable floating button on top of other
 * windows. In onCreate, createFloatView fills a single shared WindowManager.LayoutParams, inflates
 * the layout, adds it as an overlay, and attaches a touch listener for dragging and a click
 * listener that opens the user center. During a drag, FloatTouchListener calls moveFloatView,
 * which edits that same wmParams and pushes it with updateViewLayout, so createFloatView must have
 * run before any move. onDestroy broadcasts a service-destroyed action and removes the overlay.
 * The service cannot be bound, since onBind returns null.
 */
package com.peldelia.gamelunesdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldelia.gamelunesdk.util.MLog;
import com.peldelia.gamelunesdk.util.Resource;

/**
 * PELDELIA SDK的Service
 *
 */

public class FloatViewService extends Service {

	private static final String TAG = "PELDELIA";
	
	// The system window
	private WindowManager mWindowManager;
	
	/**
	 * Created once in createFloatView and then changed in place by every drag. The window manager
	 * reads it again on each updateViewLayout.
	 */
	private WindowManager.LayoutParams wmParams;
	
	private LinearLayout mFloatLayout;
	private ImageView mFloatView;

	LinearLayout view;
	
	/**
	 * Stays 0 when the system has no status_bar_height dimen, and in that case moves use the raw y
	 * coordinate unchanged.
	 */
	private int statusHeight;

	// initial offset
	private float startX = 0;
	/**
	 * Both start offsets are fixed; createFloatView places the float view there.
	 */
	private float startY = 152;
	

	@Override
	public void onCreate() {
		super.onCreate();
		MLog.i(TAG, "FloatViewService=onCreate");
        createFloatView();
	}

	@Override
	public IBinder onBind(Intent intent) {
		MLog.i(TAG, "FloatViewService=onBind");
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the system kills the service, it recreates it and delivers the last intent again, and
		// onCreate then builds the overlay anew.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MLog.i(TAG, "FloatViewService=onDestroy");
		
		// This broadcast is sent on every destroy, and it goes out before the overlay is removed.
		Intent intent = new Intent("com.peldelia.gamelunesdk.service_destory");
		sendBroadcast(intent);
		
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
			// The fields are cleared after the removal, so the destroyed service no longer holds
			// the window manager or the views.
			mWindowManager = null;
			mFloatLayout = null;
			mFloatView = null;
		}
	}


	@SuppressLint("RtlHardcoded")
	private void createFloatView() {
		mWindowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		// A service has no activity window, so the view is an overlay above other windows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		wmParams.format = PixelFormat.RGBA_8888;
		// Because the window is not focusable, key input and the soft keyboard keep going to the
		// game window underneath, while the button still receives touches.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With top-left gravity, x and y are offsets from the top-left corner, and moveFloatView
		// relies on that when it sets them from screen coordinates.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = (int) startX;
		wmParams.y = (int) startY;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// status bar height, to turn raw touch coordinates into window coordinates
		int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (statusBarId > 0) {
			statusHeight = getResources().getDimensionPixelSize(statusBarId);
		}

		// Inflated with a null parent, so the root view's layout comes from wmParams when addView
		// attaches it.
		mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(
				Resource.getLayout(this, "peldelia_float_layout"), null);
		mWindowManager.addView(mFloatLayout, wmParams);
		mFloatView = mFloatLayout.findViewById(Resource.getId(this, "peldelia_float_id"));
		mFloatView.setOnTouchListener(new FloatTouchListener(this));
		mFloatView.setOnClickListener(new FloatClickListener(this));
	}

	/**
	 * Moves the float view so its top-left corner is at the given raw (screen) point.
	 */
	void moveFloatView(float rawX, float rawY) {
		// The cast truncates toward zero, so 120.7 becomes 120.
		wmParams.x = (int) rawX;
		// For example, with a 72 px status bar and a finger at raw y 500 that went down 20 px into
		// the view, FloatTouchListener passes 480 and the window y becomes 408.
		wmParams.y = (int) rawY - statusHeight;
		mWindowManager.updateViewLayout(mFloatLayout, wmParams);
	}
}
