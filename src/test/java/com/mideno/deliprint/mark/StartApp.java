/*
 * The program's start (README): starts the stand-in server, lets Robolectric create the
 * Application and launch SplashActivity, and follows every activity the app starts to the screen
 * where it settles. For each screen it prints the activity's class and the texts it shows and
 * saves a PNG under target/start/. A dialog that asks the user is shown the same way and then
 * answered as a first-time user would (the privacy dialog: Agree). The app's preferences are kept
 * in target/start/prefs.json between runs, so a second run shows the second launch.
 */
package com.mideno.deliprint.mark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mideno.deliprint.mark.login.PrivacyPolicyDialog;
import com.mideno.deliprint.mark.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes root.draw render real pixels into the Bitmap that print saves as a
 * PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Resolved against the working directory; start creates it before prefs.json or any PNG is
     * written.
     */
    private static final File OUT = new File("target/start");
    private static final File PREFS = new File(OUT, "prefs.json");
    /**
     * Prefix of each PNG name, counted up per screen, so the files sort in the order the screens
     * appeared.
     */
    private int mShots;

    /**
     * Lets the walk run as a plain Java program: JUnitCore runs the single test, each failure's
     * trace is printed, and the exit code is 0 only when it passed.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(StartApp.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        AppServer server = AppServer.startDefault();
        // Restored before SplashActivity is built, so it sees the "user_agree" and tokens left by
        // an earlier run and takes the second-launch path.
        restorePrefs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each round settles the current activity, prints it, answers the privacy dialog if it is
        // showing, then builds the activity it started; a null intent ends the walk at the screen
        // where the app stays.
        while (activity != null) {
            Intent next = settle(activity);
            show(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the privacy dialog is answered; after tapping Agree the activity is settled
            // again and its result replaces next, since the start happens after the tap.
            if (dialog instanceof PrivacyPolicyDialog && dialog.isShowing()) {
                show(dialog);
                System.out.println("-> tapping " + ((TextView) dialog.findViewById(R.id.tv_sure)).getText());
                dialog.findViewById(R.id.tv_sure).performClick();
                next = settle(activity);
            }
            if (next == null) {
                break;
            }
            // The intent names the class as a string; asSubclass throws if it is not an Activity,
            // stopping the walk before building something that cannot be launched.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("-> starts " + cls.getSimpleName());
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
        // Saved only when the walk ends normally; an exception before this leaves prefs.json from
        // the previous run untouched.
        savePrefs();
        server.stop();
    }

    /** Runs the main looper until the activity starts another one or 3 s pass quietly. */
    private Intent settle(Activity activity) throws InterruptedException {
        // 150 rounds of 20 ms make the 3 s bound; unlike the tests' helper it returns null instead
        // of failing, because a screen that starts nothing is the normal end of the walk.
        for (int i = 0; i < 150; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        print(activity.getClass().getName(), activity.getWindow().getDecorView());
    }

    private void show(Dialog dialog) throws Exception {
        print(dialog.getClass().getName(), dialog.getWindow().getDecorView());
    }

    private void print(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + name);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // A view that was never laid out reports 0; 1080 by 1920 is used then so createBitmap gets
        // positive sizes.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap is transparent, so it is filled white first and views without a
        // background still read in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // The counter plus the class's simple name: the third screen shown for
        // com.mideno.deliprint.mark.HeadActivity becomes 3-HeadActivity.png.
        File png = new File(OUT, (++mShots) + "-" + name.substring(name.lastIndexOf('.') + 1) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (screen saved to " + png.getPath() + ")");
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE is skipped with its whole subtree,
     * and empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static SharedPreferences prefs() {
        // The same file SPUtil writes to; mode 0 is private.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SPUtil.FILE_NAME, 0);
    }

    private static void restorePrefs() throws Exception {
        if (!PREFS.exists()) {
            return;
        }
        // Each value was saved as [type name, value]; Gson reads every JSON number back as a
        // Double, so the type name decides whether it goes back as Integer, Long or Float.
        Map<String, Object[]> saved = new Gson().fromJson(new String(Files.readAllBytes(PREFS.toPath()), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object[]>>() { }.getType());
        for (Map.Entry<String, Object[]> entry : saved.entrySet()) {
            Object value = entry.getValue()[1];
            switch ((String) entry.getValue()[0]) {
                // Gson reads JSON true and false as Boolean, so the value goes in unchanged.
                case "Boolean": SPUtil.put(RuntimeEnvironment.getApplication(), entry.getKey(), value); break;
                case "Integer": SPUtil.put(RuntimeEnvironment.getApplication(), entry.getKey(), ((Number) value).intValue()); break;
                case "Long": SPUtil.put(RuntimeEnvironment.getApplication(), entry.getKey(), ((Number) value).longValue()); break;
                case "Float": SPUtil.put(RuntimeEnvironment.getApplication(), entry.getKey(), ((Number) value).floatValue()); break;
                // Anything else, a String in the usual case, is written as Gson returned it.
                default: SPUtil.put(RuntimeEnvironment.getApplication(), entry.getKey(), value);
            }
        }
    }

    private static void savePrefs() throws Exception {
        // TreeMap sorts the keys, so the JSON comes out in the same order on every run.
        Map<String, Object[]> saved = new java.util.TreeMap<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            // getSimpleName records "Integer" for an int 5, giving ["Integer", 5], which
            // restorePrefs matches in its switch.
            saved.put(entry.getKey(), new Object[]{entry.getValue().getClass().getSimpleName(), entry.getValue()});
        }
        Files.write(PREFS.toPath(), new Gson().toJson(saved).getBytes(StandardCharsets.UTF_8));
    }
}
