/*
 * Runs the first-launch flow and the home screen under Robolectric, checking disclaimer
 * acceptance, both answers to the storage request, and where each home button leads. Started
 * screens are read back from the shadow's queue of started intents. The flags are checked in the
 * default shared preferences that the screens write to.
 */
package pea.nocrop.squarepic.dp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import pea.nocrop.squarepic.dp.Gallery.FoladerActivity;
import pea.nocrop.squarepic.dp.MyCreation.MyCreationActivity;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * These are the same default preferences the activities write through the application context,
     * so the flags they store are visible here.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Pops the next started intent and returns its target class name. With nothing started this
     * would throw, so it is called only where a start is expected.
     */
    private String next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Clicks "Allow" and answers the storage request with the given result. */
    private Permission_act answerPermission(int result) {
        Permission_act perm = Robolectric.buildActivity(Permission_act.class).setup().get();
        perm.findViewById(R.id.btnAllow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(perm).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Drains the intent the permission request queued, so the queue afterwards holds only what
        // the result handler starts.
        shadowOf(perm).getNextStartedActivity(); // the system's permission dialog
        // The result is delivered by hand, standing in for the system's reply.
        perm.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        return perm;
    }

    @Test
    public void acceptingDisclaimerAndGrantingOpensHome() {
        Disclaim_act disclaim = Robolectric.buildActivity(Disclaim_act.class).setup().get();
        disclaim.findViewById(R.id.btnAccept).performClick();
        assertTrue(prefs.getBoolean("inst", false));
        assertEquals(Permission_act.class.getName(), next(disclaim));

        Permission_act perm = answerPermission(PackageManager.PERMISSION_GRANTED);
        assertTrue(prefs.getBoolean("per", false));
        assertEquals(MainActivity.class.getName(), next(perm));
    }

    @Test
    public void denyingPermissionStaysOnPermissionScreen() {
        Permission_act perm = answerPermission(PackageManager.PERMISSION_DENIED);
        // Null means the result handler started nothing after the dialog intent was drained in
        // answerPermission.
        assertNull(shadowOf(perm).getNextStartedActivity());
        assertFalse(perm.isFinishing());
        assertFalse(prefs.getBoolean("per", false));
    }

    @Test
    public void homeButtonsOpenTheirScreensAndSetMode() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reads the mode from the same application object that MainActivity writes to.
        GlobalClass app = GlobalClass.getInstanceSync();
        home.findViewById(R.id.btnDrop).performClick();
        assertEquals(FoladerActivity.class.getName(), next(home));
        assertEquals("drop", app.getMode());
        // Each click is checked before the next one, because next pops only one intent at a time.
        home.findViewById(R.id.btnNoCrop).performClick();
        assertEquals(FoladerActivity.class.getName(), next(home));
        assertEquals("crop", app.getMode());
        home.findViewById(R.id.btnCreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), next(home));
        home.findViewById(R.id.btnSetting).performClick();
        assertEquals(SettingActivity.class.getName(), next(home));
    }
}
