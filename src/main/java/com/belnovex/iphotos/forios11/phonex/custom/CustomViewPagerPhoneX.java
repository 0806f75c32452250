/*
 * A ViewPager whose swiping can be switched off. After setPagingEnabled(false), both touch hooks
 * return false without calling ViewPager, so there is no dragging and no interception.
 * setCurrentItem is not overridden and still changes pages.
 */
package com.belnovex.iphotos.forios11.phonex.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPagerPhoneX extends ViewPager {
    private boolean enabled = true;

    public CustomViewPagerPhoneX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
