/*
 * Shows the signature image that the signing screen saved in the app's data directory and, on
 * confirmation, submits it in two stages. onCreate requests an upload token and object key from
 * the server through Volley, and the action bar's right button then uploads the local file to
 * Qiniu with them. The upload callback posts a message to the handler, which either records the
 * key against item_id on the server or reports failure. The is_commit flag blocks a second
 * submission while one is in progress, and the result intent tells the calling screen whether to
 * clear its pad.
 */
package com.mivano.qifengcrm.sale.me.try_driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Token;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityLookSianName extends BaseActivity{

	private ImageView iv_sian;
	private Button  bt_cancell,bt_again;
	
	/**
	 * ActivitySignName writes this same file name under the app data directory before opening this
	 * screen, so both screens build the same path.
	 */
	private static final String SIAN_NAME = "sian_name.jpg";
	private String path;
	
	/**
	 * Both stay null until getToken gets a code-200 reply. uploadImgIcon passes them to Qiniu as
	 * they are, and key is later sent as customer_sign_img so the server can find the stored
	 * object.
	 */
	private String token;
	private String key;
	
	private long item_id;
	/**
	 * A value of 1 means the flow began on the customer side, and a successful submit then also
	 * opens ActivityDriverDetails.
	 */
	private int is_customer_come=0;
	
	
	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there. Message 1 starts the server submit; message 2 re-enables submitting and shows a
	 * failure toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				upLoadSign();
				break;
			case 2:
				is_commit = false;
				CommomUtil.showToast(ActivityLookSianName.this, "签名上传失败，请重试");
				break;

			default:
				break;
			}
		};
	};
	
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_right:
				// is_commit stays true from here until the upload fails or the server submit
				// answers, so repeated taps start only one upload.
				if (!is_commit) {
					is_commit = true;
					uploadImgIcon();
				}
				break;
			// No result is set here, so the caller receives RESULT_CANCELED and its
			// onActivityResult does nothing.
			case R.id.bt_look_sain_cancell:
				finish();
				break;
			// is_ok 0 tells ActivitySignName to clear its pad so the customer can sign again.
			case R.id.bt_look_sain_again:
				Intent intent=new Intent();
	        	intent.putExtra("is_ok", 0);
	        	setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};


	private boolean is_commit=false;
	@SuppressLint("SdCardPath") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_sianname);

		path =  getApplicationInfo().dataDir;
		
		initActionBar("签名", R.drawable.btn_back,R.drawable.changepwd,listener);
		is_customer_come = getIntent().getIntExtra("is_customer_come", 0);
		item_id = getIntent().getLongExtra("item_id", 0);
		initView();
		
		getToken();
	}
	
	
	private void initView(){

		iv_sian = (ImageView) findViewById(R.id.iv_look_sain_name);
		iv_sian.setImageURI(Uri.parse(path+"/"+SIAN_NAME));
		
		bt_cancell = (Button) findViewById(R.id.bt_look_sain_cancell);
		bt_again = (Button) findViewById(R.id.bt_look_sain_again);
		bt_cancell.setOnClickListener(listener);
		bt_again.setOnClickListener(listener);
	}
	
	
	
	private void uploadImgIcon() {
		// Setting "crm.upload_host" (host[:port]) sends the upload there; unset, Qiniu picks its own host.
		String uploadHost = System.getProperty("crm.upload_host");
		UploadManager uploadManager = uploadHost == null ? new UploadManager()
				: new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{uploadHost})).build());
		// Uploads the local file under the server-issued key, authorised by token; the last
		// argument passes no extra upload options.
		uploadManager.put(path+"/"+SIAN_NAME, key, token,
				new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject response) {
						System.out.println(key);
						// The signature is recorded only once the file is stored (1); else 2.
						Message msg = new Message();
						msg.what = info.isOK() ? 1 : 2;
						handler.sendMessage(msg);
					}
				}, null);
	}
	
	/**
	 * Asks the server for a Qiniu upload credential of type customer-sign, using the session and
	 * account ids from the "loading" preferences, each of which defaults to "0" if absent.
	 */
	private void getToken() {
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("platform", "android");
		map.put("type", "customer-sign");
		
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Uploadpload   ", "Ttoken result received");
				
				BaseEntity<Token> entity = null;
				try {
					entity = ParseUser.parseToken(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityLookSianName.this, "获取凭证失败，解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					
					// Only code 200 fills token and key. Any other code shows the server's message
					// and leaves both fields unchanged.
					if(code==200){
						Token tokens = entity.getData();
						token = tokens.getToken();
						key = tokens.getKey();
					}else {
						CommomUtil.showToast(ActivityLookSianName.this, msg,500);
					}
				}
				
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("UploadTtoken", "UploadTtoken  error" + error);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(this,
				App.UrlUploadTtoken, "UploadTtoken", vif, map, 1);
	}
	
	private void upLoadSign() {
		// The upload may end after the user has left; the signature is still recorded, without
		// a dialog on the closed screen.
		if (!isFinishing()) {
			showDialog();
		}
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		// This is the key the file was uploaded under, and sending it links item_id to the stored
		// image.
		map.put("customer_sign_img", key);
		map.put("item_id", String.valueOf(item_id));
		
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("DriverItem_sign", "DriverItem_sign  result->" + result);
				// The flag is reset before parsing, so any server answer, success or not, lets the
				// user submit again.
				is_commit = false;
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					dismissDialog();
					CommomUtil.showToast(getApplicationContext(), "提交失败，解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					dismissDialog();
					if (code == 200) {// 正常
						Toast.makeText(ActivityLookSianName.this, "提交成功", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						intent.putExtra("is_ok", 1);
						// When is_customer_come is 1, the result intent is replaced by the one
						// that opens the details screen for the same item, and setResult receives
						// that intent.
						if(is_customer_come==1){// 从顾客端进入，提交后跳到详情页
							intent =new Intent(ActivityLookSianName.this,ActivityDriverDetails.class);
							intent.putExtra("item_id", getIntent().getLongExtra("item_id", 0));
							startActivity(intent);
						}
						setResult(Activity.RESULT_OK, intent);
						finish();
						
					}else {// 顾客操作失败
						CommomUtil.showToast(ActivityLookSianName.this, msg);
					}
					
				}
				
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("DriverItem_sign", "DriverItem_sign  error->" + error);
				dismissDialog();
				is_commit = false;
			}
		};
		VolleyRequest.stringRequestPost(this, App.UrlDriverItem_sign, "DriverItem_sign", vif, map);
	}
	
	/**
	 * dismissDialog drops the instance, so each showDialog after a dismiss builds a fresh
	 * ProgressDialog.
	 */
	private ProgressDialog dialog = null;
	private void showDialog(){
		if(dialog == null){
			dialog = new ProgressDialog(this,  R.style.dialog_style);
		}
		dialog.show();
	}
	private void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
}
