/*
 * Loads the notice list from the server as soon as the view is created. It shows the notices in a
 * list, or a placeholder image when no data comes back. request parses the JSON array into Notice
 * objects inside the success callback, then fills views found through the inflate field. Tapping a
 * row opens WebViewActivity on that notice's url.
 */
package com.peldelia.gamelunesdk.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldelia.gamelunesdk.adapter.NoticeAdapter;
import com.peldelia.gamelunesdk.bean.Notice;
import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.ui.BaseFragment;
import com.peldelia.gamelunesdk.ui.common.WebViewActivity;
import com.peldelia.gamelunesdk.util.Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CenterTabNoticeFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private ListView lv;
	/**
	 * Held as a field so the asynchronous callback can find the list and placeholder views after
	 * onCreateView has returned.
	 */
	private View inflate;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(Resource.getLayout(activity, "peldelia_fra_center_tab_notice"), container, false);
		
		// The view is kept before the request starts because the callback reads views from it.
		request();
		return inflate;
	}
	
	private void request(){//请求数据
		// The finally block cancels the bar on success, including on a JSON parse error, and
		// onFailure cancels it otherwise.
		progressBar.show();
		Request.getInstance().getNoticesList(activity, new HttpCallbackListener() {		
			@Override
			public void onSuccess(String url, String data, String time) {
				try {
					List<Notice> noticeList = null;
					// Null or empty data leaves noticeList null and shows the placeholder. A body
					// of [] instead gives an empty list, so the adapter is set and the placeholder
					// hidden.
					if(!TextUtils.isEmpty(data)){
						JSONArray arr = new JSONArray(data);
						noticeList = new ArrayList<Notice>();
						for(int i=0;i<arr.length();i++){
							Notice notice = new Notice();
							JSONObject obj = arr.getJSONObject(i);
							// optString returns an empty string for a missing key, so a notice
							// lacking title, content or url still becomes a row.
							notice.setTitle(obj.optString("title"));
							notice.setContent(obj.optString("content"));
							notice.setUrl(obj.optString("url"));
							noticeList.add(notice);
						}
					}
					if(inflate == null)
						return;
					ImageView img_null_data = inflate.findViewById(Resource.getId(activity, "peldelia_img_null_data"));
					if(noticeList == null){//公告列表为空
						String imgName = "peldelia_alter_setting_null_data";
						// The placeholder drawable is looked up by name in the app's own package
						// each time the list is empty.
						int drawableId = activity.getResources().getIdentifier(imgName, "drawable", activity.getPackageName());
						img_null_data.setImageResource(drawableId);
						img_null_data.setVisibility(View.VISIBLE);
					}else{
						NoticeAdapter adapter = new NoticeAdapter(noticeList, activity);
						lv = inflate.findViewById(Resource.getId(activity, "peldelia_listView_notice"));
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(CenterTabNoticeFragment.this);
						img_null_data.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if(progressBar != null)
						progressBar.cancel();
				}
				
			}
			
			@Override
			public void onFailure(String requestUrl, int status, HttpRequest.Error error) {
				if(progressBar != null)
					progressBar.cancel();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Notice notice = (Notice) parent.getAdapter().getItem(position);
		Intent intent = new Intent(activity, WebViewActivity.class);
		// WebViewActivity is started with tag 2 and the notice's url, which is empty when the JSON
		// had none.
		intent.putExtra("tag", 2);
		intent.putExtra("url", notice.getUrl());
		startActivity(intent);
	}
	
}
