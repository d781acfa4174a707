/*
 * Callback that receives a clicked item's data and its position.
 */
package com.mivano.qifengcrm.view.recyclerView;

/**
 * 设置Item点击事件
 */

public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}
