package com.callerix.cloudclassroom_sxgbjy.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

/**
 * Dismisses a side popup when it is flung towards the screen edge it came from. Direction 0 is the
 * popup at the right edge (closed by a fling to the right), 1 the popup at the left edge (closed by
 * a fling to the left).
 */
public class MyGesture extends GestureDetector.SimpleOnGestureListener {
	private final PopupWindow popup;
	private final int popupWidth;
	private final int direction;

	public MyGesture(PopupWindow popup, int popupWidth, int direction) {
		this.popup = popup;
		this.popupWidth = popupWidth;
		this.direction = direction;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) return false;
		float dx = e2.getX() - e1.getX();
		if (Math.abs(dx) < popupWidth / 5 || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) return false;
		if ((direction == 0 && dx > 0) || (direction == 1 && dx < 0)) {
			popup.dismiss();
			return true;
		}
		return false;
	}
}
