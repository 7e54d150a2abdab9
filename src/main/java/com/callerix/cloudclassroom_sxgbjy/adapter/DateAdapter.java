/*
 * Shows each label in an item_date cell and marks the cell at selectPosition with the selected
 * state and blue text; all other cells are black. Subclasses change the displayed text by
 * overriding label, while getItem still returns the raw label.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;

/**
 * Cells of a horizontal picker (periods or years); the selected cell is highlighted.
 */
public class DateAdapter extends BaseAdapter {
	private final Context ctx;
	protected String[] labels;
	/**
	 * The field starts at 0, so the first cell is highlighted until setSelectPosition is called.
	 * That setter does not notify, so the caller must refresh the list itself.
	 */
	private int selectPosition;

	public DateAdapter(Context context, String[] labels) {
		this.ctx = context;
		this.labels = labels;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
	}

	@Override
	public int getCount() {
		return labels == null ? 0 : labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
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
		tv.setText(label(position));
		// Both the selected state and the colour are set on every bind, because a recycled cell
		// keeps whatever state it had before.
		tv.setSelected(position == selectPosition);
		tv.setTextColor(ctx.getResources().getColor(position == selectPosition ? R.color.blue1 : R.color.black));
		return convertView;
	}

	/** The text shown in a cell. */
	protected String label(int position) {
		return labels[position];
	}
}
