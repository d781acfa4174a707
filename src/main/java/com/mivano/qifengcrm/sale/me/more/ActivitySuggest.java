/*
 * Collects user feedback: the user picks one of four satisfaction rows, types some text, and
 * submits with the action bar's right button. The chosen row is stored in satisfaction as 1 to 4,
 * with 0 meaning none, and is mapped at submit time to a text prefix joined to the typed text.
 * Submitting needs a network connection, a choice and non-empty text. The content is then posted
 * with the session and account ids saved in the "loading" preferences, and a reply with code 200
 * shows the server message and closes the screen. A progress dialog covers the request.
 */
package com.mivano.qifengcrm.sale.me.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Register;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

public class ActivitySuggest extends BaseActivity{
	private LinearLayout ll_haveBUG;
	private LinearLayout ll_notGood;
	private LinearLayout ll_tooSlow;
	private LinearLayout ll_littleFuc;
	private ImageView iv_haveBUG;
	private ImageView iv_notGood;
	private ImageView iv_tooSlow;
	private ImageView iv_littleFuc;
	private ScrollView m_sv;
	private ImageView iv_right;
	
	private EditText ed_suggest;
	private RequestQueue queue;
	private SharedPreferences sp;
	
	private Handler mHandler = new Handler();



	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置键盘 SOFT_INPUT_ADJUST_RESIZE : 当键盘弹出时调整布局，不遮挡edittext；
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activit_suggest);
		initActionBar("意见反馈", R.drawable.btn_back, R.drawable.changepwd, listener);
		initView();
		event();
	}
	private void initView() {
		ll_haveBUG = (LinearLayout) findViewById(R.id.ll_haveBug);
		ll_notGood = (LinearLayout) findViewById(R.id.ll_notgood);
		ll_tooSlow = (LinearLayout) findViewById(R.id.ll_toslow);
		ll_littleFuc = (LinearLayout) findViewById(R.id.ll_littleFunc);
		iv_haveBUG = (ImageView) findViewById(R.id.iv_haveBug);
		iv_notGood = (ImageView) findViewById(R.id.iv_notgood);
		iv_tooSlow  = (ImageView) findViewById(R.id.iv_toslow);
		iv_littleFuc = (ImageView) findViewById(R.id.iv_littleFunc);
		ed_suggest = (EditText) findViewById(R.id.ed_suggest);
		m_sv = (ScrollView) findViewById(R.id.sug_sv);
		iv_right = (ImageView) findViewById(R.id.iv_right);
	}
	

	private void event() {
		ll_haveBUG.setOnClickListener(listener);
		ll_notGood.setOnClickListener(listener);
		ll_tooSlow.setOnClickListener(listener);
		ll_littleFuc.setOnClickListener(listener);
		ed_suggest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Delayed by 100 ms so the scroll to the bottom runs after the tap is handled,
				// which leaves the field in view once the layout has resized.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
                        m_sv.fullScroll(View.FOCUS_DOWN);
					}
				}, 100);
				
			}
		});
	}

	/**
	 * Swaps the right icon's background between the pressed and normal drawables on touch down and
	 * up; returning false leaves the event free for click handling.
	 */
	private View.OnTouchListener tLisener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.ll_right:
				if(event.getAction() == event.ACTION_DOWN){
					iv_right.setBackgroundResource(R.drawable.sug_press);
				}
				if(event.getAction() == event.ACTION_UP){
					iv_right.setBackgroundResource(R.drawable.sug_normal);
				}
				break;

			}
			return false;
		}

		
	};
	/**
	 * The current choice: 0 until a row is tapped, then 1 to 4 depending on the row.
	 */
	int satisfaction =0;
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_haveBug:
				// Each row clears all four icons first, so only the tapped one shows the pressed
				// drawable.
				resetIv();
				satisfaction = 1;
				iv_haveBUG.setImageDrawable(getResources().getDrawable(R.drawable.sug_press));
				break;
				
			case R.id.ll_notgood:
				resetIv();
				satisfaction = 2;
				iv_notGood.setImageDrawable(getResources().getDrawable(R.drawable.sug_press));
				break;

			case R.id.ll_toslow:
				resetIv();
				satisfaction = 3;
				iv_tooSlow.setImageDrawable(getResources().getDrawable(R.drawable.sug_press));
				break;

				
			case R.id.ll_littleFunc:
				resetIv();
				satisfaction = 4;
				iv_littleFuc.setImageDrawable(getResources().getDrawable(R.drawable.sug_press));
				
				break;
				
				
			case R.id.ll_left:
				finish();
				break;

			case R.id.ll_right:
				//提交意见
				String suggest = "";
				ed_suggest.getText().toString();
				// Maps the stored choice to a prefix that ends in a space; 0 matches no case and
				// leaves the prefix empty.
				switch (satisfaction) {
				case 1:
					suggest ="非常满意 ";
					break;
				case 2:
					suggest ="满意 ";
					break;
				case 3:
					suggest ="一般 ";
					break;
				case 4:
					suggest ="不满意 ";
					break;
				}

				// The network check comes first, so an offline user sees this message even with no
				// choice or no text.
				if(!CommomUtil.isNetworkAvailable(ActivitySuggest.this)){
					Toast.makeText(ActivitySuggest.this, "网络没有连接,请先连接网络", Toast.LENGTH_SHORT).show();
					
				}else{
					String s2 = ed_suggest.getText().toString();
					// Built before validation. For example, satisfaction 2 with the text "slow"
					// gives "满意 slow".
					suggest = suggest + s2;
					if(satisfaction == 0){
						//用户没有选择满意程度
						Toast.makeText(ActivitySuggest.this, "请选择满意程度", Toast.LENGTH_SHORT).show();
						// This break leaves the outer switch, so nothing is sent.
						break;
					}
					if(TextUtils.isEmpty(s2)){
						//用户没有输入意见
						Toast.makeText(ActivitySuggest.this, "请输入您的宝贵意见", Toast.LENGTH_SHORT).show();
						break;
					}
					putSuggestions(suggest);
				}
				break;

			default:
				break;

			}
		}
	};
	private ProgressDialog dialog = null;
	/**
	 * 上传意见，接口
	 */
	private void putSuggestions(String suggest) {
		showDialog();
		// Missing ids fall back to "0" and are still sent.
		sp = getSharedPreferences("loading", MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		
	
		// 设置请求的参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", session_id); // 会话id
		params.put("account_id", account_id); // 账号id
		params.put("content", suggest);
		params.put("platform", "android");
		// The callback object handed to VolleyRequest; onMySuccess and onMyError both close the
		// progress dialog.
		VolleyInterface vif = new VolleyInterface(
				 VolleyInterface.mListener,
				 VolleyInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						LogUtil.d("suggest", "suggest  result->"+result);
						closeDialog();
						BaseEntity<Register> entity =null;
						try {
							// A parse exception leaves entity null, so the user only sees the
							// "解析出错" toast.
							entity =ParseUser.parseRegister(result);
						} catch (Exception e) {
							e.printStackTrace();
							CommomUtil.showToast(ActivitySuggest.this, "解析出错");
						}
						if (entity!= null) {
							int code = entity.getCode();
							String msg = entity.getMessage();
							
							// Only code 200 closes the screen. Any other code shows the server
							// message and keeps the typed text for another try.
							if (code == 200) {
								//提交成功后关闭页面
								CommomUtil.showToast(ActivitySuggest.this, msg);
								initActionBar("意见反馈", R.drawable.btn_back, R.drawable.sug_press, null);
								finish();
							} else {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

							}
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// Errors are only logged; the user sees nothing but the dialog closing.
						LogUtil.d("suggest", "suggest err->"+error);
						closeDialog();
						
					}
		};

		VolleyRequest.stringRequestPostHasDebug(ActivitySuggest.this, App.urlSuggest, "urlSuggest", vif, params, 1);
	}
	
	private void resetIv(){
		iv_haveBUG.setImageDrawable(getResources().getDrawable(R.drawable.sug_normal));
		iv_notGood.setImageDrawable(getResources().getDrawable(R.drawable.sug_normal));
		iv_tooSlow.setImageDrawable(getResources().getDrawable(R.drawable.sug_normal));
		iv_littleFuc.setImageDrawable(getResources().getDrawable(R.drawable.sug_normal));
	}
	/**
	 * Reuses the dialog while it exists; closeDialog nulls it only when it was showing.
	 */
	private void showDialog(){
		if (dialog == null) {
			dialog = new ProgressDialog(this, R.style.dialog_style);
		}
		dialog.show();
	}
	private void closeDialog(){
		// Checks isShowing, so a dialog that was never shown or is already dismissed is left as it
		// is.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
