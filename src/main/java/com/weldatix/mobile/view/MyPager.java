/*
 * ViewPager that stops intercepting swipes when a touch lands on one chosen child, so that child
 * can handle its own scrolling.
 */
package com.weldatix.mobile.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyPager extends ViewPager {
    public MyPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Zero means no child is chosen; any id above zero is looked up inside this pager on every
     * touch.
     */
    private int childId;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean canScroll = false;
        if (childId > 0) {
            View scroll = findViewById(childId);
            if (scroll != null) {
                int[] location = new int[2];
                scroll.getLocationOnScreen(location);
                Rect rect = new Rect();
                // The rect is the child's on-screen bounds. For a child at (0,300)
                // sized 720x200, it spans y 300 to 500.
                rect.set(location[0], location[1], location[0]
                                + scroll.getWidth(), location[1] + scroll.getHeight()
                );
                // Raw coordinates are screen-relative, matching getLocationOnScreen. A touch at
                // raw (100, 400) falls inside the example bounds, so the pager declines to
                // intercept and the child gets the gesture; at (100, 600) the normal ViewPager
                // logic decides.
                if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return canScroll;
                }
            }
        }
        canScroll = super.onInterceptTouchEvent(ev);
        return canScroll;
    }

    /**
     * 设置不滚动的控件
     *
     * @param id
     */
    public void setChildId(int id) {
        childId = id;
    }
}
