package com.peldelia.gamelunesdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.gamelunesdk.pojo.GLInitParam;
import com.peldelia.gamelunesdk.security.Security;
import com.peldelia.gamelunesdk.util.Constants;
import com.peldelia.gamelunesdk.util.GLApplication;
import com.peldelia.gamelunesdk.util.WeakHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

/**
 * Sends a request and reports the outcome through the listener. The listener and request data are
 * instance fields, so a later post on the same object replaces the listener of an earlier request
 * still running.
 */
public class HttpRequest {
	private Context mContext;
	private HttpCallbackListener mCallbackListener;
	private String verify;
	private String reqestData;
	private final int TIMEOUT = 60*1000;
	private String mUrl;
	private WeakHandler handler;
	private GLApplication application;
	private String CHARSET = "utf-8";


	public HttpRequest(Context context) {
		mContext = context;
		application = GLApplication.getInstance();
		handler = new WeakHandler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// 17: success, 18: failure
				switch (msg.what) {
					case 18:
						// arg1 carries the state code given to handlerFailure. arg2 is always -1
						// and is not read.
						mCallbackListener.onFailure(mUrl, msg.arg1,(Error)msg.obj);
						break;
					case 17:
						ResponseInfo info = (ResponseInfo)msg.obj;
						mCallbackListener.onSuccess(mUrl, info.data, info.time);
						break;
					default:
						break;
				}
				return true;
			}
		});
	}

	public synchronized void post(String url,Map<String,Object> params,ExecutorService pool,HttpCallbackListener callbackListener) {
		post(url, JSON.toJSONString(params), pool, callbackListener);
	}

	/**
	 * sign and setCommonUrl run under the instance lock on the calling thread before the task is
	 * queued. Only post() runs on a pool thread.
	 */
	public synchronized void post(String url, String reqdata, ExecutorService pool, HttpCallbackListener callbackListener) {
		mCallbackListener = callbackListener;
		reqestData = reqdata;
		sign(reqestData);
		setCommonUrl(url);
		Runnable runnable = new Runnable() {
			public void run() {
				post();
			}
		};
		pool.execute(runnable);
	}

	/**
	 * The system property peldelia.server (e.g. "http://127.0.0.1:8123"), when set, replaces the
	 * scheme, host and port of the URL. The game id, SDK version and the verify value of sign (when
	 * one was made) are added to the query; the result is kept as the request's URL.
	 */
	public String setCommonUrl(String url) {
		String server = System.getProperty("peldelia.server");
		if (server != null && server.length() > 0) {
			url = url.replaceFirst("^[A-Za-z]+://[^/?#]*", server);
		}
		Map<String, String> params = new TreeMap<String, String>();
		params.put("gameId", application.getInitParam().getGameId());
		params.put("sdkVer", Constants.SDK_VERSION);
		params.put("verify", verify);
		mUrl = url + (url.contains("?") ? "&" : "?") + sortParams(params);
		return mUrl;
	}

	public void post() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", (reqestData.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded") + "; charset=" + CHARSET);
			OutputStream out = conn.getOutputStream();
			out.write(reqestData.getBytes(CHARSET));
			out.close();
			response(conn);
		} catch (IOException | RuntimeException e) {
			// A 200 answer that is not the JSON expected (a Wi-Fi sign-in page, say) fails too.
			handlerFailure(HttpConstants.NETWORK_FAILURE, e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void handlerFailure(int stateCode,String msg){
		// Only message is set here. error and time stay null, and type and res stay 0.
		Error error = new Error();
		error.message = msg;
		handler.sendMessage(Message.obtain(handler.getHandler(),18,stateCode, -1, error));
	}

	private void handlerFailure(int stateCode,Error error){
		handler.sendMessage(Message.obtain(handler.getHandler(),18,stateCode, -1, error));
	}

	private void handlerSuccess(ResponseInfo responseInfo){
		handler.sendMessage(Message.obtain(handler.getHandler(),17, responseInfo));
	}

	/**
	 * The verify value: md5 of the game id, the request data and the game's secret key.
	 */
	public void sign(String data) {
		GLInitParam param = application.getInitParam();
		verify = md5(param.getGameId() + data + param.getGameSecretKey());
	}

	public String md5(String text) {
		return Security.encryptMd5(text);
	}

	/**
	 * HTTP 200 with {"res":0,"time":..,"data":..} is a success (data as JSON text); any other res
	 * is the server's error (GL_FAILURE); any other status is NETWORK_ERRO.
	 */
	private void response(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			handlerFailure(HttpConstants.NETWORK_ERRO, status + " " + conn.getResponseMessage());
			return;
		}
		JSONObject json = JSON.parseObject(new String(read(conn.getInputStream()), CHARSET));
		if (json.getIntValue("res") == 0) {
			ResponseInfo info = new ResponseInfo();
			info.time = json.getString("time");
			info.data = json.getString("data");
			handlerSuccess(info);
		} else {
			Error error = new Error();
			error.res = json.getIntValue("res");
			error.message = json.getString("message");
			error.error = json.getString("error");
			error.type = json.getIntValue("type");
			error.time = json.getString("time");
			handlerFailure(HttpConstants.GL_FAILURE, error);
		}
	}

	/**
	 * key=value pairs in key order, values URL-encoded, null values left out.
	 */
	public String sortParams(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			try {
				query.append(query.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), CHARSET));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return query.toString();
	}

	/**
	 * Reads to end of stream in 1024-byte chunks, so 2500 bytes arrive as 1024, 1024 and 452. The
	 * input stream is closed here. Closing a ByteArrayOutputStream has no effect, so toByteArray
	 * still returns the data.
	 */
	public byte[] read(InputStream inputStream) throws IOException{
		ByteArrayOutputStream arrayBuffer = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len;
		try {
			while ((len=inputStream.read(b)) != -1) {
				arrayBuffer.write(b, 0, len);
			}
		} finally {
			inputStream.close();
		}
		arrayBuffer.close();
		return arrayBuffer.toByteArray();
	}

	public class ResponseInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public int res;
		public String time;
		public String data;
		@Override
		public String toString() {
			return "ResponseInfo [res=" + res + ", time=" + time + ", data="
					+ data + "]";
		}
	}
	
	/**
	 * Inside HttpRequest this name means this nested type, not java.lang.Error. Both nested
	 * classes are inner classes and need an HttpRequest instance to be created.
	 */
	public class Error implements Serializable {
		private static final long serialVersionUID = 1L;
		public String error;
		public int type;
		public String message;
		public int res;
		public String time;

		@Override
		public String toString() {
			return "Error [error=" + error + ", type=" + type
					+ ", message=" + message + ", res=" + res + ", time="
					+ time + "]";
		}
	}

}
