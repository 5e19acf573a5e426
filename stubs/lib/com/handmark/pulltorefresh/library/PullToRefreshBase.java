// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written for CateFind: only what the app calls.
package com.handmark.pulltorefresh.library;

import android.view.View;

/** A view of type T that reports a pull down from its top as a refresh request. */
public interface PullToRefreshBase<T extends View> {

    /** Told when the user pulls the view down from its top. */
    interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    void setOnRefreshListener(OnRefreshListener<T> listener);

    /** Ends the refreshing state so that a later pull refreshes again. */
    void onRefreshComplete();
}
