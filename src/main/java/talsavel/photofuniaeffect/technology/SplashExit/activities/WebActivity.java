/*
 * Loads AppConfig.privacyLink into a WebView; AppLinkLoader may have replaced that link from the
 * server's data.
 */
package talsavel.photofuniaeffect.technology.SplashExit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import talsavel.photofuniaeffect.technology.R;
import talsavel.photofuniaeffect.technology.SplashExit.utils.AppConfig;

// Shows the privacy policy page in a WebView.
public class WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.webView);
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppConfig.privacyLink);
    }
}
