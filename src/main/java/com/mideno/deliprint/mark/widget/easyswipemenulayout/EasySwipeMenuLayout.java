/*
 * A list row whose menu (its second child, laid out to the right of the content, its first child)
 * comes into view when the row is swiped left, and goes away when it is swiped back or tapped.
 * setCanLeftSwipe(false) keeps the menu hidden.
 */
package com.mideno.deliprint.mark.widget.easyswipemenulayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class EasySwipeMenuLayout extends ViewGroup {
    private boolean mCanLeftSwipe = true;
    /**
     * The distance in pixels a finger must move horizontally before a touch counts as a swipe.
     */
    private final int mTouchSlop;
    private float mDownX;
    /**
     * mDownX is where the gesture began and decides whether it is a swipe; mLastX is the previous
     * event's x, used for the step-by-step scroll.
     */
    private float mLastX;
    private boolean mDragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        mCanLeftSwipe = canLeftSwipe;
        if (!canLeftSwipe) {
            // Turning swiping off also hides a menu that is open.
            scrollTo(0, 0);
        }
    }

    public boolean isCanLeftSwipe() {
        return mCanLeftSwipe;
    }

    /** Brings the menu into view (open) or hides it. */
    public void showMenu(boolean open) {
        // Jumps straight to the position with scrollTo, with no animation; asking to open while
        // swiping is off still gives 0.
        scrollTo(open && mCanLeftSwipe ? menuWidth() : 0, 0);
    }

    private int menuWidth() {
        // Only the second child counts as the menu; with one child or none the width is 0 and the
        // row cannot open.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            // The content gets exactly the row's width, so anything laid out after it starts past
            // the right edge.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            // Each later child takes its own width and exactly the content's height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays the children side by side from x = 0; scrolling right by the menu's width brings
        // the menu into view.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over the gesture once it moves past the slop in either direction, if
                // swiping is on or the row is already scrolled, so a scrolled row can still be
                // dragged back; the parent is then told not to intercept.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop && (mCanLeftSwipe || getScrollX() != 0)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int max = mCanLeftSwipe ? menuWidth() : 0;
                // Moving the finger left raises the scroll: at scroll 0, last x 300 and new x 280,
                // x is 20, which is then kept between 0 and the menu width (0 when swiping is
                // off).
                int x = (int) (getScrollX() + mLastX - ev.getX());
                // Marks a drag once the gesture passes the slop, for touches that reach here
                // without being intercepted.
                mDragging |= Math.abs(ev.getX() - mDownX) > mTouchSlop;
                scrollTo(Math.max(0, Math.min(max, x)), 0);
                mLastX = ev.getX();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // settles open when more than half of the menu shows
                showMenu(mDragging && getScrollX() > menuWidth() / 2);
                // A tap never sets mDragging, so it closes the menu; with a 200 px menu, a release
                // at scroll 120 opens to 200 and at 80 closes to 0. The flag is then cleared for
                // the next gesture.
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
