/*
 * Hosts an image editor that loads one picture from the "path" extra, lets the user set a
 * background colour, a drop shadow and a scale, and exports the result as a square JPEG. A single
 * mutable editState holds the current settings; the tool fragments report slider and colour
 * changes through the listener callbacks, which update editState and hand it to canvasView for
 * redrawing. Undo and redo live in canvasView's presets and undone-presets lists: discrete changes
 * push a snapshot of the old state first and clear the redo list. The modes array records whether
 * edit mode and a tool panel are open, and onBackPressed steps back through those levels.
 * Exporting renders on a worker thread, writes through MediaStore or the legacy Pictures folder,
 * then shows an interstitial ad if one is loaded before opening the share screen.
 */
package pea.nocrop.squarepic.dp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import pea.nocrop.squarepic.dp.Fragement.BackgroundFragment;
import pea.nocrop.squarepic.dp.Fragement.ScaleFragment;
import pea.nocrop.squarepic.dp.Fragement.ShadowFragment;
import pea.nocrop.squarepic.dp.tattooideas.ShareSaveActivity;

import unnamed.EditStateListener;
import unnamed.EditState;
import unnamed.EditToolsPagerAdapter;
import unnamed.FullScreenCallback;
import unnamed.ScaleSettings;
import unnamed.OffsetSettings;
import unnamed.ShadowSettings;

/**
 * Every listener callback below reads and writes the editState field directly, so the object that
 * field holds at call time is the one changed and redrawn.
 */
public class DropImageActivity extends AppCompatActivity implements CanvasView.CanvasListener, EditStateListener, BackgroundFragment.OnColorSelectedListener, ShadowFragment.OnShadowChangeListener, ScaleFragment.OnScaleChangeListener {

    // Canvas & Edit state
    public CanvasView canvasView;
    /**
     * Reused by renderEditedBitmap for the shadow rectangle; anti-aliasing and colour are set
     * again on each render, and the shadow layer whenever shadow settings exist.
     */
    public Paint paint;
    /**
     * Set once a discrete edit is made; onBackPressed uses it to ask before leaving edit mode, and
     * exitEditMode and saveImage reset it to false.
     */
    public boolean hasEdits = false;
    /**
     * The live state drawn by canvasView. restorePreset, applyPreset and enterEditMode replace the
     * object rather than mutate it, and a slider change reaches the canvas only when
     * setCurrentPreset is called with it.
     */
    public EditState editState;
    /**
     * Filled by renderEditedBitmap with the scaled, centred image rectangle and overwritten on
     * each call.
     */
    public RectF canvasBounds;

    // Main UI
    public RelativeLayout mainLayout;
    /**
     * Two navigation flags: index 0 is "edit" while editing and empty otherwise, index 1 is
     * "edit_tool" while a tool panel is open. onBackPressed picks its action from the pair.
     */
    public String[] modes = {"", ""};

    // Editing tools UI
    public LinearLayout editingToolsLayout;
    /**
     * The four tool buttons share one click listener that handleToolClick routes by view id.
     */
    public LinearLayout backgroundToolLayout, shadowToolLayout, scaleToolLayout, exportToolLayout;
    /**
     * The undo and redo buttons forward to canvasView, which holds both history lists.
     */
    public LinearLayout redoLayout, undoLayout;

    /**
     * Pages 0, 1 and 2 are the background, shadow and scale tools; onPageSelected and
     * handleToolClick both rely on that order for titles and page selection.
     */
    public ViewPager editToolsPager;

    /**
     * Where the last export landed. saveBitmap sets it and saveImage sets it to null on an
     * IOException; a null value makes saveImage show the error instead of opening the share
     * screen.
     */
    public String savedPath = "";
    /**
     * Set by the first back press outside edit mode and cleared again 2000 ms later.
     */
    public boolean backPressedOnce = false;

    /**
     * Destroyed in onDestroy when non-null.
     */
    public AdManagerAdView adView;
    public FrameLayout adContainer;


    /**
     * Holds only the latest dialog made by showLoadingDialog, which is the one
     * dismissLoadingDialog closes.
     */
    public Dialog loadingDialog;

    /**
     * The activity itself, kept for anonymous classes and the worker thread that need a Context.
     */
    public Context context;

    /**
     * The intent showAdThenLaunch starts; saveImage builds it from savedPath just before calling
     * that method.
     */
    public Intent shareIntent;
    /**
     * Shared singleton holding the interstitial ad that showAdThenLaunch shows and reloads.
     */
    public GlobalClass globalClass;
    /**
     * Image fetched in onCreate; it stays null if downloadBitmap fails.
     */
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);


        // These objects must exist before initPalette and setCurrentPreset read them further down.
        paint = new Paint();
        editState = new EditState();
        canvasBounds = new RectF();

        mainLayout = findViewById(R.id.mainLayout);
        canvasView = findViewById(R.id.canvasView);
        editingToolsLayout = findViewById(R.id.editingTools);
        backgroundToolLayout = findViewById(R.id.toolBackgroundLayout);
        shadowToolLayout = findViewById(R.id.toolShadowLayout);
        scaleToolLayout = findViewById(R.id.toolScaleLayout);
        exportToolLayout = findViewById(R.id.toolExportLayout);
        editToolsPager = findViewById(R.id.editToolsPager);


        undoLayout = findViewById(R.id.llUndo);
        redoLayout = findViewById(R.id.llRedo);

        globalClass = GlobalClass.getInstanceSync();


        adContainer = findViewById(R.id.ad_view_container);


        EditToolsPagerAdapter editToolsPagerAdapter = new EditToolsPagerAdapter(getSupportFragmentManager());

        editToolsPager.setAdapter(editToolsPagerAdapter);

        editToolsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // A position outside 0 to 2 leaves title null, so the action bar title is left as
                // it was.
                String title = null;

                switch (position) {
                    case 0:
                        title = getString(R.string.background);
                        break;
                    case 1:
                        title = getString(R.string.shadow);
                        break;
                    case 2:
                        title = getString(R.string.scale);
                        break;
                }

                if (title != null && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(title);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // One listener for all four tool buttons; handleToolClick tells them apart by view id.
        View.OnClickListener toolLayoutClickListener = v -> {
            handleToolClick(v);
        };

        backgroundToolLayout.setOnClickListener(toolLayoutClickListener);
        shadowToolLayout.setOnClickListener(toolLayoutClickListener);
        scaleToolLayout.setOnClickListener(toolLayoutClickListener);
        exportToolLayout.setOnClickListener(toolLayoutClickListener);

        canvasView.setCanvasViewListener(this);

        // Seeds editState with default shadow and scale settings and the saved palette so the
        // first setCurrentPreset has complete settings to draw.
        initPalette();

        canvasView.setCurrentPreset(editState);

        // Starts outside edit mode, with modes[0] empty and hasEdits false, until the delayed
        // enterEditMode below runs.
        exitEditMode();

        // Empties the images folder under the cache directory before any new work.
        clearCacheDir("images");

        String path = getIntent().getStringExtra("path");

        // Runs on the main thread and returns only after the fetch and decode finish; any failure
        // gives null.
        bitmap = downloadBitmap(path);

        // The runnable is posted to this thread's looper and reads the bitmap field when it runs,
        // 500 ms later.
        final Handler handlerPre = new Handler();
        handlerPre.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterEditMode(bitmap);
            }
        }, 500);

        Log.e("MY__PAth", String.valueOf(path));

        redoLayout.setOnClickListener(v -> redo());
        undoLayout.setOnClickListener(v -> undo());

        ImageView ivBack = findViewById(R.id.ivBack);

        // The back icon goes through onBackPressed so it follows the same level-by-level back
        // logic as the system button.
        ivBack.setOnClickListener(v -> onBackPressed());

    }

    @Override
    public void onDestroy() {
        // Releases the banner ad view before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Appends a colour to the palette and notifies the tools. Only empty input is rejected with a
     * toast; Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
     * IllegalArgumentException for other text, which is not caught here. The index passed on is
     * the new last position, e.g. 12 for a palette that had 12 entries.
     */
    public void addHexColor(String hexColor) {

        if (hexColor.isEmpty()) {
            Toast.makeText(this, "Invalid hex color", Toast.LENGTH_SHORT).show();
            return;
        }

        editState.getPalette().add(Color.parseColor(hexColor));

        notifyColorAdded(editState.getPalette().size() - 1);

    }

    /**
     * Generates swatches asynchronously and inserts each swatch colour at index 0 of the image
     * colour list, so the new colours end up in reverse swatch order ahead of any existing ones.
     * The callback reads the editState field when it fires, so the colours land in whatever state
     * is current then. Nothing is added when that list is null, and no fragment is notified here.
     */
    public final void extractPalette(Bitmap bitmap) {

        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {

            @Override
            public void onGenerated(Palette palette) {

                List<Palette.Swatch> swatches = palette.getSwatches();

                if (swatches != null) {

                    for (Palette.Swatch swatch : swatches) {
                        int rgb = swatch.getRgb();

                        if (editState.getImageColors() != null) {
                            editState.getImageColors().add(0, rgb);
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces editState with a state built from the given one: shadow, offset and scale get new
     * settings objects, while the palette and image colours come from the current editState, not
     * from the argument. It then refreshes the tool fragments so their controls match; it does not
     * call setCurrentPreset itself.
     */
    @Override
    public void restorePreset(EditState editState) {

        this.editState = new EditState(
                editState.getBitmap(),
                editState.getBackgroundColor(),
                new ShadowSettings(
                        editState.getShadowSettings().getColor(),
                        new OffsetSettings(
                                editState.getShadowSettings().getOffset().getX(),
                                editState.getShadowSettings().getOffset().getY()
                        ),
                        editState.getShadowSettings().getBlur(),
                        editState.getShadowSettings().getOpacity()
                ),
                new ScaleSettings(editState.getScaleSettings().getScale()),
                this.editState.getPalette(),
                this.editState.getImageColors());

        refreshFragments();
    }

    /**
     * Builds the new state exactly as restorePreset does, keeping this activity's palette and
     * image colours, and then refreshes the fragments.
     */
    @Override
    public void applyPreset(EditState editState) {

        this.editState = new EditState(
                editState.getBitmap(),
                editState.getBackgroundColor(),
                new ShadowSettings(
                        editState.getShadowSettings().getColor(),
                        new OffsetSettings(
                                editState.getShadowSettings().getOffset().getX(),
                                editState.getShadowSettings().getOffset().getY()
                        ),
                        editState.getShadowSettings().getBlur(),
                        editState.getShadowSettings().getOpacity()
                ),
                new ScaleSettings(editState.getScaleSettings().getScale()),
                this.editState.getPalette(),
                this.editState.getImageColors());

        refreshFragments();
    }

    /**
     * Records the state before a scale gesture: the redo list is cleared, then a snapshot with new
     * shadow, offset and scale objects is pushed onto the undo list, so later in-place slider
     * changes to editState leave the snapshot's settings untouched.
     */
    @Override
    public void onScaleStart() {

        canvasView.getUndonePresets().clear();

        canvasView.getPresets().add(
                new EditState(
                        editState.getBitmap(),
                        editState.getBackgroundColor(),
                        new ShadowSettings(
                                editState.getShadowSettings().getColor(),
                                new OffsetSettings(
                                        editState.getShadowSettings().getOffset().getX(),
                                        editState.getShadowSettings().getOffset().getY()
                                ),
                                editState.getShadowSettings().getBlur(),
                                editState.getShadowSettings().getOpacity()
                        ),
                        new ScaleSettings(editState.getScaleSettings().getScale()),
                        this.editState.getPalette(),
                        this.editState.getImageColors()));

        hasEdits = true;
    }

    @Override
    public void onScaleEnd() {

    }

    @Override
    public void onCanvasTouched() {

    }

    /**
     * The int is a slider percentage: 12 shows "12%" and stores 0.12. Like the other slider
     * callbacks, it neither pushes an undo snapshot nor sets hasEdits; onScaleStart does that.
     */
    @Override
    public void onYChanged(int value, TextView textView) {
        textView.setText(String.valueOf(value) + "%");
        editState.getShadowSettings().getOffset().setY(value / 100F);
        canvasView.setCurrentPreset(editState);
    }

    /**
     * A palette pick sets the shadow colour, not the background. The old state is pushed as an
     * undo snapshot first, then the colour is applied and drawn, then the redo list is cleared and
     * the edit is marked.
     */
    @Override
    public void onPaletteColorSelected(int color) {

        canvasView.getPresets().add(
                new EditState(
                        editState.getBitmap(),
                        editState.getBackgroundColor(),
                        new ShadowSettings(
                                editState.getShadowSettings().getColor(),
                                new OffsetSettings(
                                        editState.getShadowSettings().getOffset().getX(),
                                        editState.getShadowSettings().getOffset().getY()
                                ),
                                editState.getShadowSettings().getBlur(),
                                editState.getShadowSettings().getOpacity()
                        ),
                        new ScaleSettings(editState.getScaleSettings().getScale()),
                        editState.getPalette(),
                        editState.getImageColors()));

        editState.getShadowSettings().setColor(color);
        canvasView.setCurrentPreset(editState);
        canvasView.getUndonePresets().clear();

        hasEdits = true;
    }

    @Override
    public EditState getEditState() {
        // Returns the live object, not a copy, so callers that change it change what the next
        // setCurrentPreset draws.
        return editState;
    }

    /**
     * Pushes a snapshot and clears redo like onScaleStart, but leaves hasEdits unchanged.
     */
    @Override
    public void onPresetSelected() {

        canvasView.getUndonePresets().clear();

        canvasView.getPresets().add(
                new EditState(
                        editState.getBitmap(),
                        editState.getBackgroundColor(),
                        new ShadowSettings(
                                editState.getShadowSettings().getColor(),
                                new OffsetSettings(
                                        editState.getShadowSettings().getOffset().getX(),
                                        editState.getShadowSettings().getOffset().getY()
                                ),
                                editState.getShadowSettings().getBlur(),
                                editState.getShadowSettings().getOpacity()
                        ),
                        new ScaleSettings(editState.getScaleSettings().getScale()),
                        editState.getPalette(),
                        editState.getImageColors()));
    }

    /**
     * Same scaling as onYChanged: a value v stores v / 100, so the default horizontal offset of
     * -0.12 corresponds to -12.
     */
    @Override
    public void onXChanged(int value, TextView textView) {
        textView.setText(String.valueOf(value) + "%");
        editState.getShadowSettings().getOffset().setX(value / 100F);
        canvasView.setCurrentPreset(editState);
    }

    /**
     * Opacity is stored as a fraction that renderEditedBitmap turns into an alpha value, e.g. 55
     * becomes 0.55 and then (int) (0.55 * 255) = 140.
     */
    @Override
    public void onOpacityChanged(int value, TextView textView) {
        textView.setText(String.valueOf(value) + "%");
        editState.getShadowSettings().setOpacity(value / 100F);
        canvasView.setCurrentPreset(editState);
    }

    /**
     * Stored as blur; renderEditedBitmap multiplies it by the shorter side of the image rectangle,
     * so 6 stores 0.06 and a 688-pixel side gives a blur radius of about 41.
     */
    @Override
    public void onRadiusChanged(int value, TextView textView) {
        textView.setText(String.valueOf(value) + "%");
        editState.getShadowSettings().setBlur(value / 100F);
        canvasView.setCurrentPreset(editState);
    }

    /**
     * Unlike the other sliders the label has no percent sign: 86 shows "86" and stores 0.86. A
     * stored 0 makes renderEditedBitmap skip scaling and fit the image to the square.
     */
    @Override
    public void onScaleChanged(int scaleValue, TextView textView) {
        textView.setText(String.valueOf(scaleValue));
        editState.getScaleSettings().setScale(scaleValue / 100F);
        canvasView.setCurrentPreset(editState);
    }

    /**
     * Redraws the current state and marks an edit; the undo snapshot for this change comes from
     * onPresetSelected, not from here.
     */
    @Override
    public void onPresetApplied() {
        canvasView.setCurrentPreset(editState);
        hasEdits = true;
    }

    /**
     * Sets the canvas background colour as one undoable step and marks an edit.
     */
    @Override
    public void onColorSelected(int color) {

        // Same order as onPaletteColorSelected: snapshot the old background, apply the new one,
        // then drop the redo history.
        canvasView.getPresets().add(
                new EditState(
                        editState.getBitmap(),
                        editState.getBackgroundColor(),
                        new ShadowSettings(
                                editState.getShadowSettings().getColor(),
                                new OffsetSettings(
                                        editState.getShadowSettings().getOffset().getX(),
                                        editState.getShadowSettings().getOffset().getY()
                                ),
                                editState.getShadowSettings().getBlur(),
                                editState.getShadowSettings().getOpacity()
                        ),
                        new ScaleSettings(editState.getScaleSettings().getScale()),
                        this.editState.getPalette(),
                        this.editState.getImageColors()));

        editState.setBackgroundColor(color);
        canvasView.setCurrentPreset(editState);
        canvasView.getUndonePresets().clear();

        hasEdits = true;
    }

    /**
     * Notifies the fragments when a color palette has changed
     */
    public void notifyColorAdded(int index) {

        // Only background and shadow fragments are told about palette changes; scale fragments are
        // not.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {

                if (fragment instanceof BackgroundFragment) {
                    BackgroundFragment backgroundFragment = (BackgroundFragment) fragment;
                    backgroundFragment.onColorAdded(index);
                }
                if (fragment instanceof ShadowFragment) {
                    ShadowFragment shadowFragment = (ShadowFragment) fragment;
                    shadowFragment.onColorAdded(index);
                }
            }
        }

        // The whole palette is saved as a JSON array of ints under "palette" in the "prefs" file,
        // which initPalette reads back in place of the defaults; apply() writes in the background.
        getSharedPreferences("prefs", MODE_PRIVATE)
                .edit()
                .putString("palette", new JSONArray(editState.getPalette()).toString())
                .apply();
    }


    /**
     * Does not change the palette itself: it notifies the fragments with the index and saves the
     * palette as it stands, so the entry must already be gone from editState's palette for the
     * saved list to drop it.
     */
    public void notifyColorRemoved(int index) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {

                if (fragment instanceof BackgroundFragment) {
                    BackgroundFragment backgroundFragment = (BackgroundFragment) fragment;
                    backgroundFragment.onColorRemoved(index);
                }
                if (fragment instanceof ShadowFragment) {
                    ShadowFragment shadowFragment = (ShadowFragment) fragment;
                    shadowFragment.onColorRemoved(index);
                }
            }
        }

        getSharedPreferences("prefs", MODE_PRIVATE)
                .edit()
                .putString("palette", new JSONArray(editState.getPalette()).toString())
                .apply();
    }

    /**
     * Fetches and decodes an image from any URL scheme java.net.URL handles, on the calling
     * thread. Any exception, such as a null or malformed url or a read error, is logged and gives
     * null; BitmapFactory also returns null for data it cannot decode. The finally block closes
     * the streams whether or not decoding succeeded.
     */
    public Bitmap downloadBitmap(final String url) {

        Bitmap bitmap = null;

        URLConnection conn = null;
        InputStream is = null;
        BufferedInputStream bis = null;

        try {
            conn = new URL(url).openConnection();
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is, 8192);
            bitmap = BitmapFactory.decodeStream(bis);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }


    /**
     * Resets editState to the default look: white background, black shadow at 0.55 opacity with
     * 0.06 blur and an offset of -0.12, 0.12, and scale 0.86. The palette starts from twelve
     * colour resources, but a saved "palette" string replaces it completely once it parses as a
     * JSON array. The image colour list is reset to empty on every call.
     */
    public final void initPalette() {

        editState.setBackgroundColor(Color.WHITE);

        ShadowSettings shadowSettings = new ShadowSettings();
        shadowSettings.setBlur(0.060F);
        shadowSettings.setColor(Color.BLACK);
        shadowSettings.setOpacity(0.55F);

        OffsetSettings offsetsSettings = new OffsetSettings();
        offsetsSettings.setX(-0.120F);
        offsetsSettings.setY(0.120F);

        shadowSettings.setOffset(offsetsSettings);

        ScaleSettings scaleSettings = new ScaleSettings();
        scaleSettings.setScale(0.86f);

        editState.setScaleSettings(scaleSettings);
        editState.setShadowSettings(shadowSettings);

        List<Integer> paletteX = new ArrayList<>();
        paletteX.add(getResources().getColor(R.color.blue_color_picker));
        paletteX.add(getResources().getColor(R.color.brown_color_picker));
        paletteX.add(getResources().getColor(R.color.green_color_picker));
        paletteX.add(getResources().getColor(R.color.orange_color_picker));
        paletteX.add(getResources().getColor(R.color.red_color_picker));
        paletteX.add(getResources().getColor(R.color.black));
        paletteX.add(getResources().getColor(R.color.white));
        paletteX.add(getResources().getColor(R.color.red_orange_color_picker));
        paletteX.add(getResources().getColor(R.color.sky_blue_color_picker));
        paletteX.add(getResources().getColor(R.color.violet_color_picker));
        paletteX.add(getResources().getColor(R.color.yellow_color_picker));
        paletteX.add(getResources().getColor(R.color.yellow_green_color_picker));

        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

        String palette = prefs.getString("palette", null);

        if (palette != null) {
            try {
                JSONArray jsonArray = new JSONArray(palette);
                // Clearing happens only after the string parses, so an unparsable value keeps the
                // defaults; an entry that is not an int throws inside the loop and keeps only the
                // entries read before it.
                paletteX.clear();

                for (int i = 0; i <= jsonArray.length() - 1; i++) {
                    paletteX.add(jsonArray.getInt(i));
                }
            } catch (JSONException e) {
            }
        }

        editState.setPalette(paletteX);
        editState.setImageColors(new ArrayList<>());
    }

    /**
     * Backs out one level per press, chosen by modes: in edit mode with no tool open it leaves
     * edit mode, asking first when hasEdits is set; with a tool open it closes the tool panel;
     * with neither it needs two presses within 2000 ms before showing an exit dialog. Edit mode
     * with a tool open takes the second branch because the first requires modes[1] to be empty.
     */
    @Override
    @SuppressLint({"WrongConstant", "ResourceType"})
    public void onBackPressed() {

        if (modes[0].equals("edit") && modes[1].isEmpty()) {
            if (hasEdits) {

                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.confirmation))
                        .setMessage(getString(R.string.edit_exit_confirmation))
                        .setCancelable(true)
                        .setPositiveButton(
                                getString(android.R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Confirming only leaves edit mode; the activity stays
                                        // open, and later presses take the two-press branch.
                                        exitEditMode();
                                    }
                                }
                        ).setNegativeButton(
                                getString(android.R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        ).show();
            } else {
                exitEditMode();
            }
        }
        else if (modes[1].equals("edit_tool")) {
            resetToolLayout();
        } else if (modes[0].isEmpty() && modes[1].isEmpty()) {
            if (backPressedOnce) {


                final Dialog dialog = new Dialog(DropImageActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.back_activity);

                TextView tvNo = dialog.findViewById(R.id.tvNo);
                TextView tvYes = dialog.findViewById(R.id.tvYes);

                tvYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                        // Finishes this screen and starts MainActivity with
                        // FLAG_ACTIVITY_NEW_TASK.
                        finish();
                        Intent mainIntent = new Intent(context, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);

                    }

                });
                tvNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The dialog window is stretched to full width, pinned to the bottom and given a
                // transparent background so only the layout's own shape shows.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;

                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                // The first press only arms the flag and shows a hint; the handler below disarms
                // it after 2 seconds.
                backPressedOnce = true;
                Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();

                final Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    // Asks the media scanner to index the given file.
    public static void scanMediaFile(Context c, File f) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        c.sendBroadcast(mediaScanIntent);
    }

    /**
     * Deletes the direct entries of the named folder under the app cache directory. A non-empty
     * subfolder is not removed, since File.delete fails on it, and a missing folder is left alone.
     */
    public final void clearCacheDir(String dirName) {
        File dir = new File(getCacheDir(), dirName);
        if (dir.exists() && dir.isDirectory()) {
            String[] files = dir.list();
            for (String file : files) {
                new File(dir, file).delete();
            }
        }
    }

    /**
     * Shows the canvas and tools, resets editState to defaults through initPalette, attaches the
     * bitmap and starts palette extraction. editState is then rebuilt as a new object with fresh
     * shadow, offset and scale settings before it is handed to canvasView and the fragments
     * refresh.
     */
    @SuppressLint("WrongConstant")
    public final void enterEditMode(Bitmap bitmap) {

        modes[0] = "edit";

        mainLayout.setClickable(false);
        mainLayout.setOnClickListener(null);

        canvasView.setVisibility(LinearLayout.VISIBLE);
        editingToolsLayout.setVisibility(LinearLayout.VISIBLE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        invalidateOptionsMenu();

        initPalette();

        editState.setBitmap(bitmap);
        extractPalette(bitmap);

        // Both history lists are emptied so undo and redo cannot step into states from before this
        // image was loaded.
        canvasView.getPresets().clear();
        canvasView.getUndonePresets().clear();

        editState = new EditState(
                editState.getBitmap(),
                editState.getBackgroundColor(),
                new ShadowSettings(
                        editState.getShadowSettings().getColor(),
                        new OffsetSettings(
                                editState.getShadowSettings().getOffset().getX(),
                                editState.getShadowSettings().getOffset().getY()
                        ),
                        editState.getShadowSettings().getBlur(),
                        editState.getShadowSettings().getOpacity()
                ),
                new ScaleSettings(editState.getScaleSettings().getScale()),
                editState.getPalette(),
                editState.getImageColors());

        canvasView.setCurrentPreset(editState);
        refreshFragments();
    }

    /**
     * Clears the edit flag, the up arrow and hasEdits; it leaves the visibility of the canvas and
     * tool views as it is.
     */
    @SuppressLint("WrongConstant")
    public final void exitEditMode() {

        modes[0] = "";

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        invalidateOptionsMenu();

        hasEdits = false;
    }

    /**
     * Closes the tool panel: addRule with 0 removes the BELOW rule set by handleToolClick, the
     * canvas is centred in its parent, the pager is hidden and the title goes back to the app
     * name.
     */
    @SuppressLint("WrongConstant")
    public final void resetToolLayout() {

        modes[1] = "";

        RelativeLayout.LayoutParams canvaslayoutParams = (RelativeLayout.LayoutParams) canvasView.getLayoutParams();
        canvaslayoutParams.addRule(RelativeLayout.BELOW, 0);
        canvaslayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        canvasView.setLayoutParams(canvaslayoutParams);

        editToolsPager.setVisibility(ViewPager.GONE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }
    }

    /**
     * Draws the export into a new square ARGB bitmap whose side is the longer image side:
     * background fill first, then a rectangle carrying the shadow, then the image over that same
     * rectangle. The image is fitted to the square and then multiplied by the scale setting.
     */
    public final Bitmap renderEditedBitmap() {

        paint.setAntiAlias(true);
        paint.setColor(Color.DKGRAY);

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;

        int bigDimension = Math.max(editState.getBitmap().getWidth(), editState.getBitmap().getHeight());
        Bitmap bitmapResult = Bitmap.createBitmap(bigDimension, bigDimension, conf);

        Canvas canvas = new Canvas(bitmapResult);

        Bitmap bitmapImage = editState.getBitmap();

        if (editState.getBackgroundColor() != null) {
            canvas.drawColor(editState.getBackgroundColor());
        }

        // The fit ratio is the smaller of the two axis ratios; with a square side equal to the
        // longer image side it is always 1, e.g. min(1200/1200, 1200/800) = min(1, 1.5) = 1.
        float widthRatio = (float) canvas.getWidth() / bitmapImage.getWidth();
        float heightRatio = (float) canvas.getHeight() / bitmapImage.getHeight();
        float ratio = Math.min(widthRatio, heightRatio);

        // A stored scale of 0 is skipped rather than collapsing the image to nothing.
        if (editState.getScaleSettings().getScale() != 0) {
            ratio *= editState.getScaleSettings().getScale();
        }

        // left and top are the edges that centre the scaled image. Both halves
        // use integer division, so odd sizes drop half a pixel. For a 1200x800 image at scale 0.86
        // the ratio is 0.86, left = 600 - 600*0.86 = 84 and top = 600 - 400*0.86 = 256, giving
        // bounds from 84,256 to 1116,944.
        float left = (canvas.getWidth() / 2) - ((bitmapImage.getWidth() / 2) * ratio);
        float top = (canvas.getHeight() / 2) - ((bitmapImage.getHeight() / 2) * ratio);

        canvasBounds.set(
                left,
                top,
                (bitmapImage.getWidth() * ratio) + left,
                (bitmapImage.getHeight() * ratio) + top);

        // The shadow blur scales with the shorter side and both offsets with the longer one. For
        // the 1032 by 688 rectangle of the example above with default settings, the blur radius is
        // 688 * 0.06 = 41.28, the offsets are -123.84 and 123.84, and the alpha is (int) (0.55 *
        // 255) = 140.
        float smallSide = Math.min(canvasBounds.width(), canvasBounds.height());
        float bigSide = Math.max(canvasBounds.width(), canvasBounds.height());

        if (editState.getShadowSettings() != null) {
            paint.setShadowLayer(
                    smallSide * editState.getShadowSettings().getBlur(),
                    bigSide * editState.getShadowSettings().getOffset().getX(),
                    bigSide * editState.getShadowSettings().getOffset().getY(),
                    ColorUtils.setAlphaComponent(editState.getShadowSettings().getColor(), (int) (editState.getShadowSettings().getOpacity() * 255F)));
        }

        // The DKGRAY rectangle casts the shadow; the image drawn next over the same bounds covers
        // the rectangle itself.
        canvas.drawRect(canvasBounds, paint);
        canvas.drawBitmap(bitmapImage, null, canvasBounds, null);

        return bitmapResult;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG. On Android R and above it inserts a MediaStore
     * image row under Pictures and the save folder name, streams the data, then clears the pending
     * flag; on that path the file argument is returned only when a Throwable other than
     * IOException occurs. Below R it creates the directory, writes the file and asks the media
     * scanner to index it. Both branches update savedPath.
     */
    public File saveBitmap(Bitmap bitmap, File file, String fileName) throws FileNotFoundException, IOException {
        OutputStream fos;
        File saveFile;
        String relativePath;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.e("aaaa", "1111111");

            // Modern File Saving (Android R & Above)
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();

            // savedPath is the absolute path the MediaStore entry is expected to occupy; it is set
            // before the insert, so it keeps that value even if a later step throws.
            relativePath = Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.save_dir_name);
            savedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                    File.separator + getString(R.string.save_dir_name) + File.separator + fileName;

            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            // IS_PENDING 1 keeps the row hidden from other apps until the write finishes and it is
            // reset to 0 below.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

            try {
                Uri imageUri = resolver.insert(
                        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                        contentValues
                );

                if (imageUri != null) {
                    try {
                        fos = resolver.openOutputStream(imageUri);
                        if (fos != null) {
                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                                throw new IOException("Failed to save bitmap.");
                            }

                            // The returned File is relative, built from the relative path and the
                            // name, not an absolute path on disk.
                            saveFile = new File(relativePath, fileName);

                            fos.close();

                            contentValues.clear();
                            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                            resolver.update(imageUri, contentValues, null, null);
                        } else {
                            throw new IOException("Failed to get output stream.");
                        }
                    } catch (IOException e) {
                        throw e;
                    }
                } else {
                    throw new IOException("Failed to create new MediaStore record.");
                }
            } catch (IOException e) {
                throw e;
            } catch (Throwable e) {
                // Any other failure falls back to the target directory
                return file;
            }
        } else {
            Log.e("aaaa", "22222");
            // Legacy File Saving (Android Lower Than R)
            if (!file.exists()) {
                file.mkdirs();
            }

            saveFile = new File(file, fileName);

            fos = new BufferedOutputStream(new FileOutputStream(saveFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            scanMediaFile(DropImageActivity.this, saveFile);
            savedPath = saveFile.getAbsolutePath();
        }

        return saveFile;
    }

    /**
     * Both undo and redo delegate to canvasView, which keeps the presets and undone-presets lists
     * that the edit callbacks fill.
     */
    public void undo() {
        canvasView.undo();
    }

    public void redo() {
        canvasView.redo();
    }


    /**
     * The export button saves right away and leaves modes unchanged. Any other tool button sets
     * modes[1], moves the canvas below the toolbar, selects the matching pager page (background 0,
     * shadow 1, scale 2) and shows the pager.
     */
    @SuppressLint("WrongConstant")
    public final void handleToolClick(View view) {

        if (view.getId() == R.id.toolExportLayout) {
            saveImage();
        } else {
            modes[1] = "edit_tool";

            RelativeLayout.LayoutParams canvaslayoutParams = (RelativeLayout.LayoutParams) canvasView.getLayoutParams();
            canvaslayoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
            canvasView.setLayoutParams(canvaslayoutParams);
            String title = null;

            if (view.getId() == R.id.toolBackgroundLayout) {
                title = getString(R.string.background);
                editToolsPager.setCurrentItem(0);
            } else if (view.getId() == R.id.toolShadowLayout) {
                title = getString(R.string.shadow);
                editToolsPager.setCurrentItem(1);
            } else if (view.getId() == R.id.toolScaleLayout) {
                title = getString(R.string.scale);
                editToolsPager.setCurrentItem(2);
            }

            if (title != null && getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }

            editToolsPager.setVisibility(ViewPager.VISIBLE);
        }
    }

    /**
     * Rendering and writing run on a worker thread. Dialog dismissal and navigation are posted
     * back to the main looper because they touch the UI. hasEdits is cleared after a failure too,
     * in which case no share screen opens and the exception text is shown. The share screen gets
     * savedPath, not the returned file.
     */
    public final void saveImage() {

        // Show loading dialog while saving
        showLoadingDialog(getString(R.string.saving), false);

        new Thread(new Runnable() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void run() {

                String resultLabel;

                try {

                    Bitmap bitmap = renderEditedBitmap();
                    File appDir;

                    appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.save_dir_name));
                    // The name joins the save folder string with the current time in milliseconds,
                    // e.g. name_1700000000000.jpg, so exports made in different milliseconds get
                    // different names.
                    String nameFile = getString(R.string.save_dir_name) + "_" + System.currentTimeMillis() + ".jpg";
                    File file = saveBitmap(bitmap, appDir, nameFile);

                    resultLabel = getString(R.string.photo_saved_at, file.getAbsolutePath());
                } catch (IOException e) {
                    resultLabel = e.getMessage();
                    savedPath = null;
                }

                final String message = resultLabel;
                final Handler handler = new Handler(getMainLooper());

                handler.post(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {

                        hasEdits = false;

                        dismissLoadingDialog();

                        // Open the share screen after saving; a failed save shows its message
                        if (savedPath != null) {

                            shareIntent = new Intent(context, ShareSaveActivity.class);
                            // savedPath is parsed as a Uri without a scheme, so on R and above the
                            // share screen gets the expected file path rather than the MediaStore
                            // content Uri.
                            shareIntent.setData(Uri.parse(savedPath));

                            showAdThenLaunch(shareIntent);

                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the color input dialog
     */
    public void showColorPicker() {
        // Any fragment already tagged "dialog" is removed in the same transaction before the new
        // one is shown, so an earlier one under that tag is replaced; adding to the back stack
        // lets Back remove the dialog.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        InputColorDialogFragment fragment = InputColorDialogFragment.newInstance();
        fragment.show(ft, "dialog");
    }

    /**
     * Displays a loading dialog
     */
    public void showLoadingDialog(String loadingText, boolean isFinishing) {

        // Each call makes a new dialog and overwrites loadingDialog, so an earlier one still
        // showing can no longer be closed through dismissLoadingDialog.
        loadingDialog = new Dialog(context);

        // Set cancelable to false to prevent dismissing the dialog by pressing back button
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.loading_alert_dialog);

        // Full width, vertically centred and with a transparent window background so the layout
        // draws its own box.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(loadingDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        loadingDialog.getWindow().setAttributes(lp);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Dismisses the loading dialog
     */
    public void dismissLoadingDialog() {
        // Does nothing when no dialog was created yet or the latest one is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Every path ends by starting the activity in shareIntent and finishing this one. With a
     * loaded interstitial it shows the ad and navigates only once the ad is dismissed or fails to
     * show; without one it navigates at once.
     */
    public void showAdThenLaunch(Intent intent) {

        if (globalClass.interstitialAd != null) {

            globalClass.interstitialAd.show(this);
            globalClass.interstitialAd.setFullScreenContentCallback(new FullScreenCallback() {

                @Override
                public void onAdShown() {
                    // Ad showed fullscreen content.
                    globalClass.interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }

                @Override
                public void onAdFailedToShow(AdError adError) {
                    // Ad failed to show.
                    globalClass.interstitialAd = null;

                    // The shared reference was cleared above so this ad object is not shown again,
                    // and a new interstitial is requested for a later export.
                    globalClass.loadInterstitialAd();

                    startActivity(shareIntent);
                    finish();

                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdDismissed() {
                    // Ad was dismissed from fullscreen content.

                    globalClass.interstitialAd = null;

                    globalClass.loadInterstitialAd();

                    startActivity(shareIntent);
                    finish();

                    Log.d("TAG", "The ad was dismissed.");
                }
            });

        } else {
            startActivity(shareIntent);
            finish();

            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Calls refresh on each attached background, shadow and scale fragment; restorePreset,
     * applyPreset and enterEditMode call it after replacing editState. Fragments not attached yet
     * are not in the list and are skipped.
     */
    public final void refreshFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {

                if (fragment instanceof BackgroundFragment) {
                    BackgroundFragment backgroundFragment = (BackgroundFragment) fragment;
                    backgroundFragment.refresh();
                }
                if (fragment instanceof ShadowFragment) {
                    ShadowFragment shadowFragment = (ShadowFragment) fragment;
                    shadowFragment.refresh();
                }
                if (fragment instanceof ScaleFragment) {
                    ScaleFragment scaleFragment = (ScaleFragment) fragment;
                    scaleFragment.refresh();
                }
            }
        }
    }


}
