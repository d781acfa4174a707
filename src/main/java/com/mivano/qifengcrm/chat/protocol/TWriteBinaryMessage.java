/*
 * Encodes an outbound chat message map into bytes. The constructor adds a seconds timestamp to the
 * caller's own map, and a random uuid when none is present, so that map must be mutable. Convert
 * then dispatches on data_type, and the matching writer emits fields through TBinaryProtocol into
 * a TByteBuffer that starts at 512 bytes and grows. Convert must run before toByteArray, or the
 * result is empty. A second Convert appends another frame, because the cursor is never reset. Each
 * writer puts data_type first, plus an MD5 signature over session_key and identifying fields.
 */
package com.mivano.qifengcrm.chat.protocol;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

public class TWriteBinaryMessage {
	private TByteBuffer tb;
	private TBinaryProtocol bin;
	private Map<String, Object> map_;
	/**
	 * Only the starting capacity; TByteBuffer.write replaces it with a larger array when a message
	 * exceeds 512 bytes.
	 */
	private byte[] buffer = new byte[512];	

	public TWriteBinaryMessage(Map<String, Object> map) {
		this.map_ = map;
		// Overwrites any timestamp the caller set; the value is whole seconds, so two messages in
		// the same second share it.
		this.map_.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		if(!this.map_.containsKey("uuid")) {
			// A uuid already in the map is kept, so it appears unchanged in the signature and in
			// the frame.
			this.map_.put("uuid", UUID.randomUUID().toString());
		}
		
		this.tb = new TByteBuffer(this.buffer);
		this.bin = new TBinaryProtocol(this.tb);
	}

	public TWriteBinaryMessage Convert() throws TException {
		// A missing data_type becomes the string "null" and falls through to the TException.
		String data_type = String.valueOf(this.map_.get("data_type"));
		if(data_type.equals("image")) {
			this.convertImage();
		} else if(data_type.equals("text")) {
			this.convertText();
		} else if(data_type.equals("voice")) {
			this.convertVoice();
		} else if(data_type.equals("login")) {
			this.convertLogin();
		}
		else {
			throw new TException("data_type not support");
		}
		
		return this;
	}
	
	private void convertLogin() throws TException {
		this.bin.writeString(String.valueOf(this.map_.get("data_type")));
		this.bin.writeString(String.valueOf(this.map_.get("session_id")));
		// Parsing toString lets a Long, an Integer or a numeric String all work; a missing key
		// throws NullPointerException and non-digits throw NumberFormatException.
		this.bin.writeI64(Long.valueOf(this.map_.get("account_id").toString()));
		this.bin.writeString(String.valueOf(this.map_.get("timestamp")));
		// The leading "" forces string concatenation, and a missing key contributes the text
		// "null". For example, session_key "k", session_id "s", account_id 7 and timestamp "100"
		// hash the string "ks7100".
		String signature = sign("" +
				this.map_.get("session_key") +
				this.map_.get("session_id") +
				this.map_.get("account_id") +
				this.map_.get("timestamp")
			);
		
		// In login frames the signature comes last; the other three types write it right after
		// data_type.
		this.bin.writeString(signature);
	}

	private void convertText() throws TException {
		this.bin.writeString(String.valueOf(this.map_.get("data_type")));
		// The hash covers session_key, uuid, account_id, customer_id and timestamp in that order,
		// not data.
		String signature = sign("" +
				this.map_.get("session_key") +
				this.map_.get("uuid") +
				this.map_.get("account_id") +
				this.map_.get("customer_id") +
				this.map_.get("timestamp")
			);
		
		this.bin.writeString(signature);
		this.bin.writeString(String.valueOf(this.map_.get("uuid")));
		this.bin.writeString(String.valueOf(this.map_.get("timestamp")));
		this.bin.writeI64(Long.valueOf(this.map_.get("account_id").toString()));
		this.bin.writeI64(Long.valueOf(this.map_.get("customer_id").toString()));
		// For text, data is stringified, so a null value is sent as "null".
		this.bin.writeString(String.valueOf(this.map_.get("data")));
	}

	private void convertVoice() throws TException {
		this.bin.writeString(String.valueOf(this.map_.get("data_type")));
		String signature = sign("" +
				this.map_.get("session_key") +
				this.map_.get("uuid") +
				this.map_.get("account_id") +
				this.map_.get("customer_id") +
				this.map_.get("timestamp")
			);
		
		this.bin.writeString(signature);
		this.bin.writeString(String.valueOf(this.map_.get("uuid")));
		this.bin.writeString(String.valueOf(this.map_.get("timestamp")));
		this.bin.writeI64(Long.valueOf(this.map_.get("account_id").toString()));
		this.bin.writeI64(Long.valueOf(this.map_.get("customer_id").toString()));
		this.bin.writeString(String.valueOf(this.map_.get("file_name")));
		// Unlike text, data must be a byte[] here; any other type fails the cast with
		// ClassCastException.
		this.bin.writeBinary(ByteBuffer.wrap((byte[]) this.map_.get("data")));
	}

	private void convertImage() throws TException {
		this.bin.writeString(String.valueOf(this.map_.get("data_type")));
		String signature = sign("" +
				this.map_.get("session_key") +
				this.map_.get("uuid") +
				this.map_.get("account_id") +
				this.map_.get("customer_id") +
				this.map_.get("timestamp")
			);
		
		this.bin.writeString(signature);
		this.bin.writeString(String.valueOf(this.map_.get("uuid")));
		this.bin.writeString(String.valueOf(this.map_.get("timestamp")));
		this.bin.writeI64(Long.valueOf(this.map_.get("account_id").toString()));
		this.bin.writeI64(Long.valueOf(this.map_.get("customer_id").toString()));
		// part_num and part_count are two extra i64 fields, placed between customer_id and
		// file_name, that only image frames carry.
		this.bin.writeI64(Long.valueOf(this.map_.get("part_num").toString()));
		this.bin.writeI64(Long.valueOf(this.map_.get("part_count").toString()));
		this.bin.writeString(String.valueOf(this.map_.get("file_name")));
		this.bin.writeBinary(ByteBuffer.wrap((byte[]) this.map_.get("data")));
	}

	public byte[] toByteArray() {
		// Returns only the bytes written so far, not the whole backing array.
		return this.tb.toByteArray();
	}
	
	/**
	 * Same algorithm as TReadBinaryMessage.sign, so both classes produce identical signatures for
	 * the same text.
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

    private static String byte2hex(byte[] bytes){     
        StringBuilder sign = new StringBuilder();     
        for (int i = 0; i < bytes.length; i++) {     
            String hex = Integer.toHexString(bytes[i] & 0xFF);     
            if (hex.length() == 1) {     
                sign.append("0");     
            }     
            sign.append(hex.toUpperCase());     
        }     
        return sign.toString();     
    } 
}
