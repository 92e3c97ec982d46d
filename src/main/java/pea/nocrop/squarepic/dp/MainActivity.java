/*
 * Wires the four home buttons. Two of them store an editing mode on the application object and
 * then open the folder gallery; the other two just start their screens.
 */
package pea.nocrop.squarepic.dp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import pea.nocrop.squarepic.dp.Gallery.FoladerActivity;
import pea.nocrop.squarepic.dp.MyCreation.MyCreationActivity;

/**
 * Home screen. "Drop shadow" and "No crop" set the editing mode on GlobalClass and open the
 * gallery; "My creation" and "Settings" open their screens.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.btnDrop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery("drop");
			}
		});
		findViewById(R.id.btnNoCrop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery("crop");
			}
		});
		findViewById(R.id.btnCreation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
			}
		});
		findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingActivity.class));
			}
		});
	}

	/**
	 * Stores the mode on the GlobalClass instance before calling startActivity, so the mode is in
	 * place when the gallery is created. "drop" and "crop" are the only values set here.
	 */
	private void openGallery(String mode) {
		GlobalClass.getInstanceSync().setMode(mode);
		startActivity(new Intent(MainActivity.this, FoladerActivity.class));
	}
}
