/*
 * Supplies a list view with rows built from the given notices. Each row layout is inflated by name
 * through Resource, and its title and content text views are filled from the notice at that
 * position.
 */
package com.peldelia.gamelunesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldelia.gamelunesdk.bean.Notice;
import com.peldelia.gamelunesdk.util.Resource;

import java.util.List;

/**
 * The notice tab's list: each row shows a notice's title and content.
 */
public class NoticeAdapter extends BaseAdapter {
	/**
	 * Kept as passed, not copied, so getCount and getView always read the caller's current list.
	 */
	private final List<Notice> notices;
	private final Context context;

	public NoticeAdapter(List<Notice> notices, Context context) {
		this.notices = notices;
		this.context = context;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id shifts when notices before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its layout, and only its texts are set again. A new row is inflated
		// unattached because the list view adds it itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(Resource.getLayout(context, "peldelia_item_notice"), parent, false);
		}
		Notice notice = notices.get(position);
		((TextView) convertView.findViewById(Resource.getId(context, "peldelia_txt_notice_title"))).setText(notice.getTitle());
		((TextView) convertView.findViewById(Resource.getId(context, "peldelia_txt_notice_content"))).setText(notice.getContent());
		return convertView;
	}
}
