/*
 * Decodes one inbound chat frame into a String-keyed map. The constructor wraps the bytes in a
 * TByteBuffer, reads them through TBinaryProtocol, and parses immediately. A leading data_type
 * string chooses the field layout: the four wx_ types read uuid, create_time, account_id,
 * customer_id and data, while success and error read code, uuid and data. Any other type makes the
 * constructor throw TException. A static sign helper produces the same MD5 hex as
 * TWriteBinaryMessage.sign.
 */
package com.mivano.qifengcrm.chat.protocol;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class TReadBinaryMessage {
	private TByteBuffer tb;
	private TBinaryProtocol bin;
	private Map<String, Object> map_ = new HashMap<String, Object>();
	/**
	 * Set true only after Parse completes without throwing.
	 */
	private boolean is_parse = false;

	public TReadBinaryMessage(byte[] buffer) throws TException {
		this.tb = new TByteBuffer(buffer);
		this.bin = new TBinaryProtocol(this.tb);
		this.is_parse = false;
		this.Parse();
	}

	public Map<String, Object> Data() {
		return this.map_;
	}

	public String getData_type() {
		// Parse always stores data_type before dispatching, so a constructed instance always has
		// this key.
		return this.map_.get("data_type").toString();
	}

	private TReadBinaryMessage Parse() throws TException {
		// The fields are read strictly in sequence, so each layout below must match the sender's
		// write order exactly.
		String data_type = bin.readString();
		this.map_.put("data_type", data_type);
		if (data_type.equals("wx_image")) {
			this.ParseWxImage();
		} else if (data_type.equals("wx_text")) {
			this.ParseWxText();
		} else if (data_type.equals("wx_voice")) {
			this.ParseWxVoice();
		} else if (data_type.equals("wx_echo")) {
			this.ParseWxEcho();
		} else if (data_type.equals("success")) {
			this.ParseSuccess();
		} else if (data_type.equals("error")) {
			this.ParseError();
		} else {
			throw new TException("data_type not support");
		}

		this.is_parse = true;

		return this;
	}

	private void ParseSuccess() throws TException {
		// readI32 values are stored as boxed Integer, while the readI64 ids in the wx_ layouts are
		// stored as Long.
		this.map_.put("code", this.bin.readI32());
		this.map_.put("uuid", this.bin.readString());
		this.map_.put("data", this.bin.readString());
	}

	private void ParseError() throws TException {
		this.map_.put("code", this.bin.readI32());
		this.map_.put("uuid", this.bin.readString());
		this.map_.put("data", this.bin.readString());
	}

	private void ParseWxText() throws TException {
		this.map_.put("uuid", this.bin.readString());
		this.map_.put("create_time", this.bin.readString());
		// account_id and customer_id come out as Long, so callers must not cast them to Integer.
		this.map_.put("account_id", this.bin.readI64());
		this.map_.put("customer_id", this.bin.readI64());
		this.map_.put("data", this.bin.readString());
	}

	private void ParseWxEcho() throws TException {
		this.map_.put("uuid", this.bin.readString());
		this.map_.put("create_time", this.bin.readString());
		this.map_.put("account_id", this.bin.readI64());
		this.map_.put("customer_id", this.bin.readI64());
		this.map_.put("data", this.bin.readString());
	}
	private void ParseWxImage() throws TException {
		this.map_.put("uuid", this.bin.readString());
		this.map_.put("create_time", this.bin.readString());
		this.map_.put("account_id", this.bin.readI64());
		this.map_.put("customer_id", this.bin.readI64());
		this.map_.put("data", this.bin.readString());
	}
	private void ParseWxVoice() throws TException {
		this.map_.put("uuid", this.bin.readString());
		this.map_.put("create_time", this.bin.readString());
		this.map_.put("account_id", this.bin.readI64());
		this.map_.put("customer_id", this.bin.readI64());
		this.map_.put("data", this.bin.readString());
	}

    /**
     * Returns the uppercase hex of the MD5 of the UTF-8 text: always 32 characters, because a
     * digest is 16 bytes and each byte gives two characters.
     */
    public static String sign(String text) {     
        byte[] bytes = encryptMD5(text);     
        String signature = byte2hex(bytes);   
        return signature;    
    }

    private static byte[] encryptMD5(String data) {     
        byte[] bytes = null;     
        try {     
            MessageDigest md = MessageDigest.getInstance("MD5");     
            bytes = md.digest(data.getBytes("UTF-8"));     
        } catch (Exception e) {     
            e.printStackTrace();     
        }     
        return bytes;     
    }

    @SuppressLint("DefaultLocale")
	private static String byte2hex(byte[] bytes){     
        StringBuilder sign = new StringBuilder();     
        for (int i = 0; i < bytes.length; i++) {     
            // The 0xFF mask stops sign extension: byte -1 would otherwise print as "ffffffff" but
            // becomes 255, giving "ff". Byte 0x0A gives "a", which the check below pads to "0A".
            String hex = Integer.toHexString(bytes[i] & 0xFF);     
            if (hex.length() == 1) {     
                sign.append("0");     
            }     
            sign.append(hex.toUpperCase());     
        }     
        return sign.toString();     
    } 
}
