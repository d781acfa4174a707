/*
 * Shows a web page, loaded from the app's web base URL plus "/h5/introduce", inside a WebView with
 * JavaScript enabled and a progress bar that hides on completion. Link clicks stay in the WebView,
 * and both the action-bar back button and the hardware back key step back through its history
 * before leaving the activity.
 */
package com.mivano.qifengcrm.sale.me.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.volleyhttp.App;

public class ActivityFunction extends BaseActivity {

    private WebView webView;
    private ProgressBar pb;
    /**
     * Copies progress into the bar. Once it reads 100 the bar is set GONE for good, since nothing
     * here shows it again.
     */
    private WebChromeClient client=new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            if (pb.getProgress()>=100){
                pb.setVisibility(View.GONE);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_function);
        initActionBar("功能介绍", R.drawable.btn_back, -1,listener);
        webView = (WebView) findViewById(R.id.wv_fuction);
        pb = (ProgressBar) findViewById(R.id.pb_fuction);
        addData();
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void addData() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(App.appWebUrl + "/h5/introduce");
        webView.setWebChromeClient(client);
        // JavaScript is switched on after loadUrl is called. The lint warning for enabling it is
        // suppressed on this method.
        webView.getSettings().setJavaScriptEnabled(true);
    }
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_left:
                    if (webView.canGoBack()){
                        webView.goBack();
                    }else {
                        finish();
                    }
                    break;
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when the WebView has history to go back to; otherwise the
        // default handling runs.
        if (keyCode==KeyEvent.KEYCODE_BACK&&webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
