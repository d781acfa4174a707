package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivano.qifengcrm.R;

/**
 * Second tab of ActivityTestDrive (test-drive agreement). No endpoint serves it, so the page is empty.
 */
public class FragmentTestDriverAgreement extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_test_driver_agreement, container, false);
	}
}
