/*
 * Tests the creations gallery, which lists JPEGs from Pictures/NoCrop and Pictures/DropShadow in
 * two tabs, and the full-screen viewer it opens. Files are written before each activity starts,
 * and settle() lets the listing and Glide's loads land before views are checked. The viewer test
 * clears FileProvider's cached roots first, because each test gets new storage folders.
 */
package pea.nocrop.squarepic.dp.MyCreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import pea.nocrop.squarepic.dp.Pictures;
import pea.nocrop.squarepic.dp.R;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Test
    public void tabsListTheirFoldersNewestFirst_tapOpensFullScreen() throws Exception {
        File older = Pictures.jpeg("Pictures/NoCrop/older.jpg", 50, 50);
        // Explicit modification times mean newer.jpg (2,000,000,000 ms) must be listed first
        // regardless of the order the files were written.
        older.setLastModified(1_000_000_000L);
        File newer = Pictures.jpeg("Pictures/NoCrop/newer.jpg", 50, 50);
        newer.setLastModified(2_000_000_000L);
        Pictures.jpeg("Pictures/DropShadow/drop.jpg", 50, 50);
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        Pictures.settle();

        RecyclerView noCrop = activity.findViewById(R.id.rvFrame);
        assertEquals(2, noCrop.getChildCount());
        // Tapping the first cell must pass the newer file's absolute path to the full-screen
        // viewer.
        noCrop.getChildAt(0).findViewById(R.id.creationPic).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreen_activity.class.getName(), next.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), next.getStringExtra("path"));

        // tvGu switches to the DropShadow tab: the NoCrop list hides and rvSong shows its single
        // file.
        activity.findViewById(R.id.tvGu).performClick();
        Pictures.settle();
        RecyclerView dropShadow = activity.findViewById(R.id.rvSong);
        assertEquals(View.GONE, noCrop.getVisibility());
        assertEquals(View.VISIBLE, dropShadow.getVisibility());
        assertEquals(1, dropShadow.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emptyCreationsFolderShowsNoDataImage() throws Exception {
        // Native graphics mode lets the GIF's first frame be decoded, so its centre pixel can be
        // checked as 0xff808080 while the empty NoCrop list is hidden.
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        Pictures.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noData).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvFrame).getVisibility());
        Bitmap shown = ((GifDrawable) ((ImageView) activity.findViewById(R.id.noData)).getDrawable()).getFirstFrame();
        assertEquals(0xff808080, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void fullScreenShowsPicture_dialogOnTap_sharesThroughFileProvider() throws Exception {
        File picture = Pictures.jpeg("Pictures/NoCrop/one.jpg", 60, 40);
        Pictures.forgetFileProviderRoots();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreen_activity.class).putExtra("path", picture.getAbsolutePath());
        FullScreen_activity activity = Robolectric.buildActivity(FullScreen_activity.class, intent).setup().get();
        ImageView full = activity.findViewById(R.id.img_fullimage);
        assertNotNull(full.getDrawable());

        // Tapping the picture opens a dialog whose preview image loads only after settle().
        full.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Pictures.settle();
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_image)).getDrawable());

        // The first button is a generic share with no target package. The other three must set the
        // packages listed beside them, each sending a URI from the app's FileProvider authority.
        int[] buttons = {R.id.sharelayout, R.id.share_facebook, R.id.share_whatsapp, R.id.share_instagram};
        String[] packages = {null, "com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        Pictures.assertSharesThroughFileProvider(activity, buttons, packages);
    }
}
