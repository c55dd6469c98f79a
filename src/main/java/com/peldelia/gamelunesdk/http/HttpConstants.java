/*
 * Collects the server endpoints, external pages and result codes used by the HTTP layer. Each
 * endpoint is BASE_URL plus a path, and the pay ones extend PAY_URL, so changing ONLINE moves all
 * of them. HttpRequest's setCommonUrl can still swap scheme and host at run time through the
 * peldelia.server property, and it then appends the game id, SDK version and verify query.
 */
package com.peldelia.gamelunesdk.http;

public class HttpConstants {
	public static final String PROTOCOL = "https://";
	public static final String ONLINE = "sdk.studio.example";
	public static final String OFFLINE = "test.studio.example";
	public static final String BASE_URL = PROTOCOL + ONLINE;
	/**
	 * Every endpoint below is built from BASE_URL, and none from TEST_BASE_URL.
	 */
	public static final String TEST_BASE_URL = PROTOCOL +OFFLINE;
	public static final String USER_URL = BASE_URL + "/user";

	public static final String LOGIN_URL = BASE_URL + "/login";
	public static final String LOG_URL = BASE_URL + "/log/sendLog";
	public static final String USER_REGISTER_URL = BASE_URL + "/user/register";
	public static final String USER_SET_NIKENAME_URL = BASE_URL + "/user/setnickname";
	public static final String USER_COMPLETE_URL = BASE_URL + "/user/complete";
	public static final String USER_FORGOT_PASSWORD_URL = BASE_URL + "/user/forgotpwd";
	public static final String USER_CHANGE_PASSWORD_URL = BASE_URL + "/user/changepwd";
	public static final String USER_CHANGE_EMAIL_URL = BASE_URL + "/user/changeemail";
	public static final String USER_GET_CODE_FORGOT_URL = BASE_URL + "/user/getcodeforforgotpwd";
	public static final String USER_EXCHANGE_FORGOT_URL = BASE_URL + "/user/exchangeforforgotpwd";
	public static final String USER_GET_CODE_CHANGE_URL = BASE_URL + "/user/getCodeForChangeEmail";
	public static final String PAY_URL = BASE_URL + "/pay";



	/**
	 * Example: PAY_CREATE_ORDER_URL is BASE_URL followed by /pay/createOrder.
	 */
	public static final String PAY_CHECK_URL = PAY_URL + "/checkPayType";
	public static final String PAY_CREATE_ORDER_URL = PAY_URL + "/createOrder";
	public static final String PAY_CREATE_ORDER_VIEW_URL = PAY_URL + "/createOrderView";

	public static final String PAY_COMPLETE_PAYMENT_URL = PAY_URL + "/completePayment";
	public static final String PAY_GET_ORDER_URL = PAY_URL + "/getOrderInfo";
	public static final String PAY_GET_ORDER_LIST_URL = PAY_URL + "/getorderlistview";

	public static final String GET_NOTICES_LIST_URL = BASE_URL + "/game/getnoticeslist";

	public static final String LOGIN_CHOOSEPLATFORM_URL = BASE_URL + "/social/login";
	public static final String LOGIN_DEVICE_URL = BASE_URL + "/login/bydevice";
	public static final String GOOGLE_lOGIN_URL = BASE_URL + "/social/googlelogin";
	public static final String LOGIN_STANDARD_URL = BASE_URL + "/login/bypwd";
	public static final String LOGIN_TOKEN_URL = BASE_URL + "/login/bytoken";
	public static final String LOGIN_REFLUSH_TOKEN_URL = BASE_URL + "/login/byreflushtoken";
	public static final String LOGIN_THIRD_URL = BASE_URL + "/login/byThird";

	public static final String AD_GETADCON_URL = BASE_URL + "/ad/getAdConf";

	public static final String GET_AUTH_CODE = BASE_URL + "/auth/getAuthCode";
	
	/**
	 * This URL already carries a query, so setCommonUrl joins its common parameters with & rather
	 * than ?.
	 */
	public static final String CLAUSE_VIEW_URL = BASE_URL+"/game/clauseView?lan=zh";

	public static final String PELDELIA_HOME_URL = "http://www.studio-home.example/";
	public static final String PELDELIA_FB_URL = "https://www.facebook.com/ExampleStudioPage/";


	public static final String TAG = "peldelia_http";
	
	/**
	 * HttpRequest reports NETWORK_FAILURE when the connection or parsing throws, NETWORK_ERRO for
	 * any HTTP status other than 200, and GL_FAILURE when a 200 reply carries a nonzero res. The
	 * code arrives in arg1 of the failure message.
	 */
	public static final int NETWORK_FAILURE = 9999;
	public static final int NETWORK_ERRO = 9888;
	public static final int GL_FAILURE = 9777;
}
