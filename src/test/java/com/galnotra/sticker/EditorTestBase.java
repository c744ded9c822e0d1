/*
 * Shared setup of the sticker engine tests: an EditorView (40 x 30 paper) and a
 * HorizontalEditorView laid out at 1000 x 800 px inside a plain Robolectric activity, plus touch
 * and drawing helpers.
 */
package com.galnotra.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galnotra.sticker.p.b.EditorView;
import com.galnotra.sticker.p.b.HorizontalEditorView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Gives every subclass a fresh pair of editors before each test, plus ways to drive them without a
 * device. Both views are measured and laid out at 1000 x 800 by hand, so their paper and rendering
 * rectangles exist before any sticker is added. idle then runs the work they posted to the main
 * looper. The touch helpers pass events straight to onTouchEvent, so tests reach the editors'
 * gesture code without view dispatch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorTestBase {
    protected Activity activity;
    protected EditorView editor;
    protected HorizontalEditorView hEditor;

    @Before
    public void setUpEditors() {
        // setup() takes the activity through create, start and resume, so the views are attached
        // to a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        editor = new EditorView(activity);
        editor.setPaperSize(new int[]{40, 30});
        hEditor = new HorizontalEditorView(activity);
        root.addView(editor, new FrameLayout.LayoutParams(1000, 800));
        root.addView(hEditor, new FrameLayout.LayoutParams(1000, 800));
        activity.setContentView(root);
        for (View v : new View[]{editor, hEditor}) {
            // EXACTLY specs make each view take the full 1000 x 800, whatever its own onMeasure
            // would choose.
            v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1000, 800);
        }
        idle();
    }

    protected static void idle() {
        // Moves the paused main looper's clock 600 ms ahead and runs each task due by then, so the
        // editors' delayed work is done before a test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    protected static BitmapDrawable image(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Each pixel gets the one colour, so a sticker built from it draws as a solid block.
        bitmap.eraseColor(color);
        return new BitmapDrawable(null, bitmap);
    }

    /**
     * Draws the view once, which also places the selection handles.
     */
    protected static void draw(View view) {
        // The throwaway canvas matches the views' 1000 x 800; only what drawing does to the view
        // matters.
        view.draw(new Canvas(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888)));
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; the event is recycled once
        // the view has handled it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    protected static void drag(View view, float x0, float y0, float x1, float y1) {
        // The two moves, first to the midpoint and then to the end, let the gesture code see
        // motion before the final point.
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }
}
