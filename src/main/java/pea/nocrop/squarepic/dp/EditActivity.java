package pea.nocrop.squarepic.dp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The "No crop" editor: shows the cropped picture (the intent data, a file URI) whole, centred in
 * a white square whose side is the picture's longer side. Save writes that square as JPEG under
 * Pictures/NoCrop, the folder My creation lists, and opens SaveActivity with the saved file.
 */
public class EditActivity extends AppCompatActivity {
    public Bitmap squareBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Bitmap picture = BitmapFactory.decodeFile(getIntent().getData().getPath());
        int side = Math.max(picture.getWidth(), picture.getHeight());
        squareBitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squareBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(picture, (side - picture.getWidth()) / 2f, (side - picture.getHeight()) / 2f, null);
        ((ImageView) findViewById(R.id.ivsquare)).setImageBitmap(squareBitmap);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tvsave).setOnClickListener(v -> save());
    }

    public void save() {
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/NoCrop");
        folder.mkdirs();
        File file = new File(folder, "NoCrop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            squareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, SaveActivity.class).setData(Uri.fromFile(file)));
    }
}
