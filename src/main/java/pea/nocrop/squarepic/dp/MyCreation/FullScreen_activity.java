/*
 * Shows one saved image and shares it. onCreate reads the file path from the "path" extra and
 * decodes it into the main image view. It also starts a native ad load the same way the folder
 * list screen does, and wires the back, share and three app buttons. Tapping the image opens a
 * full-screen dialog that loads the same file through Glide. Each share method wraps the file in a
 * FileProvider content URI and sends it with ACTION_SEND; the three app-specific methods target
 * one package and, below Android 11, first check that it is installed.
 */
package pea.nocrop.squarepic.dp.MyCreation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.ads.nativetemplates.TemplateViewSmall;

import java.io.File;

import pea.nocrop.squarepic.dp.GlobalClass;
import pea.nocrop.squarepic.dp.R;

import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.AdOptions;
import unnamed.AdRequest;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.Glide;
import unnamed.NativeAd;
import com.bumptech.glide.request.transition.Transition;

public class FullScreen_activity extends AppCompatActivity {
    public Context context;
    public ImageView shareButton, backButton;
    public ImageView facebookButton, whatsappButton, instagramButton, fullImageView;
    public String imagePath;
    /**
     * Set only by the ad callback and released in onDestroy.
     */
    public NativeAd nativeAd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no ad ever loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_full_scree_activity);
        GlobalClass.getInstanceSync();
        // ========================================Native Ads=========================================
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_banner))
                .withNativeAdListener(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        TemplateViewSmall template = findViewById(R.id.my_template);
                        template.findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
                        template.findViewById(R.id.reladview).setVisibility(View.VISIBLE);
                        template.setNativeAd(nativeAd);
                        FullScreen_activity.this.nativeAd = nativeAd;
                        // An ad that arrives after onDestroy has run is released here, because
                        // onDestroy saw no ad to release.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    // Load failures are ignored, and the template is not filled.
                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
                    }
                })
                .withAdOptions(new AdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
        // ========================================Native Ads=========================================
        backButton = findViewById(R.id.img_back);
        shareButton = findViewById(R.id.sharelayout);
        facebookButton = findViewById(R.id.share_facebook);
        whatsappButton = findViewById(R.id.share_whatsapp);
        instagramButton = findViewById(R.id.share_instagram);
        fullImageView = findViewById(R.id.img_fullimage);
        // Every share method and both image views use this path, so it must name a readable image
        // file.
        imagePath = getIntent().getStringExtra("path");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareGeneric();
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWhatsapp();
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFacebook();
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToInstagram();
            }
        });
        // decodeFile reads the image at full size and returns null if the file cannot be decoded,
        // which leaves the view empty.
        fullImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        fullImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every tap, and each one loads the image again.
                Dialog myDialog = new Dialog(context, R.style.DialogFullScreenTheme);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                myDialog.setContentView(R.layout.dialog_fullimageview_top);
                // The dialog takes the full display in pixels, so a 1080x2340 screen gives a
                // 1080x2340 window.
                myDialog.getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
                // A tap outside the dialog content closes it.
                myDialog.setCanceledOnTouchOutside(true);
                ImageView dialogImage = myDialog.findViewById(R.id.iv_image);
                // Glide decodes in the background and calls onResourceReady once the bitmap is
                // ready, so the dialog can show empty for a moment.
                Glide.with(context)
                        .asBitmap()
                        .load(imagePath)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                dialogImage.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
                myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                myDialog.show();
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not found for this app, and
     * that is read as not installed.
     */
    public final boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public void shareToFacebook() {
        // From Android 11 (R), package visibility rules can make getPackageInfo fail even for
        // installed apps. This branch therefore skips the check and starts the chooser directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text");
            // The authority is the app's package name followed by ".fileprovider". It must match a
            // FileProvider declared for the app, and the file must lie in one of that provider's
            // configured paths, or getUriForFile throws IllegalArgumentException.
            Uri shareUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider",
                    new File(imagePath));
            share.putExtra(Intent.EXTRA_STREAM, shareUri);
            share.setType("image/*");
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage limits resolution to that one package, so the chooser offers only its
            // share targets.
            share.setPackage("com.facebook.katana");
            startActivity(Intent.createChooser(share, "send"));
        } else {
            // Below Android 11, a missing app only shows a toast and nothing is started.
            if (isAppInstalled("com.facebook.katana")) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text");
                Uri shareUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider",
                        new File(imagePath));
                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                share.setType("image/*");
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setPackage("com.facebook.katana");
                startActivity(Intent.createChooser(share, "send"));
            } else {
                Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Same steps as shareToFacebook, with "com.whatsapp" as the target package.
     */
    public void shareToWhatsapp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text");
            Uri shareUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider",
                    new File(imagePath));
            share.putExtra(Intent.EXTRA_STREAM, shareUri);
            share.setType("image/*");
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setPackage("com.whatsapp");
            startActivity(Intent.createChooser(share, "send"));
        } else {
            if (isAppInstalled("com.whatsapp")) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text");
                Uri shareUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider",
                        new File(imagePath));
                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                share.setType("image/*");
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setPackage("com.whatsapp");
                startActivity(Intent.createChooser(share, "send"));

            } else {
                Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void shareGeneric() {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Uses the same authority rule as the targeted share methods.
        Uri shareUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider",
                new File(imagePath));
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));

    }

    /**
     * Same steps as shareToFacebook, with "com.instagram.android" as the target package.
     */
    public void shareToInstagram() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text");
            Uri shareUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider",
                    new File(imagePath));
            share.putExtra(Intent.EXTRA_STREAM, shareUri);
            share.setType("image/*");
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setPackage("com.instagram.android");
            startActivity(Intent.createChooser(share, "send"));
        } else {
            if (isAppInstalled("com.instagram.android")) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text");
                Uri shareUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider",
                        new File(imagePath));
                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                share.setType("image/*");
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setPackage("com.instagram.android");
                startActivity(Intent.createChooser(share, "send"));
            } else {
                Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
