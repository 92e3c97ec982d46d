/*
 * Tests the folder list and folder grid screens against a content provider registered under the
 * MediaStore authority. Its query returns fixed MatrixCursor rows describing JPEGs written to
 * external storage. The folder screen groups rows into folders with counts and thumbnails and
 * opens the grid for a tapped folder. The grid sends a tapped picture to UCrop and, on an OK
 * result, opens either the drop editor or the crop editor depending on GlobalClass's mode.
 * Pictures.settle() runs before view assertions so that layout and image loads have landed.
 */
package pea.nocrop.squarepic.dp.Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import pea.nocrop.squarepic.dp.DropImageActivity;
import pea.nocrop.squarepic.dp.EditActivity;
import pea.nocrop.squarepic.dp.GlobalClass;
import pea.nocrop.squarepic.dp.Pictures;
import pea.nocrop.squarepic.dp.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Columns the folder screen reads: file path, file name, bucket name and bucket id.
     */
    private static final String[] FOLDER_COLUMNS = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID};

    /** The host's media store, holding the given rows. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static so that mediaStore() can set the rows before the provider instance is created;
         * every query returns this one cursor whatever its URI, projection or selection.
         */
        static MatrixCursor rows;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    private static void mediaStore(String[] columns, Object[][] rows) {
        MediaStoreRows.rows = new MatrixCursor(columns);
        for (Object[] row : rows) {
            MediaStoreRows.rows.addRow(row);
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // create(info) registers the provider under the MediaStore authority. Calling mediaStore
        // again mid-test replaces the rows and registers a new instance.
        Robolectric.buildContentProvider(MediaStoreRows.class).create(info);
    }

    @Test
    public void foldersListedWithCountsAndThumbnails_tapOpensFolder() throws Exception {
        String[] paths = {"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "root.jpg", "Pictures/Shots/c.jpg"};
        Object[][] rows = new Object[4][];
        for (int i = 0; i < 4; i++) {
            File f = Pictures.jpeg(paths[i], 40, 30);
            // Every row shares bucket id 1 while the bucket names differ, so the expected folders
            // Camera and Shots are separated by name, not by id.
            rows[i] = new Object[]{f.getPath(), f.getName(), f.getParentFile().getName(), 1};
        }
        rows[2][2] = null; // a picture at the storage root has no bucket name and no folder row
        mediaStore(FOLDER_COLUMNS, rows);
        FoladerActivity activity = Robolectric.buildActivity(FoladerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.folderRecycler);
        Pictures.settle();

        // Expects Camera with a.jpg and b.jpg, then Shots with c.jpg, each with a loaded
        // thumbnail; the root picture forms no folder.
        assertEquals(2, list.getChildCount());
        String[][] shown = {{"Camera", "2"}, {"Shots", "1"}};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.folderName)).getText().toString());
            assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.folderCount)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.folderPic)).getDrawable());
        }
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDisplay.class.getName(), next.getComponent().getClassName());
        assertEquals("Camera", next.getStringExtra("folderName"));
        // folderPath is the folder's absolute path with a trailing slash. jpeg() is called here
        // only to obtain that same path.
        assertEquals(new File(Pictures.jpeg("DCIM/Camera/a.jpg", 4, 4).getParent()) + "/", next.getStringExtra("folderPath"));
    }

    @Test
    public void emptyMediaStoreShowsEmptyView_grantReadsFoldersAgain() throws Exception {
        mediaStore(FOLDER_COLUMNS, new Object[0][]);
        ActivityController<FoladerActivity> controller = Robolectric.buildActivity(FoladerActivity.class).setup();
        // With no rows, the empty view shows. The later grant must trigger a fresh query that
        // fills the list from the new rows.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.empty).getVisibility());

        // The store shows its pictures once the user grants the read permission.
        File f = Pictures.jpeg("DCIM/Camera/a.jpg", 40, 30);
        mediaStore(FOLDER_COLUMNS, new Object[][]{{f.getPath(), f.getName(), "Camera", 1}});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Pictures.settle();
        RecyclerView list = controller.get().findViewById(R.id.folderRecycler);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Taps the first cell of a folder of a.jpg, b.jpg and returns the crop request it starts. */
    private ShadowActivity.IntentForResult tapFirstPicture(ImageDisplay activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        Pictures.settle();
        // Both rows must have become cells. Clearing the started activities afterwards means that
        // later getNextStartedActivity calls see only what the result handling starts.
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        return crop;
    }

    private ImageDisplay startFolder() throws Exception {
        Object[][] rows = new Object[2][];
        for (int i = 0; i < 2; i++) {
            // Writes a.jpg and b.jpg at 300x200 with DATA, DISPLAY_NAME and SIZE columns. Since
            // the provider ignores the selection, the grid receives both rows whatever folderPath
            // says.
            File f = Pictures.jpeg("DCIM/Camera/" + "ab".charAt(i) + ".jpg", 300, 200);
            rows[i] = new Object[]{f.getPath(), f.getName(), String.valueOf(f.length())};
        }
        mediaStore(new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE}, rows);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDisplay.class)
                .putExtra("folderPath", "/DCIM/Camera/").putExtra("folderName", "Camera");
        return Robolectric.buildActivity(ImageDisplay.class, intent).setup().get();
    }

    @Test
    public void croppedPictureOpensDropEditorThenNoCropEditorByMode() throws Exception {
        ImageDisplay activity = startFolder();
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.foldername)).getText().toString());
        ShadowActivity.IntentForResult crop = tapFirstPicture(activity);
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // last row first: the first cell is b.jpg
        assertEquals("b.jpg", new File(((Uri) crop.intent.getParcelableExtra("source")).getPath()).getName());

        // Launching UCropActivity with the request yields RESULT_OK and an output file 300 px
        // wide, the source's full width.
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Intent result = shadowOf(cropScreen).getResultIntent();
        Uri output = UCrop.getOutput(result);
        assertEquals(300, Pictures.size(new File(output.getPath()))[0]);

        // In the default mode, an OK result opens DropImageActivity with the output URI as a
        // string "path" extra. After setMode("crop"), the same result opens EditActivity with the
        // URI as its data.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, result);
        Intent drop = shadowOf(activity).getNextStartedActivity();
        assertEquals(DropImageActivity.class.getName(), drop.getComponent().getClassName());
        assertEquals(output.toString(), drop.getStringExtra("path"));

        GlobalClass.getInstanceSync().setMode("crop");
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, result);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(output, edit.getData());
    }

    @Test
    public void cancelledCropOpensNothing() throws Exception {
        ImageDisplay activity = startFolder();
        ShadowActivity.IntentForResult crop = tapFirstPicture(activity);
        // A cancelled result with null data must start nothing.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
