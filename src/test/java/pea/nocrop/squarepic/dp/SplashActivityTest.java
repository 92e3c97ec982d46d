/*
 * Launches the splash screen with both stored flags set one way and checks which screen it opens
 * once its delay has run.
 */
package pea.nocrop.squarepic.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the launcher as the host does and prints where it goes after 6 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String launch(boolean flags) {
        // Both flags get the same value, and commit() writes them before the activity reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("inst", flags).putBoolean("per", flags).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 5900 ms then 100 ms more: nothing has started at 5900 ms and the next screen has started
        // by 6000 ms, which pins the delay inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        System.out.println("SplashActivity started " + next.getComponent().getClassName());
        return next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchOpensDisclaimer() {
        // With both flags false the disclaimer comes first; with both true, the home screen.
        assertEquals(Disclaim_act.class.getName(), launch(false));
    }

    @Test
    public void launchWithBothFlagsOpensHome() {
        assertEquals(MainActivity.class.getName(), launch(true));
    }
}
