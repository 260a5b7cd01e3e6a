/*
 * A RecyclerView whose nested scrolling still reaches its parent, but which reports the scroll as
 * not handled so its own edge glows are drawn.
 */
package com.elnoro.bbone.compare.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullGlowsRecycleView extends RecyclerView {


    public PullGlowsRecycleView(Context context) {
        super(context);
    }

    public PullGlowsRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PullGlowsRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        // RecyclerView draws its overscroll glows only when this call returns false, so forcing
        // false keeps the glows even inside a nested scrolling parent.
        return false;
    }

}
