/*
 * Static helpers that each turn a JSON response string into a BaseEntity wrapper carrying one
 * payload: lists of SMS and HistoryListItemObject, News as a list or as a single object, NewsList,
 * and Wx_info. Each call builds its own Gson and an anonymous TypeToken subclass, which keeps the
 * full generic type so the payload is built as its declared class rather than as plain maps. Gson
 * returns null for a null string and throws JsonSyntaxException for malformed JSON, and no method
 * here catches it.
 */
package com.mivano.qifengcrm.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivano.qifengcrm.chat.bean.Wx_info;
import com.mivano.qifengcrm.slideview.HistoryListItemObject;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.News;
import com.mivano.qifengcrm.util.entity.NewsList;
import com.mivano.qifengcrm.util.entity.SMS;

import java.util.List;

public class ParseMsgandMSN {

	
	/**
	 * 获取客户的短信记录
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<List<SMS>> parseSMS(String str_json) {
		Gson gson = new Gson();
		BaseEntity<List<SMS>> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<SMS>>>() {
				}.getType());
		return entity;
	}
	
	
	/**
	 * 获取所有联系人短信的最后一条
	 * 
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<List<HistoryListItemObject>> parseHistoryListItem(
			String str_json) {
		Gson gson = new Gson();
		BaseEntity<List<HistoryListItemObject>> entity = gson.fromJson(
				str_json, new TypeToken<BaseEntity<List<HistoryListItemObject>>>() {
				}.getType());
		return entity;
	}
	
	
	/**
	 * 解析新闻
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<List<News>> parseNews(
			String str_json) {
		Gson gson = new Gson();
		// Expects the data part to be a JSON array; parseSingleNews below reads the same element
		// type from a single object.
		BaseEntity<List<News>> entity = gson.fromJson(
				str_json, new TypeToken<BaseEntity<List<News>>>() {
				}.getType());
		return entity;
	}
	
	
	/**
	 * 解析新闻
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<News> parseSingleNews(
			String str_json) {
		Gson gson = new Gson();
		BaseEntity<News> entity = gson.fromJson(
				str_json, new TypeToken<BaseEntity<News>>() {
				}.getType());
		return entity;
	}

	
	/**
	 * 解析新闻列表
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<NewsList> parseNewsList(
			String str_json) {
		Gson gson = new Gson();
		// NewsList is read as one object rather than as an array of News.
		BaseEntity<NewsList> entity = gson.fromJson(
				str_json, new TypeToken<BaseEntity<NewsList>>() {
				}.getType());
		return entity;
	}

	
	/**
	 * 解析微信用户信息
	 * @param str_json
	 * @return
	 */
	public static BaseEntity<Wx_info> parseWx_info(
			String str_json) {
		Gson gson = new Gson();
		BaseEntity<Wx_info> entity = gson.fromJson(
				str_json, new TypeToken<BaseEntity<Wx_info>>() {
				}.getType());
		return entity;
	}
}
