package com.peldelia.gamelunesdk;

/**
 * What the game hands the SDK to hear its results.
 */
public class PeldeLiaCallbackListener {

	/**
	 * code 1: a login, msg the user as JSON; 2: a payment, msg the order; 3: a logout, msg the
	 * openId of the user who left.
	 */
	public interface PeldeLiaSDKCallbackListener {
		void callback(int code, String msg);
	}
}
