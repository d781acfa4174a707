/*
 * Wraps a single long id that is exposed only through a getter.
 */
package com.mivano.qifengcrm;

public class Item_id {
	private long item_id;

	public long getItem_id() {
		return item_id;
	}
}
