/*
 * Shows the images saved under two subfolders of the public Pictures directory, NoCrop and
 * DropShadow, in two tabs. Each tab shows a two-column staggered grid. Opening the screen or
 * tapping a tab restyles the tab headers and hides the other grid. It then shows a loading dialog
 * for half a second and rescans the chosen folder: an empty result shows an animated placeholder,
 * and otherwise the grid is filled from a fresh scan. scanFolder needs the context field set in
 * onCreate, and each call rewrites the shared scannedFiles array.
 */
package pea.nocrop.squarepic.dp.MyCreation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import pea.nocrop.squarepic.dp.GlobalClass;
import pea.nocrop.squarepic.dp.R;

import unnamed.CreationAdapter;
import unnamed.CreationItem;
import com.bumptech.glide.Glide;
import unnamed.LoadingDialog;

public class MyCreationActivity extends AppCompatActivity {



    /**
     * Files from the latest scanFolder call, sorted newest first; each call replaces it, so it
     * holds whichever folder was scanned last.
     */
    public File[] scannedFiles = null;

    public TextView noCropTab, dropShadowTab;

    /**
     * Subfolder names under the public Pictures directory that the two tabs list.
     */
    public String dropShadowFolder = "DropShadow";
    public String noCropFolder = "NoCrop";


    /**
     * Assigned in onCreate; scanFolder broadcasts through it, so it must not be called before that
     * assignment.
     */
    public Context context;


    public RecyclerView dropShadowList, noCropList;

    /**
     * Animated placeholders shown in place of a grid whose folder has no files.
     */
    public AppCompatImageView noCropNoData, dropShadowNoData;


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        context = MyCreationActivity.this;

        setContentView(R.layout.activity_my_creation);
        // The cast requires the application class to be GlobalClass; otherwise it throws
        // ClassCastException when the screen opens.
        GlobalClass gl = (GlobalClass) getApplicationContext();
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        noCropTab = (TextView) findViewById(R.id.tvHn);
        dropShadowTab = (TextView) findViewById(R.id.tvGu);

        dropShadowList = (RecyclerView) findViewById(R.id.rvSong);
        noCropList = (RecyclerView) findViewById(R.id.rvFrame);

        noCropNoData = findViewById(R.id.noData);
        dropShadowNoData = findViewById(R.id.noData2);

        Glide.with(context).asGif().load(R.raw.emptydata).into(noCropNoData);
        Glide.with(context).asGif().load(R.raw.emptydata).into(dropShadowNoData);

        // Must come after every findViewById above, because it restyles the tabs and toggles
        // views; the NoCrop tab is the one shown on open.
        showNoCropTab();

        noCropTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoCropTab();
            }
        });
        dropShadowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropShadowTab();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Selects the NoCrop tab: its header gets the selected background with white text, the other
     * gets black text on the unselected background, and the DropShadow grid is hidden before the
     * delayed scan chooses between the NoCrop grid and its placeholder.
     */
    public void showNoCropTab() {

        // Both placeholders are hidden first so only the tab chosen here can show one.
        hideEmptyViews();

        dropShadowTab.setBackgroundResource(R.drawable.bg_cat_unselected);
        noCropTab.setBackgroundResource(R.drawable.bg_cat_selected);
        dropShadowTab.setTextColor(getResources().getColor(R.color.black));
        noCropTab.setTextColor(getResources().getColor(R.color.white));


        dropShadowList.setVisibility(View.GONE);


        scanFolder(noCropFolder).clear();


        LoadingDialog.show(MyCreationActivity.this, Color.RED, Color.WHITE, 5);
        // The Handler is bound to the calling thread, here the main thread, so the runnable may
        // touch views; the loading dialog stays up for the 500 ms delay.
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {


                LoadingDialog.dismiss();


                // scanFolder broadcasts and relists on every call, so this check scans the folder
                // twice and showNoCropList scans it once more.
                if (scanFolder(noCropFolder) == null || scanFolder(noCropFolder).isEmpty()) {

                    Log.e("frameblanlk", "true");



                    noCropList.setVisibility(View.GONE);
                    noCropNoData.setVisibility(View.VISIBLE);



                } else {

                    showNoCropList();
                }



            }
        }, 500);
    }

    /**
     * Mirror of showNoCropTab for the DropShadow folder, with the tab styles swapped and the
     * NoCrop grid hidden.
     */
    public void showDropShadowTab() {

        hideEmptyViews();

        dropShadowTab.setBackgroundResource(R.drawable.bg_cat_selected);
        noCropTab.setBackgroundResource(R.drawable.bg_cat_unselected);
        dropShadowTab.setTextColor(getResources().getColor(R.color.white));
        noCropTab.setTextColor(getResources().getColor(R.color.black));

        noCropList.setVisibility(View.GONE);


        scanFolder(dropShadowFolder).clear();


        LoadingDialog.show(MyCreationActivity.this, Color.RED, Color.WHITE, 5);
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {


                LoadingDialog.dismiss();


                if (scanFolder(dropShadowFolder) == null || scanFolder(dropShadowFolder).isEmpty()) {
                    dropShadowList.setVisibility(View.GONE);
                    dropShadowNoData.setVisibility(View.VISIBLE);

                } else {
                    showDropShadowList();
                }
            }
        }, 500);


    }


    /**
     * Builds one CreationItem per entry in Pictures/folder on external storage, newest first,
     * after asking the media scanner to index that path. If the folder is missing or unreadable,
     * listFiles returns null, the sort throws, the exception is printed and an empty list is
     * returned, so callers never get null.
     */
    public final ArrayList<CreationItem> scanFolder(final String folder) {
        ArrayList<CreationItem> filesFound = new ArrayList<CreationItem>();

        String path = Environment.getExternalStorageDirectory()
                + "/"
                + Environment.DIRECTORY_PICTURES + "/" + folder;

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));

        scannedFiles = new File(path).listFiles();

        try {

            // Newest files first
            Arrays.sort(scannedFiles, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Descending modification time: a file changed at 2000 ms against one at 1000
                    // ms gives -1, so the 2000 ms file comes first; equal times give 0.
                    return f1.lastModified() > f2.lastModified() ? -1
                            : f1.lastModified() < f2.lastModified() ? 1 : 0;

                }
            });


            for (int i = 0; i < scannedFiles.length; i++) {
                File mf = scannedFiles[i];

                CreationItem obj = new CreationItem();
                // Numbering is one-based in sorted order, so the newest file gets 1.
                obj.setTitle("Saved Stories: " + (i + 1));
                obj.setName(mf.getName());
                obj.setUri(Uri.fromFile(mf));
                obj.setPath(scannedFiles[i].getAbsolutePath());
                filesFound.add(obj);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return filesFound;
    }

    /**
     * Called at the start of each tab switch so a placeholder from the previous tab does not
     * linger.
     */
    public void hideEmptyViews() {
        noCropNoData.setVisibility(View.GONE);
        dropShadowNoData.setVisibility(View.GONE);
    }

    public void showEmptyViews() {
        noCropNoData.setVisibility(View.VISIBLE);
        dropShadowNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the NoCrop grid in two vertical staggered columns, backed by a new CreationAdapter
     * over a fresh scan; the adapter also receives this activity.
     */
    public void showNoCropList() {

        noCropNoData.setVisibility(View.GONE);
        noCropList.setVisibility(View.VISIBLE);
        // Tells RecyclerView its own size does not depend on the adapter contents.
        noCropList.setHasFixedSize(true);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        noCropList.setLayoutManager(staggeredGridLayoutManager);

        CreationAdapter staggeredAdapter =
                new CreationAdapter(context, scanFolder(noCropFolder), MyCreationActivity.this);
        noCropList.setAdapter(staggeredAdapter);
    }

    /**
     * Same as showNoCropList for the DropShadow folder and grid.
     */
    public void showDropShadowList() {
        dropShadowNoData.setVisibility(View.GONE);
        dropShadowList.setVisibility(View.VISIBLE);
        dropShadowList.setHasFixedSize(true);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        dropShadowList.setLayoutManager(staggeredGridLayoutManager);

        CreationAdapter staggeredAdapter = new CreationAdapter(context, scanFolder(dropShadowFolder), MyCreationActivity.this);
        dropShadowList.setAdapter(staggeredAdapter);
    }

}
