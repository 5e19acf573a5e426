// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), written for CateFind: only what the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a content view and, above it, a menu view that starts hidden. toggle() shows or hides
 * the menu; depending on the touch mode a swipe to the right over the content shows it too.
 */
public class SlidingMenu extends FrameLayout {

    /** A swipe that starts within MARGIN_PX of the left edge opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** A swipe anywhere over the content opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** No swipe opens the menu. */
    public static final int TOUCHMODE_NONE = 2;

    private static final int MARGIN_PX = 48;
    private static final int SWIPE_PX = 100;

    private View content;
    private View menu;
    private int touchMode = TOUCHMODE_MARGIN;
    private boolean swipeStarted;
    private float downX;
    private float downY;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        view.setVisibility(View.GONE);
        // Added above the content; in the library the menu lies behind and the content slides off
        // it.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    /**
     * Switches at once; the library's toggle animates the slide.
     */
    public void toggle() {
        if (menu != null) {
            menu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
        }
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    /** Takes the gesture from the content once it is a swipe that opens the menu. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeOpens(event);
    }

    /** Keeps the gesture when nothing under the finger took it, so a swipe can still be seen. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean opened = swipeOpens(event);
        return opened || swipeStarted || super.onTouchEvent(event);
    }

    /** Follows a gesture and shows the menu when it becomes a long enough swipe to the right. */
    private boolean swipeOpens(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swipeStarted = !isMenuShowing() && (touchMode == TOUCHMODE_FULLSCREEN
                        || touchMode == TOUCHMODE_MARGIN && downX <= MARGIN_PX);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (swipeStarted && dx > SWIPE_PX && dx > Math.abs(event.getY() - downY)) {
                    swipeStarted = false;
                    toggle();
                    return true;
                }
                return false;
            default:
                swipeStarted = false;
                return false;
        }
    }
}
