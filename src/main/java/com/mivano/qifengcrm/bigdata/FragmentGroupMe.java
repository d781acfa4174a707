package com.mivano.qifengcrm.bigdata;

import com.mivano.qifengcrm.bigstore.FragmentStoreMe;

/**
 * 我的 of ActivityGroup, which hosts the same "me" tab as the single-store screens.
 */
public class FragmentGroupMe extends FragmentStoreMe {
}
