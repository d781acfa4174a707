package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivano.qifengcrm.R;

/**
 * Second tab of ActivityStaffManager (staff that were logged out). No endpoint serves it, so the page is empty.
 */
public class FragmentStaffLogout extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_staff_logout, container, false);
	}
}
