/*
 * Two static helpers parse JSON responses into BaseEntity wrappers around lists of Warehouse and
 * of Stock. Each uses a fresh Gson and an anonymous TypeToken that keeps the list's element type.
 */
package com.mivano.qifengcrm.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Stock;
import com.mivano.qifengcrm.util.entity.Warehouse;

import java.util.List;

public class ParserStock {

	public static BaseEntity<List<Warehouse>> parserWarehouse(String str_json) {
		Gson gson = new Gson();
		BaseEntity<List<Warehouse>> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<Warehouse>>>() {
				}.getType());
		return entity;
	}
	
	/**
	 * The data part is read as an array of Stock objects.
	 */
	public static BaseEntity<List<Stock>> parserStocks(String str_json) {
		Gson gson = new Gson();
		BaseEntity<List<Stock>> entity = gson.fromJson(str_json,
				new TypeToken<BaseEntity<List<Stock>>>() {
				}.getType());
		return entity;
	}

}
