/*
 * Receives the result of a screen started through InitActivity/InitFragment.startActivityForResult:
 * RESULT_OK goes to onResultOK, anything else to onResultCanceled.
 */
package com.mideno.deliprint.mark.base;

import android.content.Intent;

public interface IntentCallBackInterface {
    void onResultOK(Intent data);

    void onResultCanceled(Intent data);
}
