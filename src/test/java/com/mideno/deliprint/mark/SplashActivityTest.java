/*
 * The start path: SplashActivity as Robolectric launches it, the privacy dialog, the token
 * refresh against the stand-in server and the opening of HeadActivity.
 */
package com.mideno.deliprint.mark;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.login.PrivacyPolicyDialog;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.view.RuleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so SplashActivity, its dialog and every activity it starts are driven on
 * this JVM's main looper, and started activities show up as intents rather than screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Started before each test and stopped after it; the last test stops it mid-test and must
     * restart it so tearDown has a running server to stop.
     */
    private AppServer mServer;
    /**
     * The application whose preferences SplashActivity reads through SPUtil, such as "user_agree"
     * and "refresh_token".
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        mServer = AppServer.startDefault();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Runs the main looper until the splash starts HeadActivity; fails after 10 s. */
    static Intent awaitNextActivity(ShadowActivity splash) throws InterruptedException {
        // 500 rounds of a 20 ms sleep bound the wait at about 10 s; idle() runs only tasks already
        // posted, and the sleep gives background work, such as the token call to the server, time
        // to post its result.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric's getNextStartedActivity removes the intent it returns, so each started
            // activity is seen once.
            Intent next = splash.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void firstLaunchShowsConsentAndAgreeingOpensHome() throws Exception {
        // setup() runs create, start and resume, so on a first launch (no "user_agree" stored) the
        // privacy dialog is already showing when setup returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        assertTrue(dialog.isShowing());

        // The links open RuleActivity with type "1" for the user agreement and "4" for the privacy
        // policy, and the dialog stays open after either.
        dialog.findViewById(R.id.tv_user_agreement).performClick();
        Intent rule = shadowOf(splash).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("1", rule.getStringExtra("type"));
        // Building the page from the same intent checks that type "1" makes RuleActivity title
        // itself with the registration agreement.
        RuleActivity page = Robolectric.buildActivity(RuleActivity.class, rule).setup().get();
        assertEquals(page.getString(R.string.registration_agreement), ((TextView) page.findViewById(R.id.name)).getText().toString());
        dialog.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals("4", shadowOf(splash).getNextStartedActivity().getStringExtra("type"));
        assertTrue(dialog.isShowing());

        // Agreeing writes user_agree true at once, but HeadActivity starts only after asynchronous
        // work, so its intent has to be awaited.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue((Boolean) SPUtil.get(mApp, "user_agree", false));
        Intent home = awaitNextActivity(shadowOf(splash));
        assertEquals(HeadActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingStoresFalseAndCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Cancel writes false; reading with a default of true proves the key was written, and
        // nothing is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse((Boolean) SPUtil.get(mApp, "user_agree", true));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void secondLaunchSkipsDialogAndRenewsAKnownSession() throws Exception {
        // user_agree true skips the dialog; the refresh token comes from a session the server
        // really issued, so the splash can renew it.
        SPUtil.put(mApp, "user_agree", true);
        String oldRefresh = mServer.newSession("10000000001").get("refreshToken").getAsString();
        LocalCache.setToken(mApp, "old-auth", oldRefresh);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        assertEquals(HeadActivity.class.getName(), awaitNextActivity(shadowOf(splash)).getComponent().getClassName());
        assertTrue(LocalCache.isLogin);
        // Renewal replaces the stored refresh token, and the server maps the new auth token back
        // to the same phone.
        assertNotEquals(oldRefresh, SPUtil.get(mApp, "refresh_token", ""));
        assertEquals("10000000001", mServer.userOf(LocalCache.mAuthToken));
    }

    @Test
    public void unknownSessionIsClearedAndUnreachableServerKeepsIt() throws Exception {
        SPUtil.put(mApp, "user_agree", true);
        // Tokens the server never issued are refused, so the splash logs out and stores an empty
        // refresh token; the "x" default proves the key was written empty.
        LocalCache.setToken(mApp, "stale-auth", "stale-refresh");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitNextActivity(shadowOf(splash));
        assertFalse(LocalCache.isLogin);
        assertEquals("", SPUtil.get(mApp, "refresh_token", "x"));

        // With the server stopped the refresh gets no answer; the splash still opens HeadActivity
        // and keeps the stored token.
        mServer.stop();
        LocalCache.setToken(mApp, "kept-auth", "kept-refresh");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HeadActivity.class.getName(), awaitNextActivity(shadowOf(splash)).getComponent().getClassName());
        assertEquals("kept-refresh", SPUtil.get(mApp, "refresh_token", ""));
        // Restarted so tearDown's stop() acts on a running server.
        mServer = AppServer.startDefault();
    }
}
