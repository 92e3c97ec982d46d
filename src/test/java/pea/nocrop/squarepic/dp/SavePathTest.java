/*
 * Drives the picture flow under Robolectric: the editor turns a picture into a square file and
 * hands it to the save screen, which offers share targets and opens a full-size viewer. Each step
 * clicks a view, reads the next intent the shadow activity recorded, and builds the following
 * activity from that intent. Share resolvers are registered with the shadow package manager before
 * SaveActivity is built, because its slots are already filled right after setup.
 */
package pea.nocrop.squarepic.dp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import unnamed.ScreenUtils;

@RunWith(RobolectricTestRunner.class)
public class SavePathTest {

    @Test
    public void noCropEditorSavesWholePictureAsSquare() throws Exception {
        // A 1200 by 800 picture becomes a 1200 by 1200 file, so the 800 side is padded up and
        // nothing is cut from the 1200 side.
        File picture = Pictures.jpeg("cache/crop.jpg", 1200, 800);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).setData(Uri.fromFile(picture));
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        activity.findViewById(R.id.tvsave).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        // The save screen receives the written file as its intent data, so this path locates the
        // result on disk.
        File saved = new File(next.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/NoCrop"), saved.getParentFile());
        assertArrayEquals(new int[]{1200, 1200}, Pictures.size(saved));
    }

    /**
     * Builds a resolver entry for the shadow package manager; nonLocalizedLabel is the text a slot
     * shows, and the activity name is derived from the package, e.g. org.mail.Share.
     */
    private static ResolveInfo target(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void saveScreenFillsShareSlotsAndOpensViewer() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        // Registered as Mail, Notes, then two photo apps, yet the slots below expect those two
        // first, in reverse order, then Mail; with three slots Notes is left out.
        for (String[] app : new String[][]{{"org.mail", "Mail"}, {"org.notes", "Notes"}, {"com.instagram.android", "Instagram"}, {"com.facebook.katana", "Facebook"}}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, target(app[0], app[1]));
        }
        File picture = Pictures.jpeg("Pictures/NoCrop/saved.jpg", 1200, 1200);
        Pictures.forgetFileProviderRoots();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class).setData(Uri.fromFile(picture));
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();

        ImageView thumbnail = activity.findViewById(R.id.ivsharephoto);
        assertNotNull(thumbnail.getDrawable());
        // A third of the screen width, with integer division: a 1080 px wide screen gives 360.
        assertEquals(ScreenUtils.getScreenWidth(activity) / 3, thumbnail.getLayoutParams().width);
        String[] labels = {"Facebook", "Instagram", "Mail"};
        int[] slots = {R.id.tvshare1, R.id.tvshare2, R.id.tvshare3};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((TextView) activity.findViewById(slots[i])).getText().toString());
        }

        activity.findViewById(R.id.ivshare1).performClick();
        // The slot does not start the app directly; the recorded intent wraps the real share
        // intent in EXTRA_INTENT, aimed at the first slot's package.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", shared.getComponent().getPackageName());
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("pea.nocrop.squarepic.dp.fileprovider", stream.getAuthority());

        activity.findViewById(R.id.ivsharemore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(stream, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        thumbnail.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), view.getComponent().getClassName());

        // Built from the very intent the thumbnail click started, so the viewer gets the saved
        // picture.
        ActivityController<ViewPhotoActivity> viewer = Robolectric.buildActivity(ViewPhotoActivity.class, view).setup();
        ViewPhotoActivity photo = viewer.get();
        assertNotNull(((ImageView) photo.findViewById(R.id.ivphoto)).getDrawable());
        Toolbar toolbar = photo.findViewById(R.id.toolbar);
        assertEquals(photo.getString(R.string.viewphoto), ((TextView) toolbar.findViewById(R.id.toolbar_title)).getText().toString());
        Pictures.settle();
        // A Toolbar draws its navigation arrow as an ImageButton, so clicking each one reaches the
        // close arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the close arrow
            }
        }
        assertTrue(photo.isFinishing());

        // A fresh viewer is needed because the first is already finishing; this one checks system
        // back.
        ViewPhotoActivity second = Robolectric.buildActivity(ViewPhotoActivity.class, view).setup().get();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }
}
