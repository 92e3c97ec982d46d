/*
 * Shows an image whose file path arrives as the launching intent's data, loads a small native ad
 * into a template view, and wires buttons that either return to the main screen or share the
 * image. Every button-driven share builds a FileProvider content URI from imagePath and sends it
 * with a read grant in an ACTION_SEND intent, either restricted to one package or open to any
 * receiver. The nativeAd field is shared between the ad-loaded callback and onDestroy, which
 * releases it. The instagram method takes a separate path, writing sharedBitmap into the media
 * store and sending that URI instead.
 */
package pea.nocrop.squarepic.dp.tattooideas;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.ads.nativetemplates.TemplateViewSmall;
import com.google.android.gms.ads.LoadAdError;

import java.io.ByteArrayOutputStream;
import java.io.File;

import pea.nocrop.squarepic.dp.MainActivity;
import pea.nocrop.squarepic.dp.R;

import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.AdOptions;
import unnamed.AdRequest;
import unnamed.BitmapUtils;
import unnamed.NativeAd;
import unnamed.ViewAnimations;

public class ShareSaveActivity extends AppCompatActivity {

    /**
     * Absolute path taken from the intent data in onCreate; every FileProvider share reads it, so
     * it must be set before any click handler runs.
     */
    public String imagePath;
    public ImageView pictureView, backButton, homeButton, facebookButton, instagramButton, whatsappButton, shareContentView;
    /**
     * instagram() sends an image only when this bitmap is non-null.
     */
    public Bitmap sharedBitmap;
    /**
     * Set by the ad-loaded callback and released in onDestroy; it stays null if no ad ever loads.
     */
    public NativeAd nativeAd;

    /**
     * CLEAR_TOP removes any activities above an existing main activity instead of stacking a new
     * one, NEW_TASK is set because the intent is built on the application context, and finish()
     * then closes this screen.
     */
    private void goHome(View view)
    {
        Intent myIntent = new Intent(this.getApplicationContext(), MainActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
        finish();
    }

    /**
     * If the target app has no launch intent it is treated as absent and its store listing opens,
     * first through the market scheme and, when nothing handles that, through the web store
     * address; otherwise the bitmap is inserted into the media store and sent directly to that
     * package.
     */
    public void instagram(View v) {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        PackageManager packageManager = getPackageManager();

        if (intent == null) {
            try {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.instagram.android"));
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(viewIntent);
            } catch (ActivityNotFoundException anfe) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android"));
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(viewIntent);
            }
        } else if (sharedBitmap != null) {
            try {
                Intent shareIntent;
                // Only sends when the launch intent resolves to an activity; otherwise the method
                // does nothing.
                if (intent.resolveActivity(packageManager) != null) {
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setPackage("com.instagram.android");
                    // insertImageUri returns null when the media store insert fails, in which case
                    // the stream extra is null.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, insertImageUri(getApplicationContext(), sharedBitmap));
                    shareIntent.setType("image/jpeg");
                    startActivity(shareIntent);
                }
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(getApplicationContext(), "No Activity found to handle the action", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(this.getApplicationContext(), MainActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        pictureView = (ImageView) findViewById(R.id.picture);

        // The ad unit id comes from the native_banner string resource; loading is asynchronous and
        // the result arrives in the callbacks below.
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_banner))
                .withNativeAdListener(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        TemplateViewSmall template = findViewById(R.id.my_template);
                        // Swaps the loading placeholder for the ad content before binding the ad
                        // to the template.
                        template.findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
                        template.findViewById(R.id.reladview).setVisibility(View.VISIBLE);
                        template.setNativeAd(unifiedNativeAd);
                        nativeAd = unifiedNativeAd;
                        // If the activity was destroyed before the ad arrived, onDestroy has
                        // already run and never saw this ad, so it is released here.
                        if (isDestroyed()) {
                            unifiedNativeAd.destroy();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withAdOptions(new AdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
        Intent intent = getIntent();
        // Assumes the launching intent carries a data URI; getData() returning null would throw a
        // NullPointerException here.
        imagePath = new File(intent.getData().getPath()).getAbsolutePath();

        // Loads a scaled copy of the file for display, requested with a 720 by 720 bound, rather
        // than the full-size image.
        Bitmap currentBitmap = BitmapUtils.loadScaledBitmap(
                this,
                new int[]{720, 720},
                imagePath);

        pictureView.setImageBitmap(currentBitmap);

        backButton = (ImageView) findViewById(R.id.activity_save_back_img);
        facebookButton = (ImageView) findViewById(R.id.mfb);
        instagramButton = (ImageView) findViewById(R.id.minsta);
        whatsappButton = (ImageView) findViewById(R.id.mwhats);
        shareContentView = (ImageView) findViewById(R.id.activity_save_share_content_imageV);
        homeButton = (ImageView) findViewById(R.id.activity_save_home_img);
        // Plays an entrance animation on the picture and then an emphasis animation once it
        // finishes.
        ViewAnimations.animate(pictureView).enter().thenAnimate(pictureView).emphasize().start();

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
                finish();
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToApp("com.facebook.katana");
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToApp("com.instagram.android");
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToApp("com.whatsapp");
            }
        });

        shareContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The authority must match a FileProvider declared for this package, and the file
                // must lie under that provider's configured paths, otherwise getUriForFile throws
                // IllegalArgumentException, which is not caught here.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName() + ".fileprovider", new File(imagePath));

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");

                // The read grant lets the receiving app open the content URI; setFlags replaces
                // any flags already on the intent.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });
        // The back button behaves like the home button.
        backButton.setOnClickListener(v -> this.goHome(v));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * insertImage stores the bitmap in the shared media store titled "Image" and returns its
     * content URI as a string, or null on failure; null or empty results make this method return
     * null.
     */
    public final Uri insertImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Image", null);

        if (path != null && !path.isEmpty()) {
            return Uri.parse(path);
        }

        return null;
    }

    /**
     * setPackage restricts the chooser to the given package; any exception, such as
     * ActivityNotFoundException when that package is absent or a FileProvider path error, is
     * logged and reported as the app not being installed, whatever the actual cause.
     */
    public void shareToApp(String packageName) {
        try {
            Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                    getPackageName() + ".fileprovider", new File(imagePath));

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.setPackage(packageName);
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share with"));

        } catch (Exception e) {
            Log.e("Error on sharing", e + " ");
            Toast.makeText(ShareSaveActivity.this, "App not Installed.", Toast.LENGTH_LONG).show();
        }
    }


}
