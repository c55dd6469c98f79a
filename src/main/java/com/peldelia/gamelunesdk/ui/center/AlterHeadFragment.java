/*
 * Shows the head picker inside the user center's activity, with one clickable image per name in
 * HEADS, each tagged with its drawable name. A tapped image stores that name as the user's avatar
 * and saves it through Request. The back button ends the whole activity with
 * RESULT_CODE_CLOSE_BTN. The tab menu stays hidden while this is shown and comes back before the
 * user tab replaces it.
 */
package com.peldelia.gamelunesdk.ui.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldelia.gamelunesdk.PeldeLiaSDK;
import com.peldelia.gamelunesdk.bean.ModelBean;
import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.impl.TabMenuCallBack;
import com.peldelia.gamelunesdk.ui.BaseFragment;
import com.peldelia.gamelunesdk.util.Resource;

/**
 * 头像设置: the user picks one of the SDK's head images; it is kept as the saved user's avatar and
 * the user tab comes back.
 */
public class AlterHeadFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The drawable name itself becomes the saved avatar.
	 */
	private static final String[] HEADS = {"peldelia_default_head", "peldelia_user_default"};
	private TabMenuCallBack tabMenuCallBack;
	private User user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(Resource.getLayout(activity, "peldelia_fra_center_head_update"), container, false);
		inflate.findViewById(Resource.getId(activity, "peldelia_img_back")).setOnClickListener(this);
		inflate.findViewById(Resource.getId(activity, "peldelia_img_returnCenter")).setOnClickListener(this);
		LinearLayout heads = inflate.findViewById(Resource.getId(activity, "peldelia_layout_heads"));
		for (String head : HEADS) {
			ImageView img = new ImageView(activity);
			img.setImageResource(Resource.getDrawableId(activity, head));
			img.setTag(head);
			img.setOnClickListener(this);
			heads.addView(img);
		}
		// Read once per view creation. This can be the live user from GLApplication or the last
		// saved one from UserDao, and clicks change that object.
		user = ModelBean.getInstance().getUser(activity);
		return inflate;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Resource.getId(activity, "peldelia_img_back")) {
			activity.setResult(PeldeLiaSDK.RESULT_CODE_CLOSE_BTN, new Intent());
			activity.finish();
			return;
		}
		// Only head images carry a tag. The return button has none, so it goes back to the user
		// tab without saving.
		if (v.getTag() != null) {
			user.setAvatar((String) v.getTag());
			Request.getInstance().changeUserDB(user, activity);
		}
		tabMenuCallBack.tabMenuVisibility(View.VISIBLE);
		getFragmentManager().beginTransaction().replace(Resource.getId(activity, "peldelia_frame_container"), new CenterTabUserFragment()).commit();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement TabMenuCallBack, or this cast fails when the fragment
		// attaches.
		tabMenuCallBack = (TabMenuCallBack) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		tabMenuCallBack.tabMenuVisibility(View.GONE);
	}
}
