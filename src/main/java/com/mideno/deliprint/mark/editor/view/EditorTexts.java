/*
 * Small helpers the sticker dialogs share: a text watcher that reports the whole text, and a seek
 * bar listener that reports the progress.
 */
package com.mideno.deliprint.mark.editor.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

class EditorTexts {
    /** Size seek bars start at this text size. */
    static final int MIN_TEXT_SIZE = 4;

    interface OnText {
        void onText(String text);
    }

    interface OnProgress {
        void onProgress(int progress);
    }

    static void watch(EditText editText, OnText listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onText(s.toString());
            }
        });
    }

    static void seek(SeekBar seekBar, OnProgress listener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
