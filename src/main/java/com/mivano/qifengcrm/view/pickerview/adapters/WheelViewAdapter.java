package com.mivano.qifengcrm.view.pickerview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.mivano.qifengcrm.view.pickerview.config.PickerConfig;

/**
 * View单元适配器
 */
public interface WheelViewAdapter {
	/** 需要显示的元素数量*/
	int getItemsCount();

	/** 获取项目View */
	View getItem(int index, View convertView, ViewGroup parent);

	/** 获取空项目View */
	View getEmptyItem(View convertView, ViewGroup parent);

	/** 注册一个观察者的数据适配器的变化 */
	void registerDataSetObserver(DataSetObserver observer);

	/** 取消注册的DataSetObserver */
	void unregisterDataSetObserver(DataSetObserver observer);

	/** 设置Adapter Config*/
	void setConfig(PickerConfig config);

	/** 获取Adapter Config*/
	PickerConfig getConfig();
}
