package com.velnetor.destiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.kochava.android.tracker.Feature;
import com.peldelia.gamelunesdk.PeldeLiaSDK;
import com.peldelia.gamelunesdk.SdkTestBase;
import com.peldelia.gamelunesdk.db.dao.AdImageDao;
import com.peldelia.gamelunesdk.ui.LoginActivity;
import com.peldelia.gamelunesdk.ui.center.UserCenterActivity;
import com.peldelia.gamelunesdk.util.Constants;
import com.peldelia.gamelunesdk.util.Resource;
import com.peldelia.gamelunesdk.util.Util;
import com.wizzo.tracker.WizzoTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends SdkTestBase {

	/**
	 * The tests take any ImageView attached through the activity's window manager to be the
	 * floating button.
	 */
	private boolean floatButtonShown() {
		return ((ShadowWindowManagerImpl) shadowOf(main.getWindowManager())).getViews().stream().anyMatch(v -> v instanceof ImageView);
	}

	/**
	 * Opens and closes the DAO on every call, so idleUntil can poll the stored ad count again and
	 * again.
	 */
	private int storedAds() {
		AdImageDao dao = AdImageDao.getInstance(main);
		int n = dao.selectAll().size();
		dao.close();
		return n;
	}

	@Test
	public void guestLoginReachesUnityAndLogoutSendsItsOpenId() throws Exception {
		main.login();
		// login() only starts LoginActivity; the login itself is done by guestLogin() below.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		guestLogin();
		// The openId from the login success message is kept, because logout must send this same
		// id.
		String openId = JSON.parseObject(unity("FirstLoadContent", "LoginPeldeLiaSuc")).getString("openId");
		assertTrue(openId.length() > 0);
		assertTrue(floatButtonShown());

		// The button's timer queues its idle fade after about 6 s; the looper runs it after logout.
		Thread.sleep(7000);
		main.logout();
		// Runs what logout and the earlier timer queued before the Unity message and the window
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("{\"openId\":\"" + openId + "\"}", unity("ClientListener", "ChangeGamerSuccess"));
		assertFalse(floatButtonShown());
	}

	@Test
	public void floatButtonInItsStyleFadesWhenIdleAndATapOpensTheUserCenter() throws Exception {
		// The style is set to white before login and to black after it. The drawable check below
		// still expects the white icon, so the button keeps the style that was set when it was
		// shown.
		PeldeLiaSDK.getInstance().GLSetFloatButtonStyle(PeldeLiaSDK.FloatButtonStyle_White);
		guestLogin();
		PeldeLiaSDK.getInstance().GLSetFloatButtonStyle(PeldeLiaSDK.FloatButtonStyle_Black);
		ImageView button = (ImageView) ((ShadowWindowManagerImpl) shadowOf(main.getWindowManager())).getViews().stream().filter(v -> v instanceof ImageView).findFirst().get();
		assertEquals(Resource.getDrawableId(main, "peldelia_float_white"), shadowOf(button.getDrawable()).getCreatedFromResId());
		// The button is fully opaque right after login; idleUntil then waits for the idle fade to
		// bring its view alpha below 1.
		assertEquals(255, button.getImageAlpha());
		assertEquals(1f, button.getAlpha(), 0f);
		idleUntil(() -> button.getAlpha() < 1);
		button.performClick();
		// A tap starts the user center and also takes the button off the window.
		assertEquals(UserCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(floatButtonShown());
	}

	@Test
	public void gameEventsAreTracked() {
		main.noviceOver("role1", "server1", "step9");
		main.enterShop();
		PeldeLiaSDK.getInstance().GLEventMonitorForLevel("LEVEL_20");
		PeldeLiaSDK.getInstance().GLEventMonitorForLevel("LEVEL_25");
		PeldeLiaSDK.getInstance().GLEventMonitorForAchievement();
		// noviceOver, LEVEL_20 and the achievement make the three Wizzo events, and LEVEL_25 adds
		// none. enterShop appears only as the second Feature event.
		assertEquals(3, WizzoTracker.tracked.size());
		assertEquals("LEVEL_20", WizzoTracker.tracked.get(1)[1]);
		assertEquals("ACHIEVEMENT", WizzoTracker.tracked.get(2)[1]);
		assertEquals("TUTORIAL_COMPLETE", WizzoTracker.tracked.get(0)[1]);
		assertEquals("peldelia_guide", Feature.events.get(0)[1]);
		assertEquals("peldelia_open_product_list", Feature.events.get(1)[1]);
	}

	@Test
	public void resumeReachesTheSdkOnlyWithANetwork() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Clears the setup's logs so only the logs of the pause and resume below are searched.
		ShadowLog.clear();
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		controller.pause().resume();
		assertFalse(ShadowLog.getLogsForTag("Wizzo").stream().anyMatch(l -> l.msg.contains("resumed")));
	}

	@Test
	public void initSendsTheCachedCrashLogStoresTheServersAdsAndKeepsTheLoginUrl() throws Exception {
		// A crash log is left in the log cache before start-up; the last wait expects init to send
		// it and delete the file.
		File log = Util.newFile(main, Constants.LOG_CACHE, Constants.LOG);
		try (FileWriter writer = new FileWriter(log)) {
			writer.write("java.lang.IllegalStateException: boom");
		}
		// Two ads are served for the first init and a third before the second init. The stored
		// count goes from 2 to 3, so the new ad is added to the ones already stored.
		server.ad("1", "http://ads.example/1.png");
		server.ad("2", "http://ads.example/2.png");
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> storedAds() == 2);
		server.ad("3", "http://ads.example/3.png");
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> storedAds() == 3);
		assertEquals("https://sdk.publisher.example/social/login", new NaverLoginManager().getSDKLoginUrl());
		idleUntil(() -> !log.exists());
	}
}
