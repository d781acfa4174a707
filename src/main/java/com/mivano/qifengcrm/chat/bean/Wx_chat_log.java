/*
 * Holds one chat message, both as a LiteOrm table row and as a Serializable object passed between
 * components. The no-argument constructor is for the ORM and for code that fills fields through
 * setters. The other three build outgoing text, image or voice messages, and each stamps add_time
 * with the current time in milliseconds. send, is_red, is_play and is_show_time are int flags that
 * are updated after creation.
 */
package com.mivano.qifengcrm.chat.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/*
 * 微聊消息记录. Messages from the chat server are read into it by key (data_type, uuid,
 * create_time, account_id, customer_id, data); messages sent from the app are made by the
 * constructors below.
 */
public class Wx_chat_log implements Serializable {

	/**
	 * Changing this value makes forms serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	// 数据库自增主键, 分页按 i 倒序
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	/**
	 * A boxed Long, so it stays null in a log built by the no-argument constructor until it is
	 * filled. Unboxing it in that state throws NullPointerException.
	 */
	private Long customer_id;
	private long account_id;
	/**
	 * text, image, voice for messages sent from the app; wx_text, wx_image, wx_voice from the
	 * customer.
	 */
	private String data_type;
	private String data;
	private String data_image; // 图片路径或网址
	private byte[] data_voice; // 发送的语音文件内容
	private String voice_path; // 语音文件本地路径
	private String local_img = ""; // 收到的图片在本地的副本
	private String uuid;
	private String create_time; // 服务器时间(秒)
	private int send; // TMessageHelper.SEND_SUCCESS / SEND_FAIL / SEND_WAIT
	private int is_show_time;
	private int is_red; // 语音未听
	private int is_new;
	private int is_play;
	private int is_app; // 1: 从app发出
	private int type; // 1: 图片
	private long add_time;
	private long last_active_time;

	public Wx_chat_log() {
	}

	/**
	 * Builds a text message: data holds the text, while data_image and data_voice stay null.
	 */
	public Wx_chat_log(long customer_id, String data_type, String data, int is_app) {
		this.customer_id = customer_id;
		this.data_type = data_type;
		this.data = data;
		this.is_app = is_app;
		// Milliseconds from System.currentTimeMillis, unlike create_time, which holds the server's
		// seconds.
		this.add_time = System.currentTimeMillis();
	}

	/**
	 * Builds an image message: the path or URL goes into data_image, not data, and type is
	 * whatever the caller passes.
	 */
	public Wx_chat_log(long customer_id, String data_type, String data_image, int is_app, int type) {
		this.customer_id = customer_id;
		this.data_type = data_type;
		this.data_image = data_image;
		this.is_app = is_app;
		this.type = type;
		this.add_time = System.currentTimeMillis();
	}

	/**
	 * Builds a voice message that keeps both the bytes and the local file path. The byte array is
	 * stored by reference, so later changes the caller makes to it show here.
	 */
	public Wx_chat_log(long customer_id, String data_type, byte[] data_voice, String voice_path, int is_app) {
		this.customer_id = customer_id;
		this.data_type = data_type;
		this.data_voice = data_voice;
		this.voice_path = voice_path;
		this.is_app = is_app;
		this.add_time = System.currentTimeMillis();
	}

	/**
	 * May return null; check for null before unboxing or comparing with ==.
	 */
	public Long getCustomer_id() {
		return customer_id;
	}

	public String getData_type() {
		return data_type;
	}

	public String getData() {
		return data;
	}

	public String getData_image() {
		return data_image;
	}

	public void setData_image(String data_image) {
		this.data_image = data_image;
	}

	public byte[] getData_voice() {
		return data_voice;
	}

	public String getVoice_path() {
		return voice_path;
	}

	public void setVoice_path(String voice_path) {
		this.voice_path = voice_path;
	}

	public String getLocal_img() {
		return local_img;
	}

	public void setLocal_img(String local_img) {
		this.local_img = local_img;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public int getSend() {
		return send;
	}

	public void setSend(int send) {
		this.send = send;
	}

	public int getIs_show_time() {
		return is_show_time;
	}

	public void setIs_show_time(int is_show_time) {
		this.is_show_time = is_show_time;
	}

	public int getIs_red() {
		return is_red;
	}

	public void setIs_red(int is_red) {
		this.is_red = is_red;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}

	public int getIs_play() {
		return is_play;
	}

	public void setIs_play(int is_play) {
		this.is_play = is_play;
	}

	public int getIs_app() {
		return is_app;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public void setLast_active_time(long last_active_time) {
		this.last_active_time = last_active_time;
	}
}
