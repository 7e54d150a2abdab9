/*
 * Binds a list of Course1 lessons to item_schedule rows. The four text views are cached in a
 * ViewHolder tag, so recycled rows skip findViewById. setData replaces the whole list and redraws,
 * and a null list shows no rows.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Course1;

import java.util.ArrayList;

/**
 * One day of a class timetable: time, course name, lecturer and place of each course.
 */
public class ScheduleAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Not final, because setData swaps it; the adapter keeps the caller's list reference, not its
	 * own copy.
	 */
	private ArrayList<Course1> list;

	public ScheduleAdapter(Context context, ArrayList<Course1> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setData(ArrayList<Course1> list) {
		this.list = list;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_schedule, parent, false);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_schedule_time);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_schedule_name);
			holder.tv_lecturer = (TextView) convertView.findViewById(R.id.tv_schedule_lecturer);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_schedule_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Course1 course = list.get(position);
		// For example, start "08:30" and end "10:00" display as "08:30-10:00"; a null time shows
		// up as the text "null".
		holder.tv_time.setText(course.getStart_time() + "-" + course.getEnd_time());
		holder.tv_name.setText(course.getCourse_name());
		// The lecturer and place values get fixed prefixes; string concatenation turns a null
		// value into "null" instead of failing.
		holder.tv_lecturer.setText("讲师：" + course.getLecturer());
		holder.tv_address.setText("地点：" + course.getAddress());
		return convertView;
	}

	/**
	 * Static, so the holder keeps no reference to the adapter; one holder is created per inflated
	 * row.
	 */
	private static class ViewHolder {
		TextView tv_time, tv_name, tv_lecturer, tv_address;
	}
}
