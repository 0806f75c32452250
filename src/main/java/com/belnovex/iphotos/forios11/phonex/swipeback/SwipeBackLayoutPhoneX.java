/*
 * Runs the drag through a ViewDragHelper. onInterceptTouchEvent decides on ACTION_DOWN whether the
 * gesture belongs to scrollable content, and onTouchEvent feeds events to the helper. DragCallback
 * limits movement to one direction and records the offset. On release, a Runnable is posted each
 * animation frame to move the content along, and the Activity finishes once the slide-out stops.
 * dragOffset is the state that the callback, onLayout and the release decision share, and the
 * Context must be an Activity because the finish step casts it.
 */
package com.belnovex.iphotos.forios11.phonex.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content as its only child and lets the user drag it away from the drag
 * edge. Released past FINISH_FRACTION of the height, the content slides off and the activity
 * finishes; otherwise it settles back to 0.
 */
public class SwipeBackLayoutPhoneX extends FrameLayout {
    /**
     * With a 1000-pixel-tall layout the content must be released more than 300 pixels from rest to
     * finish; exactly 300 settles it back.
     */
    private static final float FINISH_FRACTION = 0.3f;

    public enum DragEdge {
        TOP, BOTTOM
    }

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor dragged distance as a share of the finish threshold
         * @param fractionScreen dragged distance as a share of the height (0 at rest)
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private final ViewDragHelper dragHelper;
    /**
     * With TOP the content is pulled downward (top from 0 to the height); with BOTTOM it is pulled
     * upward (top from minus the height to 0).
     */
    private DragEdge dragEdge = DragEdge.TOP;
    private SwipeBackListener swipeBackListener;
    /**
     * The content's vertical offset from rest, written by onViewPositionChanged: positive when
     * dragged down, negative when dragged up.
     */
    private int dragOffset;
    /**
     * Worked out once per ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean contentScrolls;
    /**
     * Set on release once the threshold is passed; tryCaptureView then refuses captures, so
     * content that is sliding out cannot be grabbed again.
     */
    private boolean finishing;

    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            // Each call moves the view one step and returns true while distance remains, so the
            // runnable reposts itself for the next frame until the settle ends.
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayoutPhoneX.this, this);
            } else if (finishing) {
                ((Activity) getContext()).finish();
            }
        }
    };

    public SwipeBackLayoutPhoneX(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setOnSwipeBackListener(SwipeBackListener swipeBackListener) {
        this.swipeBackListener = swipeBackListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The direction passed is -1 for TOP, asking whether content can still scroll up, and 1
        // for BOTTOM, asking whether it can scroll down.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // a child under the finger that can still scroll toward the edge keeps the gesture
            contentScrolls = canScroll(this, (int) ev.getX(), (int) ev.getY(), dragEdge == DragEdge.TOP ? -1 : 1);
        }
        // While contentScrolls holds, every event of the gesture goes to the children, because the
        // helper is not even asked.
        return !contentScrolls && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true so that the rest of the gesture keeps arriving here even when no child took
        // the down event.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // keep a drag in progress where it is when the content lays itself out again
        if (getChildCount() > 0) {
            // A new layout places the child back at its natural top, and adding dragOffset shifts
            // it back to where the drag had it.
            getChildAt(0).offsetTopAndBottom(dragOffset);
        }
    }

    /**
     * Depth-first hit test. Children are walked from last to first, and x and y are moved into
     * each child's coordinates by adding the parent's scroll and subtracting the child's left and
     * top: for example x=50 with no scroll and a child at left 20 gives cx=30. It returns true at
     * the first visible child under the point that, itself or through a descendant, can scroll in
     * that direction. The layout itself is skipped at the first check.
     */
    private boolean canScroll(View view, int x, int y, int direction) {
        if (view != this && view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + group.getScrollX() - child.getLeft();
                int cy = y + group.getScrollY() - child.getTop();
                // The point must lie in [0, width) and [0, height) of the child; children that are
                // INVISIBLE or GONE are never tested.
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, cx, cy, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be dragged, and no child once finishing is set.
            return !finishing && child == getChildAt(0);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // With a range of 0 the helper would not treat vertical movement as a drag.
            return getHeight();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // With a height of 1000, TOP turns a proposed top of -40 into 0 and 1200 into 1000,
            // while BOTTOM turns 40 into 0 and -1200 into -1000.
            return dragEdge == DragEdge.TOP ? Math.min(Math.max(top, 0), getHeight()) : Math.max(Math.min(top, 0), -getHeight());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dragOffset = top;
            // Skipped while the height is 0, which also avoids dividing by zero.
            if (swipeBackListener != null && getHeight() > 0) {
                float fractionScreen = Math.abs(top) / (float) getHeight();
                // A 150-pixel drag on a 1000-pixel layout gives fractionScreen 0.15 and
                // fractionAnchor 0.5; fractionAnchor reaches 1 exactly at the finish threshold.
                swipeBackListener.onViewPositionChanged(fractionScreen / FINISH_FRACTION, fractionScreen);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Only the distance counts; the release velocity is ignored.
            finishing = Math.abs(dragOffset) > getHeight() * FINISH_FRACTION;
            // A finishing release sends the content a full height away in the drag direction; any
            // other release sends it back to 0.
            int finalTop = !finishing ? 0 : dragEdge == DragEdge.TOP ? getHeight() : -getHeight();
            dragHelper.settleCapturedViewAt(0, finalTop);
            // settleCapturedViewAt only starts the move, and settleRunnable carries it forward
            // frame by frame.
            ViewCompat.postOnAnimation(SwipeBackLayoutPhoneX.this, settleRunnable);
        }
    }
}
