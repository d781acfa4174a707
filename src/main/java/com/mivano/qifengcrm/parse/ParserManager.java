/*
 * Static helpers that parse responses into BaseEntity wrappers: lists of Approve, Sales_list and
 * ActiveSleep; single Result, Num and Nums objects; and a string-keyed map of Approve. Each builds
 * a fresh Gson with an anonymous TypeToken subclass so generic payloads keep their element
 * classes. No state is shared and nothing is caught, so malformed JSON surfaces as
 * JsonSyntaxException.
 */
package com.mivano.qifengcrm.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivano.qifengcrm.manager.ActiveSleep;
import com.mivano.qifengcrm.manager.Approve;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Num;
import com.mivano.qifengcrm.util.entity.Nums;
import com.mivano.qifengcrm.util.entity.Sales_list;
import com.mivano.qifengcrm.view.Result;

import java.util.List;
import java.util.Map;

public class ParserManager {


	/****
	 * 客户管理 待审核
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<List<Approve>> parserKhApproveWait(String str_json) {
		Gson gson = new Gson();
		BaseEntity<List<Approve>> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<Approve>>>() {
				}.getType());
		return entity;
	}

	/**
	 * 客户管理 销售顾问下属
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<List<Sales_list>> parserKhSales(String str_json) {
		Gson gson = new Gson();
		BaseEntity<List<Sales_list>> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<Sales_list>>>() {
				}.getType());
		return entity;
	}

	/**
	 * 客户管理 销售顾问名下沉睡资源
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<List<ActiveSleep>> parserKhSalesSleep(
			String str_json) {
		Gson gson = new Gson();
		// Each array element becomes an ActiveSleep, the record type SleepAdapter displays; that
		// adapter also needs a flag list at least this long.
		BaseEntity<List<ActiveSleep>> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<ActiveSleep>>>() {
				}.getType());
		return entity;
	}

	/***
	 * 回复
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<Result> parserRsult(String str_json) {
		Gson gson = new Gson();
		// Result here comes from com.mivano.qifengcrm.view.
		BaseEntity<Result> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<Result>>() {
				}.getType());
		return entity;
	}
	
	
	/***
	 * 日志统计
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<Num> parserReport(String str_json) {
		Gson gson = new Gson();
		BaseEntity<Num> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<Num>>() {
				}.getType());
		return entity;
	}
	
	
	/***
	 * 员工
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<Nums> parserEmpolyee(String str_json) {
		Gson gson = new Gson();
		BaseEntity<Nums> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<Nums>>() {
				}.getType());
		return entity;
	}


	/***
	 * 获取 待审核的数量
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<Map<String,Approve>> parserSwait_approve(String str_json){
		Gson gson = new Gson();
		// Approve appears here as map values and in parserKhApproveWait as list elements, so the
		// JSON shape of the data part decides which method fits.
		BaseEntity<Map<String,Approve>> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<Map<String,Approve>>>() {
				}.getType());
		return entity;
	}
	




}
