/*
 * Loads the page from the "url" extra into a WebView and shows the "title" extra in the header;
 * the back icon closes the screen.
 */
package com.leon.base.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.leon.base.base.BaseActivity;
import com.zennolix.jrzfcxs.R;

/**
 * Shows a web page: extras "title" and "url".
 */
public class WebActivity extends BaseActivity {

    private WebView web_view;

    @Override
    protected int getViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        ImageView back_iv = findViewById(R.id.back_iv);
        TextView title_tv = findViewById(R.id.title_tv);
        web_view = findViewById(R.id.web_view);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title_tv.setText(getIntent().getStringExtra("title"));

        // Links open inside this page instead of a browser.
        web_view.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url extra the WebView stays blank.
        if (url != null) {
            web_view.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, so the WebView is released together with the screen.
        web_view.destroy();
        super.onDestroy();
    }
}
