/*
 * Base class for the SDK fragments. It stores the host activity on attach, takes the application
 * singleton and builds a progress bar in onCreate, and reapplies the saved language on every
 * resume. Subclasses and their callback objects use activity and progressBar directly, so both are
 * valid only between onCreate and onDestroy, and progressBar is set to null in onDestroy. The
 * helpers below either clear the back stack or bring back the login choice screen.
 */
package com.peldelia.gamelunesdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.peldelia.gamelunesdk.PeldeLiaSDK;
import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.db.dao.UserDao;
import com.peldelia.gamelunesdk.util.Constants;
import com.peldelia.gamelunesdk.util.CustomProgressBar;
import com.peldelia.gamelunesdk.util.GLApplication;
import com.peldelia.gamelunesdk.util.Resource;
import com.peldelia.gamelunesdk.util.Util;

public class BaseFragment extends Fragment {
	protected FragmentActivity activity;
	protected GLApplication application;
	protected CustomProgressBar progressBar;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// onAttach runs before onCreate, so activity is already set when the progress bar is built
		// there.
		activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = GLApplication.getInstance();
		progressBar = new CustomProgressBar(activity);
	}

	@Override
	public void onResume() {
		super.onResume();

		Util.setLanguage(activity, Util.getPara(activity, Constants.SP_LAN));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		progressBar = null;
		application = null;
	}

	protected void popAllFragment() {
		int num = activity.getSupportFragmentManager().getBackStackEntryCount();
		// popBackStack only queues each pop, so the count is read once beforehand and one pop is
		// queued for each entry that exists now.
		for (int i = 0; i < num; i++) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Deletes the user's saved row, closes the DAO and logs out through the SDK. It does not
	 * change which fragment is shown.
	 */
	protected void skipShortcutLoginFragment(User user) {
		UserDao userDao = UserDao.getInstance(activity);
		userDao.deleteById(user.getUserId());
		userDao.close();
		PeldeLiaSDK.getInstance().GLLogout();


	}

	protected void skipLoginSelectFragment() {
		// The stack is emptied first, so the login choice screen does not sit on top of older
		// screens.
		popAllFragment();

		FragmentTransaction transaction = activity
				.getSupportFragmentManager().beginTransaction();
		LoginSelectFragment loginSelectFragment = new LoginSelectFragment();
		// The fragment replaces whatever is in peldelia_parent. Named back-stack entries let a
		// later pop return to the previous screen.
		transaction.replace(Resource.getId(activity, "peldelia_parent"),
				loginSelectFragment);
		transaction.addToBackStack("LoginSelectFragment");
		transaction.commit();
	}

}
