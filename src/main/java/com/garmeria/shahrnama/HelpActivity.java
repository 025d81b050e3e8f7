/*
 * Shows bundled help HTML in a web view, using a Tehran-specific page when the launching intent
 * names that city.
 */
package com.garmeria.shahrnama;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.garmeria.util.City;

import java.util.Locale;

public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        WebView webView = (WebView) findViewById(R.id.webview);

        City city = (City) getIntent().getSerializableExtra("ARG_CITY");
        String dir = "";
        // A null or any other city leaves dir empty, which loads help/index.html, while Tehran
        // gives help/tehran/index.html.
        if (city == City.Tehran)
            dir = "tehran/";

        webView.loadUrl(String.format(Locale.US, "file:///android_asset/help/%sindex.html", dir));
    }
}
