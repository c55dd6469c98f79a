/*
 * Shows several links and an email address as text views, and opens whichever one is tapped with
 * an ACTION_VIEW intent. Each branch of onClick passes the tapped view's own text to toSkipBrower,
 * so the text shown on screen is exactly the address that opens.
 */
package com.peldelia.gamelunesdk.ui.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.gamelunesdk.ui.BaseFragment;
import com.peldelia.gamelunesdk.util.Resource;

public class CenterTabAboutFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * These are kept as fields because onClick reads their current text to build the URI.
	 */
	private TextView tv_our_homepage, tv_cp_homepage, tv_cp_fb_homepage , tv_our_fb_homepage, tv_email;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(Resource.getLayout(activity, "peldelia_fra_center_tab_about"), container, false);
		tv_our_homepage = inflate.findViewById(Resource.getId(activity, "peldelia_tv_our_homepage"));
		tv_cp_homepage = inflate.findViewById(Resource.getId(activity, "peldelia_tv_cp_homepage"));
		tv_cp_fb_homepage = inflate.findViewById(Resource.getId(activity, "peldelia_tv_cp_fb_homepage"));
		tv_our_fb_homepage = inflate.findViewById(Resource.getId(activity, "peldelia_tv_our_fb_homepage"));
		tv_email = inflate.findViewById(Resource.getId(activity, "peldelia_tv_email"));
		
		tv_our_homepage.setOnClickListener(this);
		tv_cp_homepage.setOnClickListener(this);
		tv_cp_fb_homepage.setOnClickListener(this);
		tv_our_fb_homepage.setOnClickListener(this);
		tv_email.setOnClickListener(this);
		return inflate;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == Resource.getId(activity, "peldelia_tv_our_homepage")){
			toSkipBrower(tv_our_homepage.getText().toString());
		}
		else
			if(v.getId() == Resource.getId(activity, "peldelia_tv_cp_homepage")){
				toSkipBrower(tv_cp_homepage.getText().toString());
			}
			else
				if(v.getId() == Resource.getId(activity, "peldelia_tv_cp_fb_homepage")){
					toSkipBrower(tv_cp_fb_homepage.getText().toString());
				}
				else
					if(v.getId() == Resource.getId(activity, "peldelia_tv_our_fb_homepage")){
						toSkipBrower(tv_our_fb_homepage.getText().toString());
					}
					else
						if(v.getId() == Resource.getId(activity, "peldelia_tv_email")){
							// The email text is prefixed with "mailto:", so the intent targets a
							// mail app rather than a web page.
							toSkipBrower("mailto:" + tv_email.getText().toString());
						}
	}
	
	/**
	 * Any exception from starting the activity, such as ActivityNotFoundException when no app
	 * handles the URI, is caught and only printed. A link nothing can open therefore leaves the
	 * screen unchanged.
	 */
	private void toSkipBrower(String url){
		try {
			Intent it = new Intent(Intent.ACTION_VIEW);
	        it.setData(Uri.parse(url));
	        activity.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
