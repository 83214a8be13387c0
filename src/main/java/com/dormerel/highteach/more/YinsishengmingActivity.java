/*
 * Shows either the privacy policy or the user agreement in a WebView. The online page is chosen by
 * the unitName extra, and the explainRawId extra names a raw resource used as a fallback. A
 * progress dialog stays up from load start until the page finishes or fails. On a failed
 * main-frame load, the WebViewClient loads the raw text as HTML through loadWordsSingle.
 */
package com.dormerel.highteach.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormerel.highteach.BaseActivity;
import com.renvonor.englishsenior.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class YinsishengmingActivity extends BaseActivity {
    private WebView mWebView;
    private int rawId;
    private String unitName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsishengming_webview);

        mWebView = findViewById(R.id.web_view);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Both extras are supplied by the caller, such as RegisterActivityNew's policy and
        // agreement links.
        unitName = bundle.getString("unitName");
        setTopbarTitle(unitName);
        rawId = bundle.getInt("explainRawId");
        // Passing true also clears cached disk files, so the page is fetched again each time.
        mWebView.clearCache(true);

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用DOM storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        mWebView.setWebViewClient(webViewClient);
        showProgressDialog();
        // Only the exact title "隐私政策" loads the privacy page; any other unitName loads the
        // agreement page.
        if (unitName.equals("隐私政策")) {
            mWebView.loadUrl("http://docs.example/policy/privacy.html");
        } else {
            mWebView.loadUrl("http://docs.example/policy/agreement.html");
        }


    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        /**
         * 页面完全加载完毕后调用此方法
         */
        public void onPageFinished(WebView webview,
                                   String url) {
            stopProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            super.onReceivedError(view, request, error);
            stopProgressDialog();
            //在此显示自定义错误页面
            if (request.isForMainFrame()) {
                view.loadDataWithBaseURL(null, loadWordsSingle(rawId), "text/html", "utf-8", null);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            stopProgressDialog();
            // An HTTP error status on the main page also swaps in the fallback text.
            if (request.isForMainFrame()) {
                view.loadDataWithBaseURL(null, loadWordsSingle(rawId), "text/html", "utf-8", null);
            }
        }

        // This older callback signature gets the fallback too, with no main-frame check.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            stopProgressDialog();
            view.loadDataWithBaseURL(null, loadWordsSingle(rawId), "text/html", "utf-8", null);
        }
    };

    /**
     * Reads the raw resource as UTF-8 line by line, trims each line and ends it with "\n". The
     * line "  <p>x</p>  " becomes "<p>x</p>\n", so indentation is lost, but the HTML still
     * renders. A read error keeps the lines read so far.
     */
    public String loadWordsSingle(int id) {
        StringBuffer sb = new StringBuffer();
        String line;
        InputStreamReader inputReader = null;
        try {
            InputStream is = getResources().openRawResource(id);
            inputReader = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader input = new BufferedReader(inputReader);

        try {
            while ((line = input.readLine()) != null) {
                sb.append(line.trim());
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The BufferedReader is closed first, then the InputStreamReader underneath it.
            input.close();
            inputReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
    
}
