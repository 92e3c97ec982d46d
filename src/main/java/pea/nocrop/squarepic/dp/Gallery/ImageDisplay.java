/*
 * Shows the images of one folder and passes a tapped image through a crop step to the next editor.
 * onCreate reads the folder path and name from the starting intent, fills a three-column grid from
 * loadImages and registers this activity as the click listener. A tap calls cropImage, which
 * starts UCrop with the image as its source and a new cache file as its output. The crop result
 * returns to onActivityResult, which picks the next screen from the shared GlobalClass mode.
 * startAfterAd then shows the shared interstitial ad, if one is held, before it starts that
 * screen.
 */
package pea.nocrop.squarepic.dp.Gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdError;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import pea.nocrop.squarepic.dp.DropImageActivity;
import pea.nocrop.squarepic.dp.EditActivity;
import pea.nocrop.squarepic.dp.GlobalClass;
import pea.nocrop.squarepic.dp.R;

import unnamed.FullScreenCallback;
import unnamed.ImageAdapter;
import unnamed.ImageItem;
import unnamed.InterstitialAd;
import unnamed.ItemClickListener;
import unnamed.ItemHolder;

public class ImageDisplay extends AppCompatActivity implements ItemClickListener {
    public ArrayList<ImageItem> images;
    public RecyclerView imageRecycler;
    public String folderPath;
    public ProgressBar loader;
    public TextView folderNameView;
    /**
     * The shared GlobalClass instance; its mode and its interstitialAd field are read and changed
     * here.
     */
    public GlobalClass app;
    public String currentPath;
    public Intent intent;
    /**
     * Set to this activity in onCreate; cropImage casts it back to Activity to start UCrop.
     */
    public Context context;

    @Override
    public void onImageClick(ItemHolder holder, int position, ArrayList<ImageItem> images) {
        Log.e("MyNewPath", String.valueOf(images.get(position).getPath()));
        // The path comes from the DATA column as a plain file path, for example
        // "/storage/emulated/0/DCIM/Camera/IMG_1.jpg". Uri.parse keeps that text unchanged, so
        // cropImage can turn it back into the same path.
        currentPath = images.get(position).getPath();
        cropImage(Uri.parse(currentPath));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled crop or missing result data does nothing, and the grid stays open.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        // an empty mode opens the drop screen as well
                        if (GlobalClass.isNullOrEmptyText(app.getMode()) || app.getMode().equals("drop")) {
                            intent = new Intent(context, DropImageActivity.class);
                            intent.putExtra("path", String.valueOf(resultUri));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startAfterAd(intent);
                        } else if (app.getMode().equals("crop")) {
                            intent = new Intent(ImageDisplay.this, EditActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(resultUri);
                            startAfterAd(intent);
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_display);

        app = GlobalClass.getInstanceSync();
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        folderNameView = findViewById(R.id.foldername);
        folderNameView.setText(getIntent().getStringExtra("folderName"));
        // Without this extra the field is null, and loadImages then builds the pattern "%null%".
        folderPath = getIntent().getStringExtra("folderPath");

        images = new ArrayList<>();
        imageRecycler = findViewById(R.id.recycler);
        loader = findViewById(R.id.loader);
        if (images.isEmpty()) {
            loader.setVisibility(View.VISIBLE);
            images = loadImages(folderPath);
            // init adapter
            ImageAdapter imageAdapter = new ImageAdapter(images, this, this);
            // Three spans in vertical orientation give a three-column grid.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            imageRecycler.setLayoutManager(staggeredGridLayoutManager);
            imageRecycler.setAdapter(imageAdapter);
            loader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void cropImage(Uri sourceUri) {
        // Date.toString has one-second resolution, so two crops started in the same second get the
        // same cache file name.
        String destinationFileName = String.valueOf(new Date(System.currentTimeMillis()));
        // The source URI's text is wrapped as a File again, so it must be a plain file path and
        // not a content URI. The output is a file named "Crop" plus that time text, inside the app
        // cache directory.
        UCrop uCrop = UCrop.of(Uri.fromFile(new File(String.valueOf(sourceUri))), Uri.fromFile(new File(getCacheDir(), "Crop" + destinationFileName)));
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(100);
        // Free-style cropping lets the user change the frame's aspect ratio instead of keeping it
        // fixed.
        options.setFreeStyleCropEnabled(true);
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarColor(Color.WHITE);
        options.setActiveControlsWidgetColor(Color.parseColor("#F73526"));
        options.setToolbarWidgetColor(Color.BLACK);
        options.setCropGridColumnCount(1);
        options.setCropGridRowCount(1);
        uCrop.withOptions(options);
        // UCrop returns its result to onActivityResult under UCrop.REQUEST_CROP.
        uCrop.start((Activity) (context));
    }

    /**
     * The LIKE pattern "%path%" matches any image whose DATA contains the folder path anywhere.
     * That includes images in its subfolders, for example ".../Camera/sub/x.jpg" for
     * ".../Camera/". Any "%" or "_" in the path acts as a wildcard. With no sort order given, the
     * list is the provider's order reversed. An empty cursor throws on the first read, and an
     * empty list is returned. The cursor is closed either way.
     */
    public ArrayList<ImageItem> loadImages(String path) {
        ArrayList<ImageItem> images = new ArrayList<>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};

        Cursor cursor = getContentResolver().query(uri, projection, MediaStore.MediaColumns.DATA + " like ? ", new String[]{"%" + path + "%"}, null);

        String imgName, imgPath, imgSize;

        try {
            // A null cursor throws here as well, and the catch turns that into an empty list.
            cursor.moveToFirst();

            do {
                ImageItem image = new ImageItem();

                imgName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // SIZE is read as text, so the provider's byte count is kept as a string.
                imgSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));

                image.setDisplayName(imgName);
                image.setPath(imgPath);
                image.setSize(imgSize);

                images.add(image);

            } while (cursor.moveToNext());

            ArrayList<ImageItem> reSelection = new ArrayList<>();

            // i counts down from the last index to 0, so rows [a, b, c] become [c, b, a].
            for (int i = images.size() - 1; i > -1; i--) {
                reSelection.add(images.get(i));
            }

            // This line runs only when every row was read. If a row throws partway, the rows read
            // so far are returned in provider order, not reversed.
            images = reSelection;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return images;
    }

    /**
     * Starts the intent at once when no interstitial ad is held. Otherwise it shows the ad and
     * starts the intent only after the ad is dismissed or fails to show.
     */
    public void startAfterAd(final Intent intent) {
        InterstitialAd interstitialAd = app.interstitialAd;
        if (interstitialAd != null) {
            // The callback is attached after show is called, on the same object that
            // app.interstitialAd still holds.
            interstitialAd.show(this);
            app.interstitialAd.setFullScreenContentCallback(new FullScreenCallback() {
                @Override
                public void onAdDismissed() {
                    // Called when fullscreen content is dismissed.
                    app.interstitialAd = null;
                    //when FullScreen Ad is  closed then new Ad will be loaded
                    app.loadInterstitialAd();
                    // The next screen opens only here or in onAdFailedToShow, so the user sees it
                    // after the ad has closed.
                    startActivity(intent);
                    Log.d("TAG", "The ad was dismissed.");

                }

                @Override
                public void onAdFailedToShow(AdError adError) {
                    // Called when fullscreen content failed to show.
                    app.interstitialAd = null;
                    app.loadInterstitialAd();
                    startActivity(intent);
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShown() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    app.interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            startActivity(intent);
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Folder taps do nothing here; only image taps act.
     */
    @Override
    public void onFolderClick(String path, String name) {

    }

}
