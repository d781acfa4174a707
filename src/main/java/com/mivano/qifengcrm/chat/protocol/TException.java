package com.mivano.qifengcrm.chat.protocol;

/**
 * A chat frame that can't be read or written: unknown data_type, or a frame shorter than its
 * fields say.
 */
public class TException extends Exception {

	private static final long serialVersionUID = 1L;

	public TException(String message) {
		super(message);
	}
}
