/*
 * Read-only colleague record: the constructor sets all six fields and only getters follow, so the
 * values are fixed once the object is built.
 */
package com.mivano.qifengcrm.util.entity;

import android.widget.ImageView;

public class Colleague {

	private  String id;

	/**
	 * Holds a live ImageView widget, not an image path, so each Colleague keeps a reference to the
	 * view it was given.
	 */
	private ImageView avatar;

	private  String real_name;

	private  String mobile;
	private  String department_id;
	private  String department_name;


	/**
	 * Arguments are stored as given, with no null or format checks.
	 */
	public Colleague(String id, ImageView avatar, String real_name,
					 String mobile, String department_id, String department_name) {
		super();

		this.id=id;
		this.avatar=avatar;
		this.real_name = real_name;
		this.mobile = mobile;
		this.department_id =department_id;
		this.department_name=department_name;
	}
	
	public String getId() {
		return id;
	}
	
	public ImageView getAvatar() {
		return avatar;
	}
	public String getreal_name() {
		return real_name;
	}
	public String getMobile() {
		return mobile;
	}
	public String getDepartment_id(){
		return department_id;
	}
	public String getDepartment_name(){
		return department_name;
	}

}
