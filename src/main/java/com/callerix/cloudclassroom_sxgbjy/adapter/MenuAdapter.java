/*
 * Lists CourseNav titles in item_menu rows with white text, except the entry at selected, which
 * gets the highlight colour. refreshList moves the highlight and redraws.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseNav;

import java.util.List;

/**
 * Entries of the course menu (course.xml) in the side popup; the selected entry is highlighted.
 */
public class MenuAdapter extends BaseAdapter {
	private static final int HIGHLIGHT = Color.rgb(81, 115, 164);
	private final LayoutInflater mInflater;
	private final List<CourseNav> list;
	/**
	 * Index into list; a value outside 0..size-1, such as -1, leaves every entry white.
	 */
	private int selected;

	public MenuAdapter(Context context, List<CourseNav> list, int selected) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.selected = selected;
	}

	public void refreshList(int position) {
		selected = position;
		// The redraw is needed because getView reads selected only when rows are bound.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_menu, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_menu);
		tv.setText(list.get(position).getTitle());
		// The colour is reset on every bind, because a recycled row would otherwise keep the
		// highlight of the row it showed before.
		tv.setTextColor(position == selected ? HIGHLIGHT : Color.WHITE);
		return convertView;
	}
}
