/*
 * Describes one stock entry for a car, with its warehouse, model, style, colour, VIN and status,
 * and all of its fields can only be read.
 */
package com.mivano.qifengcrm.util.entity;

public class Stock {
	private int id;
	private String warehouse_id;
	private String warehouse_name;
	private String car_name;
	private String car_model;
	/**
	 * price and stock are Strings, so both need parsing before any arithmetic, and status is a raw
	 * int whose values are not defined here.
	 */
	private String price;
	private String stock;
	private String style;
	private String color;
	private String vin;
	private int status;

	public String getCar_model() {
		return car_model;
	}

	public String getVin() {
		return vin;
	}

	public int getStatus() {

		return status;
	}

	public int getId() {
		return id;
	}

	public String getWarehouse_id() {
		return warehouse_id;
	}

	public String getWarehouse_name() {
		return warehouse_name;
	}

	public String getCar_name() {
		return car_name;
	}

	public String getPrice() {
		return price;
	}

	public String getStock() {
		return stock;
	}

	public String getStyle() {
		return style;
	}

	public String getColor() {
		return color;
	}

}
