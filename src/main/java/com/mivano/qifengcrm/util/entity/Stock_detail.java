/*
 * Adds brand, engine number, licence, production and factory data, plus lock and sale state, to
 * the stock view of one car. Every field is read-only through getters and stays null or 0 unless
 * deserialization or reflection sets it.
 */
package com.mivano.qifengcrm.util.entity;

public class Stock_detail {
	private int id;
	/**
	 * Here warehouse_id is an int, whereas Stock keeps it as a String, so matching the two by
	 * warehouse needs a conversion.
	 */
	private int warehouse_id;
	private String warehouse_name;
	private String car_name;
	private String vin;
	private String style;
	private String color;
	private int status;
	private String brand;
	private int brand_id;
	private String engine_no;
	private String license;
	private String note;
	private String production_time;
	private String factory_name;
	/**
	 * lock_user and lock_store_name are text and lock_time is a long with no unit fixed here,
	 * while is_sale and status are separate ints.
	 */
	private String lock_user;
	private long lock_time;
	private String lock_store_name;
	private int is_sale;
	private String car_model;

	public String getCar_model() {
		return car_model;
	}

	public int getId() {
		return id;
	}

	public int getWarehouse_id() {
		return warehouse_id;
	}

	public String getWarehouse_name() {
		return warehouse_name;
	}

	public String getCar_name() {
		return car_name;
	}

	public String getVin() {
		return vin;
	}

	public String getStyle() {
		return style;
	}

	public String getColor() {
		return color;
	}

	public int getStatus() {
		return status;
	}

	public String getBrand() {
		return brand;
	}

	public int getBrand_id() {
		return brand_id;
	}

	public String getEngine_no() {
		return engine_no;
	}

	public String getLicense() {
		return license;
	}

	public String getNote() {
		return note;
	}

	public String getProduction_time() {
		return production_time;
	}

	public String getFactory_name() {
		return factory_name;
	}

	public String getLock_user() {
		return lock_user;
	}

	public long getLock_time() {
		return lock_time;
	}

	public String getLock_store_name() {
		return lock_store_name;
	}

	public int getIs_sale() {
		return is_sale;
	}

}
