/*
 * Holds one store's negotiation counts: the total talk_new, six per-type counts, the store id and
 * the person and store names.
 */
package com.mivano.qifengcrm.bigdata;

import java.io.Serializable;

/**
 * 订单的商谈转化率
 */
public class TalkNum implements Serializable{
	/**
	 * Serializable so that TalkNumDrtailActivity can read it back from the "detail" Intent extra.
	 */
	private static final long serialVersionUID = 175L;
	/**
	 * Only getters exist; the class never sets these fields itself.
	 */
	private int talk_type_1,talk_type_4,talk_type_3,talk_type_2,talk_type_5,talk_type_6, store_id,talk_new;
	private String real_name, store_name;

	public String getreal_name() {
		return real_name;
	}

	public String getStore_name() {
		return store_name;
	}

	public int getTalk_new() {
		return talk_new;
	}

	public int getTalk_type_1() {
		return talk_type_1;
	}

	public int getTalk_type_2() {
		return talk_type_2;
	}

	public int getTalk_type_3() {
		return talk_type_3;
	}

	public int getTalk_type_4() {
		return talk_type_4;
	}

	public int getTalk_type_5() {
		return talk_type_5;
	}

	public int getTalk_type_6() {
		return talk_type_6;
	}

	public int getStore_id() {
		return store_id;
	}

}
