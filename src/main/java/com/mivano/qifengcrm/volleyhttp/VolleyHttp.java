package com.mivano.qifengcrm.volleyhttp;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片加载：下载网络图片显示到 ImageView
 */
public class VolleyHttp {
    /**
     * Requests go through the application's shared queue (App.getRequestQueue), so the context
     * is not kept.
     */
    public VolleyHttp(Context context) {
    }

    /**
     * 加载 url 的图片到 iv。imageCache 先被查询，下载到的图片也交给它保存。
     * 加载失败时保留 iv 原来的图片。
     */
    public void addImage(String url, ImageLoader.ImageCache imageCache, ImageView iv) {
        ImageLoader imageLoader = new ImageLoader(App.getRequestQueue(), imageCache);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv, 0, 0);
        imageLoader.get(url, listener);
    }
}
