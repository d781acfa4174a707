/*
 * Hosts three review tabs (waiting, done and sleeping) in one fragment and shows the matching
 * child fragment below them. Each tab click goes through select, which clears all tab highlights,
 * highlights the chosen tab and swaps its child fragment into the R.id.ll_manager_examine
 * container. The three child fragments are created once in initView and reused on every switch, so
 * initView must run before the first select.
 */
package com.mivano.qifengcrm.manager;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CustomUtil;

/**
 * 审核
 * 
 * @Class FragmentExamine.java
 */
public class FragmentExamine extends Fragment {
	private View view;

	private LinearLayout ll_wait;
	private LinearLayout ll_sleep;
	private LinearLayout ll_done;

	private View v_wait;
	private View v_sleep;
	private View v_done;

	private TextView tv_wait;
	private TextView tv_sleep;
	private TextView tv_done;

	private ColorStateList colors;
	private ColorStateList colors_nom;

	// 三个fragment
	private FragmentExamineSleep examineSleep;
	private FragmentExamineWait examineWait;
	private FragmentExamineDone examineDone;
	private LinearLayout ll_m_status_examie;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_examine, container, false);
		ll_m_status_examie= (LinearLayout) view.findViewById(R.id.ll_m_status_examie);
		CustomUtil.addView(ll_m_status_examie, getActivity());
		initView();
		event();
		// Shows the waiting tab by default.
		select(0);
		return view;
	}

	// 将布局高度设为状态栏高度
	private void addView(LinearLayout ll) {
		// Height falls back to 0 when the platform has no status_bar_height dimension, because
		// getIdentifier returns 0 for an unknown resource.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
		                     "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, result);
		ll.setLayoutParams(llp);
	}

	private void initView() {

		ll_wait = (LinearLayout) view.findViewById(R.id.ll_manager_waite);
		ll_sleep = (LinearLayout) view.findViewById(R.id.ll_manager_sleep);
		ll_done = (LinearLayout) view.findViewById(R.id.ll_manager_done);

		v_wait = view.findViewById(R.id.v_manager_waite);
		v_sleep = view.findViewById(R.id.v_manager_sleep);
		v_done = view.findViewById(R.id.v_manager_done);

		tv_wait = (TextView) view.findViewById(R.id.tv_manager_wait);
		tv_sleep = (TextView) view.findViewById(R.id.tv_manager_sleep);
		tv_done = (TextView) view.findViewById(R.id.tv_manager_done);

		// Created once here, and later tab clicks put these same instances back into the
		// container.
		examineSleep = new FragmentExamineSleep();
		examineWait = new FragmentExamineWait();
		examineDone = new FragmentExamineDone();

	}

	private void event() {
		ll_wait.setOnClickListener(listener);
		ll_sleep.setOnClickListener(listener);
		ll_done.setOnClickListener(listener);

	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Index order: waiting is 0, done is 1 and sleeping is 2, which differs from the order
			// in which the views are looked up.
			switch (v.getId()) {
			case R.id.ll_manager_waite:
				select(0);
				break;
			case R.id.ll_manager_done:
				select(1);
				break;
			case R.id.ll_manager_sleep:
				select(2);
				break;
			}
		}
	};

	/**
	 * Any index outside 0 to 2 only clears the highlights and leaves the current child fragment in
	 * place.
	 */
	private void select(int i) {
		reSet();
		colors = getResources().getColorStateList(R.color.red_init);
		switch (i) {
		case 0:
			v_wait.setVisibility(View.VISIBLE);
			tv_wait.setTextColor(colors);
			getFragment(examineWait);
			break;
		case 1:
			v_done.setVisibility(View.VISIBLE);
			tv_done.setTextColor(colors);
			getFragment(examineDone);
			break;
		case 2:
			v_sleep.setVisibility(View.VISIBLE);
			tv_sleep.setTextColor(colors);
			getFragment(examineSleep);
			break;

		default:
			break;
		}

	}

	/**
	 * Clears every indicator and tab colour, so only the tab chosen by select ends up highlighted.
	 */
	private void reSet() {
		colors_nom = getResources().getColorStateList(R.color.black_init);
		v_wait.setVisibility(View.INVISIBLE);
		v_sleep.setVisibility(View.INVISIBLE);
		v_done.setVisibility(View.INVISIBLE);

		tv_wait.setTextColor(colors_nom);
		tv_sleep.setTextColor(colors_nom);
		tv_done.setTextColor(colors_nom);
	}

	private void getFragment(Fragment fragment) {
		// replace removes whatever fragment is in the container before adding the new one, and
		// commit schedules the change rather than running it at once.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.ll_manager_examine, fragment);
		transaction.commit();
	}

}
