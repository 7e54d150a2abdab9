package com.callerix.cloudclassroom_sxgbjy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small red count badge with white text.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.RED);
			bg.setCornerRadius(100);
			setBackground(bg);
		}
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int p = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(p, 0, p, 0);
	}
}
