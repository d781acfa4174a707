/*
 * A serializable record of one saved message template, stored by the litesuits ORM, with fields
 * that can only be read through getters.
 */
package com.mivano.qifengcrm.slideview;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

public class HistoryListItemObject implements Serializable {
	/**
	 * The ORM's auto-incremented primary key is kept apart from id, which the adapter sends to the
	 * server as template_id.
	 */
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int i;
	private static final long serialVersionUID = 12L;
	private int id;
	private String title;
	private String content;
	private String signature;
	private String add_time;
	public String getSignature() {
		return signature;
	}
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getAdd_time() {
		return add_time;
	}
	public String getContent() {
		return content;
	}

	
	
}
