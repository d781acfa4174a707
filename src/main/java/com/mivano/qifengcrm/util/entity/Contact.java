/*
 * Serializable contact stored through the LiteOrm annotations, with mid as the auto-increment
 * table key and id kept as a separate field. Only local_path and is_choice have setters; every
 * other field is read-only.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/*
 * 联系人实体类
 */
public class Contact implements Serializable {

	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int mid;
	/**
	 * Starts as an empty string, so getLocal_path returns a non-null value until setLocal_path is
	 * called.
	 */
	private  String local_path="";
	private  int id;

	private  String avatar;
	private  String real_name;
	private  int  is_choice;
	private  String mobile;
	private  String department_id;
	private  String department_name;
	private  String role;


	/**
	 * Fixed stream version; changing it makes previously serialized Contact objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1223L;
	 

	public Contact() {
		super();
	}

	public String getLocal_path() {
		return local_path;
	}

	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}

	public int getIs_choice() {
		return is_choice;
	}

	public void setIs_choice(int is_choice) {
		this.is_choice = is_choice;
	}

	public int getId() {
		return id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getreal_name() {
		return real_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public String getRole() {
		return role;
	}

}
