/*
 * Stand-in for yanyusong's Y_DividerItemDecoration library, which no registry serves: the side lines of one item.
 */
package com.yanyusong.y_divideritemdecoration;

public class Y_Divider {
    /** One side line: colour, width and paddings in dp. */
    static class SideLine {
        final int color;
        final float widthDp;
        final float startPaddingDp;
        final float endPaddingDp;

        SideLine(int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            this.color = color;
            this.widthDp = widthDp;
            this.startPaddingDp = startPaddingDp;
            this.endPaddingDp = endPaddingDp;
        }
    }

    final SideLine topSideLine;

    Y_Divider(SideLine topSideLine) {
        this.topSideLine = topSideLine;
    }
}
