package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;

/**
 * Month cells ("01".."12", shown as "N月") of the year/month picker; the selected cell is
 * highlighted.
 */
public class MonthDateAdapter extends DateAdapter {

	public MonthDateAdapter(Context context, String[] months) {
		super(context, months);
	}

	/** Replaces the months and the selected cell; the caller notifies the list. */
	public void refresh(String[] months, int selected) {
		labels = months;
		setSelectPosition(selected);
	}

	@Override
	protected String label(int position) {
		return labels[position] + "月";
	}
}
