/*
 * Opens a web page in an embedded WebView, watches it for a playable video address and returns the
 * first one it finds to the caller. Addresses come two ways: each resource the page loads is
 * tested against AppConfig.REGEXVIDEOS, and if it fails, a script is injected that reads the
 * page's video element and reports its source back through JavaScriptLocalObj. The isVideo flag is
 * shared by both paths, so the first accepted address sets the result and finishes the activity.
 * Back presses and the back button return RESULT_CANCELED.
 */
package com.allenex.videodownloader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.AppConfig;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.utils.FileUtils;
import com.allenex.videodownloader.utils.LogUtils;
import com.allenex.videodownloader.view.EasyProgressView;
import com.allenex.videodownloader.view.MessageView;

public class GetVideoActivity extends DefaultBaseActivity {


    /**
     * The WebView's JavaScript bridge and client callbacks are set on it in initView, and it is
     * destroyed in onDestroy.
     */
    private WebView webView;
    private EasyProgressView progressView;
    private MessageView messageView;

    /**
     * Page to open, read from the launching intent's URL extra; the resource callback shadows this
     * name with its own parameter.
     */
    private String url;
    /**
     * isVideo becomes true once a video address has been accepted, so later callbacks skip their
     * checks and do not set a second result.
     */
    private boolean isVideo = false, isFirst = true;


    @Override
    protected void onBefore() {
        super.onBefore();
        // Read here so url is set before initView loads it.
        url = getIntent().getStringExtra(AppConstant.KEY.URL);
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_get_video);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finish();
            }
        });
        titleAction.setVisibility(View.GONE);
        messageView = (MessageView) findViewById(R.id.messageView);
        titleText.setText(getResources().getString(R.string.getvideo));

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        progressView = (EasyProgressView) findViewById(R.id.progressView);
        progressView.start();
        webView = (WebView) findViewById(R.id.webview);
        webView.requestFocus();
        // On API 19 and above, this lets the page be inspected with desktop browser developer
        // tools.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Needed both for the pages themselves and for the injected javascript: URLs that report
        // video sources.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // So an HTTPS page can still load media over plain HTTP.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // A mobile browser user agent, so sites serve their mobile pages.
        webSettings.setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 8_0 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Version/8.0 Mobile/12A365 Safari/600.1.4  (iPhone; CPU iPhone OS 8_0 like Mac OS X; zh-CN) AppleWebKit/537.51.1 (KHTML, like Gecko) Mobile/12A365 Mobile");
        // The name local_obj must match the window.local_obj calls in the injected scripts.
        webView.addJavascriptInterface(new JavaScriptLocalObj(), "local_obj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                LogUtils.i("onLoadResource===" + url);
                if (!isVideo) {
                    // A match here ends the search: the resource URL itself becomes the result,
                    // for example a URL that matches one of the configured video patterns is
                    // returned with RESULT_OK.
                    if (FileUtils.isVideo(url, AppConfig.REGEXVIDEOS)) {
                        LogUtils.e("找到视频地址:" + url);
                        isVideo = true;
                        Intent intent = new Intent();
                        intent.putExtra(AppConstant.KEY.URL, url);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    else if (!isVideo)
                        if (url.contains("youtu.be") || url.contains("cdninstagram.com") || url.contains("meitudata.com") || url.contains("twimg.com")) {
                            // The script runs again on every later resource load until an address
                            // is accepted; if the page has no video element yet, the script throws
                            // and nothing is reported.
                            view.loadUrl("javascript:window.local_obj.showSource(document.querySelector('video').querySelector('source').src)");
                        } else {
                            view.loadUrl("javascript:window.local_obj.showSource(document.querySelector('video').src)");
                        }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.i("onPageFinished===" + url);
                // Hides the spinner even when no video was found, so the user can interact with
                // the page.
                progressView.hide();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
        messageView.showMessage(getResources().getString(R.string.getVideo_tips));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Its methods are called from the page's script; WebView calls them on a thread other than the
     * UI thread, so view changes are posted through runOnUiThread.
     */
    public class JavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            LogUtils.i("html===" + html);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressView.hide();
                }
            });
            // Rejects empty sources, HLS playlists ending in .m3u8 and sources containing rr.tv;
            // for example "" or "a/b.m3u8" leave the search running.
            if (!TextUtils.isEmpty(html) && !html.endsWith(".m3u8") && !isVideo && !html.contains("rr.tv")) {
                isVideo = true;
                LogUtils.e("getvideoActivity JavaScriptLocalObj找到视频地址:" + html);
                Intent intent = new Intent();
                intent.putExtra(AppConstant.KEY.URL, html);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected boolean onPressBack() {
        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
    }
}
