/*
 * Builds and sends the SDK's HTTP calls to the publisher's server: login, registration, password
 * and email changes, payment, notices, ad config and log upload. Each call makes a fresh
 * HttpRequest, fills a parameter map or string and posts it on one shared pool of three threads,
 * so results come back to a caller's listener or to an inner one. Login calls first clear the
 * shared user held by GLApplication. paresJsonForUser then installs the parsed user there, and
 * responseLogin saves it to the local database and starts the game. Account and payment URLs read
 * the token and uid from that shared user, so they need a login to have happened first.
 */
package com.peldelia.gamelunesdk.http;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.peldelia.gamelunesdk.PeldeLiaSDK;
import com.peldelia.gamelunesdk.bean.AdImage;
import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.db.dao.AdImageDao;
import com.peldelia.gamelunesdk.db.dao.UserDao;
import com.peldelia.gamelunesdk.util.Constants;
import com.peldelia.gamelunesdk.util.CustomProgressBar;
import com.peldelia.gamelunesdk.util.DeviceUuidFactory;
import com.peldelia.gamelunesdk.util.GLApplication;
import com.peldelia.gamelunesdk.util.PeldeliaManager;
import com.peldelia.gamelunesdk.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行HTTP请求操作的类
 */
public class Request extends HttpConstants {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static Request instance = null;

	/**
	 * Holds the current user that login calls clear, paresJsonForUser replaces and tokenQuery
	 * reads.
	 */
	private GLApplication application = GLApplication.getInstance();

	/** 以固定数目的线程来循环使用这些线程 **/
	private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

	private Request() {
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards, so every caller
	 * shares one thread pool and one user reference.
	 */
	public static Request getInstance() {
		if (null == instance) {
			instance = new Request();
		}

		return instance;
	}

	/**
	 * 游戏规则条款地址
	 * 
	 * @param context
	 * @return
	 */
	public String getClauseViewUrl(Context context) {
		String url = "https://sdk.publisher.example/game/clauseView?lan=zh";
		// No request is sent here; setCommonUrl only turns the page address into the final URL
		// string that is returned.
		return new HttpRequest(context).setCommonUrl(url);
	}

	/**
	 * 社区登录地址
	 * 
	 * @param context
	 * @return
	 */
	public String getChooseplatformUrl(Context context) {
		String url = "https://sdk.publisher.example/social/login";
		return new HttpRequest(context).setCommonUrl(url);
	}

	/**
	 * google登录地址
	 * 
	 * @param context
	 * @return
	 */
	public String getSkipLoginUrl(Context context) {
		String url = "https://sdk.publisher.example/social/googlelogin";
		return new HttpRequest(context).setCommonUrl(url);
	}

	/**
	 * 获得短暂链接码
	 * 
	 * @param context
	 */
	public void getAuthCode(Context context, HttpCallbackListener httpCallbackLis) {
		// The old user is dropped before asking for a code, so a later tokenQuery cannot carry the
		// previous session.
		application.clearUser();
		HttpRequest httpRequest = new HttpRequest(context);
		// Posts with an empty parameter string; the server needs nothing but the call itself.
		httpRequest.post("https://sdk.publisher.example/auth/getAuthCode", "", fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 提交表单（urlencoded的参数串）
	 * 
	 * @param context
	 * @param url
	 * @param params
	 * @param httpCallbackLis
	 */
	public void post(Context context, String url, String params, HttpCallbackListener httpCallbackLis) {
		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.post(url, params, fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 公告列表
	 * 
	 * @param context
	 * @param httpCallbackLis
	 */
	public void getNoticesList(Context context, HttpCallbackListener httpCallbackLis) {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("os", "android");

		HttpRequest httpRequest = new HttpRequest(context);
		// GET_NOTICES_LIST_URL comes from HttpConstants, which this class extends.
		httpRequest.post(GET_NOTICES_LIST_URL, map, fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 请求游戏登陆时候的广告配置
	 * 
	 * @param context
	 */
	public void getAdConfig(final Context context) {
		String url = "https://sdk.publisher.example/ad/getAdConf";
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("os", "android");
		// Sends the last ad config version stored in preferences; paresJsonForAd stores the
		// server's new "ver" after a good parse, so the next call reports that version.
		map.put("ver", Util.getPara(context, Constants.SP_VER));

		HttpRequest httpRequest = new HttpRequest(context);

		httpRequest.post(url, map, fixedThreadPool, new HttpCallbackListener() {

			@Override
			public void onSuccess(String url, String result, String time) {

				// Parse errors are caught inside paresJsonForAd, and a failed request is ignored,
				// so ad config problems never reach the caller.
				paresJsonForAd(context, result);

			}

			@Override
			public void onFailure(String url, int code, HttpRequest.Error e) {
				// 游戏广告列表的请求失败不在意
			}
		});

	}

	/**
	 * SDK内部支付完成查询结果
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public void completePayment(Context context, Map<String, Object> params, HttpCallbackListener listener) {
		// tokenQuery appends the current user's token and uid, e.g. token "abc" and uid "42" give
		// "?token=abc&uid=42".
		String url = "https://sdk.publisher.example/pay/completePayment" + tokenQuery() ;
		HttpRequest mRequest = new HttpRequest(context);
		mRequest.post(url, params, fixedThreadPool, listener);
	}
	
	/**
	 * SDK内部直接进行支付
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public void pay(Context context, Map<String, Object> params, HttpCallbackListener listener) {
		String url = "https://sdk.publisher.example/pay/createOrder" + tokenQuery();
		HttpRequest mRequest = new HttpRequest(context);
		mRequest.post(url, params, fixedThreadPool, listener);
	}

	/**
	 * 忘记密码接口
	 * 
	 * @param context
	 * @param bar
	 * @param email
	 * @param key
	 * @param pwd
	 */
	public void forgetPassword(final Context context, final CustomProgressBar bar, String email, String key, String pwd) {
		HttpRequest httpRequest = new HttpRequest(context);

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("email", email);
		map.put("key", key);
		// The password goes through httpRequest.md5 rather than as typed; register, standardLogin,
		// updatePassword and accountUpgrade do the same.
		map.put("pwd", httpRequest.md5(pwd));

		httpRequest.post("https://sdk.publisher.example/user/forgotpwd", map, fixedThreadPool, new HttpCallbackListener() {

			@Override
			public void onSuccess(String url, String result, String time) {
				// The bar is dismissed before parsing, so it closes even when parsing throws.
				bar.cancel();
				try {
					// Parsing also replaces the shared user; if "uid" is missing, JSONException
					// skips responseLogin and shows a toast instead.
					User u = paresJsonForUser(result, time);
					// 成功返回后，保存到本地并登录
					responseLogin(u, context);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String url, int code, HttpRequest.Error e) {
				// e.message is the error text carried by HttpRequest.Error.
				Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show();
				bar.cancel();
			}

		});
	}

	/**
	 * 忘记密码获取验证码
	 * 
	 * @param context
	 * @param email
	 * @param httpCallbackLis
	 */
	public void getCodeForgetPassword(Context context, String email, HttpCallbackListener httpCallbackLis) {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("email", email);

		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.post("https://sdk.publisher.example/user/getcodeforforgotpwd", map, fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 忘记密码验证码校验
	 * 
	 * @param context
	 * @param code
	 * @param email
	 * @param httpCallbackLis
	 */
	public void exchangeForgetPassword(Context context, String code, String email,
			HttpCallbackListener httpCallbackLis) {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("email", email);
		map.put("code", code);

		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.post("https://sdk.publisher.example/user/exchangeforforgotpwd", map, fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 账号注册
	 * 
	 * @param context
	 * @param user
	 * @param pwd
	 * @param email
	 * @param httpCallbackLis
	 */
	public void register(Context context, String user, String pwd, String email, HttpCallbackListener httpCallbackLis) {
		HttpRequest httpRequest = new HttpRequest(context);
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("user", user);
		map.put("pwd", httpRequest.md5(pwd));
		map.put("email", email);

		httpRequest.post("https://sdk.publisher.example/user/register", map, fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 账号密码登录
	 * 
	 * @param context
	 * @param bar
	 * @param user
	 * @param pwd
	 * @param code
	 */
	public void standardLogin(Context context, CustomProgressBar bar, String user, String pwd, String code,
			HttpCallbackListener httpCallbackLis) {
		// Cleared before the request so that the listener's parse starts from an empty session.
		application.clearUser();
		HttpRequest httpRequest = new HttpRequest(context);
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("user", user);
		map.put("pwd", httpRequest.md5(pwd));
		map.put("code", code);

		httpRequest.post("https://sdk.publisher.example/login/bypwd", map, fixedThreadPool, httpCallbackLis);

	}

	/**
	 * token 登录
	 * 
	 * @param context
	 * @param token
	 * @param reflushToken
	 * @param uid
	 */
	public void tokenLogin(Context context, String token, String reflushToken, String uid, HttpCallbackListener httpCallbackLis) {
		application.clearUser();
		// The new token goes onto the shared user right after clearing; unlike the other logins,
		// token and uid travel in the query string and the body is empty.
		application.getUser().setAccessToken(token);
		String url = "https://sdk.publisher.example/login/bytoken" + "?token=" + token + "&uid=" + uid;
		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.post(url, "", fixedThreadPool, httpCallbackLis);
	}

	/**
	 * device登录
	 * 
	 * @param code
	 */
	public void deviceLogin(final Context context, final CustomProgressBar bar, final String code) {
		application.clearUser();
		Map<String, Object> map = new HashMap<String, Object>();

		// DeviceUuidFactory supplies the id for this device, sent in the standard hyphenated UUID
		// text form.
		DeviceUuidFactory duf = new DeviceUuidFactory(context);
		UUID id = duf.getDeviceUuid();
		String uuid = id.toString();
		map.put("device", uuid);
		map.put("code", code);

		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.post("https://sdk.publisher.example/login/bydevice", map, fixedThreadPool, new HttpCallbackListener() {

			@Override
			public void onSuccess(String url, String result, String time) {
				bar.cancel();
				try {
					User u = paresJsonForUser(result, time);
					// 登录成功把保存到本地数据库
					responseLogin(u,context);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String url, int code, HttpRequest.Error e) {
				bar.cancel();
				Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 刷新token登录
	 * 
	 * @param reflushToken
	 * @param uid
	 */
	public void reflushTokenLogin(Context context, String reflushToken, String uid,
			HttpCallbackListener httpCallbackLis) {
		application.clearUser();
		// The uid goes in the query string while the refresh token goes in the body under
		// "refreshToken".
		String url = "https://sdk.publisher.example/login/byreflushtoken" + "?uid=" + uid;

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("refreshToken", reflushToken);

		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.post(url, map, fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 第三方登录
	 * 
	 * @param type
	 *            第三方类型
	 * @param openId
	 *            第三方信息
	 */
	public void thirdLogin(final Context context, String type, String openId, String code) {
		// This overload handles the response itself; the overload below sends the same request but
		// leaves the response to the caller.
		application.clearUser();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("third", type);
		map.put("thirdInfo", openId);
		map.put("code", code);
		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.post("https://sdk.publisher.example/login/byThird", map, fixedThreadPool, new HttpCallbackListener() {

			@Override
			public void onSuccess(String url, String result, String time) {
				try {
					User u = paresJsonForUser(result, time);
					// 其他账户登录成功，起到前端去
					responseLogin(u,context);
					// Reached only when parsing and responseLogin did not throw, so activities are
					// closed only after a saved login.
					PeldeliaManager.getPeldeliaManager().finishAllActivity();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String url, int code, HttpRequest.Error e) {
				Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 第三方登录
	 * 
	 * @param type
	 *            第三方类型
	 * @param openId
	 *            第三方信息
	 */
	public void thirdLogin(Context context, String type, String openId, String code,
			HttpCallbackListener httpCallbackLis) {
		application.clearUser();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("third", type);
		map.put("thirdInfo", openId);
		map.put("code", code);
		/**
		 * 第三方再绑定时的请求信息在httpCallbackLis中进行重写
		 */
		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.post("https://sdk.publisher.example/login/byThird", map, fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param pwd
	 * @param newPwd
	 * @param httpCallbackLis
	 */
	public void updatePassword(Context context, String pwd, String newPwd, HttpCallbackListener httpCallbackLis) {
		// Both the old and the new password are hashed before sending.
		String url = USER_CHANGE_PASSWORD_URL + tokenQuery();
		HttpRequest httpRequest = new HttpRequest(context);
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("pwd", httpRequest.md5(pwd));
		map.put("newPwd", httpRequest.md5(newPwd));

		httpRequest.post(url, map, fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 获取邮箱验证码
	 * 
	 * @param context
	 * @param httpCallbackLis
	 */
	public void getCodeUpdateEmail(Context context, HttpCallbackListener httpCallbackLis) {
		String url = USER_GET_CODE_CHANGE_URL + tokenQuery();
		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.post(url, "", fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 修改邮箱
	 * 
	 * @param context
	 * @param code
	 * @param email
	 * @param httpCallbackLis
	 */
	public void updateEmail(Context context, String code, String email, HttpCallbackListener httpCallbackLis) {
		String url = USER_CHANGE_EMAIL_URL + tokenQuery();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("email", email);
		map.put("code", code);

		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.post(url, map, fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 账号升级
	 * 
	 * @param context
	 * @param user
	 * @param pwd
	 * @param email
	 * @param httpCallbackLis
	 */
	public void accountUpgrade(Context context, String user, String pwd, String email,
			HttpCallbackListener httpCallbackLis) {
		String url = USER_COMPLETE_URL + tokenQuery();
		HttpRequest httpRequest = new HttpRequest(context);
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("user", user);
		map.put("pwd", httpRequest.md5(pwd));
		map.put("email", email);

		httpRequest.post(url, map, fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 修改昵称
	 * 
	 * @param context
	 * @param nickname
	 * @param httpCallbackLis
	 */
	public void updateNickname(Context context, String nickname, HttpCallbackListener httpCallbackLis) {
		String url = USER_SET_NIKENAME_URL + tokenQuery();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("nickname", nickname);

		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.post(url, map, fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 获得创建订单链接
	 * @param context
	 * @param paramString
	 * @return
	 */
	public String  getCreateOrderViewUrl(Context context, String paramString) {
		// Uri.encode escapes the request data so characters such as "&" or "=" cannot split the
		// query, e.g. "a=1&b" becomes "a%3D1%26b".
		String url = PAY_CREATE_ORDER_VIEW_URL + tokenQuery() + "&requestData=" + Uri.encode(paramString);
		return new HttpRequest(context).setCommonUrl(url);
	}

	/**
	 *
	 * @param context
	 * @return
	 */
	public String getCreateOrderListViewUrl(Context context) {
		// Only the address is built; the caller loads it.
		String url = PAY_GET_ORDER_LIST_URL + tokenQuery();
		return new HttpRequest(context).setCommonUrl(url);
	}

	/**
	 *
	 * @param context
	 * @param commodityPaymentBean
	 * @param httpCallbackLis
	 */
	public void payCheck(Context context,Map<String, Object> commodityPaymentBean, HttpCallbackListener httpCallbackLis) {
		String url = PAY_CHECK_URL + tokenQuery();
		HttpRequest mRequest = new HttpRequest(context);
		mRequest.post(url, commodityPaymentBean, fixedThreadPool, httpCallbackLis);
	}

	/**
	 * 根据交易订单号返回详细信息
	 * @param tradeNo
	 * @param httpCallbackLis
	 */
	public void getOrderInfo(Context context,String tradeNo,  HttpCallbackListener httpCallbackLis) {
		String url = PAY_GET_ORDER_URL + tokenQuery();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("tradeNo", tradeNo);

		HttpRequest mRequest = new HttpRequest(context);
		mRequest.post(url, map, fixedThreadPool, httpCallbackLis);
	}

	/** The signed-in user's token and uid, as the account and payment URLs carry them. */
	private String tokenQuery() {
		// Built on every call, so it always reflects the user installed by the latest login or
		// token update.
		return "?token=" + application.getUser().getAccessToken() + "&uid=" + application.getUser().getUserId();
	}

	/**
	 * 解析游戏用户信息
	 * 
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public User paresJsonForUser(String result, String time) throws JSONException {
		// The result must be a JSON object; only "uid" is required, since getString throws, while
		// every other field uses opt* and becomes "" or 0 when absent.
		JSONObject json = new JSONObject(result);
		User u = new User();
		u.setUId(json.getString("uid"));
		u.setOpenId(json.optString("openId"));
		u.setAccessToken(json.optString("accessToken"));
		u.setRefreshToken(json.optString("refreshToken"));
		u.setAccessExpires(json.optLong("accessExpires"));
		u.setRefreshExpires(json.optLong("refreshExpires"));
		u.setNickname(json.optString("nickname"));
		u.setUserName(json.optString("userName"));
		u.setType(json.optString("type"));
		u.setEmail(json.optString("email"));
		u.setIsSecurity(json.optInt("isSecurity"));
		u.setImg(json.optInt("img"));
		u.setLoginType(json.optInt("loginType"));
		// 返回的时间即登录时间
		u.setLoginTime(time);
		// Side effect: the parsed user becomes the application's current user, which tokenQuery
		// and later requests then read.
		application.setUser(u);
		return u;
	}

	/**
	 * 更新广告本地配置文件
	 * 
	 * @param context
	 * @param result
	 */
	private void paresJsonForAd(Context context, String result) {
		try {
			JSONObject json = new JSONObject(result);
			// A missing or non-array "list" throws, which skips both the database insert and the
			// version save.
			JSONArray arr = json.getJSONArray("list");
			List<AdImage> imgs = new ArrayList<AdImage>();
			for (int i = 0; i < arr.length(); i++) {
				AdImage img = new AdImage();
				img.setId(arr.getJSONObject(i).optString("id"));
				img.setAdUrl(arr.getJSONObject(i).optString("adUrl"));
				imgs.add(img);
			}
			AdImageDao adImageDao = AdImageDao.getInstance(context);
			// An empty list is still passed to insertListData, and the version is still saved.
			adImageDao.insertListData(imgs);
			adImageDao.close();
			// The version is stored only after the insert, so a failed parse keeps the old version
			// and the next getAdConfig asks again.
			Util.setPara(context, Constants.SP_VER, json.optString("ver"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录成功回调
	 * 
	 * @param u
	 * @param context
	 */
	public void responseLogin(User u, Context context) {
		// The database is updated before the game starts, and both steps use the same User object.
		changeUserDB(u, context);
		PeldeLiaSDK.getInstance().startGame(u);
	}

	/**
	 * 登录之后更新本地数据
	 * 
	 * @param u
	 * @param context
	 */
	public void changeUserDB(User u, Context context) {
		UserDao userDao = UserDao.getInstance(context);
		// optString gives "" for a missing token, so an absent and an empty token both take the
		// time-only branch.
		if (u.getAccessToken() != null && u.getAccessToken().length() > 0) {
			// 有码时保存用户：新用户插入，已保存的用户整条更新（token、昵称、邮箱等）；服务器不存头像，保留本地选的头像
			User saved = u.getAvatar() == null && u.getUserId() != null ? userDao.selectById(u.getUserId()) : null;
			if (saved != null) {
				u.setAvatar(saved.getAvatar());
			}
			// Both calls run on every token login; updateById writes the fresh token and profile
			// fields onto a row that may already exist.
			userDao.insertData(u);
			userDao.updateById(u);
		} else {
			// 没有码证明是还是原来的用户只更新时间
			userDao.updateByIdForTime(u.getUserId(), u.getLogintime());
		}
		// The DAO is closed in both branches.
		userDao.close();
	}

	/**
	 * 输出log
	 * 
	 * @param context
	 */
	public void log(Context context) {
		// Without a log file, nothing is sent.
		File file = Util.newFile(context, Constants.LOG_CACHE, Constants.LOG);
		if (!file.exists()) {
			return;
		}
		HttpRequest httpRequest = new HttpRequest(context);
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The whole file is read into memory and decoded as UTF-8; a read error ends the
			// upload here and leaves the file for the next call.
			map.put("log", new String(httpRequest.read(new FileInputStream(file)), "utf-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		map.put("os", "android");

		// LogCacheListener deletes the file only after a successful upload.
		httpRequest.post(LOG_URL, map, fixedThreadPool, new LogCacheListener(context));
	}

	/**
	 * log上传普通回调
	 * 
	 * 
	 */
	class LogCacheListener extends HttpCallbackListener {
		private final Context context;

		LogCacheListener(Context context) {
			this.context = context;
		}

		@Override
		public void onSuccess(String url, String result, String time) {
			// Rebuilds the same path that log() read and deletes it, so the same log is not sent
			// twice; on failure the file stays for a retry.
			File file = Util.newFile(context, Constants.LOG_CACHE, Constants.LOG);
			if (file.exists()) {
				file.delete();
			}
		}

		@Override
		public void onFailure(String url, int code, HttpRequest.Error e) {

		}

	}
}
