/*
 * An EditText that reports to its Callback: onInput with the text after each change, onClear
 * whether a clear button should show (focused and not empty), and onResult with the text when
 * the keyboard's action key (done, search, go, enter) is pressed.
 */
package com.mideno.deliprint.mark.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

public class DrawableEditTextView extends AppCompatEditText {
    /**
     * Null until setCallback is called. Every report checks it, so edits made before then are not
     * reported; setCallback replays the current state instead.
     */
    private Callback mCallback;

    public interface Callback {
        void onInput(String input);

        void onClear(boolean visible);

        void onResult(String result);
    }

    public DrawableEditTextView(Context context) {
        super(context);
        init();
    }

    public DrawableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors share this, so every way of creating the view gets both listeners.
     */
    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCallback != null) {
                    mCallback.onInput(s.toString());
                    // The clear flag is recomputed on every edit. Typing into an empty focused
                    // field turns it on, and deleting the last character turns it off.
                    mCallback.onClear(hasFocus() && s.length() > 0);
                }
            }
        });
        setOnEditorActionListener((v, actionId, event) -> {
            // An enter key can arrive as a key event rather than a matching action id. Only
            // ACTION_DOWN counts, so the key's up event does not report a second result.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND || enter) {
                if (mCallback != null) {
                    mCallback.onResult(getText() == null ? "" : getText().toString());
                }
                // Returning true consumes the action, so the default editor action handling is
                // skipped for these keys; all other actions return false and keep it.
                return true;
            }
            return false;
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
        if (callback != null) {
            // The current state is replayed at once, so a callback attached after text was already
            // set starts in step with the field.
            callback.onInput(getText() == null ? "" : getText().toString());
            callback.onClear(hasFocus() && length() > 0);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (mCallback != null) {
            // Focus is the other input to the clear flag. Losing focus hides the button even when
            // there is text; gaining focus shows it only if the field is not empty.
            mCallback.onClear(focused && length() > 0);
        }
    }
}
