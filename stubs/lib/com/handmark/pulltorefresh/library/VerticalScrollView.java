// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written for CateFind: only what the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView that takes touches from its children only while viewpagerststate is true. */
public class VerticalScrollView extends ScrollView {

    /** Set false by the app while a banner inside is dragged sideways. */
    public boolean viewpagerststate = true;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return viewpagerststate && super.onInterceptTouchEvent(event);
    }
}
