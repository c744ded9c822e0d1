/*
 * Stand-in for the unserved flying.exsticker library: the label canvas View of the sticker
 * editor and print preview. It draws its stickers in list order over an optional background
 * picture, lets a finger pick the top sticker under it and drag it (unless locked), and renders
 * the label to a PNG file for printing, posting EventBusEntity(tag, file) when the file is written.
 */
package flying.exsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mideno.deliprint.mark.eventbus.EventBusEntity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import flying.sticker.BitmapFileWriter;
import flying.sticker.Sticker;

public class ExSticker extends View {
    private final List<Sticker> mStickers = new ArrayList<>();
    private Sticker mHandlingSticker;
    private String mBackUrl;
    private boolean mLocked;
    private boolean mAutoScroll;
    private int mViewHeight;
    private float mLastX;
    private float mLastY;

    public ExSticker(Context context) {
        this(context, null);
    }

    public ExSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The canvas's stickers in drawing order; callers may change the list directly. */
    public List<Sticker> getStickers() {
        return mStickers;
    }

    public void addSticker(Sticker sticker) {
        mStickers.add(sticker);
        mHandlingSticker = sticker;
        invalidate();
    }

    /** The sticker last added or touched, or null. */
    public Sticker getHandlingSticker() {
        return mHandlingSticker;
    }

    /** Shows the picture at url (a file path) as the background of back; empty clears it. */
    public void setBackURL(String url, View back) {
        mBackUrl = url;
        if (back == null) {
            return;
        }
        Bitmap bitmap = TextUtils.isEmpty(url) ? null : BitmapFactory.decodeFile(url);
        back.setBackground(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    public String getBackRUL() {
        return mBackUrl;
    }

    public void setViewHeight(int height) {
        mViewHeight = height;
        requestLayout();
    }

    public void setAutoScorll(boolean autoScroll) {
        mAutoScroll = autoScroll;
    }

    public void refreshSize() {
        requestLayout();
        invalidate();
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mViewHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), mViewHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : mStickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLocked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHandlingSticker = null;
                for (int i = mStickers.size() - 1; i >= 0; i--) {
                    if (mStickers.get(i).contains(event.getX(), event.getY())) {
                        mHandlingSticker = mStickers.get(i);
                        break;
                    }
                }
                mLastX = event.getX();
                mLastY = event.getY();
                if (mAutoScroll && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(mHandlingSticker != null);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mHandlingSticker != null) {
                    mHandlingSticker.getMatrix().postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    invalidate();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    /**
     * Renders background (when backUrl is set, from back's background) and stickers on white to
     * file. pagerType 1 keeps the view's size, 2 cuts the height to the content's bottom and 3 the
     * width to the content's right (continuous paper). Posts EventBusEntity(tag, file).
     */
    public void save(File file, View back, String backUrl, int pagerType, String tag) {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        RectF content = new RectF();
        for (Sticker sticker : mStickers) {
            content.union(sticker.getMappedBound());
        }
        if (pagerType == 2 && content.bottom > 0) {
            height = (int) Math.ceil(content.bottom);
        } else if (pagerType == 3 && content.right > 0) {
            width = (int) Math.ceil(content.right);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Drawable background = back == null ? null : back.getBackground();
        if (!TextUtils.isEmpty(backUrl) && background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        for (Sticker sticker : mStickers) {
            sticker.draw(canvas);
        }
        BitmapFileWriter.writeBitmap(file, bitmap);
        EventBus.getDefault().post(new EventBusEntity(tag, file));
    }
}
