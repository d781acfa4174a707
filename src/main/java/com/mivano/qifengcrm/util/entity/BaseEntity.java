package com.mivano.qifengcrm.util.entity;

/*
 * 服务器返回的统一外层: {"code":200,"message":"...","data":...}
 */
public class BaseEntity<T> {

	/**
	 * 200 means success. Any other code carries a message to show; 401 and 402 mean the session
	 * is no longer valid.
	 */
	private int code;
	private String message;
	private T data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
