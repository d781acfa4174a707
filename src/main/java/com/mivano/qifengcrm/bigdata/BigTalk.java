/*
 * Holds six per-type talk counts, the new-talk total and a list of TalkNum rows. With no setters
 * or constructor, the fields stay 0 or null unless they are filled reflectively.
 */
package com.mivano.qifengcrm.bigdata;

import java.util.List;

public class BigTalk {
	private int talk_type_1;
	private int talk_type_2;
	private int talk_type_3;
	private int talk_type_4;
	private int talk_type_5;
	private int talk_type_6;
	private int talk_new;
	private List<TalkNum> items;
	
	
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
	public List<TalkNum> getItems() {
		return items;
	}
}
