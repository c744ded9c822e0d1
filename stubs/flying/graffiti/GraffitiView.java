/*
 * Stand-in for the graffiti library's drawing board (flying.graffiti is vendor code no registry
 * serves): each finger stroke becomes a GraffitiPath, drawn in black on a white board. The strokes
 * can be set (to go on with an earlier drawing), undone, cleared and drawn into a bitmap of the
 * board's size.
 */
package flying.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraffitiView extends View {
    private final List<GraffitiPath> mPaths = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GraffitiPath mCurrent;
    private float mStrokeWidth;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = 4 * getResources().getDisplayMetrics().density;
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPaths(List<GraffitiPath> paths) {
        mPaths.clear();
        if (paths != null) {
            mPaths.addAll(paths);
        }
        invalidate();
    }

    public List<GraffitiPath> getPaths() {
        return new ArrayList<>(mPaths);
    }

    public void undo() {
        if (!mPaths.isEmpty()) {
            mPaths.remove(mPaths.size() - 1);
            invalidate();
        }
    }

    public void clear() {
        mPaths.clear();
        invalidate();
    }

    /** The strokes on a white board of this view's size, or null when nothing is drawn. */
    public Bitmap getBitmap() {
        if (mPaths.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        for (GraffitiPath path : mPaths) {
            path.draw(canvas, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = new GraffitiPath(mStrokeWidth, Color.BLACK);
                mCurrent.addPoint(event.getX(), event.getY());
                mPaths.add(mCurrent);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    mCurrent.addPoint(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrent = null;
                break;
        }
        invalidate();
        return true;
    }
}
