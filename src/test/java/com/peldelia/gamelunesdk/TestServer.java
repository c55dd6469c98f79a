package com.peldelia.gamelunesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.util.GLApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Base for tests that reach the SDK's server: starts its stand-in on loopback with the game's id
 * and secret, and points the system property peldelia.server at it.
 */
public abstract class TestServer {
	protected SdkServer server;
	protected Context context;

	@Before
	public void startServer() throws IOException {
		server = SdkServer.start(0, "1001", "destiny-secret-key");
		System.setProperty("peldelia.server", server.origin());
		GLApplication.getInstance().getInitParam().setGameId("1001");
		GLApplication.getInstance().getInitParam().setGameSecretKey("destiny-secret-key");
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("peldelia.server");
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			LockSupport.parkNanos(5000000);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** One request's outcome: code 0 on success, else the failure code. */
	public static class Result extends HttpCallbackListener {
		public String data, time;
		public int code;
		public HttpRequest.Error error;
		private boolean done;

		@Override
		public void onSuccess(String url, String data, String time) {
			this.data = data;
			this.time = time;
			done = true;
		}

		@Override
		public void onFailure(String url, int code, HttpRequest.Error error) {
			this.code = code;
			this.error = error;
			done = true;
		}

		/** Idles the main looper until the callback has come, for at most 10 s. */
		public Result await() {
			idleUntil(() -> done);
			return this;
		}

		public Result ok() {
			assertEquals(String.valueOf(await().error), 0, code);
			return this;
		}
	}
}
