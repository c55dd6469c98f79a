/*
 * Drives UserCenterActivity after a guest login from SdkTestBase and checks its tabs, account
 * editing, logout, about screen and notices against the test server. Before each test System.out
 * is wrapped so that printed lines are also kept in serverLog, where the email-change code is
 * found later, and After puts the original stream back. Views are found by resource name, taps
 * idle the main looper, and toasts are awaited with idleUntil. floatButton looks for the game's
 * floating ImageView among the window manager's views, so the tests can check that it disappears
 * while the center is open and returns when it closes.
 */
package com.peldelia.gamelunesdk.ui.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.kochava.android.tracker.Feature;
import com.peldelia.gamelunesdk.SdkTestBase;
import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.db.dao.UserDao;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.util.Constants;
import com.peldelia.gamelunesdk.util.GLApplication;
import com.peldelia.gamelunesdk.util.Resource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest extends SdkTestBase {
	private final StringBuffer serverLog = new StringBuffer();
	private final PrintStream out = System.out;
	private UserCenterActivity c;

	@Before
	public void readServerLog() {
		// Only println(String) is overridden, so only lines printed that way are copied into
		// serverLog, and they still reach the original stream.
		System.setOut(new PrintStream(out) {
			@Override
			public void println(String line) {
				serverLog.append(line).append('\n');
				super.println(line);
			}
		});
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	/** The float button in the game's window, or null. */
	private View floatButton() {
		ShadowWindowManagerImpl wm = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
		for (View view : wm.getViews())
			if (view instanceof ImageView)
				return view;
		return null;
	}

	private UserCenterActivity open(Activity from) {
		// The last started intent must target UserCenterActivity before the activity is built from
		// it and kept in c for the helpers.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
		return c = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
	}

	private View v(String id) {
		return c.findViewById(Resource.getId(c, id));
	}

	private void tap(String id) {
		v(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(String id, String text) {
		((EditText) v(id)).setText(text);
	}

	private void toastIs(String name) {
		String text = Resource.getString(c, name);
		// Waits until the latest toast shows the named string, so a toast from an earlier step
		// can't satisfy the check.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void back() {
		// Back from a sub-page must return to the user page, with the logout button present and
		// the tab bar visible.
		c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleUntil(() -> v("peldelia_btn_logout") != null);
		assertEquals(View.VISIBLE, v("peldelia_center_tab").getVisibility());
	}

	private void tabIs(String tab, String title) {
		assertEquals(Resource.getString(c, title), ((android.widget.TextView) v("peldelia_txt_title")).getText().toString());
		// A tab counts as selected when the title shows its string and its icon was created from
		// the peldelia_tab_<tab>_pressed drawable.
		int pressed = Resource.getDrawableId(c, "peldelia_tab_" + tab + "_pressed");
		assertEquals(pressed, shadowOf(((ImageView) v("peldelia_btn_tab_" + tab)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tabsOpenAndClosingBringsTheFloatButtonBack() throws Exception {
		guestLogin();
		assertNotNull(floatButton());
		main.callUserCenter();
		open(main);
		// While the center is open, the float button must be gone from the game's window.
		assertNull(floatButton());
		tabIs("user", "peldelia_center_user");
		assertEquals(View.GONE, v("peldelia_imgbtn_back").getVisibility());

		tap("peldelia_btn_tab_order");
		tabIs("order", "peldelia_center_order");
		// The order tab loads the order-list page with the token as a query parameter, and the
		// user tab's icon returns to its normal drawable.
		assertTrue(shadowOf((WebView) v("peldelia_webview_order")).getLastLoadedUrl().contains("/pay/getorderlistview?token="));
		assertEquals(Integer.valueOf(Resource.getDrawableId(c, "peldelia_tab_user_normal")),
				Integer.valueOf(shadowOf(((ImageView) v("peldelia_btn_tab_user")).getDrawable()).getCreatedFromResId()));
		tap("peldelia_btn_tab_about");
		tabIs("about", "peldelia_center_about");
		tap("peldelia_btn_tab_notice");
		tabIs("notice", "peldelia_center_notice");
		tap("peldelia_btn_tab_user");
		assertEquals(View.VISIBLE, v("peldelia_btn_logout").getVisibility());

		// Closing finishes the activity and brings the float button back, and clicking it opens
		// the center again on the user tab.
		tap("peldelia_imgbtn_close");
		assertTrue(c.isFinishing());
		assertNotNull(floatButton());
		floatButton().performClick();
		open(main);
		tabIs("user", "peldelia_center_user");
	}

	@Test
	public void userTabChangesTheAccountRefreshingAnExpiredToken() throws Exception {
		// The guest is saved with an access token that is already expired, then the lifetime is
		// restored, so the edits below must get through a token refresh.
		server.tokenLifetime(0, 3600);
		guestLogin();
		server.tokenLifetime(3600, 3600);
		main.callUserCenter();
		open(main);
		tap("peldelia_img_head");
		// The avatar chosen is the view tagged peldelia_user_default, which is checked at the end
		// on the head image and on the saved user.
		c.getWindow().getDecorView().findViewWithTag("peldelia_user_default").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The upgrade form shows the back button; a mismatched confirm gives the inconformity
		// toast, and a matching one upgrades the account and records a peldelia_account_upgrade
		// event in Feature.
		tap("peldelia_btn_account_upgrade");
		assertEquals(View.VISIBLE, v("peldelia_imgbtn_back").getVisibility());
		type("peldelia_edit_username", "hero_1");
		type("peldelia_edit_password", "secret1");
		type("peldelia_edit_again_password", "secret9");
		type("peldelia_edit_email", "a@example.com");
		tap("peldelia_btn_upgrade");
		toastIs("peldelia_password_inconformity");
		type("peldelia_edit_again_password", "secret1");
		tap("peldelia_btn_upgrade");
		toastIs("peldelia_account_upgrade_sucess");
		assertEquals("peldelia_account_upgrade", Feature.events.get(Feature.events.size() - 1)[1]);
		idleUntil(() -> v("peldelia_btn_email_update") != null && v("peldelia_btn_email_update").isShown());

		// Confirming an empty nickname is refused with a toast before Hero is accepted.
		tap("peldelia_txt_nikename");
		tap("peldelia_btn_confirm_update");
		toastIs("peldelia_edit_null_nikename");
		type("peldelia_edit_new_nikename", "Hero");
		tap("peldelia_btn_confirm_update");
		toastIs("peldelia_alter_nikename_sucess");
		back();

		tap("peldelia_btn_password_update");
		type("peldelia_edit_new_password", "secret2");
		type("peldelia_edit_again_new_password", "secret2");
		tap("peldelia_btn_update_password");
		// The new password pair matches but the old password is empty, so the first attempt is
		// refused.
		toastIs("peldelia_old_password_null");
		type("peldelia_edit_old_password", "secret1");
		tap("peldelia_btn_update_password");
		toastIs("peldelia_alter_password_sucess");
		back();

		tap("peldelia_btn_email_update");
		idleUntil(() -> v("peldelia_edit_code") != null);
		Matcher code = Pattern.compile("email change code for user \\d+ \\(a@example.com\\): (\\d+)").matcher(serverLog);
		assertTrue(code.find());
		type("peldelia_edit_code", code.group(1));
		type("peldelia_edit_email", "b@example");
		tap("peldelia_btn_update_email");
		toastIs("peldelia_email_format_error");
		type("peldelia_edit_email", "b@example.com");
		tap("peldelia_btn_update_email");
		toastIs("peldelia_alter_email_success");
		back();
		assertEquals(Resource.getDrawableId(c, "peldelia_user_default"), shadowOf(((ImageView) v("peldelia_img_head")).getDrawable()).getCreatedFromResId());

		// The saved user, the current user and a fresh login with secret2 must all show the
		// changes: upgraded state, user name, nickname, email and avatar.
		UserDao dao = UserDao.getInstance(c);
		User saved = dao.getLast();
		dao.close();
		assertEquals(User.UPGRADED, GLApplication.getInstance().getUser().getIsSecurity());
		assertEquals("hero_1", saved.getUserName());
		assertEquals("Hero", saved.getNickName());
		assertEquals("b@example.com", saved.getEmail());
		assertEquals("peldelia_user_default", saved.getAvatar());
		Result login = new Result();
		Request.getInstance().standardLogin(c, null, "hero_1", "secret2", new JSONObject(authCode()).getString("authCode"), login);
		JSONObject account = new JSONObject(login.ok().data);
		assertEquals("Hero", account.getString("nickname"));
		assertEquals("b@example.com", account.getString("email"));
	}

	/**
	 * Returns the whole JSON data, which the caller parses for the authCode field.
	 */
	private String authCode() {
		Result code = new Result();
		Request.getInstance().getAuthCode(c, code);
		return code.ok().data;
	}

	@Test
	public void logoutFromTheUserTab() throws Exception {
		guestLogin();
		main.callUserCenter();
		open(main);
		// Logout must send ClientListener/ChangeGamerSuccess to Unity, finish the center and leave
		// no float button.
		tap("peldelia_btn_logout");
		assertNotNull(unity("ClientListener", "ChangeGamerSuccess"));
		assertTrue(c.isFinishing());
		assertNull(floatButton());
	}

	@Test
	public void aboutLinksAndEggs() throws Exception {
		guestLogin();
		main.callUserCenter();
		open(main);
		// Five taps on the about tab show a dialog containing SDK_VERSION; after the reset, five
		// taps on the title show one containing gameId 1001.
		for (int i = 0; i < 5; i++)
			tap("peldelia_btn_tab_about");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(Constants.SDK_VERSION));
		ShadowAlertDialog.reset();
		for (int i = 0; i < 5; i++)
			tap("peldelia_txt_title");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("gameId 1001"));

		// The homepage link must start ACTION_VIEW on the peldelia_cp_url string.
		tap("peldelia_tv_cp_homepage");
		Intent view = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Resource.getString(c, "peldelia_cp_url"), view.getDataString());
	}

	@Test
	public void noticeTabNamedByTheTagShowsTheServersList() throws Exception {
		guestLogin();
		main.callUserCenter();
		// A tag extra of NOTICE opens the center on the notice tab, where the empty-data image
		// appears while no notice exists.
		Intent intent = shadowOf(main).getNextStartedActivity().putExtra("tag", UserCenterActivity.NOTICE);
		c = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
		tabIs("notice", "peldelia_center_notice");
		idleUntil(() -> v("peldelia_img_null_data").getVisibility() == View.VISIBLE);

		// Once a notice is added, a new activity from the same intent fills the list and hides the
		// empty image, and clicking the item starts an activity with tag 2 and the notice's URL.
		server.notice("Maintenance", "Servers restart at 3:00", "http://game.example/notice/1");
		c = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
		ListView list = (ListView) v("peldelia_listView_notice");
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(View.GONE, v("peldelia_img_null_data").getVisibility());
		shadowOf(list).performItemClick(0);
		Intent notice = shadowOf(c).getNextStartedActivity();
		assertEquals(2, notice.getIntExtra("tag", 0));
		assertEquals("http://game.example/notice/1", notice.getStringExtra("url"));
	}
}
