package com.belnovex.iphotos.forios11.phonex.swipeback;

import android.support.v7.app.AppCompatActivity;

/**
 * An activity whose content sits inside a SwipeBackLayoutPhoneX, so it can be dragged away to
 * finish the activity. Call setContentView(int) before setDragEdge or getSwipeBackLayoutPhoneX.
 */
public class SwipeBackActivityPhoneX extends AppCompatActivity {
    private SwipeBackLayoutPhoneX swipeBackLayoutPhoneX;

    @Override
    public void setContentView(int layoutResID) {
        swipeBackLayoutPhoneX = new SwipeBackLayoutPhoneX(this);
        getLayoutInflater().inflate(layoutResID, swipeBackLayoutPhoneX, true);
        super.setContentView(swipeBackLayoutPhoneX);
    }

    public void setDragEdge(SwipeBackLayoutPhoneX.DragEdge dragEdge) {
        swipeBackLayoutPhoneX.setDragEdge(dragEdge);
    }

    public SwipeBackLayoutPhoneX getSwipeBackLayoutPhoneX() {
        return swipeBackLayoutPhoneX;
    }
}
