package com.mivano.qifengcrm.adapter;

import android.content.Context;

import com.mivano.qifengcrm.util.entity.PieChartStage;

import java.util.List;

/**
 * Legend under the customer-grade pie (Fragment_level). The rows are those of CellAdapter: colour,
 * grade name, count.
 */
public class IntentionAdapter extends CellAdapter {

	public IntentionAdapter(List<PieChartStage> list, Context context) {
		super(list, context);
	}
}
