package com.mivano.qifengcrm.view.recyclerView;

/**
 * 多种类型接口
 */

public interface MutiTypeSupport<T> {
    /**
     * @param item
     * @param position
     * @return 不同的Item的layot的id
     */
    int getLayoutId(T item, int position);
}
