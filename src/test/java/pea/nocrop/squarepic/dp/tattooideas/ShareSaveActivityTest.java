/*
 * Checks the share-and-save screen opened on a saved picture: it shows the picture, shares it
 * through the app's file provider from each button, and returns home from three exits.
 */
package pea.nocrop.squarepic.dp.tattooideas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import pea.nocrop.squarepic.dp.MainActivity;
import pea.nocrop.squarepic.dp.Pictures;
import pea.nocrop.squarepic.dp.R;

@RunWith(RobolectricTestRunner.class)
public class ShareSaveActivityTest {

    @Test
    public void showsPictureSharesItAndGoesHome() throws Exception {
        Pictures.forgetFileProviderRoots();
        File file = Pictures.jpeg("Pictures/DropShadow/DropShadow_1.jpg", 1200, 1200);
        // The data is a bare file path with no scheme, parsed as a URI.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShareSaveActivity.class).setData(Uri.parse(file.getPath()));
        ShareSaveActivity a = Robolectric.buildActivity(ShareSaveActivity.class, start).setup().get();
        assertNotNull(((ImageView) a.findViewById(R.id.picture)).getDrawable());

        int[] buttons = {R.id.mfb, R.id.minsta, R.id.mwhats, R.id.activity_save_share_content_imageV};
        // Parallel to buttons: the package each button's share should target, and null for the
        // last button, which names no package.
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp", null};
        Pictures.assertSharesThroughFileProvider(a, buttons, packages);

        // Home, the back arrow and system back return to the one home screen below.
        a.findViewById(R.id.activity_save_home_img).performClick();
        assertReturnsHome(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.activity_save_back_img).performClick();
        assertReturnsHome(shadowOf(a).getNextStartedActivity());
        a.onBackPressed();
        assertReturnsHome(shadowOf(a).getNextStartedActivity());
    }

    private static void assertReturnsHome(Intent home) {
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masks out the other flags so only CLEAR_TOP must be set, which reuses the existing home
        // screen and closes what lies above it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
