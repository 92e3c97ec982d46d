/*
 * Shows a saved image as a thumbnail and offers to share it, either straight to one of three
 * installed apps or through the system chooser. onCreate reads the image path from the intent's
 * data URI and the toolbar look from its extras, then asks the package manager which activities
 * accept an image send. filterPackages and retainUnmatched reorder that list in place so
 * activities whose package matches a fixed list of name fragments come first, and the first three
 * entries fill the three share slots. Each share attaches the file as a FileProvider URI.
 */
package pea.nocrop.squarepic.dp;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppFonts;
import unnamed.BitmapUtils;
import androidx.core.content.ContextCompat;
import unnamed.ScreenUtils;

public class SaveActivity extends AppCompatActivity {

    /**
     * Absolute file path of the image, taken from the path part of the data URI; used for the
     * thumbnail, the full view and every share.
     */
    public String photoPath;
    /**
     * Packages already placed by filterPackages; retainUnmatched reads it to skip them, then
     * clears it and sets it to null.
     */
    public List<String> packageNames;
    /**
     * Reordered targets being built up; its contents replace resolveInfos, after which it is set
     * to null.
     */
    public List<ResolveInfo> filteredInfos;
    public List<ResolveInfo> resolveInfos;
    /**
     * These three fields are set in setupViews and read by setupAppBar, so they must be assigned
     * before it runs.
     */
    public int widgetColor;
    public String toolbarTitle;
    public int toolbarColor;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        Intent intent = getIntent();
        // Must come after setContentView because setupAppBar looks up the toolbar in the inflated
        // layout.
        setupViews(intent);

        int screenwidth = ScreenUtils.getScreenWidth(this);
        int Margin = ScreenUtils.dpToPx(this, 10);

        Typeface tf = Typeface.createFromAsset(getAssets(), AppFonts.defaultFontPath);

        ImageView select_image = (ImageView) findViewById(R.id.ivsharephoto);

        // The thumbnail is a square one third of the screen width, e.g. a 1080 px wide screen
        // gives 360 x 360, placed below the view-larger label with a 10 dp top margin.
        RelativeLayout.LayoutParams RLParams = new RelativeLayout.LayoutParams((screenwidth / 3), (screenwidth / 3));
        RLParams.addRule(RelativeLayout.BELOW, R.id.tvviewlager);
        RLParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RLParams.setMargins(0, Margin, 0, 0);
        select_image.setLayoutParams(RLParams);

        Uri resultUri = intent.getData();
        photoPath = new File(resultUri.getPath()).getAbsolutePath();
        // Loads the image through BitmapUtils, passing 720 x 720 as the size.
        Bitmap myBitmap = BitmapUtils.loadScaledBitmap(SaveActivity.this, new int[]{720, 720},photoPath);
        select_image.setImageBitmap(myBitmap);
        select_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    final Intent mIntent = new Intent().setClass(SaveActivity.this, ViewPhotoActivity.class);
                    // The viewer receives the plain path parsed as a URI, not the original data
                    // URI.
                    mIntent.setData(Uri.parse(photoPath));
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        TextView tvShare = (TextView) findViewById(R.id.tvshare);
        tvShare.setTypeface(Typeface.createFromAsset(getAssets(), AppFonts.defaultFontPath));

        final PackageManager mPackageManager = getPackageManager();
        Intent mShareIntent = new Intent(Intent.ACTION_SEND);
        mShareIntent.setType("image/*");
        // This file URI only serves the query for matching activities; the shares below attach a
        // FileProvider URI instead.
        mShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoPath)));
        resolveInfos = mPackageManager.queryIntentActivities(mShareIntent, 0);
        packageNames = new ArrayList<>();

        filteredInfos = new ArrayList<>();
        // Call order sets priority: matches for earlier fragments are placed ahead of matches for
        // later ones.
        filterPackages("facebook.katana");
        filterPackages("instagram.android");
        filterPackages("facebook.orca");
        filterPackages("snapchat.android");
        filterPackages("whatsapp");
        filterPackages("pinterest");
        filterPackages("twitter.android");
        filterPackages("naver.line.android");
        filterPackages("viber.voip");
        filterPackages("linkedin.android");
        filterPackages("android.imoim");

        // Must run after every filterPackages call, since it sets the lists they append to to
        // null.
        retainUnmatched();
        // Each slot is filled only when the list is long enough; with fewer than three targets the
        // remaining slots keep their layout defaults and get no click handler.
        if (resolveInfos.size() > 0) {
            final ImageView ivtShare = (ImageView) findViewById(R.id.ivshare1);
            final TextView tvtShare = (TextView) findViewById(R.id.tvshare1);
            final ResolveInfo info = resolveInfos.get(0);
            ivtShare.setImageDrawable(info.loadIcon(mPackageManager));
            tvtShare.setText(info.loadLabel(mPackageManager));
            tvtShare.setTypeface(tf);
            ivtShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    shareVia(info);
                }
            });

        }

        if (resolveInfos.size() > 1) {
            final ImageView ivtShare = (ImageView) findViewById(R.id.ivshare2);
            final TextView tvtShare = (TextView) findViewById(R.id.tvshare2);
            final ResolveInfo info = resolveInfos.get(1);
            ivtShare.setImageDrawable(info.loadIcon(mPackageManager));
            tvtShare.setText(info.loadLabel(mPackageManager));
            tvtShare.setTypeface(tf);
            ivtShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    shareVia(info);
                }
            });
        }

        if (resolveInfos.size() > 2) {
            final ImageView ivtShare = (ImageView) findViewById(R.id.ivshare3);
            final TextView tvtShare = (TextView) findViewById(R.id.tvshare3);
            final ResolveInfo info = resolveInfos.get(2);
            ivtShare.setImageDrawable(info.loadIcon(mPackageManager));
            tvtShare.setText(info.loadLabel(mPackageManager));
            tvtShare.setTypeface(tf);
            ivtShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVia(info);
                }
            });

        }

        final ImageView ivMoreShare = (ImageView) findViewById(R.id.ivsharemore);
        final TextView tvMoreShare = (TextView) findViewById(R.id.tvsharemore);
        tvMoreShare.setTypeface(tf);
        ivMoreShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // The authority is the app's package name plus .fileprovider and must match
                    // the provider declared for this app, otherwise getUriForFile throws and the
                    // catch below only logs it.
                    Uri screenshotUri = FileProvider.getUriForFile(SaveActivity.this, getPackageName() + ".fileprovider", new File(photoPath));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    Intent chooser = Intent.createChooser(shareIntent, "Share");
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chooser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Appends, in query order, every target whose package name contains packageName as a
     * substring, and records each such package. With targets [x.a, com.whatsapp, y.b] and the
     * fragment whatsapp, only com.whatsapp is appended. Because matching is by substring, one
     * fragment can match several packages, and a package with several share activities adds each
     * of them.
     */
    public final void filterPackages(final String packageName) {
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo info = resolveInfos.get(i);
            final String resolvePackageName = info.activityInfo.packageName;
            if (resolvePackageName.contains(packageName)) {

                packageNames.add(resolvePackageName);
                filteredInfos.add(info);
            }
        }
    }

    // Preferred share targets first, followed by all remaining ones
    public final void retainUnmatched() {
        // Keeps query order for the rest: with targets [A, B, C] where only C matched, the final
        // list is [C, A, B].
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo info = resolveInfos.get(i);
            final String resolvePackageName = info.activityInfo.packageName;

            if (!packageNames.contains(resolvePackageName)) {
                filteredInfos.add(info);
            }
        }
        // resolveInfos is refilled in place; because the helper lists are then set to null,
        // neither method can run again without new lists.
        resolveInfos.clear();
        resolveInfos.addAll(filteredInfos);
        packageNames.clear();
        filteredInfos.clear();
        packageNames = null;
        filteredInfos = null;
    }

    /**
     * Sends the image straight to one target by pinning the intent to that activity's component,
     * still wrapped in a chooser. Any exception is caught and ignored, so a failed share shows
     * nothing.
     */
    public void shareVia(final ResolveInfo info) {
        try {
            final ActivityInfo activity = info.activityInfo;
            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            final Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setType("image/*");
            mIntent.setClassName(activity.packageName, activity.name);
            Uri screenshotUri = FileProvider.getUriForFile(SaveActivity.this, getPackageName() + ".fileprovider", new File(photoPath));
            mIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            // setComponent replaces the target set by setClassName, using the application's
            // package name with the same activity name.
            mIntent.setComponent(name);
            final Intent chooser = Intent.createChooser(mIntent, "Share");
            startActivity(chooser);

        } catch (Exception e) {
        }
    }

    /**
     * Applies the color and title fields to the toolbar and installs it as the action bar; the
     * built-in title is turned off because the custom title view shows the text.
     */
    public final void setupAppBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Set all of the Toolbar coloring
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(widgetColor);
        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(widgetColor);
        toolbarTitle.setText(this.toolbarTitle);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), AppFonts.defaultFontPath));

        // Color buttons inside the Toolbar
        final Drawable stateButtonDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        // The drawable was mutated first, so this tint does not recolor other users of the same
        // icon resource.
        stateButtonDrawable.setColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(stateButtonDrawable);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @SuppressLint("PrivateResource")
    public final void setupViews(Intent intent) {
        // Missing extras fall back to the app's own toolbar colors from resources.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        widgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // An empty or missing title falls back to the save-photo string resource.
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.savephoto);
        setupAppBar();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the navigation icon set in setupAppBar, so tapping it closes the
        // screen like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
