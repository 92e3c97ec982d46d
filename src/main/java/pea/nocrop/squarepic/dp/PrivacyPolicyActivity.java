/*
 * Shows the policy page full screen in a WebView, with a back icon that closes the screen the same
 * way the system back key does; links followed on the page load in the same view through
 * PolicyWebViewClient.
 */
package pea.nocrop.squarepic.dp;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {

    public WebView webView;
    public ImageView backButton;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hides the status bar for this window so the page uses the whole screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_privacy_policy);
        backButton = findViewById(R.id.ic_back);
        webView = findViewById(R.id.webview);
        // Overview mode together with a wide viewport zooms out so that a page laid out for a
        // wider width fits the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new PolicyWebViewClient());
        // Overrides the earlier setBuiltInZoomControls(true), so the built-in zoom controls end up
        // off.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.loadUrl("https://policy.example/");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    public class PolicyWebViewClient extends WebViewClient {
        public PolicyWebViewClient() {}

        // Keeps every navigation inside this WebView
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
