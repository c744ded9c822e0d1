/*
 * Hands a picture to the app's picture print screen (file/FilePrintPreview): the bitmap goes as
 * the sticky event "PRINT_BITMAP_DATA" and openPage tells the screen what it prints ("image",
 * "tattooing", or another value such as "webPrinting" / "scanPrinting" for a plain picture).
 */
package com.mideno.deliprint.mark.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.mideno.deliprint.mark.eventbus.EventBusEntity;

import org.greenrobot.eventbus.EventBus;

public class FilePrinting {

    public static void print(Context context, Bitmap bitmap, String openPage) {
        EventBus.getDefault().postSticky(new EventBusEntity("PRINT_BITMAP_DATA", bitmap));
        Intent intent = new Intent(context, FilePrintPreview.class);
        intent.putExtra("openPage", openPage);
        context.startActivity(intent);
    }
}
