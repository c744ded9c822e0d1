/*
 * Stand-in for the unserved flying.sticker library: a text sticker (plain text or serial number)
 * laid out with a StaticLayout at a set width, size, style, gravity and spacing. Changes take
 * effect when resizeText() lays the text out again.
 */
package flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private final TextPaint mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";
    private int mTextWidth;
    private int mTextGravity;
    private float mLineSpacingAdd;
    private float mLineSpacingMult = 1f;
    private boolean mItalic;
    private boolean mBold;
    private String mTypefacePath;
    private String mTypefaceId;
    private String mTypefaceUrl;
    private StaticLayout mLayout;

    public TextSticker(Context context, int type) {
        stickerType = type;
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(40);
        resizeText();
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
    }

    public int getTextSize() {
        return (int) mPaint.getTextSize();
    }

    public void setTextSize(int size) {
        mPaint.setTextSize(size);
    }

    public boolean isTextBold() {
        return mBold;
    }

    public void setTextBold(boolean bold) {
        mBold = bold;
        mPaint.setFakeBoldText(bold);
    }

    public boolean isTextUnderline() {
        return mPaint.isUnderlineText();
    }

    public void setTextUnderline(boolean underline) {
        mPaint.setUnderlineText(underline);
    }

    public boolean isTextItalic() {
        return mItalic;
    }

    public void setTextItalic(boolean italic) {
        mItalic = italic;
        mPaint.setTextSkewX(italic ? -0.5f : 0f);
    }

    public int getTextWidth() {
        return mTextWidth;
    }

    public void setTextWidth(int width) {
        mTextWidth = width;
    }

    /** 0 left, 1 centre, 2 right. */
    public int getTextGravity() {
        return mTextGravity;
    }

    public void setTextGravity(int gravity) {
        mTextGravity = gravity;
    }

    public float getLetterSpacing() {
        return mPaint.getLetterSpacing();
    }

    public void setLetterSpacing(float spacing) {
        mPaint.setLetterSpacing(spacing);
    }

    public float getLineSpacing() {
        return mLineSpacingMult;
    }

    public void setLineSpacing(float add, float mult) {
        mLineSpacingAdd = add;
        mLineSpacingMult = mult <= 0 ? 1f : mult;
    }

    public String getTypefacePath() {
        return mTypefacePath;
    }

    public void setTypefacePath(String path) {
        mTypefacePath = path;
    }

    public String getTypefaceId() {
        return mTypefaceId;
    }

    public void setTypefaceId(String id) {
        mTypefaceId = id;
    }

    public String getTypefaceUrl() {
        return mTypefaceUrl;
    }

    public void setTypefaceUrl(String url) {
        mTypefaceUrl = url;
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
    }

    /** Lays the text out again; a width of 0 fits the widest line. */
    public void resizeText() {
        int width = mTextWidth > 0 ? mTextWidth
                : Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(mText, mPaint)));
        Layout.Alignment alignment = mTextGravity == 1 ? Layout.Alignment.ALIGN_CENTER
                : mTextGravity == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        mLayout = new StaticLayout(mText, mPaint, width, alignment, mLineSpacingMult, mLineSpacingAdd, false);
    }

    @Override
    public int getWidth() {
        return mLayout.getWidth();
    }

    @Override
    public int getHeight() {
        return Math.max(1, mLayout.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mLayout.draw(canvas);
    }
}
