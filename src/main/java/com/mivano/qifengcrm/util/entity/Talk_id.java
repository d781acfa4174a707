/*
 * Wraps a single talk_id int that can only be read, since there is no setter.
 */
package com.mivano.qifengcrm.util.entity;

public class Talk_id {
	private int talk_id;

	public int getTalk_id() {
		return talk_id;
	}

}
