/*
 * Hosts a WebView that loads the URL carried as the host activity's intent data, with a progress
 * bar and a title chosen by the "pageActivity" extra. Going back, whether from the ll_left button
 * or from a local broadcast with action "back", steps back in web history when possible and
 * otherwise finishes the host activity. The receiver is registered in onCreate and unregistered in
 * onDestroy. setRetainInstance keeps the fragment, and with it the registration, across
 * configuration changes.
 */
package com.mivano.qifengcrm.sale.me;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

@SuppressLint("SetJavaScriptEnabled")
public class PageFragment extends Fragment {

    private String mUrl;
    private String result;
    private WebView mWebView;
    private TextView tv_tilte;
    private View v;
    private LinearLayout ll_left;
    BackBC bc;
    private LocalBroadcastManager lbm;

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        getActivity().finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lbm = LocalBroadcastManager.getInstance(getActivity());
        // A retained fragment skips onCreate and onDestroy on configuration changes, but
        // onCreateView still runs for each new view and loads mUrl again.
        setRetainInstance(true);
        RegBC();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_page, parent, false);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setMax(100);
        ll_left = (LinearLayout) v.findViewById(R.id.ll_left);
        ll_left.setOnClickListener(listener);
        Intent intent = getActivity().getIntent();
        // Requires the intent to carry data; the Uri's string form is the URL to load.
        mUrl = intent.getData().toString();
        result = intent.getStringExtra("pageActivity");
        tv_tilte = (TextView) v.findViewById(R.id.tv_title);
        // Requires the "pageActivity" extra to be present. Values other than the two checked keep
        // the layout's own title.
        if (result.equals("knowledge")) {
            tv_tilte.setText("业绩提升");
        }
        if (result.equals("calculate")) {
            tv_tilte.setText("购车计算器");
        }
        mWebView = (WebView) v.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and is shown with the current percentage below that, so it
                // reappears for each new page load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        mWebView.loadUrl(mUrl);
        return v;
    }

    private void RegBC() {
        bc = new BackBC();
        IntentFilter filter = new IntentFilter();
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process, here
        // those with action "back".
        filter.addAction("back");
        lbm.registerReceiver(bc, filter);
    }

    /**
     * 注销广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // bc is set in onCreate through RegBC, so the check matters only if registration never
        // ran.
        if (bc != null) {
            lbm.unregisterReceiver(bc);
        }
    }

    /**
     * 返回广播接收者：网页能后退则后退，否则关闭页面
     */
    class BackBC extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("back")) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getActivity().finish();
                }
            }

        }
    }

}
