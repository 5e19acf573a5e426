// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written for CateFind: only what the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** A ListView that calls its OnRefreshListener when pulled down from its top. */
public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {

    /**
     * This view is itself the ListView; the library's wraps one, reached through
     * getRefreshableView.
     */
    private final PullGesture<ListView> gesture = new PullGesture<ListView>(this);

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<ListView> listener) {
        gesture.setListener(listener);
    }

    @Override
    public void onRefreshComplete() {
        gesture.complete();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        boolean atTop = getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
        boolean tracking = gesture.onTouch(event, atTop);
        return handled || tracking;
    }
}
