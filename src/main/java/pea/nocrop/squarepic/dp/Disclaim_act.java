/*
 * Shows the disclaimer layout and waits for a tap on the accept button.
 */
package pea.nocrop.squarepic.dp;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** First-launch disclaimer. Accepting stores "inst"=true and goes on to Permission_act. */
public class Disclaim_act extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaim);

		findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putBoolean("inst", true).apply();
				startActivity(new Intent(Disclaim_act.this, Permission_act.class));
				// Finishing takes the disclaimer off the back stack, so pressing back on the
				// permission screen does not return here.
				finish();
			}
		});
	}
}
