/*
 * Builds the "more" settings screen. The screen has rows that open other screens, a label with the
 * current version, and a version check. Tapping the version row posts the installed version name
 * to the update endpoint through the app-wide Volley queue, and a progress dialog stays up until a
 * reply or an error arrives. If the server reports a newer build, a confirm dialog offers to
 * download the APK on a background thread and hand it to the system installer; otherwise the
 * screen shows that the app is already current. Download failures go back to the main thread as a
 * Handler message.
 */
package com.mivano.qifengcrm.sale.me.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mivano.qifengcrm.ActivityLogin;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.push.APPManager;
import com.mivano.qifengcrm.util.CleanMessageUtil;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Version;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.volleyhttp.App;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ActivityMore extends BaseActivity {


	private LinearLayout ll_function_reduce,ll_about_ours,ll_suggest_back;
	private TextView tv_version;
	private LinearLayout ll_more_version,ll_clear_crash;
	private TextView tv_more_version;
	 ProgressDialog pd;	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// The same listener serves the action bar, so the left button's id ll_left reaches the
		// finish() case below.
		initActionBar("更多", R.drawable.btn_back, -1, listener);
		initView();
		event();
	}
	private void initView() {
		ll_function_reduce = (LinearLayout) findViewById(R.id.ll_function_reduce);
		ll_about_ours = (LinearLayout) findViewById(R.id.ll_about_ours);
		ll_suggest_back = (LinearLayout) findViewById(R.id.ll_suggest_back);
		
		tv_version = (TextView) findViewById(R.id.tv_app_version);
		
		ll_more_version = (LinearLayout) findViewById(R.id.ll_more_version);
		tv_more_version = (TextView) findViewById(R.id.tv_more_version);
		ll_clear_crash = (LinearLayout) findViewById(R.id.ll_clear_crash);
	}

	private void event() {
		tv_version.setText("当前版本："+APPManager.getVersionName(this));
		ll_function_reduce.setOnClickListener(listener);
		ll_about_ours.setOnClickListener(listener);
		ll_more_version.setOnClickListener(listener);
		ll_clear_crash.setOnClickListener(listener);
		ll_suggest_back.setOnClickListener(listener);
	}

	/**
	 * One click handler for every row, dispatched on view id: back, the version check, or one of
	 * four screens opened through BaseActivity's startActivity(Class) helper; unknown ids do
	 * nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
				
			case R.id.ll_more_version:
				//查询接口，通过版本号看是否需要更新
				update();
				break;
			
			case R.id.ll_function_reduce:
				startActivity(ActivityFunction.class);
				break;

			case R.id.ll_about_ours:
				startActivity(ActivityAboutOur.class);
				break;
				
			case R.id.ll_suggest_back:
				startActivity(ActivitySuggest.class);
				break;
	
			case R.id.ll_clear_crash:
				startActivity(ActivityCleanCache.class);
				break;
				
			default:
				break;

		}
	}};
	private com.mivano.qifengcrm.view.dialog.ProgressDialog progressDialog = null;

	/*
	 * 清理缓存
	 */
	private void clearCrash(){
		
		  CleanMessageUtil.getInstace().clearAllCache(this);
		  
	}

	
	private CustomDialog customDialog=null;
	/*
	 * 版本更新
	 */
	private void update(){
		// Shown before the request is queued; both the success and the error listener call
		// canceDialog, so it closes on either outcome.
		showDialog();
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, App.urlUpdateVersion, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("hahhahahhahhah");
				LogUtil.d("update", "update response -> "+response);
				BaseEntity<Version> entity = null;
				// Dismissed before parsing so that a parse failure, which only toasts and leaves
				// entity null, still closes the spinner.
				canceDialog();
				try {
					entity = ParseUser.parseVersion(response);
				} catch (Exception e) {
					CommomUtil.showToast(getApplicationContext(), "检查新版本出错");
				}
				if(entity != null){
					Version v = entity.getData();
					// The server decides whether an update exists: only 1 means a newer build, and
					// any other value is treated as up to date.
					int code = v.getUpdate(); //查询是大于小于当前的版本
					String url = v.getUrl();
					if(code == 1){ //大于当前版本
						showUDialog(url);
						
					}else{
						//当前已经是最新版本
						tv_more_version.setText(APPManager.getAppVersion(ActivityMore.this));
						
							
							// ll_clear_crash is only the anchor the Snackbar uses to find a parent
							// view; the bar shows for 1500 ms on a translucent dark background.
							Snackbar snackBar = Snackbar.make(ll_clear_crash, "当前已经是最新版本", 1500);
							View view = snackBar.getView();
							view.setBackgroundColor(Color.parseColor("#62000000"));
							snackBar.show();
						
					}
					
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.d("updata", "update err -> "+error.getMessage());
				canceDialog();
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				String version = APPManager.getVersionName(ActivityMore.this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("platform", "android");
				params.put("version", version);
				return params;
			}   
		};
		stringRequest.setTag("updatePost");
		App.getRequestQueue().add(stringRequest);
	}
	
	/**
	 * The dialog is reused while it exists, and closeDialog nulls it, so after either button the
	 * next call builds a new one. Both button listeners are attached again on every call so they
	 * capture the latest url.
	 */
	private void showUDialog(final String url){
		if(customDialog == null){
			customDialog = new CustomDialog(this,R.style.dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);
			customDialog.setTitle("提示");
			customDialog.setMsg("发现新版本，是否更新？");
		}
		customDialog.show();
		customDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//下载
				closeDialog();
				downLoadApk(url);
				
				
			}
		});
		customDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//取消下载
				closeDialog();
				
			}
		});
	}
	private void closeDialog() {
		if (customDialog != null) {
			customDialog.dismiss();
			customDialog = null;
		}
	}
	
	protected void downLoadApk(final String url) {
		pd = new ProgressDialog(ActivityMore.this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		
		// pd is handed to ActivityLogin.getFileFromServer along with the url, and the download
		// runs on a new Thread so the UI thread is not blocked.
		new Thread(){
			@Override
			public void run() {				
				try {
					File file = ActivityLogin.getFileFromServer(url,pd);
					sleep(600);
					installApk(file);
					pd.dismiss(); //结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}}.start();
	}

	//安装apk
	protected void installApk(File file) {
		
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		//执行动作为安装
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android 7.0以上
			//如果 SDK 版本>=24，即：Build.VERSION.SDK_INT >= 24,使用 FileProvider 兼容安装 apk
			//要安装的文件
			File apkFile = file;
			//参数2:清单文件中provider节点里面的authorities ; 参数3:共享的文件,即apk包的file类
			Uri apkUri = FileProvider.getUriForFile(this, "com.mivano.qifengcrm.fileprovider", apkFile);
			//对目标应用临时授权该Uri所代表的文件
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri,"application/vnd.android.package-archive");

		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		startActivity(intent);	
		
	}
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there; only
	 * what == 1 is handled.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ActivityMore.this, "下载异常", Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};


	private void showDialog() {
		if (progressDialog == null) {
			progressDialog = new com.mivano.qifengcrm.view.dialog.ProgressDialog(this, R.style.dialog_style);
			progressDialog.setContentView(R.layout.progress_dialog);
		}
		progressDialog.show();
		
	}
	/**
	 * Nulls the dialog after dismissing it, so showDialog builds a fresh one for the next check.
	 */
	private void canceDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
