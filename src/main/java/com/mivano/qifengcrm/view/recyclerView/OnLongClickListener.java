/*
 * Long-press callback that receives the item and its position, returning a boolean.
 */
package com.mivano.qifengcrm.view.recyclerView;

public interface OnLongClickListener<T> {
    boolean onLongClick(T item, int position);
}
