/*
 * Drives login, the account screen, nickname editing and the language switch through real
 * activities talking to AppServer, and holds the shared helpers that DeviceScreensTest reuses.
 * startStandIns prepares every test: a new EventBus default, a running server, the user logged
 * out. login types the phone, asks for a code, reads that code from UserRoutes and submits it,
 * then waits for the screen to finish. waitFor polls the main looper until a condition holds, and
 * text reads a TextView by id.
 */
package com.mideno.deliprint.mark.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.utils.DoubleUtils;
import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.language.LanguageActivity;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.login.LoginActivity;
import com.mideno.deliprint.mark.utils.ClickUtils;
import com.mideno.deliprint.mark.utils.FastClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.server.AppServer;
import standin.server.UserRoutes;

/** Login, profile and language against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The phone every login uses; the nickname, sex and birthday asserted later are what the
     * server returns for this user.
     */
    static final String PHONE = "13800138000";
    private AppServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = startStandIns();
    }

    /**
     * A fresh stand-in server, logged out, the language following the device, and a fresh
     * EventBus, so screens left open by earlier tests get none of this test's events.
     */
    public static AppServer startStandIns() throws Exception {
        // defaultInstance is a private static field; setting it to null makes the next
        // EventBus.getDefault() build a new bus, dropping subscribers that earlier tests
        // registered.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        AppServer server = AppServer.startDefault();
        // Called after the server starts, so every test begins logged out regardless of what the
        // previous one left in LocalCache.
        LocalCache.setUnLogin(org.robolectric.RuntimeEnvironment.getApplication());
        LanguageUtil.language = null;
        return server;
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Puts the tap guards (FastClickUtil, ClickUtils, PictureSelector's DoubleUtils) past any tap:
     * they keep the last tap's time while Robolectric's clock starts again near 0.
     */
    public static void resetTapGuards() {
        for (Class<?> guard : new Class<?>[]{FastClickUtil.class, ClickUtils.class, DoubleUtils.class}) {
            // Long.MIN_VALUE / 2 instead of MIN_VALUE keeps a guard's "now minus last tap" from
            // overflowing: now − MIN_VALUE wraps to a negative gap, while now − MIN_VALUE/2 stays
            // a huge positive one.
            ReflectionHelpers.setStaticField(guard, "lastClickTime", Long.MIN_VALUE / 2);
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 20 ms sleep and idle, up to 500 rounds (about 10
        // s); the final assertTrue fails the test if it never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Signs in on the login screen with the code the stand-in "texted"; returns the screen. */
    public static LoginActivity login(Intent intent) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        // The code request is answered off the main thread, so the code is polled from UserRoutes
        // until the server has recorded it.
        login.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> UserRoutes.smsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(UserRoutes.smsCode(PHONE));
        login.findViewById(R.id.tv_login).performClick();
        // A successful login finishes the screen, which is what the wait keys on; a refused one
        // never ends it and waitFor fails after about 10 s.
        waitFor(login::isFinishing);
        return login;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no such view.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginThenProfileShowsTheServersUser() throws Exception {
        LoginActivity login = login(new Intent());
        assertTrue(LocalCache.isLogin);
        // With no "type" extra, a finished login starts HeadActivity.
        assertEquals(HeadActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals("Lin Mei", text(account, R.id.tv_nickname));
        assertEquals("Female", text(account, R.id.tv_sex));
        assertEquals("1990-01-01", text(account, R.id.tv_birthday));
    }

    @Test
    public void loginFromAnEditorReturnsToItAndAWrongCodeIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_code)).setText("000000x");
        // A code the server never sent: after 300 ms and an idle the user is still logged out and
        // the screen stays open.
        login.findViewById(R.id.tv_login).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LocalCache.isLogin);
        assertFalse(login.isFinishing());

        // With type "save" the screen finishes without starting anything, returning to whatever
        // opened it.
        login = login(new Intent().putExtra("type", "save"));
        assertTrue(LocalCache.isLogin);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void nicknameChangeGoesToTheServerAndBack() throws Exception {
        login(new Intent());
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        account.findViewById(R.id.tv_nickname).performClick();
        // The nickname row starts EditNickNameActivity for a result; the captured request builds
        // the editor and later carries the result back.
        ShadowActivity.IntentForResult request = shadowOf(account).getNextStartedActivityForResult();
        ActivityController<EditNickNameActivity> edit = Robolectric.buildActivity(EditNickNameActivity.class, request.intent).setup();
        ((EditText) edit.get().findViewById(R.id.et_input)).setText("Pantry Queen");
        edit.get().findViewById(R.id.tv_sure).performClick();
        waitFor(edit.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit.get()).getResultCode());

        // RESULT_OK makes the account screen fetch the nickname again from the server, so the row
        // is polled until it changes.
        shadowOf(account).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitFor(() -> text(account, R.id.tv_nickname).equals("Pantry Queen"));
        assertEquals("Pantry Queen", LocalCache.getAccountName(""));
    }

    /** The language of the given row on the language screen, chosen as a user taps it. */
    private static void chooseLanguage(int row) {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = language.findViewById(R.id.recycle_view);
        // The list has no size until measured and laid out; a fixed 1080 by 2000 layout binds rows
        // so the tapped position has a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(language.isFinishing());
    }

    /** The home screen's buttons and the titles of its grid tiles. */
    private static String homeTexts(Activity home) {
        StringBuilder texts = new StringBuilder(text(home, R.id.tv_add_label) + " " + text(home, R.id.tv_scan));
        GridView grid = home.findViewById(R.id.gv_menu);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh tile for each position, so the titles
            // reflect the adapter's current language.
            texts.append(" ").append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_module)).getText());
        }
        return texts.toString();
    }

    @Test
    public void languageChoiceRedrawsOpenScreens() throws Exception {
        login(new Intent());
        ActivityController<AccountInfoActivity> account = Robolectric.buildActivity(AccountInfoActivity.class).setup();
        assertEquals("My account", text(account.get(), R.id.tv_title));
        ActivityController<HeadActivity> home = Robolectric.buildActivity(HeadActivity.class).setup();
        assertEquals("New label Scan Video tutorials Cloud files", homeTexts(home.get()));

        // Row 1 sets language id 0 and row 3 sets id 2; the screens built before the choice show
        // the new texts without being built again.
        chooseLanguage(1);
        assertEquals(0, LanguageUtil.getLanguage(account.get()).getId());
        assertEquals("我的账号", text(account.get(), R.id.tv_title));
        assertEquals("新建标签 扫一扫 视频教程 云文件", homeTexts(home.get()));

        chooseLanguage(3);
        assertEquals(2, LanguageUtil.getLanguage(account.get()).getId());
        assertEquals("My account", text(account.get(), R.id.tv_title));
        assertEquals("New label Scan Video tutorials Cloud files", homeTexts(home.get()));
    }
}
