/*
 * Static helpers that parse responses into BaseEntity: a bare wrapper, a ClientData payload, and
 * the util.entity CallTask.
 */
package com.mivano.qifengcrm.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.CallTask;
import com.mivano.qifengcrm.util.entity.ClientData;

public class ParserPerson {//处理客户的业务信息

	/**
	 * 返回提示信息
	 * @param str_json
	 * @return
	 */
	public static BaseEntity parserAddMsg(String str_json){
		Gson gson = new Gson();
		// The raw TypeToken leaves the data type unknown, so Gson fills any payload with its
		// default types, such as maps, lists and doubles.
		BaseEntity entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity>() {
				}.getType());
		return entity;
	}
	

	public static BaseEntity<ClientData> parserClinet(String str_json){
		Gson gson = new Gson();
		BaseEntity<ClientData> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<ClientData>>() {
				}.getType());
		return entity;
	}
	
	public static BaseEntity<CallTask> parserCallTask(String str_json){
		Gson gson = new Gson();
		BaseEntity<CallTask> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<CallTask>>() {
				}.getType());
		return entity;
	}
}
