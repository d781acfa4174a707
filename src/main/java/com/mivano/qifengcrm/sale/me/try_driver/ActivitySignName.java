/*
 * Lets a customer sign on a LinePathView pad, saves the drawing to a file in the app data
 * directory, and submits it either directly or through the ActivityLookSianName preview. onCreate
 * fetches a Qiniu upload token and key. The save button uploads the file, the handler turns a
 * stored upload into a server submit that links key to item_id, and on success the screen
 * broadcasts driver_update and closes. The action bar's right button instead opens the preview for
 * a result, and onActivityResult clears the pad or finishes according to the is_ok extra it
 * returns. When is_customer_come is 1, leaving through the back arrow, the back key or a
 * successful submit opens ActivityDriverDetails.
 */
package com.mivano.qifengcrm.sale.me.try_driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.BarTextColorUtils;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Token;
import com.mivano.qifengcrm.view.ActionBarView;
import com.mivano.qifengcrm.view.LinePathView;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class ActivitySignName extends Activity {

	
	/**
	 * This is the drawing surface. Both submit paths check getTouched, so a pad nobody has drawn
	 * on is not saved or uploaded.
	 */
	private LinePathView linePath;
	
	private static final String SIAN_NAME = "sian_name.jpg";
	private String path;
	private Button bt_save_name;
	private int is_customer_come;//是否从顾客端进入：1是，0不是
	private String token;
    private String key;
    
    private long item_id;
    
    /**
     * Identifies the preview request in onActivityResult; results that carry any other request
     * code are ignored.
     */
    private static final int REQUEST_CODE=22;
    
    /**
     * Set in onCreate to the newest instance and cleared in onDestroy.
     */
    public static ActivitySignName activitySignName;
    
    private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// For customer-side entry, the back arrow reopens the details screen for this item
			// before closing.
			case R.id.ll_left:
				if(is_customer_come==1){
					Intent intent =new Intent(ActivitySignName.this,ActivityDriverDetails.class);
					intent.putExtra("item_id", item_id);
					startActivity(intent);
				}
				finish();
				break;
			// The preview route saves the drawing to the shared path that ActivityLookSianName
			// loads. It then waits for that screen's is_ok result instead of uploading here.
			case R.id.ll_right:
				if (!linePath.getTouched()) {
					Toast.makeText(ActivitySignName.this, "请先在书写板上签名", Toast.LENGTH_SHORT).show();
					return;
				}else {
					try {
						linePath.save(path+"/"+SIAN_NAME);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					Intent intent =new Intent(ActivitySignName.this,ActivityLookSianName.class);
					intent.putExtra("item_id", item_id);
					intent.putExtra("is_customer_come", is_customer_come);
					startActivityForResult(intent, REQUEST_CODE);
				}
				break;
			// The direct route uses the same touch check and save as the preview route, then
			// uploads without showing the image. is_commit blocks repeated taps until the upload
			// fails or the server answers.
			case R.id.bt_save_name:
				if(!is_commit){
					if (!linePath.getTouched()) {
						Toast.makeText(ActivitySignName.this, "请先在书写板上签名", Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						linePath.save(path+"/"+SIAN_NAME);
					} catch (IOException e) {
						e.printStackTrace();
					}
					is_commit = true;
					uploadImgIcon();
				}

				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sian_name);
		activitySignName = ActivitySignName.this;
		path =  getApplicationInfo().dataDir;

		is_customer_come = getIntent().getIntExtra("is_customer_come", 0);
		// Lets the layout draw beneath the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		item_id = getIntent().getLongExtra("item_id", 0);
		
		/*
		 * 状态栏白色
		 */
		BarTextColorUtils.StatusBarLightMode(this,false);
		
		initActionBar("签字", R.drawable.btn_back,5,listener);
		initView();
		
		getToken();
	}
	
	
	private void initView(){
		linePath = (LinePathView) findViewById(R.id.sian_black);
		bt_save_name = (Button) findViewById(R.id.bt_save_name);
		bt_save_name.setOnClickListener(listener);
		/*
		 * 设置画笔的宽度
		 */
		int width =getWindowManager().getDefaultDisplay().getWidth()/110;
		// Pen width scales with screen width by integer division; for example, a 1080-pixel-wide
		// display gives 1080/110 = 9.
		linePath.setPaintWidth(width);
	}
	
	/**
	 * 清除手写板
	 * @param v
	 */
	public void resign(View v){
		linePath.clear();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the preview is handled. The preview's cancel button yields
		// RESULT_CANCELED and leaves the pad as it is.
		if(resultCode==Activity.RESULT_OK&&requestCode==REQUEST_CODE){
			int is_ok = data.getIntExtra("is_ok", 0);
			// is_ok 0 comes from the preview's sign-again button, so the pad is cleared for a new
			// signature.
			if(is_ok==0){
				linePath.clear();
			}else {
				//恢复竖屏
				if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				
				// Any other is_ok value means the preview already submitted the signature.
				// Customer-side entry goes on to the details screen; otherwise receivers of
				// driver_update are notified through LocalBroadcastManager and the caller gets
				// RESULT_OK.
				if(is_customer_come==1){
					Intent intent =new Intent(ActivitySignName.this,ActivityDriverDetails.class);
					intent.putExtra("item_id", getIntent().getLongExtra("item_id", 0));
					startActivity(intent);
					finish();
				}else {//其他代表提交成功
					Intent intents = new Intent();
					intents.setAction("driver_update");
					setResult(Activity.RESULT_OK);
					LocalBroadcastManager.getInstance(ActivitySignName.this).sendBroadcast(intents);
					finish();
				}
				
			}
		}
		
	}
	
	/**
	 * 重写返回键
	 */
	@Override
	public void onBackPressed() {
		// super finishes the activity first, but for customer-side entry the details screen is
		// still started afterwards.
		super.onBackPressed();
		if(is_customer_come==1){
			Intent intent =new Intent(ActivitySignName.this,ActivityDriverDetails.class);
			intent.putExtra("item_id", item_id);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The static handle is cleared only if it still points here. If an older instance is
		// destroyed after a newer one was created, the newer reference is kept.
		if (activitySignName == this) {
			activitySignName = null;
		}
		super.onDestroy();
	}
	
	// 初始化标题栏
	protected void initActionBar(String title, int leftResID, int rightResID,
			OnClickListener listener) {

		// Any exception from finding, casting or initialising the action bar is printed and
		// swallowed, so a layout without it still opens.
		try {
			ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
			actionBar.initActionBar(title, leftResID, rightResID, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Uses key and token as last set by getToken. A stored file posts message 1 to the handler.
	 */
	private void uploadImgIcon() {
		// Setting "crm.upload_host" (host[:port]) sends the upload there; unset, Qiniu picks its own host.
		String uploadHost = System.getProperty("crm.upload_host");
		UploadManager uploadManager = uploadHost == null ? new UploadManager()
				: new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{uploadHost})).build());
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
	 * Makes the same credential request as ActivityLookSianName. token and key remain null until a
	 * code-200 reply arrives, and uploadImgIcon uses whatever they hold when the button is
	 * pressed.
	 */
	private void getToken() {
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("account_id", sp.getString("account_id", "0"));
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
					CommomUtil.showToast(ActivitySignName.this, "获取凭证失败，解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					
					if(code==200){
						Token tokens = entity.getData();
						token = tokens.getToken();
						key = tokens.getKey();
					}else {
						CommomUtil.showToast(ActivitySignName.this, msg,500);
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
	
	/**
	 * The handler is created on the main thread along with the activity, so the upload result is
	 * handled there. Message 1 runs upLoadSign; message 2 re-enables submitting and shows a retry
	 * toast.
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
				CommomUtil.showToast(ActivitySignName.this, "签名上传失败，请重试");
				break;

			default:
				break;
			}
		};
	};
	
	private boolean is_commit = false;
	private void upLoadSign() {
		showDialog();
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id",  sp.getString("session_id", "0"));
		map.put("account_id",  sp.getString("account_id", "0"));
		// key names the uploaded object, and the server links it to item_id.
		map.put("customer_sign_img", key);
		map.put("item_id", String.valueOf(item_id));
		
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("DriverItem_sign", "DriverItem_sign  result->" + result);
				// The flag is cleared before parsing, so any server reply allows another submit.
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
						Toast.makeText(ActivitySignName.this, "提交成功", Toast.LENGTH_SHORT).show();
						
						// On success, the driver_update broadcast and RESULT_OK go out for every
						// entry route. Customer-side entry also opens the details screen for the
						// same item.
						Intent intents = new Intent();
						intents.setAction("driver_update");
						
						setResult(Activity.RESULT_OK);
						LocalBroadcastManager.getInstance(ActivitySignName.this).sendBroadcast(intents);
						
						if(is_customer_come==1){//签字过后到详情页
							Intent intent =new Intent(ActivitySignName.this,ActivityDriverDetails.class);
							intent.putExtra("item_id", getIntent().getLongExtra("item_id", 0));
							startActivity(intent);
							finish();
						}
						finish();	
					}else {// 顾客操作失败
						CommomUtil.showToast(ActivitySignName.this, msg);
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
}
