package com.peldelia.gamelunesdk.http;

/**
 * Result of one request, delivered on the main thread: onSuccess with the request's URL, the
 * response's data and its time; onFailure with the URL, the failure code (one of HttpConstants'
 * codes) and the error.
 */
public abstract class HttpCallbackListener {

	public abstract void onSuccess(String url, String data, String time);

	public abstract void onFailure(String url, int code, HttpRequest.Error error);
}
