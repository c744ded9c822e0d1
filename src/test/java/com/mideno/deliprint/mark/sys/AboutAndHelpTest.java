/*
 * Robolectric tests for the about screen, the help and rule web pages, and the network service the
 * app starts at launch. The about test builds AboutUsActivity with a version extra and follows a
 * clickable span in the agreement text to RuleActivity. The page test runs the local AppServer,
 * opens HtmlActivity and RuleActivity, and fetches each web view's last loaded URL over HTTP to
 * check the served heading. The network test registers this instance on the default EventBus,
 * collects NetWorkEvent posts in a shared list and waits for the first one.
 */
package com.mideno.deliprint.mark.sys;

import static com.mideno.deliprint.mark.account.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.eventbus.NetWorkEvent;
import com.mideno.deliprint.mark.framework.service.NetworkStateService;
import com.mideno.deliprint.mark.view.HtmlActivity;
import com.mideno.deliprint.mark.view.RuleActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.AppServer;

/** About screen, help page, and the network monitor the app starts. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndHelpTest {

    @Test
    public void aboutShowsTheVersionAndItsLinksOpenTheRulePages() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent().putExtra("version", "1.0.0")).setup().get();
        assertEquals("Current version: 1.0.0", text(about, R.id.text_version));
        Spanned agreement = (Spanned) ((TextView) about.findViewById(R.id.tv_agreement)).getText();
        ClickableSpan[] links = agreement.getSpans(0, agreement.length(), ClickableSpan.class);
        // Index 1 picks the second ClickableSpan found over the whole text, which must be the one
        // leading to RuleActivity with type "4". Calling onClick directly skips touch handling, so
        // no layout or motion events are needed.
        links[1].onClick(about.findViewById(R.id.tv_agreement));
        // Robolectric records started intents instead of launching them, so only the target class
        // and extra are checked.
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("4", started.getStringExtra("type"));
    }

    /** The text of the page a web view was told to load, as the stand-in server serves it. */
    private static String page(android.webkit.WebView view) throws Exception {
        // A Robolectric web view loads nothing; its shadow only records the last URL. The page is
        // fetched with a real HTTP request, which works only while the local server is running.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        // A non-200 answer fails here, before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void helpAndRulePagesAreServedByTheStandInServer() throws Exception {
        // Started before the activities so the course URL and the rule page point at a server that
        // answers. It is stopped in finally so a failed assertion still shuts it down before the
        // next test.
        AppServer server = AccountTest.startStandIns();
        try {
            HeadActivity home = Robolectric.buildActivity(HeadActivity.class).setup().get();
            // start only records an intent on home; the next line builds HtmlActivity from that
            // intent so the title and URL arrive as the app passes them.
            HtmlActivity.start(home, "User help", LocalCache.getAppCourseUrl(home));
            HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            assertEquals("User help", text(html, R.id.tv_title));
            assertTrue(page(html.findViewById(R.id.web_view)).contains("<h1>User help</h1>"));

            RuleActivity rule = Robolectric.buildActivity(RuleActivity.class, new Intent().putExtra("type", "4")).setup().get();
            assertTrue(page(rule.findViewById(R.id.view_content)).contains("<h1>Privacy policy</h1>"));
        } finally {
            server.stop();
        }
    }

    /**
     * Holds every event delivered to onNetWork. A copy-on-write list lets the subscriber add
     * events while waitFor reads the list from the test thread.
     */
    private final List<NetWorkEvent> mEvents = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onNetWork(NetWorkEvent event) {
        mEvents.add(event);
    }

    @Test
    public void appStartsTheNetworkMonitorWhichPostsTheNetworkState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application's start-up already asked for NetworkStateService, so the first recorded
        // service start is checked before this test creates one itself.
        assertEquals(NetworkStateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Registered before create() so the event the service posts once it is created is
        // delivered here.
        EventBus.getDefault().register(this);
        ServiceController<NetworkStateService> service = Robolectric.buildService(NetworkStateService.class).create();
        try {
            // waitFor polls until the list is non-empty; the first message must read "connet"
            // exactly as the service posts it.
            AccountTest.waitFor(() -> !mEvents.isEmpty());
            assertEquals("connet", mEvents.get(0).getMsg());
        } finally {
            // Both steps sit in finally so neither the service nor this test instance stays
            // attached to the default EventBus for later tests.
            service.destroy();
            EventBus.getDefault().unregister(this);
        }
    }
}
