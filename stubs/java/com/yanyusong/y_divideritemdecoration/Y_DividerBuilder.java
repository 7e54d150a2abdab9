/*
 * Stand-in for yanyusong's Y_DividerItemDecoration library, which no registry serves: builds a Y_Divider.
 */
package com.yanyusong.y_divideritemdecoration;

public class Y_DividerBuilder {
    private Y_Divider.SideLine topSideLine;

    public Y_DividerBuilder() {
    }

    public Y_DividerBuilder setTopSideLine(boolean isHave, int color, float widthDp, float startPaddingDp,
            float endPaddingDp) {
        topSideLine = isHave ? new Y_Divider.SideLine(color, widthDp, startPaddingDp, endPaddingDp) : null;
        return this;
    }

    public Y_Divider create() {
        return new Y_Divider(topSideLine);
    }
}
