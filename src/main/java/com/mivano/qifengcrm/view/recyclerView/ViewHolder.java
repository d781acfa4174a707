package com.mivano.qifengcrm.view.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Caches child views by id so repeated binds skip findViewById.
 */
public class ViewHolder extends RecyclerView.ViewHolder {


    // Item view 控件的缓存
    private SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 设置控件文字
     *
     * @param viewId 要设置文字的控件id
     * @param text   文字内容
     * @return 返回了Viewhodler自己，所以我们可以直接在后面链式设置其他东西
     */
    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 设置图片控件图片资源
     *
     * @param viewId 要设置图片的控件id
     * @param resouceId   图片资源
     * @return 返回了Viewhodler自己，所以我们可以直接在后面链式设置其他东西
     */
    public ViewHolder setImagResouce(int viewId, int resouceId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resouceId);
        return this;
    }

    /**
     * 设置控件显示状态
     *
     * @param viewId 要设置的控件id
     * @param state  显示状态（ VISIBLE可见，INVISIBLE隐藏但是占位，GONE隐藏）
     * @return 返回了Viewhodler自己，所以我们可以直接在后面链式设置其他东西
     */
    public ViewHolder setVisibility(int viewId, int state) {
        View view = getView(viewId);
        view.setVisibility(state);
        return this;
    }


    /**
     * 通过图片加载器给imageview 控件加载图片
     *
     * @param viewId 要设置图片的控件id
     * @param iLoader   图片加载器，持有图片路径
     * @return 返回了Viewhodler自己，所以我们可以直接在后面链式设置其他东西
     */
    public ViewHolder setImagByUrl(int viewId, HolderImagerLoader iLoader) {
        ImageView iv = getView(viewId);
        if (iLoader == null) {
            throw new NullPointerException("HolderImagerLoader is null");
        }
        // The loader receives its own stored path, and this holder does no loading itself.
        iLoader.imagLoader(iv, iLoader.getmPath());
        return this;
    }

    /**
     * 用Glide给imageview 控件加载图片
     *
     * @param viewId 要设置图片的控件id
     * @param imagPath   图片路径
     * @return 返回了Viewhodler自己，所以我们可以直接在后面链式设置其他东西
     */
    public ViewHolder setImagByGlide(int viewId, String imagPath) {
        ImageView iv = getView(viewId);
        // The request is tied to the ImageView's context, so Glide scopes it to that context's
        // lifecycle.
        Glide.with(iv.getContext())
                .load(imagPath)
                .into(iv);
        return this;
    }

    /**
     * 设置Item点击事件
     *
     * @param itemClickListener
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        itemView.setOnClickListener(itemClickListener);
    }

    /**
     * 设置Item长按事件
     *
     * @param itemLongClickListener
     */
    public void setItemLongClickListener(View.OnLongClickListener itemLongClickListener) {
        itemView.setOnLongClickListener(itemLongClickListener);
    }

    /**
     * 通过控件的id获取对应的控件
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // 缓存中没有时查找控件并放入缓存
            view = itemView.findViewById(viewId);
            // An id absent from the item layout stores null. The lookup then repeats on every
            // call, and setters such as setText throw NullPointerException.
            views.put(viewId, view);
        }
        // Unchecked cast. Requesting the wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }






    /**
     * The path is fixed at construction. Subclasses decide how the image gets loaded into the
     * view.
     */
    public static abstract class HolderImagerLoader{

        private String mPath;

        public HolderImagerLoader(String mPath) {
            this.mPath = mPath;
        }

        public String getmPath() {
            return mPath;
        }

        public abstract void imagLoader(ImageView iv,String mPath);


    }
}
