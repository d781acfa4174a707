/*
 * Static helpers that each turn a JSON response string into a BaseEntity wrapper around one
 * payload shape: a single object, a list, or a map keyed by string. Every method follows one
 * pattern: a fresh Gson, an anonymous TypeToken subclass carrying the full generic type, and a
 * direct return of fromJson's result. So a null string gives null, and malformed JSON throws
 * JsonSyntaxException to the caller. The methods share no state and can be called in any order.
 */
package com.mivano.qifengcrm.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivano.qifengcrm.util.entity.Apply;
import com.mivano.qifengcrm.util.entity.Apply_Details;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Board;
import com.mivano.qifengcrm.util.entity.CarStlye;
import com.mivano.qifengcrm.util.entity.ColorChoice;
import com.mivano.qifengcrm.util.entity.Contact;
import com.mivano.qifengcrm.util.entity.PieChartStage;
import com.mivano.qifengcrm.util.entity.Register;
import com.mivano.qifengcrm.util.entity.Token;
import com.mivano.qifengcrm.util.entity.User;
import com.mivano.qifengcrm.util.entity.Version;

import java.util.List;
import java.util.Map;

public class ParseUser {
	/**
	 * 用户
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<Register> parseRegister(String str_json) {
		Gson gson = new Gson();
		BaseEntity<Register> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<Register>>() {
				}.getType());
		return entity;
	}

	/**
	 * 版本
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<Version> parseVersion(String str_json) {
		Gson gson = new Gson();
		BaseEntity<Version> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<Version>>() {
				}.getType());
		return entity;
	}

	public static BaseEntity<User> parseUser(String str_json) {
		Gson gson = new Gson();
		// A single User object, read the same way as parseRegister and parseVersion.
		BaseEntity<User> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<User>>() {
				}.getType());
		return entity;
	}

	public static BaseEntity<List<Apply>> parseApplay(String str_json) {
		Gson gson = new Gson();
		// The data part is read as an array, and each element becomes an Apply.
		BaseEntity<List<Apply>> entitys = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<Apply>>>() {
				}.getType());
		return entitys;
	}

	public static BaseEntity<List<CarStlye>> parseCarStlye(String str_json) {
		Gson gson = new Gson();
		BaseEntity<List<CarStlye>> entitys = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<CarStlye>>>() {
				}.getType());
		return entitys;
	}

	public static BaseEntity<List<ColorChoice>> parseCarColor(String str_json) {
		Gson gson = new Gson();
		BaseEntity<List<ColorChoice>> entitys = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<ColorChoice>>>() {
				}.getType());
		return entitys;
	}

	/**
	 * 申请详情
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<Map<String, Apply_Details>> parseApplayDetails(
			String str_json) {
		Gson gson = new Gson();
		// The data part is read as a JSON object whose keys become the map's string keys and whose
		// values each become an Apply_Details.
		BaseEntity<Map<String, Apply_Details>> entitys = gson.fromJson(
				str_json,
				new TypeToken<BaseEntity<Map<String, Apply_Details>>>() {
				}.getType());
		return entitys;
	}

	/**
	 * 联系人列表
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<List<Contact>> parseContect(String str_json) {
		Gson gson = new Gson();
		BaseEntity<List<Contact>> entitys = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<Contact>>>() {
				}.getType());
		return entitys;
	}

	/**
	 * 按键分组的联系人列表
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<Map<String, List<Contact>>> parseContects(
			String str_json) {
		Gson gson = new Gson();
		// Differs from parseContect only in shape: each key of the data object maps to a list of
		// Contact, so {"A":[...],"B":[...]} gives a map with two entries.
		BaseEntity<Map<String, List<Contact>>> entitys = gson.fromJson(str_json,
				new TypeToken<BaseEntity<Map<String, List<Contact>>>>() {
				}.getType());
		return entitys;
	}

	/**
	 * 饼图阶段列表
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<List<PieChartStage>> parserStager(String str_json) {
		Gson gson = new Gson();
		// Each element of the data array becomes a PieChartStage.
		BaseEntity<List<PieChartStage>> entitys = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<PieChartStage>>>() {
				}.getType());
		return entitys;
	}

	public static BaseEntity<Token> parseToken(String str_json) {

		Gson gson = new Gson();
		BaseEntity<Token> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<Token>>() {
				}.getType());
		return entity;
	}

	/**
	 * 看板
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<Map<String, Board>> parseBorad(String str_json) {

		Gson gson = new Gson();
		// Same string-keyed map shape as parseApplayDetails, with Board values.
		BaseEntity<Map<String, Board>> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<Map<String, Board>>>() {
				}.getType());
		return entity;
	}

}
