/*
 * Shows a web page or an HTML string inside the app. launch packs a title and a URL into the
 * intent; onCreate reads them, shows the title and configures the WebView. Text starting with
 * "http" is loaded as a URL and anything else as inline HTML. When no title was passed, the page's
 * own title fills the header. Links with the app's scheme go to the system, and the back arrow
 * steps through page history before closing.
 */
package info.emm.weiyicloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import info.emm.weiyicloudnew.R;

/**
 * App内嵌浏览器
 */
public class ActivityWeb extends BaseActivity {

    /**
     * Callers pass the header text and either a URL or raw HTML; both travel as intent extras read
     * in onCreate.
     */
    public static void launch(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, ActivityWeb.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * An empty or null title lets onPageFinished replace the header with the page title.
     */
    private String title;
    private String url;

    private WebView webView;

    @BindView(R.id.commom_head_title)
    TextView commomHeadTitle;

    private void initWebView() {
        webView = findViewById(R.id.activity_webview);

        // Enables JavaScript and pinch zoom, while hiding the on-screen zoom buttons.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容大小
        webSettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, http resources on an https page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String ua = webView.getSettings().getUserAgentString();
        // The marker is appended straight after the existing user agent, with no separating space.
        webView.getSettings().setUserAgentString(ua + "app/cloudmeet");

        webView.setDrawingCacheEnabled(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                String pageTitle = view.getTitle();
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle))
                    commomHeadTitle.setText(pageTitle);
                // Pairs with the showLoading call before loading starts.
                hideLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不加载页面
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Links whose scheme equals the R.string.scheme resource are handed to other apps
                // via ACTION_VIEW. Everything else loads in this WebView, and returning true keeps
                // an external browser from taking over.
                if (getString(R.string.scheme).equals(uri.getScheme())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        showLoading();
        // The "http" prefix also matches https. Any other string, including null, goes to loadData
        // as HTML.
        if (null != url && url.startsWith("http")) {
            webView.loadUrl(url);
        } else {
            webView.loadData(url, "text/html", "utf-8");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);

        // Read before initWebView, which depends on url and title.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        commomHeadTitle.setText(title);
        initWebView();
    }

    @OnClick
    public void onViewClicked(View view) {
        // Only the left header image is handled; it goes back in page history and finishes the
        // activity once none is left.
        switch (view.getId()) {
            case R.id.commom_head_left_image:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else
                    finish();
                return;
        }
    }
}
