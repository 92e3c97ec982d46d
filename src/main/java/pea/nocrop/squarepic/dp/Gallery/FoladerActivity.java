/*
 * Lists the device's image folders and opens one on tap. onCreate asks for storage read access,
 * starts loading a native ad into the template view, then calls loadFolders. loadFolders groups
 * MediaStore image rows into FolderItem entries, which go to FolderAdapter with this activity as
 * the click listener. A folder tap arrives in onFolderClick, which starts ImageDisplay with the
 * folder's path and name. The loaded ad is kept in nativeAd so that onDestroy can release it.
 */
package pea.nocrop.squarepic.dp.Gallery;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.ads.nativetemplates.TemplateViewSmall;

import java.util.ArrayList;

import pea.nocrop.squarepic.dp.GlobalClass;
import pea.nocrop.squarepic.dp.R;

import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.AdOptions;
import unnamed.AdRequest;
import unnamed.FolderAdapter;
import unnamed.FolderItem;
import unnamed.ImageItem;
import unnamed.ItemClickListener;
import unnamed.ItemHolder;
import unnamed.NativeAd;
import androidx.core.content.ContextCompat;

public class FoladerActivity extends AppCompatActivity implements ItemClickListener {
    public RecyclerView folderRecycler;
    public TextView emptyView;

    public Intent openIntent;
    /**
     * Set only by the ad callback, so it stays null until an ad arrives; onDestroy checks for that
     * before releasing it.
     */
    public NativeAd nativeAd;

    @Override
    public void onFolderClick(String path, String name) {

        // These extra keys must match the ones ImageDisplay.onCreate reads, or it gets null for
        // the folder path and name.
        openIntent = new Intent(FoladerActivity.this, ImageDisplay.class);
        openIntent.putExtra("folderPath", path);
        openIntent.putExtra("folderName", name);

        startActivity(openIntent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_folders);
        // requestPermissions returns at once and the answer comes later, so the code below,
        // loadFolders included, runs before the user has answered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        emptyView = findViewById(R.id.empty);
        GlobalClass.getInstanceSync();
        // ========================================Native Ads=========================================
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_banner))
                .withNativeAdListener(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Once an ad exists, the shimmer placeholder inside the template is hidden
                        // and the real ad layout is shown.
                        TemplateViewSmall template = findViewById(R.id.my_template);
                        template.findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
                        template.findViewById(R.id.reladview).setVisibility(View.VISIBLE);
                        template.setNativeAd(nativeAd);
                        FoladerActivity.this.nativeAd = nativeAd;
                        // An ad can arrive after onDestroy has already run and found nothing to
                        // release, so in that case it is released here instead.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    // Load failures are ignored, and the template is never filled.
                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
                    }
                })
                .withAdOptions(new AdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
        // ========================================Native Ads=========================================

        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        folderRecycler = findViewById(R.id.folderRecycler);
// creating and adding list of folders
        ArrayList<FolderItem> folders = loadFolders();

        // With no folders the recycler gets no adapter or layout manager, and only the empty view
        // is made visible.
        if (folders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // creating and setting adapter
            FolderAdapter folderAdapter = new FolderAdapter(folders, this, this);
            // One span in vertical orientation gives a single-column list.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            folderRecycler.setLayoutManager(staggeredGridLayoutManager);
            folderRecycler.setAdapter(folderAdapter);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The folders were read before the grant, so the screen starts again to read them.
        if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Groups every image row by its folder path. Folders keep the order in which they first appear
     * in the cursor. Each folder's thumbnail ends up as the last image seen for it, and its count
     * is the number of rows in it. Any exception ends the scan, and the folders collected so far
     * are returned; the cursor is closed either way. A null or empty cursor makes the first
     * getString throw, so that case returns an empty list.
     */
    public final ArrayList<FolderItem> loadFolders() {
        ArrayList<FolderItem> folders = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        FolderItem item;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID};

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        String name, path, folderNamePath;

        try {
            if (cursor != null) {
                cursor.moveToFirst();
            }

            do {
                // A new item is made for every row but kept only when the row starts a new folder.
                // For a known folder it is dropped and the existing entry is updated instead.
                item = new FolderItem();

                // texts
                name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

                // Cuts the path just after the last occurrence of the bucket name. For
                // "/storage/emulated/0/DCIM/Camera/IMG_1.jpg" with bucket "Camera", the key is
                // "/storage/emulated/0/DCIM/Camera/". A row whose path does not contain the name
                // followed by "/", or that has no bucket name, is skipped.
                if (folderName == null || path.lastIndexOf(folderName + "/") < 0) {
                    // Inside a do-while, continue jumps to the moveToNext() condition, so a
                    // skipped row still advances the cursor and the scan goes on.
                    continue;
                }
                folderNamePath = path.substring(0, path.lastIndexOf(folderName + "/")) + folderName + "/";

                // paths holds the same keys as folders, in the same order, so this lookup decides
                // whether the folder already has an entry. Both lookups are linear scans, so n
                // rows over f folders cost roughly n times f comparisons.
                if (!paths.contains(folderNamePath)) {
                    paths.add(folderNamePath);

                    item.setPath(folderNamePath);
                    item.setName(folderName);
                    item.setThumbnail(path);
                    item.incrementCount();

                    folders.add(item);
                } else {
                    // Each key is added once, so exactly one folder matches; the loop does not
                    // stop early, but later entries never match.
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getPath().equals(folderNamePath)) {
                            folders.get(i).setThumbnail(path);
                            folders.get(i).incrementCount();
                        }
                    }
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Debug log of each folder's name, key path and final thumbnail.
        for (int i = 0; i < folders.size(); i++) {
            Log.d("picture folders", folders.get(i).getName() + " and path = " + folders.get(i).getPath() + " " + folders.get(i).getThumbnail());
        }
        return folders;
    }

    /**
     * Image taps do nothing on this screen; only folder taps act.
     */
    @Override
    public void onImageClick(ItemHolder holder, int position, ArrayList<ImageItem> images) {

    }

}
