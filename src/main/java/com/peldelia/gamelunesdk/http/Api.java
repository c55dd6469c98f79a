package com.peldelia.gamelunesdk.http;

/**
 * Endpoints under the names that the form posts use; the URLs are HttpConstants' own.
 */
public class Api extends HttpConstants {
	public static final String register = USER_REGISTER_URL;
	public static final String login = LOGIN_THIRD_URL;
}
