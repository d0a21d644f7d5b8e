/*
 * Shows a titled screen that loads one page into a web view, taking the title and address from the
 * launching intent's "title" and "url" extras. The view stays hidden until the page finishes
 * loading and then fades in. A load error sets the failed flag, so the finish callback that still
 * follows does not report success. onLoad clears the flag and loads the same address again.
 */
package com.albetia.shopunion;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.utils.ui.BaseDataActivity;

/**
 * 这是一个只有标题和web view的界面
 *
 */
public class SimpleWebActivity extends BaseDataActivity {
    private WebView webView;
    private Animation animation;
    /** The page failed: the engine's onPageFinished that still follows shows no success. */
    private boolean failed = false;

    @Override
    protected void initListeners() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    protected void initValues() {
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so that callbacks from the first load reach it.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (failed) {
                    return;
                }
                onFirstLoadSuccess();
                webView.setVisibility(View.VISIBLE);
                webView.startAnimation(animation);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                failed = true;
                onFirstLoadDataFailed();
            }
        });
        // Hidden here so a half-loaded page is never shown; only a successful onPageFinished makes
        // it visible.
        webView.setVisibility(View.GONE);
        titleBaseTextView.setText(getIntent().getStringExtra("title"));
        // Built before loadUrl, so onPageFinished never starts a null animation. It fades from 20%
        // to full opacity over 1000 ms and keeps the final state.
        animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /** A tap on the failed view loads the page again. */
    @Override
    protected void onLoad() {
        super.onLoad();
        // Cleared before reloading. Without this, the retried page's onPageFinished would still
        // return early and the view would stay hidden.
        failed = false;
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_sample_web, null);
        webView = getView(view, R.id.webview);
        addViewToContainer(view);
    }

}
