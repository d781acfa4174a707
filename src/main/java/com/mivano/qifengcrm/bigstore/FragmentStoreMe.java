package com.mivano.qifengcrm.bigstore;

import com.mivano.qifengcrm.manager.FragmentManagerMe;

/**
 * "Me" tab of the big-data screens (ActivityBigStore, bigdata.ActivityGroup, ActivitySetStore):
 * the manager's "me" tab, whose role-switch popup leaves out "bigdata" instead of "manage".
 */
public class FragmentStoreMe extends FragmentManagerMe {

	public FragmentStoreMe() {
		own_role = "bigdata";
	}
}
