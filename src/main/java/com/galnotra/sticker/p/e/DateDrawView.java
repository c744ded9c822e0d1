/*
 * Draws a formatted timestamp as a text sticker: the time and pattern are turned into a string,
 * measured and laid out in a StaticLayout that barcodeGeneration paints under the sticker matrix.
 * Each styling setter follows the same order: compare with the current value, optionally push the
 * old value as a ValueAction onto the undo stack, store the new value, then call updateLayout to
 * rebuild the paint and layout. applyUndo pushes the current value to redo and reapplies the
 * stored one without recording. applyRedo reapplies through the recording setters, so the replaced
 * value returns to the undo stack. isInside changes the layout width as the user drags.
 */
package com.galnotra.sticker.p.e;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.bean.StickerAction2;
import com.galnotra.sticker.p.a.bean.ValueAction;
import com.galnotra.sticker.u.MetricsPixels;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateDrawView extends StickerTool {

    /**
     * Read by updateLayout on every rebuild. Changing it through setAlignment is what triggers a
     * new layout.
     */
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Replaced on each updateLayout and never null after construction, because every constructor
     * ends in updateLayout. getImageHeight, getMaxScale and barcodeGeneration rely on that.
     */
    private StaticLayout staticLayout;

    private String fontPath = null;
    /**
     * -1 means no custom font. updateLayout only loads fontPath when this is greater than 0 and
     * the file exists; otherwise it uses the default typeface.
     */
    private int fontType = -1;

    private float textSize = 80f;
    private int textColor = Color.BLACK;

    private float lineSpacingMultiplier = 1;
    private float lineSpacingExtra = 0;

    private float letterSpacing = 0;

    private boolean bold = false;
    private boolean underline = false;
    private boolean skew = false;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Layout width in pixels, before padding. A value of 0 or below tells updateLayout to measure
     * the text and store the result here. A positive value is kept and is never lowered below the
     * width of the first character.
     */
    private float width;


    /**
     * The four paddings never affect the layout width. They only enlarge getImageWidth and
     * getImageHeight and shift the drawing origin in barcodeGeneration.
     */
    private int paddingLeft;

    private int paddingTop;



    private int paddingRight;


    private int paddingBottom;

    private String mTimeFormat;
    /**
     * Epoch milliseconds. updateLayout replaces 0 or a negative value with the current time and
     * keeps it, so such a sticker freezes at the moment of its first layout.
     */
    private long mTime;
    /**
     * The most recently formatted text, kept for getTimeText and getStickerData.
     */
    private String timeStr;

    public DateDrawView(long time, String format) {
        // This constructor uses a text size of 50, which overrides the field default of 80.
        this(time, format, 50f);
    }

    public DateDrawView(long time, String format, float textSize) {
        // A width of -1 makes updateLayout size the layout to the measured text.
        this(time, format, textSize, -1);
    }

    public DateDrawView(long time, String format, float textSize, float width) {
        this(time, format, textSize, width, 0);
    }

    public DateDrawView(long time, String format, float textSize, float width, int padding) {
        this.width = width;
        this.mTime = time;
        this.mTimeFormat = format;
        this.textSize = textSize;

        setPadding(padding);
        // Builds staticLayout immediately, so it is never null once construction finishes.
        updateLayout();

        setTransformFlags(false, false, true, false);
    }

    @Override
    public int getContentWidth() {
        // Truncates width to an int. For example, a measured 420.7 is reported as 420.
        if(width == 0)
            return 0;
        Log.d("draw,","date getWidth():" + width);
        return (int) width;
    }

    @Override
    public int getHeight() {
        return getImageHeight();
    }

    public boolean setAlignment(Layout.Alignment align, boolean record) {
        // The return value is true only when the value changed and an undo entry was pushed. A
        // change made with record false, or while the sticker is disabled, is applied but still
        // returns false.
        boolean enabled = record && isEnabled();

        if (alignment != align) {
            if (enabled) pushUndo(new ValueAction(alignment));

            alignment = align;
            updateLayout();

            return enabled;
        }

        return false;
    }

    public boolean setAlignment(Layout.Alignment align) {
        return setAlignment(align, true);
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    @Override
    public int getImageWidth() {
        // For example, width 300 with left and right padding 10 gives 320.
        return (int) (width + paddingLeft + paddingRight);
    }

    @Override
    public int getImageHeight() {
        return staticLayout.getHeight() + paddingTop + paddingBottom;
    }

    @Override
    public float getMaxScale() {
        // Returns the laid-out text height in pixels. isInside uses it as the smallest width a
        // drag may produce.
        return staticLayout != null ? staticLayout.getHeight() : super.getMaxScale();
    }

    public boolean setTextSize(float size) {
        return setTextSize(size, true);
    }

    public boolean setTextSize(float size, boolean record) {
        boolean enabled = record && isEnabled();

        // Sizes of 0 or below are ignored. For example, adjustTextSize(-60) at size 50 would give
        // -10, which is rejected and returns false.
        if (textSize != size && size > 0) {
            if (enabled) pushUndo(new ValueAction(3, textSize));

            this.textSize = size;
            updateLayout();

            return enabled;
        }

        return false;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean adjustTextSize(float adjust) {
        return setTextSize(textSize + adjust);
    }

    /**
     * @param multiplier set to adjust text line spacing
     * @param extra      set to adjust text line spacing
     */
    public boolean setLineSpacing(float multiplier, float extra, boolean record) {
        boolean enabled = record && isEnabled();

        // The undo entry stores extra before multiplier, following the ValueAction constructor's
        // argument order.
        if (lineSpacingMultiplier != multiplier || lineSpacingExtra != extra) {
            if (enabled)
                pushUndo(new ValueAction(lineSpacingExtra, lineSpacingMultiplier));

            this.lineSpacingMultiplier = multiplier;
            this.lineSpacingExtra = extra;
            updateLayout();

            return enabled;
        }

        return false;
    }

    public boolean setLineSpacing(float multiplier, float extra) {
        return setLineSpacing(multiplier, extra, true);
    }

    public boolean setLineSpacingMultiplier(float multiplier) {
        return setLineSpacing(multiplier, lineSpacingExtra, true);
    }

    public boolean setLineSpacingExtra(float extra) {
        return setLineSpacing(lineSpacingMultiplier, extra, true);
    }

    /**
     * @return float that contains the spacing added after each line of text
     */
    public float getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    /**
     * @return float that contains the spacing multiplier of text
     */
    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    /**
     * @param textColor Set the color for the text pixels
     */
    public void setTextColor(@ColorInt int textColor) {
        // Color changes are not recorded for undo, and the layout is rebuilt even when the color
        // is unchanged.
        this.textColor = textColor;
        updateLayout();
    }

    public boolean setLetterSpacing(float spacing) {
        return setLetterSpacing(spacing, true);
    }

    public boolean setLetterSpacing(float spacing, boolean record) {
        boolean enabled = record && isEnabled();

        if (letterSpacing != spacing) {
            if (enabled) pushUndo(new ValueAction(7, letterSpacing));

            this.letterSpacing = spacing;
            updateLayout();

            return enabled;
        }

        return false;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public boolean setBold(boolean bold) {
        return setBold(bold, true);
    }

    public boolean setBold(boolean bold, boolean record) {
        boolean enabled = record && isEnabled();

        if (this.bold != bold) {
            if (enabled) pushUndo(new ValueAction(8, this.bold));

            this.bold = bold;
            updateLayout();

            return enabled;
        }

        return false;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean setUnderline(boolean underline) {
        return setUnderline(underline, true);
    }

    public boolean setUnderline(boolean underline, boolean record) {
        boolean enabled = record && isEnabled();

        if (this.underline != underline) {
            if (enabled) pushUndo(new ValueAction(9, this.underline));

            this.underline = underline;
            updateLayout();

            return enabled;
        }

        return false;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean setSkew(boolean skew) {
        return setSkew(skew, true);
    }

    public boolean setSkew(boolean skew, boolean record) {
        boolean enabled = record && isEnabled();

        if (this.skew != skew) {
            if (enabled) pushUndo(new ValueAction(10, this.skew));

            this.skew = skew;
            updateLayout();

            return enabled;
        }

        return false;
    }

    public boolean isSkew() {
        return skew;
    }

    public boolean setFont(int type, String path) {
        return setFont(type, path, true);
    }

    public boolean setFont(int type, String path, boolean record) {
        boolean enabled = record && isEnabled();

        // Only a change of type counts. A new path with the same type is ignored and not stored.
        if (fontType != type) {
            if (enabled)
                pushUndo(new ValueAction(fontType, fontPath));

            fontType = type;
            fontPath = path;
            updateLayout();

            return enabled;
        }

        return false;
    }

    public int getFontType() {
        return fontType;
    }

    public String getFontPath() {
        return fontPath;
    }

    @SuppressLint("SimpleDateFormat")
    private void updateLayout() {
        // The default pattern is written back into mTimeFormat, so getTimeFormat returns it from
        // then on.
        if (TextUtils.isEmpty(mTimeFormat))
            mTimeFormat = "yyyy-MM-dd HH:mm";
        if (mTime <= 0)
            mTime = System.currentTimeMillis();

        // SimpleDateFormat uses the device's default locale and time zone, so the same mTime can
        // render differently on different devices.
        SimpleDateFormat timeFormat = new SimpleDateFormat(mTimeFormat);
        String time = timeFormat.format(new Date(mTime));
        this.timeStr = time;
        //拿到StaticLayout需要设置好textPaint的参数
        textPaint.setLetterSpacing(letterSpacing);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(bold);
        textPaint.setColor(textColor);
        textPaint.setUnderlineText(underline);
        // A skew of 0.5 applies a fixed slant when skew is on; 0 leaves the glyphs upright.
        textPaint.setTextSkewX(skew ? 0.5f : 0);
        if (!TextUtils.isEmpty(fontPath) && fontType > 0) {
            if (new File(fontPath).exists()) {
                // The font file is read again on every rebuild, since updateLayout runs after
                // every setter.
                Typeface typeface  = Typeface.createFromFile(fontPath);
                textPaint.setTypeface(typeface);
            } else textPaint.setTypeface(null);
        } else textPaint.setTypeface(null);

        // Must run before the measurement below. getDesiredWidth(time, 0, 1, …) needs at least one
        // character, so empty text is replaced by a single space.
        if (TextUtils.isEmpty(time))
            time = " ";

        // min is the width of the first character only. It is the lower bound used when a positive
        // width is already set.
        float pWidth = width, min = StaticLayout.getDesiredWidth(time, 0, 1, textPaint);

        // With no width set, the full text width is measured and capped at the screen width. For
        // example, text measuring 1300 px on a 1080 px screen gives 1080, and the text then wraps.
        if (pWidth <= 0) {
            //为0的情况下，先获取自身的长度
            pWidth = (int) Math.min(StaticLayout.getDesiredWidth(time, 0, time.length(), textPaint), MetricsPixels.getWidthPixels());
            width = pWidth;
        } else width = pWidth = Math.max(pWidth, min);

        //注意：这time当作text传入，若time为空会报错，所以这里判断time若为空
        int iWidth = (int) pWidth;
        // StaticLayout.Builder is used on API 23 and above, and the constructor is used below it.
        // Both skip the font padding, so the height matches on either path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder
                    //注意这里和StaticLayout函数的参数传的不一样，因为额外的3个参数要通过set去传，所以这里
                    //少了一些参数
                    .obtain(time, 0, time.length(), textPaint, iWidth)
                    //注意：这里只有alignment保留，其他的参数在这边都移走了
                    .setAlignment(alignment)
                    .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                    .setIncludePad(false);
            // On API 28 and above, line height also takes fallback fonts into account, which
            // avoids clipping glyphs that the primary typeface lacks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                builder.setUseLineSpacingFromFallbacks(true);
            //拿到的是：android.text.StaticLayout
            staticLayout = builder.build();
        } else {
            staticLayout = new StaticLayout(time, 0, time.length(), textPaint, iWidth,
                    alignment, lineSpacingMultiplier, lineSpacingExtra, false);
        }
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Stores the padding without rebuilding the layout. The new values take effect in the next
     * size query or draw.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }


    public long getTime() {
        return mTime;
    }

    public boolean setTime(long time, String format) {
        return setTime(time, format, true);
    }

    public boolean setTime(long time, String format, boolean record) {
        boolean enabled = record && isEnabled();
        // TextUtils.equals treats two nulls as equal, so resetting a null format to null does
        // nothing. A time of 0 is stored as given, then replaced with the current time by
        // updateLayout.
        if (mTime != time || !TextUtils.equals(this.mTimeFormat, format)) {
            if (enabled) pushUndo(new ValueAction(mTime, mTimeFormat));
            this.mTime = time;
            this.mTimeFormat = format;
            updateLayout();
            return enabled;
        }
        return false;
    }

    public String getTimeFormat() {
        // Never returns null, so callers can use the result directly.
        return mTimeFormat == null ? "" : mTimeFormat;
    }

    public String getTimeText() {
        return timeStr == null ? "" : timeStr;
    }

    @Override
    public boolean applyUndo(StickerAction2 action) {
        // Any action that is not a ValueAction, or that has an unknown code, returns false. The
        // explicit codes given to ValueAction by the setters (2, 3, 7, 8, 9, 10) match the cases
        // below.
        if (action instanceof ValueAction) {
            ValueAction modify = (ValueAction) action;

            switch (modify.getAction()) {
                case 0:
                    // An entry without a matrix still returns true but changes nothing and pushes
                    // nothing onto redo.
                    if (modify.getMatrix() != null) {
                        // The current matrix is copied before it is replaced, so the redo entry
                        // keeps the old transform.
                        pushRedo(new ValueAction(new Matrix(getlMatrix())));
                        setlMatrix(modify.getMatrix());
                    }
                    return true;
                case 1:
                    // Every case pushes the current value onto redo before applying the stored
                    // one. The setter is called with record false, so undoing does not also push
                    // onto undo.
                    pushRedo(new ValueAction(mTime, mTimeFormat));
                    setTime(modify.getTime(), modify.getTimeFormat(), false);

                    return true;
                case 2:
                    pushRedo(new ValueAction(width));

                    // Width is written directly rather than through a setter, so 0 or below will
                    // make updateLayout measure the text again.
                    this.width = modify.getContentWidth();

                    updateLayout();

                    return true;
                case 3:
                    pushRedo(new ValueAction(3, textSize));

                    setTextSize(modify.getFloatValue(), false);

                    return true;
                case 4:
                    pushRedo(new ValueAction(alignment));

                    setAlignment(modify.getAlignment(), false);

                    return true;
                case 5:
                    pushRedo(new ValueAction(lineSpacingExtra, lineSpacingMultiplier));

                    setLineSpacing(modify.getLineSpacingMultiplier(), modify.getLineSpacingExtra(), false);

                    return true;
                case 6:
                    pushRedo(new ValueAction(fontType, fontPath));

                    setFont(modify.getFontType(), modify.getFontPath(), false);

                    return true;
                case 7:
                    pushRedo(new ValueAction(7, letterSpacing));
                    setLetterSpacing(modify.getFloatValue(), false);
                    return true;
                case 8:
                    pushRedo(new ValueAction(8, bold));
                    setBold(modify.getFlag(), false);
                    return true;
                case 9:
                    pushRedo(new ValueAction(9, underline));
                    setUnderline(modify.getFlag(), false);
                    return true;
                case 10:
                    pushRedo(new ValueAction(10, skew));
                    setSkew(modify.getFlag(), false);
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    @Override
    public boolean applyRedo(StickerAction2 action) {
        if (action instanceof ValueAction) {
            ValueAction modify = (ValueAction) action;

            switch (modify.getAction()) {
                case 0:
                    if (modify.getMatrix() != null) {
                        // Matrix and width redo push onto undo themselves, because they bypass the
                        // setters.
                        pushUndo(new ValueAction(new Matrix(getlMatrix())));
                        setlMatrix(modify.getMatrix());
                    }
                    return true;
                case 1:
                    // The setters here record their changes, so the value being replaced goes back
                    // onto undo. This happens only while isEnabled() is true.
                    setTime(modify.getTime(), modify.getTimeFormat());

                    return true;
                case 2:
                    pushUndo(new ValueAction(width));

                    this.width = modify.getContentWidth();

                    updateLayout();

                    return true;
                case 3:
                    setTextSize(modify.getFloatValue());

                    return true;
                case 4:
                    setAlignment(modify.getAlignment());

                    return true;
                case 5:
                    setLineSpacing(modify.getLineSpacingMultiplier(), modify.getLineSpacingExtra());

                    return true;
                case 6:
                    setFont(modify.getFontType(), modify.getFontPath());

                    return true;
                case 7:
                    setLetterSpacing(modify.getFloatValue());
                    return true;
                case 8:
                    setBold(modify.getFlag());
                    return true;
                case 9:
                    setUnderline(modify.getFlag());
                    return true;
                case 10:
                    setSkew(modify.getFlag());
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    @Override
    public void barcodeGeneration(@NonNull Canvas canvas) {
        //先保存canvas之前的状态
        canvas.save();

        //concat  后缀,将新的matrix 设置到最后； setMatrix前缀,覆盖canvas的Matrix
        canvas.concat(getlMatrix());

        //新的坐标系xy,padding为偏移量
        canvas.translate(paddingLeft, paddingTop);

        //执行文字的绘制
        staticLayout.draw(canvas);
        //恢复到canvas之前的状态，若save()和restore()成对使用，以防异常影响
        canvas.restore();
    }



    @Override
    public boolean canDrag() {
        // The sticker can be dragged but not scaled. Its size changes through isInside and
        // setTextSize instead.
        return true;
    }

    @Override
    public boolean canScale() {
        return false;
    }

    @Override
    public StickerTool setDrawable(@NonNull Drawable drawable) {
        // The sticker has no drawable, so these overrides return null rather than the sticker.
        return null;
    }

    @Override
    public StickerTool setDrawAlpha(int alpha) {
        return null;
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public boolean isTouchable() {
        return true;
    }

    @Override
    public int getWidth() {
        // Same value as getContentWidth.
        if(width == 0)
            return 0;
        Log.d("draw,","date getWidth():" + width);
        return (int) width;
    }
    @Override
    public boolean isInside(float x, float y) {
        // The angle is normalized to the range -180 to 180, so that 270 becomes -90.
        float modifyAngle = getAngle();
        if (modifyAngle > 180) {
            modifyAngle = modifyAngle - 360;
        }
        float offsetX = 0.0f;
        // The drag component along the text's direction becomes the width change. At 0° it is +x,
        // at 90° it is +y, at 180° it is -x, and at -90° it is -y.
        if (modifyAngle >= -45 && modifyAngle <= 45) {//右
            offsetX = x;
        } else if (modifyAngle > 45 && modifyAngle < 135) {//下
            offsetX = y;
        } else if ((modifyAngle >= 135 && modifyAngle <= 180) || (modifyAngle >= -180 && modifyAngle <= -135)) {//左
            offsetX = 0 - x;
        } else if (modifyAngle > -135 && modifyAngle < -45) {//上
            offsetX = 0 - y;
        }

        // The change applies only when it is non-zero and the new width is at least the layout
        // height. For example, width 300, offset -20 and layout height 100 give 280, which is
        // accepted and returns true. An offset of -250 is refused and returns false.
        if (offsetX != 0 && (this.width + offsetX >= getMaxScale())) {
            this.width += offsetX;
            updateLayout();
        } else return false;

        return true;
    }

    @Override
    public StickerBean getStickerData() {
        StickerBean stickerBean = new StickerBean();
        // Type 5 identifies a date sticker in the saved data.
        stickerBean.setStickerType(5);
        stickerBean.setTimeFormat(mTimeFormat);
        stickerBean.setAngle(getAngle());
        stickerBean.setWidth(mWidth());
        stickerBean.setHeight(mHeight());
        // The first two values of the rotated origin points become the saved x and y.
        float[] originPoints = getRotatedOriginPoints();
        stickerBean.setX(originPoints[0]);
        stickerBean.setY(originPoints[1]);

        stickerBean.setTextSize(textSize);
        stickerBean.setTimestamp(this.mTime);
        stickerBean.setText(timeStr);

        stickerBean.setAlign(this.alignment);
        stickerBean.setBold(this.bold);
        stickerBean.setUnderline(this.underline);
        stickerBean.setSkew(this.skew);
        stickerBean.setTextSize(this.textSize);


        stickerBean.setExcel(excel());
        stickerBean.setExcelCol(excelCol());
        stickerBean.setExcels(excels());
        stickerBean.setExcelRow(excelRow());
        stickerBean.setLetterSpacing(this.letterSpacing);
        stickerBean.setLineSpacing(this.lineSpacingExtra);
        stickerBean.setLineSpacingMultiplier(this.lineSpacingMultiplier);
        stickerBean.setTypeface(this.getFontType());
        stickerBean.setFontPath(this.fontPath);
        return stickerBean;
    }

    /*
    复制出一个配置相同的贴纸
     */
    @Override
    public DateDrawView copy() {
        // The current width is passed on, so a positive width is reused instead of measured again.
        DateDrawView stickerDrawView = new DateDrawView(mTime, mTimeFormat, textSize, width);
        stickerDrawView.setlMatrix(getlMatrix());
        stickerDrawView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Every property is copied with record false, so building the copy leaves its undo history
        // empty.
        stickerDrawView.setAlignment(alignment, false);
        stickerDrawView.setTextSize(textSize, false);
        stickerDrawView.setLetterSpacing(letterSpacing, false);
        stickerDrawView.setLineSpacing(lineSpacingMultiplier, lineSpacingExtra, false);
        stickerDrawView.setBold(bold, false);
        stickerDrawView.setUnderline(underline, false);
        stickerDrawView.setSkew(skew, false);
        stickerDrawView.setFont(fontType, fontPath, false);
        return stickerDrawView;
    }

    @Override
    public void onMatrixChange(Matrix modify, boolean record) {
        if (record && isEnabled())
            pushUndo(new ValueAction(new Matrix(modify)));
    }

    /**
     * 记录文本的宽度
     */
    public void recordWidth() {
        // Pushes the current width under code 2. Calling it before isInside changes the width lets
        // applyUndo case 2 restore the earlier width.
        if (isEnabled())
            pushUndo(new ValueAction(2, width));
    }

}
