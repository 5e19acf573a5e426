// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written for CateFind: only what the app calls.
package com.handmark.pulltorefresh.library;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the touches of one PullToRefreshBase view: a DOWN while the view may be pulled, MOVEs
 * taking the finger down by more than THRESHOLD_PX (more down than sideways) and then UP call the
 * listener once. No pull counts again until onRefreshComplete.
 */
final class PullGesture<T extends View> {

    static final int THRESHOLD_PX = 60;

    private final PullToRefreshBase<T> view;
    private PullToRefreshBase.OnRefreshListener<T> listener;
    private boolean refreshing;
    private boolean tracking;
    private boolean pulled;
    private float downX;
    private float downY;

    PullGesture(PullToRefreshBase<T> view) {
        this.view = view;
    }

    void setListener(PullToRefreshBase.OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    void complete() {
        refreshing = false;
    }

    /**
     * Takes one touch event; mayPull says whether the view is at its top and free to be pulled.
     * Returns whether a pull is being followed, so the view keeps getting the gesture.
     */
    boolean onTouch(MotionEvent event, boolean mayPull) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = mayPull && listener != null && !refreshing;
                pulled = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                tracking = tracking && mayPull;
                float dy = event.getY() - downY;
                pulled = dy > THRESHOLD_PX && dy > Math.abs(event.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
                boolean refresh = tracking && pulled && listener != null;
                tracking = false;
                if (refresh) {
                    refreshing = true;
                    listener.onRefresh(view);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return tracking;
    }
}
