/*
 * Renders an editable text sticker: it keeps the text and its style settings, turns them into a
 * StaticLayout in initPaint, and draws that layout on a canvas under the sticker matrix inherited
 * from StickerTool. Every public setter follows one pattern: compare with the current value,
 * optionally push a PropertyAction holding the old value, store the new value, and rerun initPaint
 * so the layout and its width stay in step. applyUndo and applyRedo dispatch on the action type
 * and feed the stored values back through the same setters. The layout width dynamicWidth is
 * shared state written by the constructors, setOrientation, setFontLength, isInside and undo, and
 * read back by getImageWidth. Vertical orientation is a 90 degree rotation of the matrix, not a
 * different layout.
 */
package com.galnotra.sticker.p.e;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.bean.PropertyAction;
import com.galnotra.sticker.p.a.bean.StickerAction2;
import com.galnotra.sticker.u.MetricsPixels;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CharactersDrawView extends StickerTool {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PrintMode {
        int MODE_DEFAULT = 0;
        int MODE_PRINTING = 1;

    }

    private Layout.Alignment mAlign = Layout.Alignment.ALIGN_CENTER;
    private String fontPath = null;
    private int mTypeface = -1;
    /**
     * mDefaultText is the placeholder shown while mText is null or empty.
     */
    private String mText, mDefaultText = "";
    /**
     * Always overwritten by the main constructor, so this default only matters before that
     * constructor runs.
     */
    private float textSize = 100;
    /**
     * Opaque black in ARGB; used only when there is real text to show.
     */
    private int textColor = 0xFF000000;

    /**
     * Despite the name, this is the fill colour of the placeholder text that initPaint draws while
     * mText is empty.
     */
    private int borderColor = 0xFF000000;
    private float lineSpacingMultiplier = 1, mLineSpacing = 0, mLetterSpacing = 0;
    private boolean fakeBoldText = false;
    private boolean mUnderline = false;
    private boolean mSkew = false;
    private int left, top, right, bottom;
    private TextView mTextView;

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.FILTER_BITMAP_FLAG);
    private Rect rect = new Rect();
    /**
     * Rebuilt on every initPaint call; getImageHeight and barcodeGeneration read it and assume the
     * constructor has already built it.
     */
    private StaticLayout staticLayout;

    /**
     * Only filled on API 23 and newer, where the layout is built through StaticLayout.Builder.
     */
    private StaticLayout.Builder builder;
    /**
     * Stays false until the first initPaint finishes; that first pass is the only one that applies
     * the initial vertical rotation and offset.
     */
    private boolean initialized = false;

    public boolean setSkew(boolean skew) {
        return setSkew(skew, true);
    }

    /**
     * Shared setter pattern: undo is recorded only when both the caller asks and isEnabled() is
     * true, and the method returns true only when the value changed and an undo entry was pushed.
     * An unchanged value returns false and skips the re-layout.
     */
    public boolean setSkew(boolean skew, boolean pushUndo) {
        pushUndo = pushUndo && isEnabled();
        if (this.mSkew != skew) {
            if (pushUndo) {
                pushUndo(new PropertyAction(10, this.mSkew));
            }
            this.mSkew = skew;
            initPaint();
            return pushUndo;
        }
        return false;
    }

    public void setPadding(int all) {
        setPadding(all, all, all, all);
    }

    /**
     * Plain alias of the four-argument setPadding.
     */
    public void setPaddingPrice(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /**
     * Stores the padding without rebuilding the layout; getImageWidth and getImageHeight add it
     * on, and barcodeGeneration shifts the drawing by left and top.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public boolean setBold(boolean bold) {
        return setBold(bold, true);
    }

    public boolean setBold(boolean bold, boolean pushUndo) {
        pushUndo = pushUndo && isEnabled();
        if (this.fakeBoldText != bold) {
            if (pushUndo) {
                pushUndo(new PropertyAction(8, this.fakeBoldText));
            }
            this.fakeBoldText = bold;
            initPaint();
            return pushUndo;
        }
        return false;
    }

    public boolean ismUnderline() {
        return mUnderline;
    }

    public boolean ismSkew() {
        return mSkew;
    }

    public float getLetterSpacing() {
        return mLetterSpacing;
    }

    public float getLineSpacing() {
        return mLineSpacing;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public String getFontPath() {
        return fontPath;
    }

    public int getTypeface() {
        return mTypeface;
    }

    public boolean isFakeBoldText() {
        return fakeBoldText;
    }

    public Layout.Alignment getAlign() {
        return mAlign;
    }

    public String getText() {
        // Never returns null: an unset text reads as the empty string.
        String mText = this.mText;
        return mText == null ? "" : mText;
    }

    private int orientation = 0;

    public int getOrientation() {
        return orientation;
    }

    /**
     * Only orientation 1 counts as vertical; any other value is drawn horizontally.
     */
    public boolean isVertical() {
        return orientation == 1;
    }

    public boolean setOrientation(int orientation) {
        Log.d("contin,", "-as,a:" + orientation);
        return setOrientation(orientation, true);
    }

    public boolean setTextSize(float textSize) {
        return setTextSize(textSize, true);
    }

    /**
     * Turning the box 90 degrees swaps its axes, so the new layout width is taken from the old
     * image height, meaning layout height plus top and bottom padding. The current bounds are
     * saved in rectF before the change so that initPaint can move the rotated box back to the same
     * top-left corner. The rotation happens here only after the first layout; before that,
     * initPaint applies the first vertical rotation itself.
     */
    public boolean setOrientation(int orientation, boolean pushUndo) {
        pushUndo = pushUndo && isEnabled();
        if (this.orientation != orientation) {
            if (pushUndo) {
                pushUndo(new PropertyAction(this.orientation));
            }
            rectF = rectF();
            this.orientation = orientation;
            dynamicWidth = getImageHeight();
            if (initialized) {
                Matrix matrix = new Matrix(getlMatrix());
                if (isVertical()) {
                    Log.d("contin,", "-90");
                    matrix.postRotate(-90, 0, (float) 0);
                } else {
                    Log.d("contin,", "90");
                    matrix.postRotate(90, 0, (float) 0);
                }
                setlMatrix(matrix);
            }
            initPaint();
            return pushUndo;
        }
        return false;
    }

    /**
     * Relative step through setTextSize, so undo and the positive-size check still apply; for
     * example 100 with delta -4 gives 96, while a result of 0 or below is ignored.
     */
    public boolean adjustTextSize(float delta) {
        return setTextSize(textSize + delta);
    }

    /**
     * Sets width and layout mode without an undo entry. initPaint may still change the width: it
     * raises it to at least one character's width, or replaces it with the measured text width
     * when printingPaper is false.
     */
    public void setFontLength(int length, boolean printingPaper) {
        this.dynamicWidth = length;
        this.printingPaper = printingPaper;
        initPaint();
    }

    /**
     * Colour changes rebuild the paint and layout but are not recorded for undo.
     */
    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        initPaint();
    }

    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        initPaint();
    }

    /**
     * Sizes of zero or below are rejected and return false, as do unchanged sizes.
     */
    public boolean setTextSize(float textSize, boolean pushUndo) {
        pushUndo = pushUndo && isEnabled();
        if (this.textSize != textSize && textSize > 0) {
            if (pushUndo) {
                pushUndo(new PropertyAction(3, this.textSize));
            }
            this.textSize = textSize;
            initPaint();
            return pushUndo;
        }
        return false;
    }

    /**
     * Font ascent is negative, so the difference is the full glyph height; for example ascent -80
     * and descent 20 give 100.
     */
    public float getLineHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float dynamicWidth;

    public boolean setText(String text) {
        return setText(text, true);
    }

    /**
     * true wraps text to dynamicWidth with the chosen alignment and spacing; false lays out one
     * unwrapped line measured to fit the text exactly.
     */
    private boolean printingPaper = true;

    /**
     * When excel() is true, the new text is also handed to setCurrentValue so the cell-bound value
     * follows the visible text.
     */
    public boolean setText(String text, boolean pushUndo) {
        pushUndo = pushUndo && isEnabled();
        if (!TextUtils.equals(mText, text)) {
            if (pushUndo) {
                pushUndo(new PropertyAction(this.mText));
            }
            this.mText = text;
            if (excel())
                setCurrentValue(text);
            initPaint();
            return pushUndo;
        }
        return false;
    }


    /**
     * Rebuilds the paint from every style field, then the layout, then re-anchors the matrix.
     * Every setter and undo path ends here, so any new style field must also be applied in this
     * method or it will have no visible effect.
     */
    private void initPaint() {

        textPaint.setLetterSpacing(mLetterSpacing);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(fakeBoldText);
        textPaint.setUnderlineText(mUnderline);
        // A negative horizontal skew leans the glyphs to the right, giving the slanted look for
        // the skew flag.
        textPaint.setTextSkewX(mSkew ? -0.5f : 0);
        textPaint.setStrokeWidth(1f);
        textPaint.setAntiAlias(false);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // A missing or empty font path, or a path to a file that does not exist, falls back to the
        // default typeface instead of failing.
        if (TextUtils.isEmpty(fontPath)) {
            textPaint.setTypeface(null);
        } else {

            final File file = new File(fontPath);
            if (file.exists()) {
                final Typeface fontFace = Typeface.createFromFile(fontPath);
                textPaint.setTypeface(fontFace);
            } else {
                textPaint.setTypeface(null);
            }
        }

        String text = mText;
        // With no real text the placeholder is drawn, in borderColor rather than textColor, so a
        // maintainer can tell the two apart.
        if (TextUtils.isEmpty(text)) {
            text = mDefaultText;

            textPaint.setColor(borderColor);
        } else {
            textPaint.setColor(textColor);
        }

        // Substituting a single space keeps the string at least one character long, which the
        // getDesiredWidth call over range 0 to 1 below relies on. Literal backslash-n and
        // backslash-r sequences in stored text become real line breaks.
        String defaultText = TextUtils.isEmpty(text) ? " " : text;
        defaultText = defaultText.replace("\\n", "\n").replace("\\r", "\r");
        float width = dynamicWidth;
        // Width of the first character only, used as the smallest width the box may shrink to.
        float desiredWidth = StaticLayout.getDesiredWidth(defaultText, 0, 1, textPaint);
        // A width of zero or below means fit to content: the full single-line text width, capped
        // at half the screen width and truncated to whole pixels. For example, text 900 px wide on
        // a 1080 px screen gives a width of 540.
        if (width <= 0) {

            Log.d("charact,", "width:" + width);

            width = (int) Math.min(StaticLayout.getDesiredWidth(defaultText, 0, defaultText.length(), textPaint), MetricsPixels.getWidthPixels() >> 1);
            dynamicWidth = width;
        } else {

            // For an explicit width the stored value is raised to at least one character wide, and
            // the layout below is built from that width.
            width = dynamicWidth = Math.max(dynamicWidth, desiredWidth);
            Log.d("charact,", "dynamicWidth:" + dynamicWidth);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("charact,", "printingPaper:" + printingPaper);
            // In wrapped mode the layout keeps the user's alignment, line spacing and font
            // padding.
            if (printingPaper) {
                builder = StaticLayout.Builder.obtain(defaultText, 0, defaultText.length(), textPaint, (int) width)
                        .setAlignment(mAlign)
                        .setLineSpacing(mLineSpacing, lineSpacingMultiplier)
                        .setIncludePad(true);

                Log.d("charact,", "defaultText:" + defaultText + ",textPaint:" + textPaint + ",width:" + width + ",mLineSpacing:" + mLineSpacing + ",i8:" + lineSpacingMultiplier);
            } else {
                // In single-line mode the width is re-measured from the text, so any width set
                // earlier is discarded, and only the paint and width are given to the builder.
                dynamicWidth = textPaint.measureText(defaultText);
                Log.d("charact,", "dynamicWidth2222:" + dynamicWidth);
                builder = StaticLayout.Builder.obtain(defaultText, 0, defaultText.length(), textPaint, (int) dynamicWidth);
            }

            // On API 28 and newer, line height also takes fallback fonts into account, so glyphs
            // from fallback fonts are not clipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                builder.setUseLineSpacingFromFallbacks(true);
            }
            staticLayout = builder.build();
        } else {
            if (printingPaper) {
                Log.d("charact,", "width3333:" + dynamicWidth + ",mLineSpacing:" + mLineSpacing + ",i8:" + lineSpacingMultiplier);
                staticLayout = new StaticLayout(defaultText, 0, defaultText.length(), textPaint, (int) width, mAlign, lineSpacingMultiplier, mLineSpacing, true);
            } else {

                dynamicWidth = textPaint.measureText(defaultText);
                Log.d("charact,", "dynamicWidth44444:" + dynamicWidth + ",mLineSpacing:" + mLineSpacing + ",i8:" + lineSpacingMultiplier);
                staticLayout = new StaticLayout(defaultText, 0, defaultText.length(), textPaint, (int) dynamicWidth, Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier, mLineSpacing, false);
            }
        }

        if (isVertical()) {
            Matrix matrix = new Matrix(getlMatrix());
            // First layout of a vertical box: rotating -90 degrees about the origin maps a point
            // (x, y) to (y, -x), which puts the box above the origin, and shifting down by the
            // image width brings it back. With an image width of 200, the corner (200, 0) goes to
            // (0, -200) and then to (0, 0), and (0, 0) ends at (0, 200).
            if (!initialized) {
                matrix.postRotate(-90, 0, (float) 0);
                matrix.postTranslate(0, getImageWidth());
            } else if (rectF != null) {
                RectF r = rectF(matrix);
                matrix.postTranslate(rectF.left - r.left, rectF.top - r.top);
            }
            setlMatrix(matrix);
        } else {
            // A horizontal box is moved only right after an orientation change, since rectF is
            // null on every other call.
            if (initialized && rectF != null) {
                Matrix matrix = new Matrix(getlMatrix());
                RectF r = rectF(matrix);
                matrix.postTranslate(rectF.left - r.left, rectF.top - r.top);

                setlMatrix(matrix);
            }
        }
        // Clearing rectF keeps later style changes from moving the box again.
        rectF = null;
        initialized = true;
    }

    private RectF rectF;

    /**
     * Records the current width as an undo entry without changing it; case 2 of applyUndo restores
     * it and reruns initPaint.
     */
    public void saveDynamicWidth() {

        final boolean pushUndo = isEnabled();
        if (pushUndo) {
            pushUndo(new PropertyAction(2, dynamicWidth));
        }

    }

    public CharactersDrawView(String defaultText) {
        this("", defaultText);
    }

    public CharactersDrawView(String text, float textSize) {
        this("", text, textSize);
    }

    public CharactersDrawView(String text, float textSize, float dynamicWidth) {
        this(text, textSize, dynamicWidth, 0);
    }

    /**
     * Default text size of 80 when none is given.
     */
    public CharactersDrawView(String text, String defaultText) {
        this(text, defaultText, 80);
    }

    /**
     * A width of -1 asks initPaint to size the box to the text.
     */
    public CharactersDrawView(String text, String defaultText, float textSize) {
        this(text, defaultText, textSize, -1, 0);
    }

    public CharactersDrawView(String defaultText, float textSize, int orientation) {
        this("", defaultText, textSize, -1, orientation);
    }

    public CharactersDrawView(String defaultText, float textSize, float dynamicWidth, int orientation) {
        this("", defaultText, textSize, dynamicWidth, orientation);
    }

    public CharactersDrawView(String text, String defaultText, float textSize, float dynamicWidth, int orientation) {
        this(text, defaultText, textSize, dynamicWidth, 0, orientation);
    }

    /**
     * Fields must be set before initPaint, since that first call builds the layout and, for
     * orientation 1, applies the initial vertical rotation. Printing mode always starts as wrapped
     * layout.
     */
    public CharactersDrawView(String text, String defaultText, float textSize, float dynamicWidth, int padding, int orientation) {

        this.dynamicWidth = dynamicWidth;
        mText = text;
        mDefaultText = defaultText;
        this.orientation = orientation;
        this.textSize = textSize;
        printingPaper = true;
        setPadding(padding);
        initPaint();
        setTransformFlags(false, false, true, false);
    }

    @Override
    public int getImageHeight() {
        // Layout height plus vertical padding; for vertical boxes setOrientation uses it as the
        // new width.
        return staticLayout.getHeight() + top + bottom;
    }

    @Override
    public int getImageWidth() {
        // Truncated to whole pixels; for example a width of 120.7 with padding 4 and 4 gives 128.
        return (int) (dynamicWidth + left + right);
    }

    @Override
    public int getHeight() {
        // Taken from mHeight(), truncated to int.
        float mHeight = mHeight();
        Log.d("draw,", "uit getHeight():" + mHeight);
        return (int) mHeight;
    }

    @Override
    public int getWidth() {
        // Taken from mWidth(), truncated to int.
        float mWidth = mWidth();
        Log.d("draw,", "vcx etWidth():" + mWidth);
        return (int) mWidth;
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    /**
     * Measures the placeholder text as one line, truncated to int, ignoring wrapping and padding;
     * returns 0 when there is no placeholder.
     */
    public int getMetricsFontContent() {
        if (textPaint != null && mDefaultText != null) {
            return (int) textPaint.measureText(this.mDefaultText);
        }
        return 0;
    }

    @Override
    public int getContentWidth() {
        if (textPaint != null && mDefaultText != null) {
            return (int) textPaint.measureText(this.mDefaultText);
        }
        return 0;
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canScale() {
        return false;
    }

    @Override
    public boolean isTouchable() {
        return true;
    }

    @Override
    public StickerTool setDrawable(@NonNull Drawable drawable) {
        return null;
    }

    @Override
    public StickerTool setDrawAlpha(int alpha) {
        if (alpha == 1) {
            printingPaper = false;
            initPaint();
        }
        return null;
    }

    // Widens or narrows the text box by the drag distance along its rotated x axis.
    @Override
    public boolean isInside(float x, float y) {
        // The angle is folded into (-180, 180] so each quarter turn maps to one screen axis: for
        // example 90 uses +y, and 200 becomes -160, which uses -x.
        float angle = getAngle();
        if (angle > 180) {
            angle = angle - 360;
        }
        float delta = 0;
        if (angle >= -45 && angle <= 45) {
            delta = 0 + x;
        } else if (angle > 45 && angle < 135) {
            delta = 0 + y;
        } else if ((angle >= 135 && angle <= 180) || (angle >= -180 && angle <= -135)) {
            delta = 0 - x;
        } else if ((angle > -135 && angle < -45)) {
            delta = 0 - y;
        }

        // The resize only happens if the result stays at or above getMaxScale, which is one line
        // height for vertical boxes and the width of "0" for horizontal ones; it returns true only
        // when the width actually changed.
        if (delta != 0 && dynamicWidth + delta >= getMaxScale()) {
            dynamicWidth = dynamicWidth + delta;
            initPaint();
            return true;
        }
        return false;
    }

    @Override
    public float getMaxScale() {
        // Serves as the minimum box width while dragging to resize in isInside.
        return isVertical() ? getLineHeight() : StaticLayout.getDesiredWidth("0", 0, 1, textPaint);
    }


    @Override
    public void barcodeGeneration(@NonNull Canvas canvas) {

        // Save and restore keep the matrix and padding shift from leaking into whatever is drawn
        // on this canvas afterwards.
        canvas.save();
        canvas.concat(getlMatrix());
        canvas.translate(left, top);
        staticLayout.draw(canvas);
        canvas.restore();


    }

    @Override
    public void onMatrixChange(Matrix matrix, boolean pushUndo) {
        // Records a copy of the matrix it is given, so later edits to the caller's matrix cannot
        // change the stored undo entry.
        pushUndo = pushUndo && isEnabled();
        if (pushUndo) {
            pushUndo(new PropertyAction(new Matrix(matrix)));
        }
    }

    public boolean setLetterSpacing(float letterSpacing) {
        return setLetterSpacing(letterSpacing, true);
    }

    /**
     * Changes only the multiplier and keeps the extra spacing as it is.
     */
    public boolean setSpacingMultiplier(float multiplier) {
        return setLineSpacing(multiplier, this.mLineSpacing, true);
    }

    public boolean setLineSpacingMultiplier(float lineSpacingMultiplier) {
        return setLineSpacing(this.lineSpacingMultiplier, lineSpacingMultiplier, true);
    }

    /**
     * Sets multiplier and extra spacing together in one undo step; applyRedo uses it for
     * line-spacing actions.
     */
    public boolean setLineSpacing(float lineSpacingMultiplier, float lineSpacing) {
        return setLineSpacing(lineSpacingMultiplier, lineSpacing, true);
    }

    public boolean setAlign(Layout.Alignment align) {
        return setAlign(align, true);
    }

    public boolean setUnderline(boolean underline) {
        return setUnderline(underline, true);
    }

    public boolean setLetterSpacing(float letterSpacing, boolean pushUndo) {
        pushUndo = pushUndo && isEnabled();
        if (this.mLetterSpacing != letterSpacing) {
            if (pushUndo) {
                pushUndo(new PropertyAction(7, this.mLetterSpacing));
            }
            this.mLetterSpacing = letterSpacing;
            initPaint();
            return pushUndo;
        }
        return false;
    }

    public boolean setLineSpacing(float lineSpacingMultiplier, float lineSpacing, boolean pushUndo) {
        pushUndo = pushUndo && isEnabled();
        // A change to either value counts; the undo entry stores both old values so one undo
        // restores both.
        if (this.lineSpacingMultiplier != lineSpacingMultiplier || this.mLineSpacing != lineSpacing) {
            if (pushUndo) {
                pushUndo(new PropertyAction(this.mLineSpacing, this.lineSpacingMultiplier));
            }
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            this.mLineSpacing = lineSpacing;
            initPaint();
            return pushUndo;
        }
        return false;
    }

    public boolean setAlign(Layout.Alignment align, boolean pushUndo) {
        pushUndo = pushUndo && isEnabled();
        if (this.mAlign != align) {
            if (pushUndo) {
                pushUndo(new PropertyAction(this.mAlign));
            }
            this.mAlign = align;
            initPaint();
            return pushUndo;
        }
        return false;
    }

    public boolean setUnderline(boolean underline, boolean pushUndo) {
        pushUndo = pushUndo && isEnabled();
        if (this.mUnderline != underline) {
            if (pushUndo) {
                pushUndo(new PropertyAction(9, this.mUnderline));
            }
            this.mUnderline = underline;
            initPaint();
            return pushUndo;
        }
        return false;
    }

    public boolean setTypeface(int typeface, String fontPath) {
        return setTypeface(typeface, fontPath, true);
    }

    /**
     * Only a change of the typeface id counts; a new fontPath paired with the same id is ignored
     * and returns false.
     */
    public boolean setTypeface(int typeface, String fontPath, boolean pushUndo) {
        pushUndo = pushUndo && isEnabled();
        if (this.mTypeface != typeface) {
            if (pushUndo) {
                pushUndo(new PropertyAction(this.mTypeface, this.fontPath));
            }
            this.mTypeface = typeface;
            this.fontPath = fontPath;
            initPaint();
            return pushUndo;
        }
        return false;
    }

    @Override
    public boolean applyUndo(StickerAction2 action) {
        if (action instanceof PropertyAction) {
            PropertyAction propertyAction = (PropertyAction) action;
            boolean b;
            switch (propertyAction.getType()) {
                case 0:
                    // A matrix action with no matrix changes nothing but still counts as handled.
                    if (propertyAction.getMatrix() != null) {
                        pushRedo(new PropertyAction(new Matrix(getlMatrix())));
                        setlMatrix(propertyAction.getMatrix());
                    }
                    return true;
                case 2:
                    // The width is written directly, bypassing any setter, so initPaint must be
                    // called to rebuild the layout.
                    pushRedo(new PropertyAction(dynamicWidth));
                    dynamicWidth = propertyAction.getDynamicWidth();
                    initPaint();
                    return true;
                case 1:
                    pushRedo(new PropertyAction(this.mText));
                    setText(propertyAction.getText(), false);
                    return true;
                case 5:
                    pushRedo(new PropertyAction(this.mLineSpacing, this.lineSpacingMultiplier));
                    setLineSpacing(propertyAction.getLineSpacingMultiplier(), propertyAction.getLineSpacing(), false);
                    return true;
                case 3:
                    pushRedo(new PropertyAction(3, this.textSize));
                    setTextSize(propertyAction.getValue(), false);
                    return true;
                case 6:
                    b = true;
                    pushRedo(new PropertyAction(this.mTypeface, this.fontPath));
                    setTypeface(propertyAction.getTypeface(), propertyAction.getFontPath(), false);
                    return b;
                case 7:
                    pushRedo(new PropertyAction(7, this.mLetterSpacing));
                    setLetterSpacing(propertyAction.getValue(), false);
                    return true;
                case 8:
                    pushRedo(new PropertyAction(8, this.fakeBoldText));
                    setBold(propertyAction.isFlag(), false);
                    return true;
                case 9:
                    b = true;
                    pushRedo(new PropertyAction(9, this.mUnderline));
                    setUnderline(propertyAction.isFlag(), false);
                    return b;
                case 4:
                    pushRedo(new PropertyAction(this.mAlign));
                    setAlign(propertyAction.getAlign(), false);
                    return true;
                case 10:
                    b = true;
                    pushRedo(new PropertyAction(10, this.mSkew));
                    setSkew(propertyAction.isFlag(), false);
                    return b;
                case 11:
                    pushRedo(new PropertyAction(this.orientation));
                    setOrientation(propertyAction.getOrientation(), false);
                    return true;
            }
        }

        return false;
    }


    @Override
    public boolean applyRedo(StickerAction2 action) {

        if (action instanceof PropertyAction) {
            PropertyAction propertyAction = (PropertyAction) action;
            switch (propertyAction.getType()) {
                case 0:
                    if (propertyAction.getMatrix() != null) {
                        pushUndo(new PropertyAction(new Matrix(getlMatrix())));
                        setlMatrix(propertyAction.getMatrix());
                    }
                    return true;

                case 2:
                    pushUndo(new PropertyAction(dynamicWidth));
                    dynamicWidth = propertyAction.getDynamicWidth();
                    initPaint();
                    return true;

                case 1:
                    setText(propertyAction.getText());
                    return true;
                case 3:
                    setTextSize(propertyAction.getValue());
                    return true;
                case 5:
                    setLineSpacing(propertyAction.getLineSpacingMultiplier(), propertyAction.getLineSpacing());
                    return true;
                case 6:
                    setTypeface(propertyAction.getTypeface(), propertyAction.getFontPath());
                    return true;
                case 7:
                    setLetterSpacing(propertyAction.getValue());
                    return true;
                case 8:
                    setBold(propertyAction.isFlag());
                    return true;
                case 9:
                    setUnderline(propertyAction.isFlag());
                    return true;
                case 4:
                    setAlign(propertyAction.getAlign());
                    return true;
                case 10:
                    setSkew(propertyAction.isFlag());
                    return true;
                case 11:
                    setOrientation(propertyAction.getOrientation());
                    return true;
            }
        }

        return false;
    }

    @Override
    public StickerBean getStickerData() {
        StickerBean c = new StickerBean();
        c.setStickerType(0);
        c.setText(mText);
        c.setAlign(mAlign);
        c.setBold(fakeBoldText);
        c.setUnderline(mUnderline);
        c.setSkew(mSkew);
        c.setTextSize(textSize);
        c.setExcel(excel());
        c.setExcelCol(excelCol());
        c.setExcels(excels());
        c.setExcelRow(excelRow());
        c.setLetterSpacing(mLetterSpacing);
        c.setLineSpacing(mLineSpacing);
        c.setTypeface(mTypeface);
        c.setFontPath(fontPath);
        c.setLineSpacingMultiplier(lineSpacingMultiplier);
        c.setOrientation(orientation);
        c.setAngle(getAngle() );
        c.setWidth(mWidth());
        c.setHeight(mHeight());
        float[] xy = getRotatedOriginPoints();
        c.setX(xy[0]);
        c.setY(xy[1]);
        return c;
    }

    @Override
    public CharactersDrawView copy() {
        CharactersDrawView myTextDraw = new CharactersDrawView(this.mText, this.mDefaultText, this.textSize, this.dynamicWidth, this.orientation);

        myTextDraw.setlMatrix(this.getlMatrix());
        myTextDraw.setPadding(this.left, this.top, this.right, this.bottom);
        myTextDraw.printingPaper = this.printingPaper;
        myTextDraw.setTextColor(this.textColor);
        myTextDraw.setBorderColor(this.borderColor);
        myTextDraw.setAlign(this.mAlign, false);
        myTextDraw.setLetterSpacing(this.mLetterSpacing, false);
        myTextDraw.setLineSpacing(this.lineSpacingMultiplier, this.mLineSpacing, false);
        myTextDraw.setBold(this.fakeBoldText, false);
        myTextDraw.setUnderline(this.mUnderline, false);
        myTextDraw.setSkew(this.mSkew, false);
        myTextDraw.setTypeface(this.mTypeface, this.fontPath, false);
        myTextDraw.setExcelLoaded(this.excel());
        myTextDraw.setExcelColumn(this.excelCol());
        myTextDraw.setExcelValues(this.excels());
        myTextDraw.setExcelRow(this.excelRow());
        return myTextDraw;
    }
}
