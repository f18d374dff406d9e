/*
 * WebView client for WebviewActivity. While a page loads it hides the web view behind the progress
 * bar, and it swaps them back once the new page is first drawn. Every link navigation stays inside
 * the same WebView.
 */
package app.battery.callbacks;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import smart.app.battery.mobile.charger.WebviewActivity;

public final class WebviewPageClient extends WebViewClient {
    public final WebviewActivity activity;

    public WebviewPageClient(WebviewActivity webviewActivity) {
        this.activity = webviewActivity;
    }

    @Override
    public final void onPageCommitVisible(WebView webView, String url) {
        super.onPageCommitVisible(webView, url);
        WebviewActivity webviewActivity = this.activity;
        webviewActivity.progressBar.setVisibility(View.GONE);
        webviewActivity.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        WebviewActivity webviewActivity = this.activity;
        webviewActivity.progressBar.setVisibility(View.VISIBLE);
        webviewActivity.webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Defers to WebViewClient's default handling, which cancels the load on a certificate
        // error.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading the URL here and returning true keeps navigation in this WebView instead of
        // handing it to another app.
        webView.loadUrl(url);
        return true;
    }

}
