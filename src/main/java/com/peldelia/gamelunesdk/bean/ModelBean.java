package com.peldelia.gamelunesdk.bean;

import android.content.Context;
import android.text.TextUtils;

import com.peldelia.gamelunesdk.db.dao.UserDao;
import com.peldelia.gamelunesdk.util.GLApplication;

/**
 * The user center's view of the user: the signed-in one, else the last saved one.
 */
public class ModelBean {
	private static ModelBean instance;

	public static ModelBean getInstance() {
		if (instance == null) {
			instance = new ModelBean();
		}
		return instance;
	}

	public User getUser(Context context) {
		User user = GLApplication.getInstance().getUser();
		if (TextUtils.isEmpty(user.getUserId())) {
			UserDao userDao = UserDao.getInstance(context);
			User last = userDao.getLast();
			userDao.close();
			if (last != null) {
				user = last;
			}
		}
		return user;
	}

	/**
	 * The nickname, else the user name, else the user id.
	 */
	public String getNickName(User user) {
		if (!TextUtils.isEmpty(user.getNickName())) {
			return user.getNickName();
		}
		return TextUtils.isEmpty(user.getUserName()) ? user.getUserId() : user.getUserName();
	}
}
