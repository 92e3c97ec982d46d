/*
 * Checks the settings screen: each entry starts the expected intent or screen, the privacy page
 * loads its policy URL, and the update check reports up to date when the store can't be reached.
 * The helpers act and then either drain the main looper or read the next started intent.
 */
package pea.nocrop.squarepic.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static final String STORE = "play.google.com/store/apps/details?id=pea.nocrop.squarepic.dp";

    private SettingActivity open() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, so the screen has settled before
        // any check.
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    private Intent click(SettingActivity s, int id) {
        s.findViewById(id).performClick();
        // Null when the click started nothing.
        return shadowOf(s).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirTargets() {
        SettingActivity s = open();
        assertEquals("1.0", ((TextView) s.findViewById(R.id.tvVersion)).getText().toString());
        // The ad stand-in never fills, so the shimmer placeholder stays.
        assertEquals(View.VISIBLE, s.findViewById(R.id.shimmer_view_container).getVisibility());

        Intent rate = click(s, R.id.llRate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://" + STORE, rate.getDataString());
        Intent share = click(s, R.id.llShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Photo Editor") && text.contains("https://" + STORE));
        assertEquals(PrivacyPolicyActivity.class.getName(), click(s, R.id.llPer).getComponent().getClassName());
        assertEquals(Thankyou_Activity.class.getName(), click(s, R.id.llMore).getComponent().getClassName());
        s.findViewById(R.id.imgback).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void privacyPageLoadsPolicyAndBackCloses() {
        PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertEquals("https://policy.example/", shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl());
        p.findViewById(R.id.ic_back).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void updateCheckOfflineSaysUpToDate() throws Exception {
        // Offline: the store is reached through a closed local port, so the fetch fails at once.
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket closes when the try block ends, so the port is free but nothing accepts
            // on it, and HTTPS connections that use the JVM proxy settings are refused.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            SettingActivity s = open();
            s.findViewById(R.id.llUpdate).performClick();
            // The answer comes from another thread; up to 200 rounds of 50 ms, about 10 s, each
            // draining the main looper so a posted toast can show, stopping at the first toast.
            for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Your App is Upto Date!", ShadowToast.getTextOfLatestToast());
        } finally {
            // Cleared even when the test fails, so later tests don't send HTTPS through the dead
            // port.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
