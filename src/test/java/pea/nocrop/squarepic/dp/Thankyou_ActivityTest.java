/*
 * Checks the more-apps screen against a local HTTP server on a free port: the served list fills
 * the grid in order, a tap opens that app's store link, and an unreachable server leaves an empty
 * grid without closing the screen. pointApiAt runs before the activity is built, since the
 * activity fetches through ApiClient's cached client.
 */
package pea.nocrop.squarepic.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import innerads.InnerAdsServer;
import pea.nocrop.squarepic.dp.models.ApiClient;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class Thankyou_ActivityTest {

    /**
     * Points ApiClient at the URL through its innerads.url setting. Retrofit delivers callbacks on
     * the main thread only when it sees Dalvik; on this JVM host the test gives it that executor.
     */
    private static void pointApiAt(String url) throws Exception {
        Field field = ApiClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        // Clearing the cached static client makes getClient() build a new one that reads
        // innerads.url, so the property is set before that call.
        field.set(null, null);
        System.setProperty("innerads.url", url);
        Retrofit client = ApiClient.getClient();
        assertEquals(url, client.baseUrl().toString());
        // Puts the rebuilt client back in the cache, so responses arrive as main-looper posts that
        // run only when the test idles the looper.
        field.set(null, client.newBuilder().callbackExecutor(new Handler(Looper.getMainLooper())::post).build());
    }

    private Thankyou_Activity openAndWait(int items, int tries) throws Exception {
        Thankyou_Activity a = Robolectric.buildActivity(Thankyou_Activity.class).setup().get();
        // Polls until the grid has the wanted number of children or the tries run out, 50 ms each,
        // so 100 tries is about 5 s; it returns either way and leaves the assertion to the caller.
        for (int i = 0; i < tries && a.appList.getChildCount() < items; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    @Test
    public void listsServedAppsAndOpensTappedOne() throws Exception {
        InnerAdsServer server = new InnerAdsServer(0, "stubs/innerads/apps.json");
        try {
            pointApiAt(server.baseUrl());
            Thankyou_Activity a = openAndWait(3, 100);
            assertEquals(3, a.appList.getChildCount());
            String[] names = {"Photo Frames", "Collage Maker", "Text on Photo"};
            for (int i = 0; i < 3; i++) {
                assertEquals(names[i], ((TextView) a.appList.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
            }
            a.appList.getChildAt(1).findViewById(R.id.txtdownload).performClick();
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=example.collage", open.getDataString());

            // With no app for the link, the tap says so and the grid stays.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            a.appList.getChildAt(1).findViewById(R.id.txtdownload).performClick();
            assertEquals("No Activity found to handle the action", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerLeavesEmptyGrid() throws Exception {
        InnerAdsServer server = new InnerAdsServer(0, "stubs/innerads/apps.json");
        // Stopped at once, so its base URL names a port that refuses connections.
        server.stop();
        pointApiAt(server.baseUrl());
        // Waits about 1 s, 20 tries, for an item that never comes.
        Thankyou_Activity a = openAndWait(1, 20);
        assertEquals(0, a.adapter.getItemCount());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.imgback).performClick();
        assertTrue(a.isFinishing());
    }
}
