package com.mivano.qifengcrm.util.entity;

/*
 * 客户的短信记录
 */
public class SMS {
	// ParseMsgandMSN.parseSMS is the only user and nothing calls it, so no field is read yet.
}
