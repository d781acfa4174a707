/*
 * Keeps the local state of per-customer chats and moves messages between a local database and a
 * binary message socket. In memory it holds a customer list and map loaded from the database, a
 * per-customer map of when a timestamp was last shown, and static collections of outgoing messages
 * waiting for a server reply. onMessage decodes each incoming frame and does one of three things:
 * it updates a conversation summary, stores a new incoming log, or resolves a pending outgoing
 * message by its uuid. Outgoing text, voice and image messages are saved as SEND_WAIT, queued, and
 * written through IMessageClient, and sendLogin re-sends the queue once the login frame is
 * written. Call initData before any method that touches customer_list, because the list stays null
 * until then.
 */
package com.mivano.qifengcrm.chat.ChatService;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mivano.qifengcrm.chat.bean.Wx_chat_customer;
import com.mivano.qifengcrm.chat.bean.Wx_chat_log;
import com.mivano.qifengcrm.chat.bean.Wx_info;
import com.mivano.qifengcrm.chat.protocol.TException;
import com.mivano.qifengcrm.chat.protocol.TReadBinaryMessage;
import com.mivano.qifengcrm.chat.protocol.TWriteBinaryMessage;
import com.mivano.qifengcrm.parse.ParseMsgandMSN;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class TMessageHelper{
	/**
	 * Conversation summaries keyed by the customer id as a decimal string. initData and
	 * _refreshCustomerChat fill it, and getCustomerChat and refreshCustomerList read it.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<String, Wx_chat_customer> customer_map;
	/**
	 * For each customer id string, the wall-clock millisecond at which a message was last flagged
	 * to show its time. CheckLastChatTime reads and advances it.
	 */
	public HashMap<String, Long> last_chat_time_map;
	/**
	 * 180000 ms is three minutes, the least gap between two shown timestamps for one customer.
	 */
	private final int INTERVAL_TIME=180000;
	private Gson gson = new Gson();
	/**
	 * The same summary objects as customer_map, kept in display order. initData loads them newest
	 * update first, and later activity moves a customer to index 0.
	 */
	private List<Wx_chat_customer> customer_list;
	/**
	 * Outgoing messages not yet answered by a success or error frame. The field is static, so all
	 * instances share it, and each constructor call replaces it (and the map below) with an empty
	 * collection.
	 */
	public static List<Wx_chat_log> message_sending_list;
	/**
	 * The same pending messages keyed by their uuid string, so a reply frame can find its message.
	 */
	public static HashMap<String, Wx_chat_log> message_sending_map;
	public static  final int  SEND_SUCCESS =0;
	public static  final int  SEND_FAIL=1;
	public static  final int  SEND_WAIT =2;
	
	private Service service;
	private IMessageClient messageClient;
	
	private DataBase db_chat;
	private SharedPreferences sp;
	
	private String session_id;
	private String session_key;
	private String account_id;
	
	/**
	 * Reads the session values once from the "loading" preferences. Later changes there are not
	 * seen by this instance.
	 */
	public TMessageHelper(Service _service,IMessageClient client){
		service =_service;
		messageClient =client;
		customer_map = new HashMap<String, Wx_chat_customer>();
		last_chat_time_map= new HashMap<String, Long>();
		message_sending_list=new ArrayList<Wx_chat_log>();
		message_sending_map =new HashMap<String, Wx_chat_log>();
		sp = service.getSharedPreferences("loading", service.MODE_PRIVATE);
		db_chat = App.dbChatMessage(service);
		
		// Each credential falls back to the string "0" when it is not stored.
		session_id =sp.getString("session_id", "0");
		session_key =sp.getString("session_key", "0");
		account_id =sp.getString("account_id", "0");
	}
	
	/**
	 * Loads every stored summary, newest last_update_time first, into both customer_list and
	 * customer_map.
	 */
	public void initData(){
		QueryBuilder qb = new QueryBuilder(Wx_chat_customer.class).orderBy("last_update_time desc");
		customer_list = db_chat.query(qb);
		for(Wx_chat_customer m:customer_list){
			customer_map.put(String.valueOf(m.getCustomer_id()), m);
		}
	}
	public void saveChatLog(Wx_chat_log item) {
		db_chat.save(item);
	}
	public void removeChatLog(Wx_chat_log item) {
		db_chat.delete(item);
	}
	/**
	 * Number of log rows returned per page by getChatLogList.
	 */
	private int PAGE_SIZE=20;
		
	/**
	 * Returns up to PAGE_SIZE logs for one customer, oldest first. When last_id > 0, only rows
	 * with i below it are taken, so passing the smallest i of the current page loads the next
	 * older page. For example, last_id 120 yields the 20 largest i values under 120.
	 */
	public List<Wx_chat_log> getChatLogList(long customer_id,long last_id){
			String where ="customer_id =" + customer_id;
			if(last_id > 0){
				where+=" and i < " +last_id; 
			}
			
			QueryBuilder qb = new QueryBuilder(Wx_chat_log.class).where(where, null).orderBy(" i  DESC").limit(0, PAGE_SIZE);
			// The query runs on the db_chat of the static ChatService.messageHelper, not on this
			// instance's field.
			ArrayList<Wx_chat_log> query_list =ChatService.messageHelper.db_chat.query(qb);
			 // The query sorts descending so that the limit keeps the newest rows. Reversing puts
			 // them back in ascending display order.
			 Collections.reverse(query_list);  
			return query_list;
	}
	
	/**
	 * Removes the customer from both in-memory structures, then deletes all of its logs and
	 * finally its summary row.
	 */
	public void removeCustomerChat(Wx_chat_customer item){
		customer_list.remove(item);
		customer_map.remove(String.valueOf(item.getCustomer_id()));
		
		db_chat.delete(Wx_chat_log.class,new WhereBuilder("customer_id = "+item.getCustomer_id(), null));
		db_chat.delete(item);
	}
	public Wx_chat_customer getCustomerChat(long customer_id){
		return customer_map.get(String.valueOf(customer_id));
	}
	
	public void saveCustomerChat(Wx_chat_customer item){
		db_chat.save(item);
	}
	
	/**
	 * The customer must already be in customer_map. If it is not, getCustomerChat returns null
	 * before the setter is called.
	 */
	public void customerChatRead(long customer_id){
		Wx_chat_customer chat_customer =getCustomerChat(customer_id);
		chat_customer.setHas_new(false);
		db_chat.save(chat_customer);
	}
	
	/**
	 * Stores the given active time and moves the summary to the front of customer_list. Like
	 * customerChatRead, this needs the customer to be in customer_map.
	 */
	public void activeCustomerChat(long customer_id,long active_time){
		 Wx_chat_customer chat_customer =getCustomerChat(customer_id);
		 chat_customer.setLast_active_time(active_time);
		 db_chat.save(chat_customer);//保存最后代开时间
		 //微聊置顶
		 customer_list.remove(chat_customer);
		 customer_list.add(0, chat_customer);
	}

	public void refreshCustomerChat(Wx_chat_log message,long active_time){
		_refreshCustomerChat(message.getCustomer_id(),message.getData_type(),message.getData(),active_time);
	}
	
	public void echoCustomerChat(Long customer_id,String data_type,String data_text,long active_time){
		_refreshCustomerChat(customer_id,data_type,data_text,active_time);
	}
	
	/**
	 * A known customer has its summary updated and moved to the front. An unknown customer gets a
	 * new summary with an empty avatar and nickname; it is saved, added to both structures, and
	 * then filled in from the API. Either way has_new becomes true. last_update_time uses the
	 * current clock, while last_active_time takes the caller's value.
	 */
	public void _refreshCustomerChat(Long customer_id,String data_type,String data_text,long active_time){
		 Long time = System.currentTimeMillis();
		 if(customer_map.containsKey(String.valueOf(customer_id))){		
			 Wx_chat_customer chat_customer =customer_map.get(String.valueOf(customer_id));
			 chat_customer.setLast_message(data_text);
			 chat_customer.setData_type(data_type);
			 chat_customer.setLast_active_time(active_time);
			 chat_customer.setLast_update_time(time);	
			 chat_customer.setHas_new(true);//有新信息
			 
			 db_chat.save(chat_customer);//保存最后代开时间
			 //置顶
			 customer_list.remove(chat_customer);
			 customer_list.add(0, chat_customer);
		 }else{
			 Wx_chat_customer chat_customer = new Wx_chat_customer();
			 chat_customer.setData_type(data_type);
			 chat_customer.setAdd_time(time);
			 chat_customer.setCustomer_id(customer_id); 
			 chat_customer.setAvatar(""); 
			 chat_customer.setNick_name(""); 
			 chat_customer.setLast_message(data_text);
			 chat_customer.setLast_active_time(active_time);
			 chat_customer.setLast_update_time(time); 
			 chat_customer.setHas_new(true);//有新信息
			 
			 db_chat.save(chat_customer);//保存 
			 
			 customer_map.put(String.valueOf(customer_id),chat_customer);
			 customer_list.add(0, chat_customer);			 
				 
			 //加载 用户的微信昵称 和 头像 
			 loadCustomerInfoFromAPI(chat_customer);
		 }	
			     		
	}
	
	/**
	 * Splits customer_list by whether last_active_time is within the last day, keeping the list's
	 * order. enable=true returns the recent customers and false returns the rest.
	 */
	public List<Wx_chat_customer> getCustomerChatList(boolean enable){
		List<Wx_chat_customer> _list = new  ArrayList<Wx_chat_customer>();
		for(Wx_chat_customer item: customer_list){
			if(enable){
				if(isEnabled(item.getLast_active_time())){
					_list.add(item);
				}
			}else{
				if(!isEnabled(item.getLast_active_time())){
					_list.add(item);
				}
			}
		}
		return _list;
	}
	/**
	 * Here time is taken in seconds, because it is compared against currentTimeMillis()/1000. A
	 * time 1000 s ago gives true and one 90000 s ago gives false, since one day is 86400 s.
	 */
	private boolean isEnabled(long time){
		return System.currentTimeMillis()/1000 - time <24*60*60;
		
	}
	
	@SuppressWarnings({ "unchecked"})
	private void loadCustomerInfoFromAPI(final Wx_chat_customer chat_customer) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id",session_id);
		map.put("account_id",account_id);
		map.put("customer_id",String.valueOf(chat_customer.getCustomer_id()));
		
		VolleyInterface vif =new VolleyInterface(
				VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						LogUtil.d("customer_wx_info", "customer_wx_info  result" + result);
						BaseEntity<Wx_info> entity = null;
						try {
							entity = ParseMsgandMSN.parseWx_info(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only a parsed reply with code 200 changes anything. A parse exception is
						// printed and leaves entity null, so the summary keeps its empty nickname
						// and avatar.
						if (entity != null && entity.getCode() == 200) {
							Wx_info info = entity.getData();
							db_chat.save(info);
							
							chat_customer.setGrade(info.getGrade());
							chat_customer.setNick_name(info.getName());
							chat_customer.setAvatar(info.getWx_avatar());
							
							db_chat.save(chat_customer);
							customer_map.put(String.valueOf(chat_customer.getCustomer_id()), chat_customer);
						}
					}
					@Override
					public void onMyError(VolleyError error) {
						LogUtil.d("customer_wx_info", "customer_wx_info error" + error);
					}
				};
		
		VolleyRequest.stringRequestPost(service, App.Urlcustomer_wx_info,
				"customer_wx_info",vif, map,1);
	}
	
	/**
	 * Expects customer_id and create_time keys in the decoded map for the echo and wx branches,
	 * because both are parsed with Long.parseLong.
	 */
	public void onMessage(ByteBuffer bytes) throws TException, JSONException{
		TReadBinaryMessage tm = new TReadBinaryMessage(bytes.array());
		Map<String, Object> m = tm.Data();
		
		String data_type = tm.getData_type();
		// "wx_echo" also starts with "wx", so this test has to come before the startsWith branch.
		// An echo only updates the summary and stores no log.
		if(data_type.equals("wx_echo")){
			
			echoCustomerChat(Long.parseLong(m.get("customer_id").toString()), data_type, m.get("data").toString(),Long.parseLong(m.get("create_time").toString()));
		}else if(data_type.startsWith("wx")){
			// The decoded map is serialised to JSON and parsed back so that Gson fills the
			// Wx_chat_log fields whose names match the keys.
			JSONObject jsonObject = new JSONObject(gson.toJson(m));
			Wx_chat_log message = gson.fromJson(String.valueOf(jsonObject), Wx_chat_log.class);
			message.getCustomer_id();
			long time =System.currentTimeMillis();
			message.setLast_active_time(time);
			message.setAdd_time(time);
			// This runs before db_chat.save, so the show-time flag is stored with the message.
			CheckLastChatTime(message);
			
						
			if(data_type.contains("image")){
				message.setType(1);
				message.setData_image(message.getData());
			}
			// For a voice message, saveVoice writes the Base64 data to an .amr file and records
			// its path on the message before the message is saved.
			if(data_type.contains("voice")){
				message.setIs_red(1);
				saveVoice(message);
			}
			message.setIs_new(1);
			db_chat.save(message);
			
			refreshCustomerChat(message,Long.parseLong(m.get("create_time").toString()));//排序 图标
			messageClient.onReviceWxMessage(message);
		}else if(data_type.equals("success") ||data_type.equals("error")){
			String uuid =(String)m.get("uuid");
			
			if(message_sending_map.containsKey(uuid)){
				Wx_chat_log item = message_sending_map.get(uuid);
				item.setSend(data_type.equals("success") ? SEND_SUCCESS:SEND_FAIL);
				db_chat.update(item);
				
				message_sending_map.remove(uuid);
				message_sending_list.remove(item);
				messageClient.onReviceResultMessage(item,data_type);
			}
		}
	}
	
	/**
	 * Only when the login frame was written does this re-send the pending queue. Messages queued
	 * while disconnected therefore go out right after a successful login.
	 */
	public void sendLogin() throws TException{
		 Map<String, Object> dataMap = new HashMap<String, Object>();
		 dataMap.put("data_type", "login");
	     dataMap.put("session_id",session_id);
	  	 dataMap.put("session_key", session_key);
	  	 dataMap.put("account_id", account_id);
	  	 TWriteBinaryMessage bm =new TWriteBinaryMessage(dataMap);
	  	 boolean ok = sendBinaryMessage(bm);
	  	 if(ok){
	  		System.out.println("sendLogin ok");
	  		sendPendingMessage();
	  	 }
	}
	
	/**
	 * send does not remove anything from the list. An item leaves the list only when onMessage
	 * receives its success or error frame.
	 */
	private void sendPendingMessage(){
		for(Wx_chat_log message:message_sending_list){
			send(message);
		}
	}
	
	/**
	 * An image is re-read from its data_image path and chunked again under its stored uuid, which
	 * must be in UUID form. A TException from this is dropped.
	 */
	public void send(Wx_chat_log item){
		if(item.getData_type().contains("image")){
			try {
				sendImageFile(item.getData_image(),item.getCustomer_id(),UUID.fromString(item.getUUID()));
			} catch (TException e) {
			}
		}else{
			sendTextOrVoice(item);
		}
	}
	
	/**
	 * A voice message sends its local path as file_name and its raw bytes as data. A text message
	 * sends its data string. Returns whether the frame was written.
	 */
	public boolean sendTextOrVoice(Wx_chat_log item){
		System.out.println("sendTextOrVoice:"+item.getData_type());
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("data_type", item.getData_type());
	    dataMap.put("session_id",session_id);
	    dataMap.put("session_key", session_key);
	    dataMap.put("account_id", account_id);
	    dataMap.put("customer_id", item.getCustomer_id());
	    dataMap.put("uuid", item.getUUID()); 
	    if(item.getData_type().contains("voice")){
	    	dataMap.put("file_name", item.getVoice_path());
		    dataMap.put("data", item.getData_voice());
	    }else{
		    dataMap.put("data", item.getData());
	    }
	    TWriteBinaryMessage bm =new TWriteBinaryMessage(dataMap);
	    return sendBinaryMessage(bm);
	}
	
	/**
	 * Returns false after printing any of the listed exceptions. The 20 ms sleep after each write
	 * spaces out consecutive frames.
	 */
	public boolean sendBinaryMessage(TWriteBinaryMessage bm){
		try {
		    messageClient.send(bm.Convert().toByteArray());
		    Thread.sleep(20); //确保有序	
		    return true;
		} catch (NotYetConnectedException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		} catch (WebsocketNotConnectedException e) {
			e.printStackTrace();
			System.out.println("WebsocketNotConnectedException ");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Saves the message as SEND_WAIT, updates the summary, queues it under its uuid, and then
	 * tries one send. If that write fails, the message stays queued for sendLogin.
	 */
	public Wx_chat_log sendText(String text,long customer_id,UUID uuid){
		System.out.println("sendText:"+text);
		
		Wx_chat_log item =new  Wx_chat_log(customer_id, "text",text, 1);
		item.setUUID(uuid.toString());
		item.setSend(TMessageHelper.SEND_WAIT);
		
		CheckLastChatTime(item);
		
		db_chat.save(item);
		refreshCustomerList(item);
		message_sending_map.put(uuid.toString(),item );
		message_sending_list.add(item);
		
		sendTextOrVoice(item);
		return item;
	}
	/**
	 * Only records and queues the image; nothing is written to the socket here. The chunks go out
	 * later through send, for example from sendPendingMessage.
	 */
	public Wx_chat_log saveImageFile(String fileName, long customer_id,UUID uuid){
		Wx_chat_log item =new  Wx_chat_log(customer_id, "image",fileName, 1,1);
		item.setUUID(uuid.toString());
		item.setSend(TMessageHelper.SEND_WAIT);
		CheckLastChatTime(item);
		
		db_chat.save(item);
		refreshCustomerList(item);
		message_sending_map.put(uuid.toString(),item );
		message_sending_list.add(item);
		
		return item;
	}
	/**
	 * The whole file is read into memory by getBytesFromFile, which returns null if the read
	 * fails.
	 */
	public Wx_chat_log   sendAudioFile(String amr_path, long customer_id,UUID uuid){
		Wx_chat_log item =new  Wx_chat_log(customer_id, "voice",getBytesFromFile(amr_path),amr_path, 1);
		item.setUUID(uuid.toString());
		item.setSend(TMessageHelper.SEND_WAIT);
		CheckLastChatTime(item);
		
		db_chat.save(item);
		
		refreshCustomerList(item);
		message_sending_map.put(uuid.toString(),item );
		message_sending_list.add(item);
		
		sendTextOrVoice(item);
		return item;
	}
	
	/**
	 * Updates the summary text, type and update time, but does not move it within customer_list or
	 * set has_new. The customer must already be in customer_map.
	 */
	public void refreshCustomerList(Wx_chat_log message){
		long time = System.currentTimeMillis();

		Wx_chat_customer  chat_customer = customer_map.get( String.valueOf(message.getCustomer_id()));
		chat_customer.setLast_message(message.getData());
		chat_customer.setData_type(message.getData_type());
		chat_customer.setLast_update_time(time);//排序
		
		db_chat.save(chat_customer);
	}
	
	
	/**
	 * The comparison is against the last shown time, not the last message. The first message for a
	 * customer compares with 0 and is flagged. One 60 s later is not flagged (60000 < 180000). One
	 * 200 s after the first is flagged and advances the stored time.
	 */
	public void CheckLastChatTime(Wx_chat_log item){
		long time = System.currentTimeMillis();
		Long last_time =0L;
		String key = String.valueOf(item.getCustomer_id());
		if(last_chat_time_map.containsKey(key)){
			last_time= last_chat_time_map.get(key);
		}
		if(time-last_time>INTERVAL_TIME){
			item.setIs_show_time(1);
			last_chat_time_map.put(key, time);
		}
	}
	
	public Long getLastChatTime(Long customer_id){
		return last_chat_time_map.containsKey(String.valueOf(customer_id))?last_chat_time_map.get(String.valueOf(customer_id)):Long.valueOf(0L);
	}
	
	public void setLastChatTime(long customer_id,long time){
		last_chat_time_map.put(String.valueOf(customer_id),time);
	}
	/**
	 * 128 KB is 131072 bytes. A 300000-byte file gives 300000/131072 = 2 whole parts plus a
	 * 37856-byte remainder, so part_count is 3. The loop then sends parts 1, 2 and 3 of 131072,
	 * 131072 and 37856 bytes. An IOException stops the loop, and the file is closed in finally.
	 */
	public void sendImageFile(String fileName, long customer_id,UUID uuid) throws TException {
		RandomAccessFile randomFile = null;
	      try { 
	    	  int chunk_size =128*1024;// 128 KB per chunk
	    	 
		     System.out.println("随机读取一段文件内容：");
		     randomFile = new RandomAccessFile(fileName, "r");
		     long fileLength = randomFile.length();
		     long part_count = fileLength / chunk_size +(fileLength % chunk_size>0?1:0) ;	    	
		     
		     int part_num = 0;
		     randomFile.seek(0);
		     byte[] bytes = new byte[chunk_size]; 
		     int byteread = 0;
		     while ((byteread = randomFile.read(bytes)) != -1) { 
		    	 // Copying just byteread bytes keeps the stale tail of the reused buffer out of
		    	 // the last, shorter chunk.
		    	 byte[] bs = Arrays.copyOfRange(bytes, 0, byteread);
		    	 
		    	 part_num++; 
		    	 sendImageFileChunk(bs,part_num,part_count,uuid,fileName, customer_id);
			 } 
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e1) {
				}
			}
		} 
	}
	
	/**
	 * Every chunk carries the same uuid and file_name plus its part_num and part_count, so the
	 * receiver can reassemble the parts in order. The result of sendBinaryMessage is not checked.
	 */
	private void sendImageFileChunk(byte[] chunk_data, int part_num, long part_count, UUID uuid,
			String fileName, long customer_id) throws TException, InterruptedException{
		System.out.println(part_num +"/"+part_count);
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("data_type", "image");
	    dataMap.put("session_id",session_id);
	    dataMap.put("session_key", session_key);
	    dataMap.put("account_id", account_id);
	    dataMap.put("customer_id", customer_id);    
	    dataMap.put("uuid", uuid.toString());
	    dataMap.put("data", chunk_data);
	    dataMap.put("part_num",part_num);
	    dataMap.put("part_count", part_count);
	    dataMap.put("file_name", fileName);
	    
	    TWriteBinaryMessage bm =new TWriteBinaryMessage(dataMap);
	    sendBinaryMessage(bm);
	}
	
	/**
	 * Compresses to JPEG at quality 95 under qicrm/img/<millis>.jpg. local_img is set only when
	 * the write succeeds, and the method returns false after printing any exception.
	 */
	public boolean saveImage( Wx_chat_log item,Bitmap bitmap){ 
        FileOutputStream outStream = null;
		 
		String path= Environment.getExternalStorageDirectory()+"/qicrm/img/"+System.currentTimeMillis()+".jpg";
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		bitmap.compress(Bitmap.CompressFormat.JPEG,95, baos);
		
		byte[] data = baos.toByteArray();
		Log.d("MPAndroidChart", "data ..大小." + data.length);
		try {
			outStream =new FileOutputStream(path);
			outStream.write(data);
			outStream.close();
			
			item.setLocal_img(path);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if(outStream!=null){
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		}
	}
	
	/**
	 * Decodes the Base64 data of an incoming voice message into an .amr file.
	 */
	public void saveVoice(Wx_chat_log item){
        BufferedOutputStream stream = null;
		// The name carries the second plus a random part, so voices saved in the same second get their own path.
		String outputFile = Environment.getExternalStorageDirectory()+"/qicrm/audio/"+System.currentTimeMillis()/1000+"_"+UUID.randomUUID().toString()+".amr";
        try {
        	// the voice data arrives Base64-encoded
        	byte[] b= Base64.decode(item.getData());
            File file = new File(outputFile);  
            FileOutputStream  fs = new FileOutputStream(file);  
            stream = new BufferedOutputStream(fs);
            stream.write(b);  
        } catch (Exception e) {  
        	e.printStackTrace();
        } finally {  
            if (stream != null) {  
                try {  
                    stream.close();  
                } catch (IOException e1) {  
                	e1.printStackTrace(); 
                }  
            }  
        }  
        // The path is recorded even if decoding or writing threw, so it may point to a missing or
        // partial file.
        item.setVoice_path(outputFile);
	}
	
	/**
	 * Reads the file in 1000-byte steps into a byte array. Returns null if an IOException occurs.
	 */
	public byte[] getBytesFromFile(String path){
		byte[] data =null;
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;

			while( (n = in.read(b)) != -1)
				out.write(b, 0, n);

			in.close();
			out.close();
			data =out.toByteArray();
		} catch (IOException e) {
		}
		return data;
	}
	/**
	 * Closes db_chat. The methods above that save or query must not run after this.
	 */
	public void onDestroy(){
		if(db_chat!=null)
			db_chat.close();
	}

}
