/*
 * Shows the names of the cached clue-invalid reasons as a plain list. onCreateView loads every
 * Invalid_list row from App.dbInstance and closes the database. It then copies each row's name
 * into an array in query order and binds the array through a BaseSetAdapter.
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
import com.mivano.qifengcrm.util.entity.Invalid_list;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;

/**
 * 线索无效 tab of ActivityFailReason: the clue-invalid reasons InvalidDialog keeps in App.dbInstance (from App.UrlClueFail_reason_list).
 */
public class FragmentClueInvalid extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clue_invalid, container, false);
		ListView lv = (ListView) view.findViewById(R.id.lv_clue_invalid);
		DataBase db = App.dbInstance(getActivity());
		QueryBuilder qb = new QueryBuilder(Invalid_list.class);
		ArrayList<Invalid_list> list = db.query(qb);
		// The rows are already loaded into list, so closing the database first does not affect the
		// name copy below.
		db.close();
		// One slot per row, in the order the query returned them. With no cached reasons the array
		// is empty and nothing is copied.
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).getName();
		}
		lv.setAdapter(new BaseSetAdapter(names, getActivity()));
		return view;
	}
}
