/*
 * Builds the settings screen: it shows the installed version, loads a small native ad into a
 * template view, and wires rows that rate the app, check for an update, share a store link, open
 * the more-apps screen and open the privacy policy. The update row reads the installed versionName
 * and hands it to UpdateChecker, which fetches the store page off the main thread and extracts the
 * listed version. Back on the main thread, UpdateChecker then shows either an update dialog or a
 * toast.
 */
package pea.nocrop.squarepic.dp;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.TemplateViewSmall;

import java.io.IOException;

import org.json.JSONObject;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.AdOptions;
import unnamed.AdRequest;
import unnamed.NativeAd;

public class SettingActivity extends AppCompatActivity {

	/**
	 * Set to the activity in onCreate before any other use.
	 */
	public Context context;
	public TextView versionText;
	public LinearLayout rateLayout, updateLayout, shareLayout, moreLayout, privacyLayout;
    public ImageView backButton;

	@Override
	public void onBackPressed() {
		// Back closes the screen directly with finish().
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.bc_setting_activity2);


		versionText = (TextView) findViewById(R.id.tvVersion);

		rateLayout = (LinearLayout) findViewById(R.id.llRate);
		shareLayout = (LinearLayout) findViewById(R.id.llShare);
		moreLayout = (LinearLayout) findViewById(R.id.llMore);
		privacyLayout = (LinearLayout) findViewById(R.id.llPer);
		updateLayout = (LinearLayout) findViewById(R.id.llUpdate);
		backButton = (ImageView) findViewById(R.id.imgback);

		// The ad loads asynchronously; until it arrives the template keeps its shimmer
		// placeholder, and a failed load leaves the placeholder in place because onAdFailedToLoad
		// does nothing.
		new AdLoader.Builder(SettingActivity.this, getString(R.string.native_banner))
				.withNativeAdListener(new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
						// Show the ad.

						TemplateViewSmall templateViewSmall = findViewById(R.id.my_template);
						// Swaps the loading placeholder for the ad container before binding the
						// ad.
						templateViewSmall.findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
						templateViewSmall.findViewById(R.id.reladview).setVisibility(View.VISIBLE);
						templateViewSmall.setNativeAd(unifiedNativeAd);


						// Release the ad if the activity was already destroyed.
						if (isDestroyed()) {
							unifiedNativeAd.destroy();
						}

					}
				})
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
					}
				})
				.withAdOptions(new AdOptions.Builder()
						.build())
				.build().loadAd(new AdRequest.Builder().build());
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					getPackageName(), 0);
			// Shows the versionName of this package as installed; String.valueOf turns an unset
			// name into the text null.
			versionText.setText(String.valueOf(info.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


		rateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://play.google.com/store/apps/details?id="
						+ getPackageName());
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// NO_HISTORY keeps the store page out of the back stack once it is left, and
				// NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
				myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
					// Retries the same URL without the flags; if nothing can view it either, a
					// toast reports it.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
								+ getPackageName())));
					} catch (ActivityNotFoundException noApp) {
						Toast.makeText(getApplicationContext(), "No Activity found to handle the action", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		updateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PackageManager manager = getPackageManager();
				PackageInfo info = null;
				try {
					info = manager.getPackageInfo(
							getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				String currentVersion = info.versionName;
				Log.e("currentVersion", "---" + currentVersion);

				// The activity is passed as the context because showUpdateDialog builds a Dialog
				// from it.
				SettingActivity.UpdateChecker updateChecker = new SettingActivity.UpdateChecker(currentVersion, SettingActivity.this);
				updateChecker.execute();
			}
		});

		moreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent lnk = new Intent(getApplicationContext(), Thankyou_Activity.class);
				startActivity(lnk);
			}
		});
		privacyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(intent);
			}
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends a plain-text message with the app name and a store link to whichever app
				// handles it.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(
						Intent.EXTRA_TEXT,
						getString(R.string.app_name)
								+ "\nInstall Now : https://play.google.com/store/apps/details?id="
								+ getPackageName());
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
		});
	}

	/**
	 * AsyncTask that looks up the listed version for this package and compares it with the
	 * installed one; an AsyncTask instance can be executed only once, so each check needs a new
	 * UpdateChecker.
	 */
	public class UpdateChecker extends AsyncTask<String, String, JSONObject> {

		/**
		 * Written in doInBackground and read in onPostExecute; null means no version was found.
		 */
		public String latestVersion;
		public String currentVersion;
		public Context context;

		public UpdateChecker(String currentVersion, Context context) {
			this.currentVersion = currentVersion;
			this.context = context;
		}

		// Reads the version shown on the app's store page
		@Override
		public JSONObject doInBackground(String... params) {
			try {
				// The selector depends on the store page's markup. On IOException, or when nothing
				// matches it, latestVersion stays null, which onPostExecute treats as up to date.
				Element version = Jsoup.connect("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en")
						.timeout(30000)
						.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com")
						.get()
						.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)").first();
				latestVersion = version == null ? null : version.ownText();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The returned object is empty and carries no data; the result travels through
			// latestVersion.
			return new JSONObject();
		}

		@Override
		public void onPostExecute(JSONObject jsonObject) {
			if (latestVersion != null) {
				// Any textual difference counts as an update, ignoring case: installed 1.2 against
				// listed 1.3 shows the dialog, 1.2 against 1.2 shows the toast, and 1.2 against
				// 1.2.0 also shows the dialog.
				if (!currentVersion.equalsIgnoreCase(latestVersion)) {
					showUpdateDialog();
				} else
					Toast.makeText(context, "Your App is Upto Date!", Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(context, "Your App is Upto Date!", Toast.LENGTH_SHORT).show();
			super.onPostExecute(jsonObject);
		}

		/**
		 * Shows a dialog with no title whose update button opens the store listing and then
		 * dismisses the dialog; tapping outside also dismisses it.
		 */
		public void showUpdateDialog() {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.app_update_dialog);
			TextView updateButton = (TextView) dialog.findViewById(R.id.tvUpdate);
			updateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The market: scheme opens the store app directly; without one, the web listing opens.
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
					} catch (ActivityNotFoundException e) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
					}
					dialog.dismiss();
				}
			});
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			// Copies the window's current attributes first so that only width, height and gravity
			// change: full width, content height, centered.
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER;
			dialog.getWindow().setAttributes(lp);
			// A transparent window background lets the layout's own background show instead of the
			// default dialog frame.
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}

	}
}
