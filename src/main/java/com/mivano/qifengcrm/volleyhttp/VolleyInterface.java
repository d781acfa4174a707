/*
 * Wraps a caller's success and error handling in Volley listeners. getMyListener passes each
 * response string to onMySuccess first, then tries to parse it as an entity; for codes 401 or 402
 * it opens a prompt activity through showDilaog, at most once per instance. getMyErrorListener
 * forwards failures to onMyError and swallows anything it throws.
 */
package com.mivano.qifengcrm.volleyhttp;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.mivano.qifengcrm.ActivityLogin;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.dialog.PushDialog;

/**
 * About:可以专为volley请求写一个接口回调
 */
public abstract class VolleyInterface {
	public static Listener<String> mListener;
	public static ErrorListener mErrorListener;
	/**
	 * Set once the prompt has been launched and never cleared here, so later 401 or 402 responses
	 * on the same instance show nothing.
	 */
	public boolean is_show=false;  //防止请求数没出现一个对话框

	/**
	 * 构造函数
	 */
	public VolleyInterface(Listener<String> mListener,
			ErrorListener mErrorListener) {
		this.mListener = mListener;
		this.mErrorListener = mErrorListener;
	}

	/**
	 * 成功回调
	 */
	public abstract void onMySuccess(String result);

	/**
	 * 失败回调
	 */
	public abstract void onMyError(VolleyError error);

	/**
	 * 获得成功回调接口
	 */
	public Listener<String> getMyListener() {
		return new Listener<String>() {
			@Override
			public void onResponse(String s) {
				onMySuccess(s);
				BaseEntity entity =null;
				// A parse failure leaves entity null, which skips the code check; onMySuccess has
				// already run either way.
				try{
						entity = ParserCustomer.parserEntity(s);
				}catch(Exception ex){
				}
				
			    if(entity!=null){
			    	int code=entity.getCode();
			    	if(code==401||code==402){
			    		showDilaog(entity.getMessage());
			    	}
			    }
			}
		};
	}

	/**
	 * 获得失败回调接口
	 */
	public ErrorListener getMyErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				try{
				onMyError(error);
				}catch(Exception ex){
				}
			}
		};
	}

	
	public void  showDilaog(String label){
		// The prompt is also suppressed while the login flag equals 1.
		if(ActivityLogin.is_login_show==1||is_show)
		 return ;
		is_show=true;
		Intent intent = new Intent(App.getContext(),PushDialog.class);
		intent.putExtra("push_title", "提示");
		intent.putExtra("push_content", label);
		intent.putExtra("time_out",1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //后台启动页面
		App.getContext().startActivity(intent);
		
	}
}
