/*
 * Test shadow: Robolectric has no notification sound, so RingtoneManager hands out no Ringtone;
 * here it hands out one that plays silently (the print preview plays one before printing).
 */
package standin.media;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(RingtoneManager.class)
public class ShadowSilentRingtone {

    @Implementation
    protected static Ringtone getRingtone(Context context, Uri ringtoneUri) {
        return Shadow.newInstanceOf(Ringtone.class);
    }

    @Implements(Ringtone.class)
    public static class ShadowRingtone {
        @Implementation
        protected void play() {
        }
    }
}
