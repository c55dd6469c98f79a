/*
 * Drives LoginActivity from the game activity's login call in SdkTestBase, against the test
 * server, and checks what is sent to Unity and saved in the user database. Each test opens the
 * screen from the intent that the game started, presses views by resource name while idling the
 * main looper, and uses idleUntil to wait for asynchronous replies. The tag on the device button
 * shows whether a guest login ("device") or a saved-user shortcut ("shortcut") is offered. The
 * cases cover guest login, the shortcut, token refresh and its rejection, removing an account,
 * standard login, registration, password reset, Facebook, Google, language and the login link.
 */
package com.peldelia.gamelunesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.peldelia.gamelunesdk.PeldeLiaSDK;
import com.peldelia.gamelunesdk.SdkTestBase;
import com.peldelia.gamelunesdk.db.dao.UserDao;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.util.Resource;
import com.unity3d.player.UnityPlayer;
import com.velnetor.destiny.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends SdkTestBase {
	private LoginActivity a;

	/** The SDK is one object for all tests: the float button of a login here must not outlive it. */
	private void open(Intent intent) {
		// setup runs the activity lifecycle through resume, and idling afterwards lets work posted
		// during start-up finish.
		a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void open() {
		// main.login is expected to start LoginActivity, and that started intent is the one
		// opened.
		main.login();
		open(shadowOf(main).getNextStartedActivity());
	}

	private View v(String id) {
		return a.findViewById(Resource.getId(a, id));
	}

	private void tap(String id) {
		v(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(String id, String text) {
		((EditText) v(id)).setText(text);
	}

	private void errorIs(String id, String name) {
		// getError returns a CharSequence that may be null, so String.valueOf makes it comparable
		// with the resource string.
		assertEquals(Resource.getString(a, name), String.valueOf(((EditText) v(id)).getError()));
	}

	private String deviceButton() {
		return (String) v("peldelia_btn_login_device").getTag();
	}

	private void loggedIn() {
		// A login has finished once the FirstLoadContent/LoginPeldeLiaSuc message has been sent to
		// Unity and the activity is finishing.
		idleUntil(() -> unity("FirstLoadContent", "LoginPeldeLiaSuc") != null);
		assertTrue(a.isFinishing());
	}

	private void register(String name) {
		Result r = new Result();
		// Registers through Request directly, so the account exists before the screen is opened.
		Request.getInstance().register(context, name, "secret1", name + "@example.com", r);
		r.ok();
	}

	private int savedUsers() {
		// Opens and closes its own UserDao, so the count reflects what the activity has saved.
		UserDao dao = UserDao.getInstance(context);
		int n = dao.selectAll().size();
		dao.close();
		return n;
	}

	@Test
	public void guestLoginWhenNoUserIsSaved() {
		open();
		assertEquals("device", deviceButton());
		assertEquals(View.GONE, v("peldelia_txt_user_name").getVisibility());
		// The back key is sent before the guest tap, and the guest login that follows must still
		// complete.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		tap("peldelia_btn_login_device");
		loggedIn();
		// The Unity message is expected to name the guest, and exactly one user must be saved.
		assertTrue(unity("FirstLoadContent", "LoginPeldeLiaSuc").contains("Guest"));
		assertEquals(1, savedUsers());
	}

	@Test
	public void savedUserLogsInByShortcut() throws Exception {
		// A prior guest login saves a user, so the screen offers the shortcut under the name
		// Guest10001; UnityPlayer.sent is cleared so that only messages from this login are seen.
		guestLogin();
		UnityPlayer.sent.clear();
		open();
		assertEquals("shortcut", deviceButton());
		assertEquals("Guest10001", ((TextView) v("peldelia_txt_user_name")).getText().toString());
		tap("peldelia_btn_login_device");
		loggedIn();
	}

	@Test
	public void expiredTokenIsRefreshedThenLogsIn() throws Exception {
		// The saved guest's access token is already expired, and restoring a lifetime of 3600
		// before the tap lets the refresh succeed, so the shortcut still logs in.
		server.tokenLifetime(0, 3600);
		guestLogin();
		server.tokenLifetime(3600, 3600);
		UnityPlayer.sent.clear();
		open();
		tap("peldelia_btn_login_device");
		loggedIn();
	}

	@Test
	public void rejectedRefreshRemovesTheUsersAndShowsTheGuestButton() throws Exception {
		// With both lifetimes at 0 the refresh is refused, so the screen must fall back to the
		// guest button, remove the saved users and send no login message.
		server.tokenLifetime(0, 0);
		guestLogin();
		UnityPlayer.sent.clear();
		open();
		tap("peldelia_btn_login_device");
		idleUntil(() -> "device".equals(deviceButton()));
		assertEquals(0, savedUsers());
		assertNull(unity("FirstLoadContent", "LoginPeldeLiaSuc"));
	}

	private void answerCloseDialog(int button) {
		// Each tap on the close icon asks for confirmation, and the dialog must close whichever
		// button is pressed.
		tap("peldelia_img_user_cloes");
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void closeIconRemovesTheSavedAccountAfterConfirming() throws Exception {
		guestLogin();
		open();
		// Cancelling keeps the account and the shortcut, while confirming removes the account,
		// hides the close icon and brings back the guest button.
		answerCloseDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("shortcut", deviceButton());
		assertEquals(1, savedUsers());
		answerCloseDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("device", deviceButton());
		assertEquals(View.GONE, v("peldelia_img_user_cloes").getVisibility());
		assertEquals(0, savedUsers());
	}

	@Test
	public void standardLoginShowsFieldErrors() {
		register("alice_1");
		open();
		tap("peldelia_btn_login_standard");
		// An empty user name gives peldelia_noempty, the two letters al give
		// peldelia_verify_username, and only a valid name with its password logs in.
		tap("peldelia_btn_login");
		errorIs("peldelia_edit_username", "peldelia_noempty");
		type("peldelia_edit_username", "al");
		tap("peldelia_btn_login");
		errorIs("peldelia_edit_username", "peldelia_verify_username");
		type("peldelia_edit_username", "alice_1");
		type("peldelia_edit_password", "secret1");
		tap("peldelia_btn_login");
		loggedIn();
	}

	@Test
	public void registerShowsAPasswordMismatchThenLogsIn() {
		open();
		tap("peldelia_btn_login_standard");
		tap("peldelia_txt_register");
		type("peldelia_edit_username", "bob_22");
		type("peldelia_edit_email", "bob@example.com");
		type("peldelia_edit_password", "secret1");
		type("peldelia_edit_again_password", "secret2");
		// The confirm field holds secret2 against secret1, so the error sits on that field until
		// the two match.
		tap("peldelia_btn_register");
		errorIs("peldelia_edit_again_password", "peldelia_verify_confirm_password");
		type("peldelia_edit_again_password", "secret1");
		tap("peldelia_btn_register");
		loggedIn();
		assertTrue(unity("FirstLoadContent", "LoginPeldeLiaSuc").contains("bob_22"));
	}

	@Test
	public void forgotPasswordSetsANewPasswordThatLogsIn() {
		register("carol_3");
		open();
		tap("peldelia_btn_login_standard");
		tap("peldelia_txt_forget_password");
		// With no email, sending a code flags the email field; with an email but no code, the
		// reset button flags the code field.
		tap("peldelia_txt_send_code");
		errorIs("peldelia_edit_email", "peldelia_verify_email");
		type("peldelia_edit_email", "carol_3@example.com");
		tap("peldelia_btn_password_reset");
		errorIs("peldelia_edit_code", "peldelia_code_null");

		// The server prints the reset code to System.out, so output is captured while the code is
		// requested, and restored in finally even if the wait fails.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			tap("peldelia_txt_send_code");
			idleUntil(() -> !v("peldelia_txt_send_code").isEnabled());
		} finally {
			System.setOut(out);
		}
		// After sending, the send button is disabled and reads 60.
		assertEquals("60", ((TextView) v("peldelia_txt_send_code")).getText().toString());
		Matcher code = Pattern.compile("reset code for carol_3@example.com: (\\d+)").matcher(log.toString());
		assertTrue(code.find());
		type("peldelia_edit_code", code.group(1));
		tap("peldelia_btn_password_reset");
		// A valid code opens the new-password form, which shows the email in the nickname view.
		idleUntil(() -> v("peldelia_btn_confirm") != null);
		assertEquals("carol_3@example.com", ((TextView) v("peldelia_txt_nikename")).getText().toString());
		type("peldelia_edit_password", "newpass1");
		type("peldelia_edit_again_password", "newpass2");
		tap("peldelia_btn_confirm");
		errorIs("peldelia_edit_again_password", "peldelia_verify_confirm_password");
		type("peldelia_edit_again_password", "newpass1");
		tap("peldelia_btn_confirm");
		loggedIn();
		// A fresh standard login with newpass1 shows that the server stored the new password; the
		// auth code is cut out of the raw JSON with a regular expression.
		Result auth = new Result(), login = new Result();
		Request.getInstance().getAuthCode(context, auth);
		Request.getInstance().standardLogin(context, null, "carol_3", "newpass1",
				auth.ok().data.replaceAll(".*\"authCode\":\"(\\w+)\".*", "$1"), login);
		login.ok();
	}

	@Test
	public void facebookLoginThroughTheStandIn() {
		open();
		tap("peldelia_btn_login_facebook");
		// The Facebook button starts an activity for result with LoginManager.LOGIN_ACTION, and a
		// RESULT_OK reply carrying an access_token extra must complete a facebook login.
		Intent facebook = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginManager.LOGIN_ACTION, facebook.getAction());
		shadowOf(a).receiveResult(facebook, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok"));
		loggedIn();
		assertTrue(unity("FirstLoadContent", "LoginPeldeLiaSuc").contains("facebook"));
	}

	@Test
	public void googleLoginThroughTheSocialPage() throws Exception {
		open();
		tap("peldelia_btn_login_google");
		WebView webview = (WebView) v("peldelia_webview");
		// The Google button loads the server's /social/googlelogin page in the web view, and its
		// code query parameter is reused in the bridge calls below.
		idleUntil(() -> shadowOf(webview).getLastLoadedUrl() != null);
		String url = shadowOf(webview).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.origin() + "/social/googlelogin?"));
		String code = Uri.parse(url).getQueryParameter("code");
		OtherLoginFragment page = (OtherLoginFragment) a.getSupportFragmentManager()
				.findFragmentById(Resource.getId(a, "peldelia_parent"));
		// A page of another origin gets no login through the bridge, and a bad certificate is refused.
		WebViewClient client = shadowOf(webview).getWebViewClient();
		client.shouldOverrideUrlLoading(webview, "https://elsewhere.example/page");
		// jscall is invoked directly, as the page's script would; the sleep and idle give any
		// background request time to finish before no login message is asserted.
		page.new JsInteration().jscall("{\"type\":\"facebook\",\"openId\":\"f-1\",\"code\":\"" + code + "\"}");
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(unity("FirstLoadContent", "LoginPeldeLiaSuc"));
		boolean[] proceeded = new boolean[1];
		// The handler only records whether proceed is called, and the error itself is passed as
		// null.
		client.onReceivedSslError(webview, new SslErrorHandler() {
			@Override
			public void proceed() {
				proceeded[0] = true;
			}
		}, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(proceeded[0]);
		// Once the web view is back on the server's own URL, a googleplus call with the same code
		// logs in.
		client.shouldOverrideUrlLoading(webview, url);
		page.new JsInteration().jscall("{\"type\":\"googleplus\",\"openId\":\"g-7\",\"code\":\"" + code + "\"}");
		loggedIn();
		assertTrue(unity("FirstLoadContent", "LoginPeldeLiaSuc").contains("googleplus"));
	}

	private String titleAndGuestButton(MainActivity game) {
		// Each check goes through the given game activity's login, so the screen shows the
		// language chosen at that moment.
		game.login();
		open(shadowOf(game).getNextStartedActivity());
		return ((TextView) v("peldelia_txt_title")).getText() + "|" + ((TextView) v("peldelia_btn_login_device")).getText();
	}

	@Test
	public void gameLanguageShowsTheLoginScreenInItAlsoAfterARestart() {
		PeldeLiaSDK.getInstance().GLLanguage(PeldeLiaSDK.Lan_Chinese);
		assertEquals("登录|游客登录", titleAndGuestButton(main));
		PeldeLiaSDK.getInstance().GLLanguage(PeldeLiaSDK.Lan_Chinese_TW);
		assertEquals("登入|訪客登入", titleAndGuestButton(main));
		PeldeLiaSDK.getInstance().GLLanguage(PeldeLiaSDK.Lan_Arabic);
		// The device locale is set to English and a new MainActivity is built, yet the Arabic
		// texts are expected, so the game's language choice must outlive the restart and override
		// the device locale.
		RuntimeEnvironment.setQualifiers("en");
		assertEquals("تسجيل الدخول|اللعب كضيف", titleAndGuestButton(Robolectric.buildActivity(MainActivity.class).setup().get()));
		PeldeLiaSDK.getInstance().GLLanguage(PeldeLiaSDK.Lan_English);
		assertEquals("Log in|Play as guest", titleAndGuestButton(main));
	}

	@Test
	public void loginLinkOpensLoginActivityAndLogsIn() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("peldelia://login?third=facebook&thirdInfo=fb-9"));
		assertEquals(LoginActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		open(link.setClassName(main, LoginActivity.class.getName()));
		loggedIn();
		assertTrue(unity("FirstLoadContent", "LoginPeldeLiaSuc").contains("facebook"));
	}
}
