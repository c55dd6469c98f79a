/*
 * Drives Request against the local server from TestServer, which also supplies context and server,
 * handing each call a Result whose code, error or data is checked afterwards. The helpers fetch an
 * auth code and register an account, and paresJsonForUser turns a reply into a User. The tests
 * cover a password login, an update refused because the access token has expired and then accepted
 * after reflushTokenLogin, the failure codes for an unknown path, the clause page and a stopped
 * server, and a form error sent back by the server.
 */
package com.peldelia.gamelunesdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.peldelia.gamelunesdk.TestServer;
import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.db.dao.UserDao;
import com.peldelia.gamelunesdk.util.Constants;
import com.peldelia.gamelunesdk.util.GLApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTest extends TestServer {
	private final Request request = Request.getInstance();

	/**
	 * Each login needs a fresh auth code, which is read from the authCode field of the JSON data
	 * in the reply.
	 */
	private String authCode() throws Exception {
		Result r = new Result();
		request.getAuthCode(context, r);
		return new JSONObject(r.ok().data).getString("authCode");
	}

	private User register(String name) throws Exception {
		Result r = new Result();
		request.register(context, name, "secret1", name + "@example.com", r);
		return request.paresJsonForUser(r.ok().data, r.time);
	}

	@Test
	public void passwordLoginGivesTheUser() throws Exception {
		register("alice_1");
		Result r = new Result();
		request.standardLogin(context, null, "alice_1", "secret1", authCode(), r);
		User u = request.paresJsonForUser(r.ok().data, r.time);
		assertEquals("alice_1", u.getUserName());
		assertEquals(Constants.AccountType_GL, u.getType());
		assertEquals(User.UPGRADED, u.getIsSecurity());
		// The login time on the parsed user is expected to equal the time kept on the Result of
		// the login call.
		assertEquals(r.time, u.getLogintime());
		assertFalse(u.getAccessToken().isEmpty());
		// The parsed user is expected to become the application's current user as the very same
		// object, not a copy.
		assertSame(u, GLApplication.getInstance().getUser());
	}

	@Test
	public void expiredTokenAnswersRes4AndTheRefreshedTokenWorks() throws Exception {
		// With an access lifetime of 0 the stored token is already expired, so updateNickname must
		// fail with GL_FAILURE and res 4.
		server.tokenLifetime(0, 3600);
		User u = register("bob_22");
		request.changeUserDB(u, context);
		Result r = new Result();
		request.updateNickname(context, "Bob", r);
		assertEquals(HttpConstants.GL_FAILURE, r.await().code);
		assertEquals(4, r.error.res);

		server.tokenLifetime(3600, 3600);
		Result refresh = new Result();
		request.reflushTokenLogin(context, u.getRefreshToken(), u.getUserId(), refresh);
		User fresh = request.paresJsonForUser(refresh.ok().data, refresh.time);
		// changeUserDB is expected to write the refreshed user to the database, where selectById
		// must return its new access token.
		request.changeUserDB(fresh, context);
		UserDao dao = UserDao.getInstance(context);
		assertEquals(fresh.getAccessToken(), dao.selectById(u.getUserId()).getAccessToken());
		dao.close();
		Result retry = new Result();
		request.updateNickname(context, "Bob", retry);
		retry.ok();
	}

	@Test
	public void failuresCarryTheirCodes() {
		Result missing = new Result();
		// An unknown path is expected to give NETWORK_ERRO, while the clause page gives
		// NETWORK_FAILURE, so the two codes tell these cases apart.
		request.post(context, server.origin() + "/no/such/page", "", missing);
		assertEquals(HttpConstants.NETWORK_ERRO, missing.await().code);
		Result page = new Result();
		request.post(context, server.origin() + "/game/clauseView", "", page);
		assertEquals(HttpConstants.NETWORK_FAILURE, page.await().code);

		// With the server stopped, an ordinary request is expected to end in NETWORK_FAILURE as
		// well.
		server.stop();
		Result r = new Result();
		request.getAuthCode(context, r);
		assertEquals(HttpConstants.NETWORK_FAILURE, r.await().code);
	}

	@Test
	public void formErrorFromTheServerReachesTheCaller() throws Exception {
		Result r = new Result();
		// The user name ab breaks the 5 to 20 character rule, and the server's own message must
		// reach error.message unchanged; %40 is the URL encoding of @.
		request.post(context, Api.register, "authCode=" + authCode() + "&username=ab&password=secret1&email=c%40example.com", r);
		assertEquals(HttpConstants.GL_FAILURE, r.await().code);
		assertEquals("The user name must be 5 to 20 letters, digits or underscores", r.error.message);
	}
}
