/*
 * Opens the url passed in initParam's bundle in a WebView with JavaScript and DOM storage enabled.
 * A loading dialog shows from page start until the page finishes or the main frame fails. Links
 * with http or https load in the same WebView, and any other scheme is handed to the system as an
 * ACTION_VIEW intent.
 */
package ltd.hyct.readoveruilibrary;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.util.ToastUtils;

public class MyWebActivity extends BaseActivity {

    private String title;

    private String url;

    WebView wv_activity_web;

    @Override
    protected int getContentView() {
        return R.layout.activity_web;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        wv_activity_web = findViewById(R.id.wv_activity_web);

        // Fills url from the intent extras; it must run before the final check, which calls
        // startsWith on url.
        getParam();

        WebSettings webSettings = wv_activity_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setBuiltInZoomControls(false);


        wv_activity_web.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote WebView debugging is turned on only when the app is built debuggable; the
            // static method needs API 19.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        wv_activity_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String mtitle) {
                super.onReceivedTitle(view, mtitle);
            }

        });

        wv_activity_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the link is handled here, so the load is done
                // explicitly through view.loadUrl.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                // Other schemes, such as tel:, go to whatever app handles them. If none does, the
                // exception is swallowed and true still stops the WebView from loading the link.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from sub-resources are ignored; only a main-frame failure ends the dialog
                // and shows the toast.
                if (!request.isForMainFrame()) {
                    return;
                }
                dismissLoadingDialog();
                ToastUtils.showToast(MyWebActivity.this, "加载失败，请检查链接地址！");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }
        });

        if (url.startsWith("http://") || url.startsWith("https://")) {
            wv_activity_web.loadUrl(url);
        } else {
            ToastUtils.showToast(this, "地址错误，请重试！");
        }
    }

    /**
     * The keys "title" and "url" must match the ones getParam reads.
     */
    public static Bundle initParam(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        return bundle;
    }

    private void getParam() {
        this.title = getIntent().getStringExtra("title");
        this.url = getIntent().getStringExtra("url");
    }
}
