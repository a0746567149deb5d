/*
 * Shows a web page in a WebView that runs JavaScript and can call back into the app through a
 * bridge object. Any link that begins with a prefix in MyApplication.urls goes to an outside
 * viewer instead of loading here.
 */
package com.garneno.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.garneno.app.R;
import com.garneno.app.application.MyApplication;
import com.garneno.app.util.WebAppInterface;

/**
 * Shows the portal page of the "URL" extra, with WebAppInterface as the page's "Android" bridge.
 * Links into the payment pages that MyApplication fetched open outside; all others stay here.
 */
public final class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the WebAppInterface methods under the global name "Android". The
        // interface is built with this activity.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                for (String paymentUrl : MyApplication.urls) {
                    if (url.startsWith(paymentUrl)) {
                        try {
                            // If no app can take the view intent, the exception is only printed.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The link is claimed even when the outside start failed, so it never
                        // loads in this WebView.
                        return true;
                    }
                }
                // Returning false lets the WebView load the URL itself.
                return false;
            }
        });
        // The page comes only from the launching intent's "URL" extra.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
