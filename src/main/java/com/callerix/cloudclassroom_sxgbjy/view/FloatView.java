package com.callerix.cloudclassroom_sxgbjy.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * A floating button in its own window that can be dragged around the screen. Its window uses
 * TOP|RIGHT gravity, so x counts from the right edge.
 */
public class FloatView extends ImageView {
	private final int screenWidth;
	private final WindowManager windowManager;
	private float lastX, lastY;

	public FloatView(Context context, int screenWidth, WindowManager windowManager) {
		super(context);
		this.screenWidth = screenWidth;
		this.windowManager = windowManager;
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
				lp.x = Math.max(0, Math.min(screenWidth - getWidth(), lp.x - (int) (event.getRawX() - lastX)));
				lp.y += (int) (event.getRawY() - lastY);
				windowManager.updateViewLayout(this, lp);
			}
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		}
		return super.onTouchEvent(event);
	}
}
