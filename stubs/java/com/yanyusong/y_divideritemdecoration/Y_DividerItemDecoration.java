/*
 * Stand-in for yanyusong's Y_DividerItemDecoration library, which no registry serves: offsets each item by the
 * widths of the side lines its Y_Divider configures and draws those lines in their colours.
 */
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract Y_Divider getDivider(int itemPosition);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        Y_Divider divider = position == RecyclerView.NO_POSITION ? null : getDivider(position);
        Y_Divider.SideLine top = divider == null ? null : divider.topSideLine;
        // Only the top side line is offset here and drawn in onDraw. The library also offsets and
        // draws the left, right and bottom side lines of a Y_Divider.
        outRect.set(0, top == null ? 0 : px(top.widthDp), 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            Y_Divider divider = getDivider(position);
            Y_Divider.SideLine top = divider == null ? null : divider.topSideLine;
            if (top == null) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getTop() - lp.topMargin;
            paint.setColor(top.color);
            c.drawRect(child.getLeft() - lp.leftMargin + px(top.startPaddingDp), bottom - px(top.widthDp),
                    child.getRight() + lp.rightMargin - px(top.endPaddingDp), bottom, paint);
        }
    }

    private int px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
