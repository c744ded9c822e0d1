/*
 * Draws a horizontal line of the given height (px) and colour between the rows of a vertical
 * RecyclerView (LineType.Center: between rows, not above the first or below the last), inset by
 * the padding set with setPadding(left, right).
 */
package com.mideno.deliprint.mark.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HLineItemDecoration extends RecyclerView.ItemDecoration {
    public enum LineType {
        Center
    }

    /**
     * Line thickness in px. It is also the gap reserved under each row that gets a line.
     */
    private final int mHeight;
    private final Paint mPaint = new Paint();
    private final LineType mLineType;
    private int mPaddingLeft;
    private int mPaddingRight;

    public HLineItemDecoration(int height, int color, LineType lineType) {
        mHeight = height;
        mLineType = lineType;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setPadding(int left, int right) {
        mPaddingLeft = left;
        mPaddingRight = right;
    }

    /**
     * True for every adapter position except the last: with 3 items, positions 0 and 1 get a line
     * and 2 does not. NO_POSITION, such as a row being removed, gets no line, and neither does a
     * list with no adapter.
     */
    private boolean hasLineBelow(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return mLineType == LineType.Center && adapter != null && position != RecyclerView.NO_POSITION
                && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Space is reserved below the row, so onDraw paints into that gap from the child's bottom
        // without covering its content.
        outRect.set(0, 0, 0, hasLineBelow(view, parent) ? mHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The line spans the list's content width minus the extra insets. For example, width 1080,
        // no list padding and setPadding(32, 32) draw from 32 to 1048.
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLineBelow(child, parent)) {
                // getBottom is the laid-out position and ignores translation, so during item
                // animations the line stays where the row was laid out.
                int top = child.getBottom();
                c.drawRect(left, top, right, top + mHeight, mPaint);
            }
        }
    }
}
