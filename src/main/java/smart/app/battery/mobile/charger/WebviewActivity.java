/*
 * Shows a help page, the privacy policy or a bundled open-source license file in a WebView, chosen
 * by the intent's "ACTION" extra. Page events go to WebviewPageClient, and the back key walks the
 * WebView history before it leaves the activity.
 */
package smart.app.battery.mobile.charger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.battery.callbacks.WebviewPageClient;

public class WebviewActivity extends Activity {

	public WebSettings webSettings;
	public WebView webView;
	public TextView titleTextView;
	public ProgressBar progressBar;


	public void onBtnBackClicked(View v) {
		this.finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easy_activity_webview);

		this.webView = findViewById(R.id.webView);
		this.titleTextView = findViewById(R.id.textView13);
		this.progressBar=findViewById(R.id.progress1);

		// The url stays empty unless an action below matches.
		String url="";

		try {
			this.webView.setWebViewClient(new WebviewPageClient(this));

			this.webView.setWebChromeClient(new WebChromeClient());
			this.webSettings = this.webView.getSettings();
			this.webSettings.setJavaScriptEnabled(true);
			this.webSettings.setSupportMultipleWindows(false);
			this.webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
			this.webSettings.setLoadWithOverviewMode(true);
			this.webSettings.setUseWideViewPort(true);
			this.webSettings.setSupportZoom(true);
			this.webSettings.setBuiltInZoomControls(false);
			this.webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			this.webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			this.webSettings.setDomStorageEnabled(true);

			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getStringExtra("ACTION");

				// A switch on a null String throws NullPointerException, so a missing "ACTION"
				// extra goes to the catch and loads the empty url; an unknown action also leaves
				// it empty.
				switch (action) {
					// HELP keeps the title text set in the layout.
					case "HELP":
						url = "https://blog.example/187";
						break;
					case "PRIVACY":
						this.titleTextView.setText("Privacy Policy");
						url = "https://blog.example/169";
						break;
					case "OPEN-SOURCE":
						this.titleTextView.setText("Open-source license");
						url = "file:///android_asset/licenses.html";
						break;
				}
			}
		} catch(Exception e) {
			url="";
		}
		this.webView.loadUrl(url);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open while the page has history.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
