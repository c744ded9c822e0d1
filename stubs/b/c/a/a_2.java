/*
 * Stand-in for an unidentified obfuscated library (b.c.a.a_2) that DeviceInformation calls around
 * each P50/P80 print job as a_2.o().a(text). Its origin is unknown; this stand-in keeps the calls
 * as log lines of a print trace.
 */
package b.c.a;

import android.util.Log;

public class a_2 {
    private static a_2 sInstance;

    public static synchronized a_2 o() {
        if (sInstance == null) {
            sInstance = new a_2();
        }
        return sInstance;
    }

    public void a(String text) {
        Log.d("PrintTrace", text);
    }
}
