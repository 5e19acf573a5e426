// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written for CateFind: only what the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view with one child from the layout that calls its OnRefreshListener when pulled down
 * from its top. It is its own verticalscrollView.
 */
public class PullToRefreshScrollView extends VerticalScrollView
        implements PullToRefreshBase<ScrollView> {

    public final VerticalScrollView verticalscrollView = this;

    private final PullGesture<ScrollView> gesture = new PullGesture<ScrollView>(this);

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<ScrollView> listener) {
        gesture.setListener(listener);
    }

    @Override
    public void onRefreshComplete() {
        gesture.complete();
    }

    /** Children see the event first, so a banner that sets viewpagerststate false stops a pull. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        boolean tracking = gesture.onTouch(event, getScrollY() <= 0 && viewpagerststate);
        return handled || tracking;
    }
}
