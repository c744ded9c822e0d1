/*
 * The drawing board of the handwriting sticker: a finger stroke comes back as the drawing and its
 * strokes; opened again on that sticker the strokes are there to draw on; an empty board hands
 * nothing on.
 */
package com.mideno.deliprint.mark.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnotra.sticker.p.e.PoorHandwritingDrawView;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.editor.view.GraffitiCanvasDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import flying.graffiti.GraffitiPath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraffitiCanvasDialogTest {
    /**
     * Each callback call appends its sticker, bitmap and path list as one array, in call order.
     */
    private final List<Object[]> mResults = new ArrayList<>();

    /**
     * A straight finger stroke: down at the start, ten moves each a tenth further, up at the end,
     * 1 ms apart; from 20,40 to 200,40 each move steps 18 px in x.
     */
    private static void stroke(View board, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * The sticker is set before show so the board opens on its strokes, or empty for null; the
     * idle runs what show posted.
     */
    private GraffitiCanvasDialog open(GraffitiCanvasDialog dialog, PoorHandwritingDrawView sticker) {
        dialog.setGraffitiSticker(sticker);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStrokeBecomesAHandwritingStickerThatCanBeDrawnOn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GraffitiCanvasDialog dialog = new GraffitiCanvasDialog(host);
        dialog.setCallback((sticker, bitmap, paths) -> mResults.add(new Object[]{sticker, bitmap, paths}));
        View board = open(dialog, null).findViewById(R.id.graffiti_view);
        stroke(board, 20, 40, 200, 40);
        dialog.findViewById(R.id.tv_sure).performClick();

        assertEquals(1, mResults.size());
        // A board opened with no sticker hands back null as the sticker.
        assertNull(mResults.get(0)[0]);
        Bitmap drawing = (Bitmap) mResults.get(0)[1];
        // The stroke along y 40 crosses x 110; y 120 was never touched and stays white.
        assertEquals(Color.BLACK, drawing.getPixel(110, 40));
        assertEquals(Color.WHITE, drawing.getPixel(110, 120));
        List<GraffitiPath> paths = (List<GraffitiPath>) mResults.get(0)[2];
        assertEquals(1, paths.size());

        PoorHandwritingDrawView sticker = new PoorHandwritingDrawView(new BitmapDrawable(host.getResources(), drawing));
        // The sticker gets the returned strokes, so the board opens on them the next time.
        sticker.setArrayList(paths);
        // A vertical stroke down x 40 from y 20 to 160, drawn over the first.
        stroke(open(dialog, sticker).findViewById(R.id.graffiti_view), 40, 20, 40, 160);
        dialog.findViewById(R.id.tv_sure).performClick();
        // The same sticker comes back, now with the old stroke and the new one, and the bitmap
        // shows both.
        assertSame(sticker, mResults.get(1)[0]);
        assertEquals(2, ((List<GraffitiPath>) mResults.get(1)[2]).size());
        Bitmap again = (Bitmap) mResults.get(1)[1];
        assertTrue(again.getPixel(110, 40) == Color.BLACK && again.getPixel(40, 120) == Color.BLACK);

        // After clear, confirm hands nothing on, so the result count stays at two.
        open(dialog, sticker).findViewById(R.id.tv_clear).performClick();
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(2, mResults.size());
    }
}
