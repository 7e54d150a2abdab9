package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;

/**
 * Month cells ("01".."12", shown as "N月") of the year/month picker; the selected cell is
 * highlighted.
 */
public class MonthDateAdapter extends BaseAdapter {
	private final Context ctx;
	private String[] months;
	private int selectPosition;

	public MonthDateAdapter(Context context, String[] months) {
		this.ctx = context;
		this.months = months;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
	}

	/** Replaces the months and the selected cell; the caller notifies the list. */
	public void refresh(String[] months, int selected) {
		this.months = months;
		selectPosition = selected;
	}

	@Override
	public int getCount() {
		return months == null ? 0 : months.length;
	}

	@Override
	public Object getItem(int position) {
		return months[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_date, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_date);
		tv.setText(months[position] + "月");
		tv.setSelected(position == selectPosition);
		tv.setTextColor(ctx.getResources().getColor(position == selectPosition ? R.color.blue1 : R.color.black));
		return convertView;
	}
}
