/*
 * Shows the names of the cached 退车 reasons as a plain list. onCreateView inflates the layout and
 * queries every Customer_fail_reason_12 row from App.dbInstance. It then closes the database,
 * copies each row's name into an array in query order, and gives the array to a BaseSetAdapter.
 */
package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.BaseSetAdapter;
import com.mivano.qifengcrm.util.entity.Customer_fail_reason_12;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;

/**
 * 退车 tab of ActivityFailReason: the 退车原因 list (customer_fail_reason_12) sale.MainActivity keeps in App.dbInstance.
 */
public class FragmentBackDeliver extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_back_deliver, container, false);
		ListView lv = (ListView) view.findViewById(R.id.lv_back_deliver);
		DataBase db = App.dbInstance(getActivity());
		QueryBuilder qb = new QueryBuilder(Customer_fail_reason_12.class);
		ArrayList<Customer_fail_reason_12> list = db.query(qb);
		// The rows are already held in list, so the database can be closed before their names are
		// read.
		db.close();
		// The array has one slot per row. An empty table gives a zero-length array and the loop
		// does not run.
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).getName();
		}
		lv.setAdapter(new BaseSetAdapter(names, getActivity()));
		return view;
	}
}
