package com.peldelia.gamelunesdk.util;

import android.content.Context;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Catches a crash of the game: writes its stack trace to the log cache (Request.log sends it at
 * the next start), tells the SDK, then hands the crash on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public interface OncrashHandler {
		void onCrashHandler(Throwable ex);
	}

	private static CrashHandler instance;
	private Context context;
	private OncrashHandler oncrashHandler;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context, OncrashHandler oncrashHandler) {
		this.context = context.getApplicationContext();
		this.oncrashHandler = oncrashHandler;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try (PrintWriter writer = new PrintWriter(new FileWriter(Util.newFile(context, Constants.LOG_CACHE, Constants.LOG), true))) {
			ex.printStackTrace(writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		oncrashHandler.onCrashHandler(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
