/*
 * Serializable customer record read through getters, with sortLetters and is_select the only
 * fields that have setters. Times are held as long values and car models as strings. The fixed
 * serialVersionUID keeps older serialized instances readable after compatible field changes.
 */
package com.mivano.qifengcrm.util.entity;

import java.io.Serializable;

public class Customer implements Serializable {

	private String sortLetters; // 显示数据拼音的首字母
	/**
	 * Along with sortLetters, the only field writable after construction, so it is the one int
	 * that callers can change on a loaded record.
	 */
	private int is_select;
	private  int occupy_contact_status;
	private  long occupy_time;
	private  long add_time;
	private  String buy_car_model;
	private  String delivery_car_model;
	private  String order_car_model;
	private  String intent_car_model;

	private  int share_status;
	private  int share_type;
	private  long share_time;
	private  String customer_name;
	private  long update_time;
	private  int id;
	private  int account_id;
	private  int store_id;
	private  String name_index;
	/**
	 * Held as an int here, while Customer_Intention stores company_id as a String; copying between
	 * the two classes needs a conversion.
	 */
	private  int company_id;
	private  String name;
	private  String mobile;
	private  int source_id;
	private  String note;
	private  int is_replace;
	private  int is_clue;
	private  int stage_id;
	private  int user_id;
	private String grade;

	private static final long serialVersionUID = 1865L;

	public int getOccupy_contact_status() {
		return occupy_contact_status;
	}

	public int getIs_select() {
		return is_select;
	}

	public void setIs_select(int is_select) {
		this.is_select = is_select;
	}

	/**
	 * Stores the value as given with no check; null or a longer string is kept unchanged.
	 */
	public void setSortLetters(String sortLetters) {

		this.sortLetters = sortLetters;

	}

	public String getSortLetters() {
		return sortLetters;
	}

	public long getAdd_time(){
		return add_time;
	}

	public String getBuy_car_model(){
		return buy_car_model;
	}

	public String getDelivery_car_model(){
		return delivery_car_model;
	}

	public String getOrder_car_model(){
		return order_car_model;
	}

	public long getOccupy_time(){
		return occupy_time;
	}

	public String getIntent_car_model(){
		return intent_car_model;
	}

	public int getShare_status() {
		return share_status;
	}

	public int getShare_type() {
		return share_type;
	}

	public long getShare_time() {
		return share_time;
	}

	public int getId() {
		return id;
	}

	public int getAccount_id() {
		return account_id;
	}

	public int getStore_id() {
		return store_id;
	}

	public int getCompany_id() {
		return company_id;
	}

	public String getName_index() {
		return name_index;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public int getSource_id() {
		return source_id;
	}

	public String getNote() {
		return note;
	}

	public int getIs_replace() {
		return is_replace;
	}

	public int getIs_clue() {
		return is_clue;
	}

	public int getStage_id() {
		return stage_id;
	}
	public int getUser_id(){
		return user_id;
	}
	/**
	 * customer_name and name are separate fields, so getCustomer_name and getName can return
	 * different values.
	 */
	public String getCustomer_name(){return customer_name;}
	public long getUpdate_time(){return update_time;}
	public String getGrade() {
		return grade;
	}
}
