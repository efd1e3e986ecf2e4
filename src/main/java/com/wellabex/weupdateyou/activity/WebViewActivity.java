/*
 * Displays a web page inside the app. onCreate reads a title and a URL from the launching intent,
 * shows the title in a custom toolbar and loads the URL into a WebView. The toolbar's back arrow
 * calls onBackPressed, which closes the screen.
 */
package com.wellabex.weupdateyou.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.wellabex.weupdateyou.R;

/**
 * Shows an article's web page. The intent carries "newsTitle", "newsLink" and "foundKeyword".
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setToolBar(getIntent().getStringExtra("newsTitle"));

        mWebView = findViewById(R.id.webview);
        // Links inside the page open here rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("newsLink"));
    }

    private void setToolBar(String title) {
        Toolbar tb = findViewById(R.id.toolbar);
        TextView mTitle = tb.findViewById(R.id.toolbar_title);
        // The font is read from assets on every call, and createFromAsset throws if the file is
        // not there.
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        mTitle.setTypeface(robotoRegular);
        // Blanks the toolbar's own title so that only the custom TextView shows the text.
        tb.setTitle("");
        mTitle.setText(title);
        tb.setNavigationIcon(R.drawable.back_ic);
        setSupportActionBar(tb);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
