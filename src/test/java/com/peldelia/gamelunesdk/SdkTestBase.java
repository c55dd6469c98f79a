package com.peldelia.gamelunesdk;

import com.kochava.android.tracker.Feature;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.util.CustomProgressBar;
import com.unity3d.player.UnityPlayer;
import com.velnetor.destiny.MainActivity;
import com.wizzo.tracker.WizzoTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Base for tests of the game's calls: the server's stand-in runs, MainActivity has started (and so
 * initialised the SDK), and nothing has reached Unity or the trackers yet.
 */
public abstract class SdkTestBase extends TestServer {
	protected MainActivity main;
	private ActivityController<MainActivity> controller;

	@Before
	public void startMain() {
		UnityPlayer.sent.clear();
		Feature.events.clear();
		WizzoTracker.tracked.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/** The game ends, and with it the SDK's session (float button, user, billing). */
	@After
	public void destroyMain() {
		controller.destroy();
	}

	/** The last message that Unity's gameObject received through method, or null. */
	public static String unity(String gameObject, String method) {
		String last = null;
		synchronized (UnityPlayer.sent) {
			for (String[] m : UnityPlayer.sent) {
				if (m[0].equals(gameObject) && m[1].equals(method)) {
					last = m[2];
				}
			}
		}
		return last;
	}

	/** A guest login as Request.deviceLogin makes it, up to Unity's LoginPeldeLiaSuc. */
	protected void guestLogin() throws Exception {
		Result code = new Result();
		Request.getInstance().getAuthCode(main, code);
		String authCode = new JSONObject(code.ok().data).getString("authCode");
		Request.getInstance().deviceLogin(main, new CustomProgressBar(main), authCode);
		idleUntil(() -> unity("FirstLoadContent", "LoginPeldeLiaSuc") != null);
	}
}
