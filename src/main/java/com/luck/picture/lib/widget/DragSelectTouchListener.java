/*
 * Turns a touch drag over a RecyclerView into range selection, and scrolls the list while the
 * finger stays near its top or bottom edge. A drag begins only when startDrag is called with the
 * anchor position. Later move events are intercepted, the item under the finger becomes the end
 * position, and applySelectionRange reports only the positions that entered or left the
 * anchor-to-end range since the last event. While the finger is in an edge zone, a per-frame
 * runnable scrolls by scrollDelta and reselects under the last finger position. Up, cancel or a
 * new down resets all drag state and notifies a SelectStateListener through onDragEnd.
 */
package com.luck.picture.lib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 拖动选择触摸监听，靠近上下边缘时自动滚动
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * The anchor set by startDrag; both positions are NO_POSITION outside a drag and use the same
     * index space, already shifted by positionOffset.
     */
    private int startPosition;//起始位置
    private int endPosition;//结束位置
    private RecyclerView recyclerView;
    private RangeSelectListener listener;
    private boolean autoScrollTop;
    private boolean autoScrollBottom;
    private OverScroller scroller;
    private boolean active;
    private int topOffset;
    private int bottomOffset;
    /**
     * Zone bounds in view pixels, rebuilt on every intercepted event: the top zone spans
     * topBoundary..topZoneEnd and the bottom zone spans bottomZoneStart..bottomBoundary.
     */
    private int topZoneEnd;
    private int bottomZoneStart;
    private int topBoundary;
    private int bottomBoundary;
    private int edgeThreshold;
    private int scrollSpeed;
    /**
     * Signed pixels to scroll per frame, negative for upward; autoScrollStep still caps each step
     * at scrollSpeed.
     */
    private int scrollDelta;
    private int positionOffset;
    /**
     * The finger position while it is in or beyond an edge zone, or Float.MIN_VALUE when a scroll
     * step should not reselect.
     */
    private float lastX, lastY;
    private boolean topScrolling, bottomScrolling;
    /**
     * The range already reported to the listener, which lets applySelectionRange send only the
     * difference.
     */
    private int rangeStart;
    private int rangeEnd;

    /**
     * Re-posts itself on every animation frame while the scroller runs. The scroller serves only
     * as a clock and its offsets are never read, so abortAnimation in stopAutoScroll ends the
     * loop.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller != null && scroller.computeScrollOffset()) {
                autoScrollStep(scrollDelta);
                ViewCompat.postOnAnimation(recyclerView, this);
            }
        }
    };

    public DragSelectTouchListener() {
        scrollSpeed = 16;
        // 56 dp converted to pixels with the system density, for example 168 px at density 3.
        edgeThreshold = (int) (56 * Resources.getSystem().getDisplayMetrics().density);
        topOffset = 0;
        bottomOffset = 0;
        autoScrollTop = true;
        autoScrollBottom = true;
        // listener is still null here, so reset only clears state and sends no onDragEnd.
        reset();
    }

    private void selectItemAt(RecyclerView rv, float x, float y) {
        View downView = rv.findChildViewUnder(x, y);
        if (downView != null) {
            // Subtracting positionOffset maps adapter positions to the listener's indexes; for
            // example, with an offset of 1, adapter position 3 becomes 2.
            int position = rv.getChildAdapterPosition(downView) - positionOffset;
            // Nothing is reported while the finger stays over the same item.
            if (position != RecyclerView.NO_POSITION && endPosition != position) {
                endPosition = position;
                applySelectionRange();
            }
        }
    }


    private void selectItemAtEvent(RecyclerView rv, MotionEvent event) {
        selectItemAt(rv, event.getX(), event.getY());
    }

    private void ensureScroller(Context ctx) {
        if (scroller == null) {
            scroller = new OverScroller(ctx, new LinearInterpolator());
        }
    }


    /**
     * Brings the listener in line with the anchor-to-end range by comparing each end with the
     * reported rangeStart and rangeEnd. Example: with 5..8 reported and the finger at 10, it calls
     * selectRange(9, 10, true); moving back to 7 gives selectRange(8, 10, false); moving up to 3
     * gives selectRange(3, 4, true) and selectRange(6, 7, false).
     */
    private void applySelectionRange() {
        if (listener == null || startPosition == RecyclerView.NO_POSITION || endPosition == RecyclerView.NO_POSITION) {
            return;
        }

        int selectionStart = Math.min(startPosition, endPosition);
        int selectionEnd = Math.max(startPosition, endPosition);

        // A range starting below zero is never reported, and the stored range stays as it was.
        if (selectionStart < 0) {
            return;
        }

        if (rangeStart == RecyclerView.NO_POSITION || rangeEnd == RecyclerView.NO_POSITION) {
            if (selectionEnd - selectionStart == 1) {
                listener.selectRange(selectionStart, selectionStart, true);
            } else {
                listener.selectRange(selectionStart, selectionEnd, true);
            }
        } else {
            if (selectionStart > rangeStart) {
                listener.selectRange(rangeStart, selectionStart - 1, false);
            } else if (selectionStart < rangeStart) {
                listener.selectRange(selectionStart, rangeStart - 1, true);
            }

            if (selectionEnd > rangeEnd) {
                listener.selectRange(rangeEnd + 1, selectionEnd, true);
            } else if (selectionEnd < rangeEnd) {
                listener.selectRange(selectionEnd + 1, rangeEnd, false);
            }
        }

        // Storing the reported range is what keeps the next call incremental.
        rangeStart = selectionStart;
        rangeEnd = selectionEnd;
    }

    /**
     * Chooses the auto-scroll direction and speed from the finger's y position within the zones
     * computed in onInterceptTouchEvent.
     */
    private void handleDragMove(MotionEvent event) {

        int touchY = (int) event.getY();

        if (touchY >= topBoundary && touchY <= topZoneEnd) {
            lastX = event.getX();
            lastY = event.getY();
            // Speed grows toward the outer edge: with topBoundary 0, topZoneEnd 168, scrollSpeed
            // 16 and y 42, dist is 126, percent is 0.75 and scrollDelta is -12.
            int dist = (int) (topZoneEnd - topBoundary - (touchY - topBoundary));
            float percent = dist / (float) (topZoneEnd - topBoundary);
            scrollDelta = (int) (-1 * scrollSpeed * percent);
            // The flag limits startAutoScroll to one call per stay in a zone; later moves only
            // update scrollDelta, which the running runnable reads.
            if (!topScrolling) {
                topScrolling = true;
                startAutoScroll();
            }
        } else if (autoScrollTop && touchY < topBoundary) {
            // The finger is above the top zone, so scrolling runs upward at full speed; with
            // autoScrollTop off, this case falls to the last branch instead.
            lastX = event.getX();
            lastY = event.getY();


            scrollDelta = -1 * scrollSpeed;
            if (!topScrolling) {
                topScrolling = true;
                startAutoScroll();
            }
        } else if (touchY >= bottomZoneStart && touchY <= bottomBoundary) {
            lastX = event.getX();
            lastY = event.getY();
            // Example: a view height of 1000, bottomOffset 0 and a threshold of 168 give
            // bottomZoneStart 832; y 916 yields percent 0.5 and scrollDelta 8.
            int dist = touchY - bottomZoneStart;
            float percent = dist / (float) (bottomBoundary - bottomZoneStart);
            scrollDelta = (int) (scrollSpeed * percent);
            if (!bottomScrolling) {
                bottomScrolling = true;
                startAutoScroll();
            }
        } else if (autoScrollBottom && touchY > bottomBoundary) {
            // The finger is below the bottom zone, so scrolling runs downward at full speed unless
            // autoScrollBottom is off.
            lastX = event.getX();
            lastY = event.getY();
            scrollDelta = scrollSpeed;
            if (!bottomScrolling) {
                bottomScrolling = true;
                startAutoScroll();
            }
        } else {
            // Outside every zone, clearing lastX and lastY stops reselection after scroll steps,
            // and clearing the flags lets the next zone entry start scrolling again.
            bottomScrolling = false;
            topScrolling = false;
            lastX = Float.MIN_VALUE;
            lastY = Float.MIN_VALUE;
            stopAutoScroll();
        }

    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Runs on every down, up and cancel, even when no drag was started, so onDragEnd may receive
     * NO_POSITION.
     */
    private void reset() {
        setActive(false);
        if (listener != null && listener instanceof SelectStateListener) {
            ((SelectStateListener) listener).onDragEnd(endPosition);
        }
        startPosition = RecyclerView.NO_POSITION;
        endPosition = RecyclerView.NO_POSITION;
        rangeStart = RecyclerView.NO_POSITION;
        rangeEnd = RecyclerView.NO_POSITION;
        topScrolling = false;
        bottomScrolling = false;
        lastX = Float.MIN_VALUE;
        lastY = Float.MIN_VALUE;
        stopAutoScroll();
    }

    /**
     * Scrolls one frame, capped at plus or minus scrollSpeed, then reselects under the stored
     * finger position so the range follows the items moving beneath a still finger.
     */
    private void autoScrollStep(int scrollDelta) {
        int scrollDistance = scrollDelta > 0 ?
                Math.min(scrollDelta, scrollSpeed) : Math.max(scrollDelta, -scrollSpeed);
        recyclerView.scrollBy(0, scrollDistance);
        if (lastX != Float.MIN_VALUE && lastY != Float.MIN_VALUE) {
            selectItemAt(recyclerView, lastX, lastY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // When the listener is inactive or the adapter is empty, RecyclerView handles the touch
        // normally.
        if (!active || rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0) {
            return false;
        }
        int action = e.getAction();
        // A new down always ends the previous drag and clears active, so a drag only continues if
        // startDrag is called after that down.
        if(action == MotionEvent.ACTION_DOWN||action == MotionEvent.ACTION_POINTER_DOWN){
            reset();
        }
        // bottomOffset is added to the view height, so a negative value raises the bottom zone.
        recyclerView = rv;
        int viewHeight = recyclerView.getHeight();
        topBoundary = topOffset;
        topZoneEnd = topOffset + edgeThreshold;
        bottomZoneStart = (viewHeight + bottomOffset) - edgeThreshold;
        bottomBoundary = viewHeight + bottomOffset;
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Once inactive, any event only clears state.
        if (!active) {
            reset();
            return;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // While auto-scrolling, the runnable does the reselection after each scroll step.
                if (!topScrolling && !bottomScrolling) {
                    selectItemAtEvent(rv, e);
                }
                handleDragMove(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                reset();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {


    }

    /**
     * Does nothing until an intercepted event has set recyclerView. A running scroller is left
     * alone, so repeated calls never stack runnables, and removeCallbacks drops any stale post
     * before a new loop starts.
     */
    public void startAutoScroll() {
        if (recyclerView == null) {
            return;
        }
        ensureScroller(recyclerView.getContext());
        if (scroller.isFinished()) {
            recyclerView.removeCallbacks(autoScrollRunnable);
            // Only the duration matters: 100000 ms keeps the runnable looping until stopAutoScroll
            // aborts the scroller or that time runs out.
            scroller.startScroll(0, scroller.getCurrY(), 0, 5000, 100000);
            ViewCompat.postOnAnimation(recyclerView, autoScrollRunnable);
        }
    }

    /**
     * The maximum number of pixels per frame, which is also the full speed used beyond the zones.
     */
    public DragSelectTouchListener setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
        return this;
    }

    public DragSelectTouchListener setAutoScrollTop(boolean autoScrollTop) {
        this.autoScrollTop = autoScrollTop;
        return this;
    }

    public DragSelectTouchListener setAutoScrollBottom(boolean autoScrollBottom) {
        this.autoScrollBottom = autoScrollBottom;
        return this;
    }

    public DragSelectTouchListener setListener(RangeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public DragSelectTouchListener setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        return this;
    }

    public DragSelectTouchListener setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
        return this;
    }

    /**
     * This offset is subtracted from every adapter position found under the finger, while
     * positions passed to startDrag are used as given.
     */
    public DragSelectTouchListener setPositionOffset(int positionOffset) {
        this.positionOffset = positionOffset;
        return this;
    }

    public DragSelectTouchListener setEdgeThreshold(int edgeThreshold) {
        this.edgeThreshold = edgeThreshold;
        return this;
    }

    /**
     * Because rangeStart and rangeEnd already hold position, the anchor is never reported through
     * selectRange on its own; a SelectStateListener handles it in onDragStart.
     */
    public void startDrag(int position) {
        setActive(true);
        startPosition = position;
        endPosition = position;
        rangeStart = position;
        rangeEnd = position;

        if (listener != null && listener instanceof SelectStateListener) {
            ((SelectStateListener) listener).onDragStart(position);
        }
    }

    /**
     * Ranges are inclusive; selected is false when those positions have just left the drag range.
     */
    public interface RangeSelectListener {
        void selectRange(int start, int end, boolean selected);
    }

    public interface SelectStateListener extends RangeSelectListener {
        void onDragStart(int start);

        void onDragEnd(int end);
    }

    /**
     * Does nothing when no scroll is running; after abortAnimation, computeScrollOffset returns
     * false, so an already queued runnable also stops.
     */
    public void stopAutoScroll() {
        try {
            if (scroller != null && !scroller.isFinished()) {
                recyclerView.removeCallbacks(autoScrollRunnable);
                scroller.abortAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
