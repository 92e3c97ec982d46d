package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for uCrop's crop screen: keeps the whole picture, writes it to the destination file as
 * JPEG at the requested quality and returns RESULT_OK with the destination; RESULT_CANCELED when
 * the picture can't be read or written.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap picture = BitmapFactory.decodeFile(source.getPath());
        setResult(RESULT_CANCELED);
        if (picture != null) {
            try (FileOutputStream out = new FileOutputStream(destination.getPath())) {
                picture.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
