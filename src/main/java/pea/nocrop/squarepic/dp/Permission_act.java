/*
 * Asks for storage permission only when Allow is tapped. The answer arrives in
 * onRequestPermissionsResult, which continues only when the request code matches and the single
 * requested permission was granted.
 */
package pea.nocrop.squarepic.dp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Asks for READ_EXTERNAL_STORAGE. Once granted, stores "per"=true and opens MainActivity; when
 * denied, the user stays here.
 */
public class Permission_act extends AppCompatActivity {

	/**
	 * The request code that onRequestPermissionsResult compares against to recognise this screen's
	 * own request.
	 */
	public static final int REQUEST_STORAGE = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);

		findViewById(R.id.btnAllow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCompat.requestPermissions(Permission_act.this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array counts as not granted. Only the first entry is read because only
		// one permission is requested.
		if (requestCode == REQUEST_STORAGE && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
					.putBoolean("per", true).apply();
			startActivity(new Intent(Permission_act.this, MainActivity.class));
			finish();
		}
	}
}
