/*
 * Abstract FrameLayout base that also takes on the PrintInterface contract. It adds no state or
 * behaviour of its own, so concrete subclasses must supply every PrintInterface method.
 */
package com.galnotra.sticker.p.b;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnotra.sticker.listener.PrintInterface;

/**
 * All four constructors only forward to the matching FrameLayout constructor, so the view can be
 * built in code or inflated from XML, with or without a default style.
 */
public abstract class PrintEditFrame extends FrameLayout implements PrintInterface {
    public PrintEditFrame(@NonNull Context context) {
        super(context);
    }

    public PrintEditFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PrintEditFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PrintEditFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
