package com.peldelia.gamelunesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler that runs a Handler.Callback instead of being subclassed, so it holds no
 * hidden reference to an outer class.
 */
public class WeakHandler {
	private final Handler handler;

	public WeakHandler(Handler.Callback callback) {
		handler = new Handler(Looper.getMainLooper(), callback);
	}

	public Handler getHandler() {
		return handler;
	}

	public boolean sendMessage(Message msg) {
		return handler.sendMessage(msg);
	}
}
