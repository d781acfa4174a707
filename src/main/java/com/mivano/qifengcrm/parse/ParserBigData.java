/*
 * Parses six response types, DayReport, CallTask, BigTalk, BigTry, BigVisit and BigTop_store, each
 * as a single object inside BaseEntity, never as a list. Each call creates its own Gson and passes
 * an anonymous TypeToken subclass so the payload keeps its declared class. Null input, results and
 * JsonSyntaxException on malformed JSON all pass straight to the caller.
 */
package com.mivano.qifengcrm.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivano.qifengcrm.bigdata.BigTalk;
import com.mivano.qifengcrm.bigdata.BigTop_store;
import com.mivano.qifengcrm.bigdata.BigTry;
import com.mivano.qifengcrm.bigdata.BigVisit;
import com.mivano.qifengcrm.bigdata.CallTask;
import com.mivano.qifengcrm.bigdata.DayReport;
import com.mivano.qifengcrm.util.entity.BaseEntity;

/**
 * Each method reads one payload type from com.mivano.qifengcrm.bigdata inside the BaseEntity
 * wrapper.
 */
public class ParserBigData {

	public static BaseEntity<DayReport> parserDayReport(String str_json) {
		Gson gson = new Gson();
		BaseEntity<DayReport> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<DayReport>>() {
				}.getType());
		return entity;
	}
	
	/**
	 * CallTask here is the bigdata class, not the util.entity CallTask that
	 * ParserPerson.parserCallTask returns, even though both methods share a name.
	 */
	public static BaseEntity<CallTask> parserCallTask(String str_json) {
		Gson gson = new Gson();
		BaseEntity<CallTask> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<CallTask>>() {
				}.getType());
		return entity;
	}
	
	public static BaseEntity<BigTalk> parserBigTalk(String str_json){
		Gson gson = new Gson();
		BaseEntity<BigTalk> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<BigTalk>>() {
				}.getType());
		return entity;
	}
	public static BaseEntity<BigTry> parserBigTry(String str_json){
		Gson gson = new Gson();
		BaseEntity<BigTry> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<BigTry>>() {
				}.getType());
		return entity;
	}
	public static BaseEntity<BigVisit> parserBigVisit(String str_json){
		Gson gson = new Gson();
		BaseEntity<BigVisit> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<BigVisit>>() {
				}.getType());
		return entity;
	}
	public static BaseEntity<BigTop_store> parserBigTopStroe(String str_json){
		Gson gson = new Gson();
		BaseEntity<BigTop_store> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<BigTop_store>>() {
				}.getType());
		return entity;
	}

}
