/*
 * Chooses the tail direction for printing: the paper direction dialog with the tail's labels
 * (0 left, 1 right, 2 top, 3 bottom).
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;

public class TailDirectionDialog extends PaperDirectionDialog {

    public TailDirectionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_tail_direction;
    }
}
