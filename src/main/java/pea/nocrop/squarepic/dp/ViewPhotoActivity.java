/*
 * Shows one image file under a tinted toolbar and closes on the back key or the toolbar's
 * navigation icon. The toolbar colours and title come from intent extras with resource defaults,
 * and the image path comes from the intent's data URI. onCreate sets the layout, fills the colour
 * and title fields, builds the toolbar from them, then loads the image; setupAppBar reads those
 * fields, so it must run after they are set.
 */
package pea.nocrop.squarepic.dp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;

import unnamed.AppFonts;
import unnamed.BitmapUtils;
import androidx.core.content.ContextCompat;

public class ViewPhotoActivity extends AppCompatActivity {

    public int toolbarColor;
    public int toolbarWidgetColor;
    public String toolbarTitle;
    public ImageView photoView;

    public String photoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewphoto);

        Intent intent = getIntent();

        setupViews(intent);

        // The intent must carry a data URI whose path is a local file; a missing URI throws a
        // NullPointerException here.
        File imgF = new File(intent.getData().getPath());
        photoPath = imgF.getAbsolutePath();

        photoView = findViewById(R.id.ivphoto);
        // Loads through BitmapUtils with the size pair 1024, 1024.
        Bitmap bmp = BitmapUtils.loadScaledBitmap(ViewPhotoActivity.this,new int[]{1024,1024},photoPath);
        photoView.setImageBitmap(bmp);

    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the toolbar installed as the support action bar, taps on its navigation icon arrive
        // as android.R.id.home.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void setupAppBar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);

        // Set all of the Toolbar coloring
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarWidgetColor);

        final TextView toolbarTitleTextView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleTextView.setTextColor(toolbarWidgetColor);
        toolbarTitleTextView.setText(toolbarTitle);
        toolbarTitleTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), AppFonts.titleFontPath));

        Drawable closeDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross);
        // mutate gives this drawable its own state, so the colour filter does not tint other uses
        // of the same resource.
        Drawable newDrawBack = closeDrawable.mutate();
        // SRC_ATOP paints the widget colour only over the icon's drawn pixels, keeping its shape.
        newDrawBack.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(newDrawBack);

        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // The built-in title is hidden because the custom title TextView above shows it.
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }


    @SuppressLint("PrivateResource")
    public final void setupViews(Intent intent) {
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor",
                ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",
                ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // TextUtils.isEmpty covers both a missing extra, which gives null, and an empty one,
        // falling back to the viewphoto string resource.
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.viewphoto);

        setupAppBar();
    }

}
