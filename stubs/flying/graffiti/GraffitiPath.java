/*
 * Stand-in for the graffiti library's stroke record (flying.graffiti is vendor code no registry
 * serves): one finger stroke as its points, width and colour. A handwriting sticker keeps its
 * strokes so the drawing dialog can show them again for more drawing.
 */
package flying.graffiti;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GraffitiPath implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<float[]> mPoints = new ArrayList<>();
    private final float mStrokeWidth;
    private final int mColor;

    public GraffitiPath(float strokeWidth, int color) {
        mStrokeWidth = strokeWidth;
        mColor = color;
    }

    public void addPoint(float x, float y) {
        mPoints.add(new float[]{x, y});
    }

    public List<float[]> getPoints() {
        return mPoints;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (mPoints.isEmpty()) {
            return;
        }
        paint.setColor(mColor);
        paint.setStrokeWidth(mStrokeWidth);
        if (mPoints.size() == 1) {
            // A tap draws a dot.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mPoints.get(0)[0], mPoints.get(0)[1], mStrokeWidth / 2, paint);
            return;
        }
        Path path = new Path();
        path.moveTo(mPoints.get(0)[0], mPoints.get(0)[1]);
        for (int i = 1; i < mPoints.size(); i++) {
            path.lineTo(mPoints.get(i)[0], mPoints.get(i)[1]);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }
}
