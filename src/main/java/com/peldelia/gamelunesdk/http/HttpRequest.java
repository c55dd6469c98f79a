package com.peldelia.gamelunesdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.peldelia.gamelunesdk.util.GLApplication;
import com.peldelia.gamelunesdk.util.WeakHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.Map;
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
						mCallbackListener.onFailure(msg.arg1,(Error)msg.obj);
						break;
					case 17:
						mCallbackListener.onSuccess((ResponseInfo)msg.obj);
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
	 * rsa and setCommonUrl run under the instance lock on the calling thread before the task is
	 * queued. Only the native post runs on a pool thread.
	 */
	public synchronized void post(String url, String reqdata, ExecutorService pool, HttpCallbackListener callbackListener) {
		mCallbackListener = callbackListener;
		reqestData = reqdata;
		rsa(reqestData);
		setCommonUrl(url);
		Runnable runnable = new Runnable() {
			public void run() {
				post();
			}
		};
		pool.execute(runnable);
	}

	public native String setCommonUrl(String url);

	public native void post();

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

	public native void rsa(String data);

	public native String md5(String text);

	private native void response(HttpURLConnection conn) throws IOException;

    public native String sortParams(Map<String, String> params);

	/**
	 * Reads to end of stream in 1024-byte chunks, so 2500 bytes arrive as 1024, 1024 and 452. The
	 * input stream is closed here. Closing a ByteArrayOutputStream has no effect, so toByteArray
	 * still returns the data.
	 */
	public byte[] read(InputStream inputStream) throws IOException{
		ByteArrayOutputStream arrayBuffer = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len;
		while ((len=inputStream.read(b)) != -1) {
			arrayBuffer.write(b, 0, len);
		}
		inputStream.close();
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
