/*
 * Three static helpers parse JSON responses into BaseEntity wrappers around lists of Clue,
 * Invalid_list and Notice. Each builds its own Gson and anonymous TypeToken, shares no state, and
 * lets JsonSyntaxException reach the caller on malformed input.
 */
package com.mivano.qifengcrm.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.util.entity.Invalid_list;
import com.mivano.qifengcrm.util.entity.Notice;

import java.util.List;

/**
 * 解析线索信息
 */
public class ParserTask {


	/**
	 * 客户管理 车型候选列表
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<List<Clue>> parserClue(String str_json){
		Gson gson = new Gson();
		// Each element of the data array becomes a Clue.
		BaseEntity<List<Clue>> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<Clue>>>() {
				}.getType());
		return entity;
	}
	
	
	/**
	 * 线索未分配列表
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<List<Invalid_list>> parserInvalid_list(String str_json){
		Gson gson = new Gson();
		BaseEntity<List<Invalid_list>> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<Invalid_list>>>() {
				}.getType());
		return entity;
	}
	
	
	/**
	 * 公告信息
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<List<Notice>> parserNotice(String str_json){
		Gson gson = new Gson();
		// Each element becomes a Notice, and a null string yields null rather than an empty
		// wrapper.
		BaseEntity<List<Notice>> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<Notice>>>() {
				}.getType());
		return entity;
	}
	
	
 

}
