package com.belnovex.iphotos.forios11.phonex.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable PhotoViews: a pinch can make the pager's touch tracking throw
 * IllegalArgumentException ("pointerIndex out of range"), which is ignored here.
 */
public class HackyViewPagerPhoneX extends ViewPager {

    public HackyViewPagerPhoneX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
