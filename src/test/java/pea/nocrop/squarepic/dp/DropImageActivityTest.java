/*
 * Drives the picture editor activity under Robolectric. It checks that a picked JPEG opens with
 * the expected default background, shadow and scale. It checks that the background, shadow and
 * scale tabs change the shown state, and it covers undo and redo, the hex colour dialog, back
 * navigation and export. Each test calls start(), which writes a 1200x800 picture to the cache,
 * launches the activity with the picture's URI in the "path" extra, and waits on both looper time
 * and real time until palette colours exist. The helpers open a tool tab, lay out its colour grids
 * so that item views exist, and drag seek bars with touch events. The export tests register a
 * content provider under the MediaStore authority before starting, so the activity's insert and
 * file open reach that provider.
 */
package pea.nocrop.squarepic.dp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import pea.nocrop.squarepic.dp.Fragement.BackgroundFragment;
import pea.nocrop.squarepic.dp.Fragement.ScaleFragment;
import pea.nocrop.squarepic.dp.Fragement.ShadowFragment;
import pea.nocrop.squarepic.dp.tattooideas.ShareSaveActivity;
import unnamed.EditState;

@RunWith(RobolectricTestRunner.class)
public class DropImageActivityTest {

    /**
     * Advances the paused main looper's clock by ms, which runs every task posted with a delay
     * that falls due within that time.
     */
    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the editor on a 1200x800 red picture; lets the 500 ms start-up delay and the palette pass. */
    static DropImageActivity start() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        Bitmap picture = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DropImageActivity.class)
                .putExtra("path", Uri.fromFile(file).toString());
        DropImageActivity a = Robolectric.buildActivity(DropImageActivity.class, intent).setup().get();
        idle(600);
        // Alternates real sleeps with looper time until the editor reports image colours. It gives
        // up after 100 rounds (about 2 s of sleep) and returns anyway, so tests that need colours
        // assert on them themselves.
        for (int i = 0; i < 100 && a.editState.getImageColors().isEmpty(); i++) {
            Thread.sleep(20);
            idle(10);
        }
        return a;
    }

    /** Opens a tool tab by its button and returns the tab's root view. */
    static View tool(DropImageActivity a, int button, Class<? extends Fragment> page) {
        // The tab's fragment exists only after the click's transaction runs on the looper, so
        // idle(100) comes before the fragment search; the AssertionError names the class when no
        // fragment matches.
        a.findViewById(button).performClick();
        idle(100);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView();
        }
        throw new AssertionError(page);
    }

    static RecyclerView grid(View tab, int id) {
        RecyclerView grid = tab.findViewById(id);
        // A RecyclerView creates item views only during layout. Measuring at an exact 640 px width
        // with unbounded height, then laying out, lets items beyond a normal screen height get
        // holders, such as palette position 12.
        grid.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 640, grid.getMeasuredHeight());
        return grid;
    }

    static View swatch(RecyclerView grid, int position, int part) {
        // Throws NullPointerException when the position has no bound holder, so grid() must run
        // first on the same RecyclerView.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(part);
    }

    /** Drags a bar as a finger would: press, move to the fraction of its width, lift. */
    static void drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Maps the fraction onto the track between the paddings. For example, with width 300 and
        // 20 px padding on each side, 0.3 gives 20 + 0.3 * 260 = 98. Unlike setProgress, a
        // press-move-lift sequence goes through the bar's start and stop tracking callbacks.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void startShowsPictureOnWhiteWithDefaultShadowAndPalettes() throws Exception {
        DropImageActivity a = start();
        EditState shown = a.canvasView.currentPreset;
        // The bitmap keeps its full 1200x800 size, so the shown state holds the picked picture
        // unsquared and unscaled.
        assertEquals(1200, shown.getBitmap().getWidth());
        assertEquals(800, shown.getBitmap().getHeight());
        assertEquals(Color.WHITE, (int) shown.getBackgroundColor());
        assertEquals(0.06f, shown.getShadowSettings().getBlur(), 1e-4);
        assertEquals(0.55f, shown.getShadowSettings().getOpacity(), 1e-4);
        assertEquals(-0.12f, shown.getShadowSettings().getOffset().getX(), 1e-4);
        assertEquals(0.86f, shown.getScaleSettings().getScale(), 1e-4);

        View tab = tool(a, R.id.toolBackgroundLayout, BackgroundFragment.class);
        // The fixed palette has 12 colours, and the dominant grid shows one swatch per extracted
        // image colour. The first extracted colour must be reddish (red over 150, green under 90),
        // because the picture is a flat rgb(200, 40, 40) saved as JPEG.
        assertEquals(12, grid(tab, R.id.rvColorPalette).getAdapter().getItemCount());
        RecyclerView dominant = grid(tab, R.id.rvColorDominant);
        assertEquals(a.editState.getImageColors().size(), dominant.getAdapter().getItemCount());
        assertTrue(dominant.getAdapter().getItemCount() > 0);
        assertTrue(Color.red(a.editState.getImageColors().get(0)) > 150 && Color.green(a.editState.getImageColors().get(0)) < 90);
    }

    @Test
    public void backgroundSwatchesSetTheBackground() throws Exception {
        DropImageActivity a = start();
        View tab = tool(a, R.id.toolBackgroundLayout, BackgroundFragment.class);
        // Palette position 0 gives the blue picker colour. The dominant grid's first swatch must
        // apply exactly the first extracted image colour.
        swatch(grid(tab, R.id.rvColorPalette), 0, R.id.colorSwatch).performClick();
        assertEquals(a.getResources().getColor(R.color.blue_color_picker), (int) a.canvasView.currentPreset.getBackgroundColor());
        swatch(grid(tab, R.id.rvColorDominant), 0, R.id.colorSwatch).performClick();
        assertEquals(a.editState.getImageColors().get(0), a.canvasView.currentPreset.getBackgroundColor());
    }

    @Test
    public void shadowBarsPresetsAndSwatchChangeTheShadow() throws Exception {
        DropImageActivity a = start();
        View tab = tool(a, R.id.toolShadowLayout, ShadowFragment.class);
        ((SeekBar) tab.findViewById(R.id.shadowRadius)).setProgress(12);
        ((SeekBar) tab.findViewById(R.id.shadowOpacity)).setProgress(40);
        ((SeekBar) tab.findViewById(R.id.shadowX)).setProgress(130);
        // Blur and opacity read progress / 100. The x bar is offset by 100, so progress 130 shows
        // "30%" and stores 0.30.
        assertEquals("12%", ((TextView) tab.findViewById(R.id.txtShadowRadiusValue)).getText().toString());
        assertEquals("40%", ((TextView) tab.findViewById(R.id.txtShadowOpacityValue)).getText().toString());
        assertEquals("30%", ((TextView) tab.findViewById(R.id.txtShadowXValue)).getText().toString());
        assertEquals(0.12f, a.editState.getShadowSettings().getBlur(), 1e-4);
        assertEquals(0.40f, a.editState.getShadowSettings().getOpacity(), 1e-4);
        assertEquals(0.30f, a.editState.getShadowSettings().getOffset().getX(), 1e-4);

        // Each row holds the {x, y} offset in percent for spinner entries 1 to 5; entry 0 is not
        // tried. Spinner selection is delivered through the looper, hence idle(50), and each pick
        // must also update the Y label.
        float[][] table = {{-12, -12}, {12, -12}, {0, 0}, {-12, 12}, {12, 12}};
        Spinner spinner = tab.findViewById(R.id.shadowDirection);
        for (int i = 1; i <= 5; i++) {
            spinner.setSelection(i);
            idle(50);
            assertEquals(table[i - 1][0] / 100f, a.editState.getShadowSettings().getOffset().getX(), 1e-4);
            assertEquals(table[i - 1][1] / 100f, a.editState.getShadowSettings().getOffset().getY(), 1e-4);
            assertEquals((int) table[i - 1][1] + "%", ((TextView) tab.findViewById(R.id.txtShadowYValue)).getText().toString());
        }

        // Position 2 in the shadow tab's palette is the green picker colour, which is applied as
        // the shadow colour.
        swatch(grid(tab, R.id.rvColorPalette), 2, R.id.colorSwatch).performClick();
        assertEquals(a.getResources().getColor(R.color.green_color_picker), a.canvasView.currentPreset.getShadowSettings().getColor());
    }

    @Test
    public void scaleBarAtFiftyGivesHalfScale() throws Exception {
        DropImageActivity a = start();
        View tab = tool(a, R.id.toolScaleLayout, ScaleFragment.class);
        ((SeekBar) tab.findViewById(R.id.centerScaling)).setProgress(50);
        // The scale is progress / 100, and the label shows the bare progress without a percent
        // sign.
        assertEquals(0.5f, a.canvasView.currentPreset.getScaleSettings().getScale(), 1e-4);
        assertEquals("50", ((TextView) tab.findViewById(R.id.txtCenterScalingValue)).getText().toString());
    }

    @Test
    public void undoRestoresTheStateBeforeAChangeAndRedoReappliesIt() throws Exception {
        DropImageActivity a = start();
        View tab = tool(a, R.id.toolScaleLayout, ScaleFragment.class);
        SeekBar bar = tab.findViewById(R.id.centerScaling);
        // Where a drag to 0.3 of the track lands depends on the bar's laid-out width, so the test
        // records the progress rather than assuming 30.
        drag(bar, 0.3f);
        int dragged = bar.getProgress();
        assertTrue(dragged < 50);

        // Undo must restore the start-up scale 0.86 and move both the bar and its label back to
        // 86. Redo then reapplies the dragged value to both.
        a.findViewById(R.id.llUndo).performClick();
        assertEquals(0.86f, a.canvasView.currentPreset.getScaleSettings().getScale(), 1e-4);
        assertEquals(86, bar.getProgress());
        assertEquals("86", ((TextView) tab.findViewById(R.id.txtCenterScalingValue)).getText().toString());

        a.findViewById(R.id.llRedo).performClick();
        assertEquals(dragged / 100f, a.canvasView.currentPreset.getScaleSettings().getScale(), 1e-4);
        assertEquals(dragged, bar.getProgress());
    }

    static AlertDialog openHexDialog(DropImageActivity a, View tab, String text) {
        // The add button shows a DialogFragment tagged "dialog" whose AlertDialog holds the hex
        // input. The positive click's effect passes through the looper before the palette changes.
        tab.findViewById(R.id.addColorPalette).performClick();
        idle(50);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.hexColorInput)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        return dialog;
    }

    @Test
    public void hexColourIsAddedToBothTabsAndKeptAndRemoveMarkRemovesIt() throws Exception {
        DropImageActivity a = start();
        View background = tool(a, R.id.toolBackgroundLayout, BackgroundFragment.class);
        View shadow = tool(a, R.id.toolShadowLayout, ShadowFragment.class);
        openHexDialog(a, background, "#FF8800");
        // Adding a colour from the background tab also grows the shadow tab's grid, so both tabs
        // show the same palette.
        assertEquals(13, grid(background, R.id.rvColorPalette).getAdapter().getItemCount());
        assertEquals(13, grid(shadow, R.id.rvColorPalette).getAdapter().getItemCount());

        // A second start() creates a new activity, and finding the colour at index 12 there shows
        // the palette outlives the activity. Its remove mark brings the size back to 12, and a
        // third start() shows the removal outlives the activity too.
        DropImageActivity again = start();
        assertEquals(0xFFFF8800, (int) again.editState.getPalette().get(12));
        View tab = tool(again, R.id.toolBackgroundLayout, BackgroundFragment.class);
        swatch(grid(tab, R.id.rvColorPalette), 12, R.id.removeColor).performClick();
        assertEquals(12, again.editState.getPalette().size());

        assertFalse(start().editState.getPalette().contains(0xFFFF8800));
    }

    @Test
    public void emptyHexShowsErrorAndAddsNothing() throws Exception {
        DropImageActivity a = start();
        openHexDialog(a, tool(a, R.id.toolBackgroundLayout, BackgroundFragment.class), "");
        // An empty string is rejected with a toast and leaves the 12 palette colours untouched.
        assertEquals("Invalid hex color", ShadowToast.getTextOfLatestToast());
        assertEquals(12, a.editState.getPalette().size());
    }

    @Test
    public void backClosesToolThenConfirmsEditsThenExitsToMain() throws Exception {
        DropImageActivity a = start();
        View tab = tool(a, R.id.toolScaleLayout, ScaleFragment.class);
        drag(tab.findViewById(R.id.centerScaling), 0.3f);

        // The first back press hides the open tool pager. With an edit made, the second back asks
        // for confirmation. After accepting, back shows the press-again toast, and the next back
        // opens a dialog whose tvYes starts MainActivity.
        a.onBackPressed();
        assertEquals(View.GONE, a.editToolsPager.getVisibility());

        a.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.edit_exit_confirmation), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);

        a.onBackPressed();
        assertEquals(a.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** MediaStore stand-in: the row's bytes go to <Pictures' parent>/<RELATIVE_PATH>/<DISPLAY_NAME>. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set by insert and read by openFile, so a write through this provider works only after an
         * insert on the same instance.
         */
        File target;

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // RELATIVE_PATH is resolved against the parent of the public Pictures folder, so a
            // relative path starting with the Pictures folder name lands inside it.
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
            target = new File(new File(root, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            target.getParentFile().mkdirs();
            // Returns the URI with "/1" appended; openFile ignores its URI and opens target in the
            // requested mode.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(target, ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * update always reports one changed row, query returns null, delete reports none, and
         * every type is image/jpeg.
         */
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 1; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    @Test
    public void exportSavesSquareUnderPicturesDropShadowAndOpensShare() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        DropImageActivity a = start();
        a.findViewById(R.id.toolExportLayout).performClick();
        Intent next = null;
        // Export finishes outside the looper's control, so the test polls up to 100 times,
        // sleeping 50 ms of real time each round, for the started activity.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            idle(10);
            next = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ShareSaveActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getData().getPath());
        // The file must sit in Pictures/DropShadow and be 1200x1200: the 1200x800 picture made
        // square on its longer side, not cropped. The editor also finishes after handing over to
        // the share screen.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DropShadow"), saved.getParentFile());
        assertArrayEquals(new int[]{1200, 1200}, Pictures.size(saved));
        assertTrue(a.isFinishing());
    }

    /** A media store that refuses new records. */
    public static class RefusingMediaProvider extends MediaProvider {
        /**
         * A null insert result is the refusal; openFile is never reached because target stays
         * unset.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    }

    @Test
    public void failedExportShowsWhyAndStaysInEditor() throws Exception {
        Robolectric.setupContentProvider(RefusingMediaProvider.class, MediaStore.AUTHORITY);
        DropImageActivity a = start();
        a.findViewById(R.id.toolExportLayout).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle(10);
        }
        // The editor shows the failure as toast text, starts nothing and stays open.
        assertEquals("Failed to create new MediaStore record.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
