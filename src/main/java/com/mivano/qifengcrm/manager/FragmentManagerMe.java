/*
 * Shows a manager's profile tab: the header is filled from cached preferences and a saved avatar
 * file, menu rows open other screens, and logout is confirmed either directly or through a bottom
 * popup that lists the user's other roles. Pull-to-refresh and a local broadcast both run addData,
 * which posts the account and session ids, writes the returned profile back to preferences,
 * rebuilds the popup list and reloads the avatar. Avatars pass through a shared in-memory
 * LruCache, and each bitmap handed to it is also written to faceImage.jpg. onCreateView must set
 * path, the views and lbm before getImg, event and initPopup use them.
 */
package com.mivano.qifengcrm.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.mivano.qifengcrm.ActivityChangePwd;
import com.mivano.qifengcrm.ActivityLogin;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.PopAdapter;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.sale.me.ActivityContact;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.sale.me.more.ActivityAboutOur;
import com.mivano.qifengcrm.sale.me.more.ActivityFunction;
import com.mivano.qifengcrm.sale.me.more.ActivitySuggest;
import com.mivano.qifengcrm.sale.me.repertory.ActivityRepertorySearch;
import com.mivano.qifengcrm.util.BitmapUtil;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Register;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.image.CircleImageView;
import com.mivano.qifengcrm.view.refresh.MListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyHttp;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description (管理者)我
 */
@SuppressLint("SdCardPath")
public class FragmentManagerMe extends Fragment implements OnRefreshListener {
	/**
	 * Filled in initPopup from the popup layout; upDataStart gives it a new PopAdapter on each
	 * refresh.
	 */
	MListView lv;
	PopAdapter adapter;
	private LocalBroadcastManager lbm;
	/**
	 * The registered receiver; RegBC unregisters any earlier one before replacing it, and
	 * onDestroy unregisters it.
	 */
	BC bc;
	private View view;
	private PopupWindow popupWindow;
	private LinearLayout l_manager1,l_manager2,l_manager3,l_manager4,l_manager5,
	l_manager6,l_manager7,l_manager8,ll_exit,ll_cancell,ll_m_status_me,ll_mebg;
	private SwipeRefreshLayout swipe;
	private ImageView iv_set,ib_manager_sex,iv_manager_exit;
	private CircleImageView iv_head;
	private TextView tv_name, tv_group,tv_position,tv_department;
	private SharedPreferences sp;
	/**
	 * path is the absolute path of faceImage.jpg in the app's private files directory, set in
	 * onCreateView; avatar holds the avatar name from the last successful addData.
	 */
	private String path,avatar;
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * Passed with ActivitySet launches made through the host activity, so the result goes to that
	 * activity's onActivityResult, not to this fragment.
	 */
	private static final int RQUEST_ME = 0x106;
	/**
	 * The role of the screen hosting this tab; the role-switch popup leaves it out.
	 */
	protected String own_role = "manage";
	/**
	 * Static, so one cache is shared by every instance and outlives view recreation; because
	 * sizeOf counts bytes, the limit is 3 * 1024 * 1024 = 3,145,728 bytes.
	 */
	private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(3 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Byte size of the pixel data, e.g. a 200x200 ARGB_8888 bitmap has 800-byte rows,
			// giving 160,000 bytes, so about 19 such avatars fit before older ones are evicted.
			return value.getRowBytes() * value.getHeight();
		}
	};

	/**
	 * Cache handed to the image loads: putBitmap stores by URL and also overwrites faceImage.jpg,
	 * so the next onCreateView can show the newest avatar before any network reply; getBitmap
	 * looks only in memory.
	 */
	private ImageCache imageCache = new ImageCache() {

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
			try {
				// save catches its own failures, so this catch only satisfies the declared
				// IOException.
				save(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public Bitmap getBitmap(String key) {
			return cache.get(key);
		}
	};
	/**
	 * One handler for the menu rows, settings and exit icons, popup rows and dialog buttons,
	 * dispatching on the clicked view's id.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_set:
				Intent intent =new Intent(getActivity(), ActivitySet.class);
				getActivity().startActivityForResult(intent, RQUEST_ME);
				break;
			case R.id.iv_manager_exit:
				// no_pop comes from upDataStart: with at most one role the logout dialog opens at
				// once; otherwise the role popup slides up from the bottom and the window is
				// dimmed to half opacity.
				if(no_pop){
					showDialog();
				}else{
					popupWindow.setAnimationStyle(R.style.popwin_anim_style);
					popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
					backgroundAlpha(0.5f);
				}
				break;
			case R.id.l_manager1:
				Intent intent2 =new Intent(getActivity(), ActivityContact.class);//联系
				getActivity().startActivity(intent2);
				break;
			case R.id.l_manager2:
				Intent intent3 =new Intent(getActivity(), ActivityCarsChoice.class);
				intent3.putExtra("nothing", "nothing");
				getActivity().startActivity(intent3);
				break;
			case R.id.l_manager3:
				Intent intent4 =new Intent(getActivity(), ActivityRepertorySearch.class);
				getActivity().startActivity(intent4);
				break;
			case R.id.l_manager4:
				Intent intent5 =new Intent(getActivity(), ActivityNoticeList.class);
				getActivity().startActivity(intent5);
				break;
			case R.id.l_manager5:
				Intent intent6 =new Intent(getActivity(), ActivityFunction.class);
				getActivity().startActivity(intent6);
				break;
			case R.id.l_manager6:
				Intent intent7 =new Intent(getActivity(), ActivityAboutOur.class);
				getActivity().startActivity(intent7);
				break;
			case R.id.l_manager7:
				Intent intent8 =new Intent(getActivity(), ActivitySuggest.class);
				getActivity().startActivity(intent8);
				break;
			case R.id.l_manager8:
				Intent intent9 =new Intent(getActivity(), ActivityChangePwd.class);
				getActivity().startActivity(intent9);
				break;

				//pop事件
			case R.id.ll_add_contact:
				// Dismissing the popup fires poponDismissListener, which restores full opacity
				// before the dialog appears.
				popupWindow.dismiss();
				showDialog();
				customDialog.bt_qr.setOnClickListener(listener);
				customDialog.bt_qx.setOnClickListener(listener);
				break;
			case R.id.ll_add_cancel:
				popupWindow.dismiss();
				break;

				//dialog事件
			case R.id.bt_dialog_qx:
				// Dismisses and drops the dialog, so the next showDialog builds a fresh one.
				exitDialog();
				break;
			case  R.id.bt_dialog_qd:
				// Confirm button: runs the server logout, which ends in backout whether the call
				// succeeds or fails.
				logout();
				break;
			default:
				break;
			}
		}
	};
	private CustomDialog customDialog = null;
	private boolean no_pop = false;
	private ProgressDialog progressDialog = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_manger_me, container,false);
		sp = getActivity().getSharedPreferences("loading", Activity.MODE_PRIVATE);
		ll_m_status_me = (LinearLayout) view.findViewById(R.id.ll_m_status_me);
		ll_mebg = (LinearLayout) view.findViewById(R.id.ll_mebg);
		swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_m);
		// Below KitKat the header keeps the plain bgme_size height; from KitKat on the status bar
		// height is added, e.g. bgme_size 150px plus a 50px bar gives 200px.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {  
			LayoutParams llp =new LayoutParams( LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.bgme_size));
			ll_mebg.setLayoutParams(llp);
		}else{
			//获取status_bar_height资源的ID
			int result = 0;  
			// Looked up by name in the android package; if it is not found the id is 0, result
			// stays 0 and only bgme_size is used.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");  
			if (resourceId > 0) {  
			    result = getResources().getDimensionPixelSize(resourceId);  
			}
			LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.bgme_size)+result);  
			ll_mebg.setLayoutParams(llp);
		}
		CustomUtil.addView(ll_m_status_me, getActivity());
		initView();// 初始化控件
		// Must be set before getImg and save use it; it points at the same file openFileOutput
		// writes.
		path=new File(getActivity().getFilesDir(),IMAGE_FILE_NAME).getAbsolutePath();
		lbm = LocalBroadcastManager.getInstance(getActivity());
		iv_head.setImageURI(Uri.parse(path));
		
		// getImg needs path, iv_head and sp, so it runs after initView and the path setup.
		getImg();
		event();//注册监听
		initPopup();//初始化弹框
		RegBC();//监听本地广播

		return view;
	}
	
	/**
	 * 加载头像
	 */
	@SuppressLint("SdCardPath")
	private void getImg(){
		// When no avatar has been saved yet, the bundled default is decoded and saved as
		// faceImage.jpg so later loads find a file; either way a network load of the stored avatar
		// name, defaulting to "avatar-0", always follows.
		if(CustomUtil.fileIsExists(path)){
			iv_head.setImageURI(Uri.parse(path));
		}else{
			Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),R.drawable.head_img);
			try {
				save(bitmap2);
			} catch (IOException e) {
				e.printStackTrace();
			}
			iv_head.setImageResource(R.drawable.head_img);
		}
		String avatar = sp.getString("avatar", "avatar-0");
		VolleyHttp volley = new VolleyHttp(getActivity());
		// The timestamp makes each request URL distinct, so the cache key changes on every call
		// and an earlier cached copy is not reused.
		volley.addImage(App.ImagUrl + avatar+"?t="+System.currentTimeMillis(), imageCache, iv_head);
	}

	/**
	 * Must run before event, which sets listeners on these views and fills the header text.
	 */
	private void initView() {
		l_manager1 = (LinearLayout) view.findViewById(R.id.l_manager1);
		l_manager2 = (LinearLayout) view.findViewById(R.id.l_manager2);
		l_manager3 = (LinearLayout) view.findViewById(R.id.l_manager3);
		l_manager4 = (LinearLayout) view.findViewById(R.id.l_manager4);
		l_manager5 = (LinearLayout) view.findViewById(R.id.l_manager5);
		l_manager6 = (LinearLayout) view.findViewById(R.id.l_manager6);
		l_manager7= (LinearLayout) view.findViewById(R.id.l_manager7);
		l_manager8 = (LinearLayout) view.findViewById(R.id.l_manager8);
		iv_set = (ImageView) view.findViewById(R.id.iv_set);
		iv_head = (CircleImageView) view.findViewById(R.id.iv_manager_main_head);
		iv_manager_exit = (ImageView) view.findViewById(R.id.iv_manager_exit);
		tv_name = (TextView) view.findViewById(R.id.tv_manager_me_name);
		tv_group = (TextView) view.findViewById(R.id.tv_manager_me_group);
		tv_position = (TextView) view.findViewById(R.id.tv_manager_position);
		tv_department = (TextView) view.findViewById(R.id.tv_manager_department);
		ib_manager_sex	= (ImageView) view.findViewById(R.id.ib_manager_sex);
	}

	/**
	 * 按钮监听
	 */
	private void event() {
		l_manager1.setOnClickListener(listener);
		l_manager2.setOnClickListener(listener);
		l_manager3.setOnClickListener(listener);
		l_manager4.setOnClickListener(listener);
		l_manager5.setOnClickListener(listener);
		l_manager6.setOnClickListener(listener);
		l_manager7.setOnClickListener(listener);
		l_manager8.setOnClickListener(listener);
		iv_set.setOnClickListener(listener);
		iv_head.setOnClickListener(listener);
		iv_manager_exit.setOnClickListener(listener);
		
		// Missing keys show as empty text; sex defaults to "1", and only the value "0" shows the
		// woman icon.
		String name = sp.getString("real_name", "");
		String store_name = sp.getString("store_name", "");
		String department_name = sp.getString("department_name", "");
		String sex = sp.getString("sex", "1");
		String title = sp.getString("title", "");
		tv_position.setText(title);
		tv_name.setText(name);
		tv_department.setText(department_name);
		tv_group.setText(store_name);
		if(sex.equals("0")){
			ib_manager_sex.setImageResource(R.drawable.woman);
		}else{
			ib_manager_sex.setImageResource(R.drawable.men_);
		}
		// Replaces the shared listener set on iv_head above, so a head tap opens ActivitySet with
		// from set to "is_manager".
		iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(getActivity(), ActivitySet.class);
				intent.putExtra("from", "is_manager");
				getActivity().startActivityForResult(intent, RQUEST_ME);
			}
		});
		swipe.setColorSchemeColors(Color.parseColor("#ff464e"),Color.parseColor("#f67577"));
		swipe.setBackgroundColor(Color.TRANSPARENT);
		swipe.setSize(SwipeRefreshLayout.DEFAULT);
		swipe.setOnRefreshListener(this);
		// The user must pull 100 px to trigger onRefresh, and the spinner stops 200 px down.
		swipe.setDistanceToTriggerSync(100);//翻盘超过这个距离时松开事件
		swipe.setProgressViewEndTarget(false, 200);//下拉时转圈结束时的位置
		
	}
	/**
	 * Builds the dialog only when none exists; exitDialog nulls it, so after a cancel a new dialog
	 * is built and its buttons are bound again here.
	 */
	private void showDialog() {
		if (customDialog == null) {
			customDialog = new CustomDialog(getActivity(), R.style.dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);
			customDialog.setTitle("提示");
			customDialog.setMsg("亲，是否退出当前账号？");
			customDialog.getWindow().setWindowAnimations(R.style.dialogstyle); // 添加动画
		}
		customDialog.show();
		customDialog.bt_qr.setOnClickListener(listener);
		customDialog.bt_qx.setOnClickListener(listener);
	}
	
	private void exitDialog(){
		if(customDialog!=null){
			customDialog.dismiss();
			customDialog=null;
		}
	}

	 /**
	  * Returns null when the file is missing, cannot be decoded, or any exception is thrown.
	  */
	 public Bitmap getDiskBitmap(String pathString)
     {
             Bitmap bitmap = null;
             try
             {
                     File file = new File(pathString);
                     if(file.exists())
                     {
                             bitmap = BitmapFactory.decodeFile(pathString);
                     }
             } catch (Exception e)
             {
             }
             
             return bitmap;
     }
	/**
	 * 初始化弹框界面
	 */
	private void initPopup() {
		// Must run after lbm is set, since upDataStart passes lbm to the new PopAdapter.
		View contentView = getActivity().getLayoutInflater().inflate(R.layout.pop_lv_back, null);
		//设置PopupWindow的View
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A non-null background together with focus lets an outside touch or the back key dismiss
		// the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setOnDismissListener(new poponDismissListener());
		lv = (MListView) contentView.findViewById(R.id.lv_pop);
		ll_exit = (LinearLayout) contentView.findViewById(R.id.ll_add_contact);
		ll_cancell = (LinearLayout) contentView.findViewById(R.id.ll_add_cancel);
		ll_exit.setOnClickListener(listener);
		ll_cancell.setOnClickListener(listener);

		upDataStart();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		addData();// 走网路刷新数据
	}

	/**
	 * Runs however the popup closes, undoing the dimming applied when it opened.
	 */
	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Changes the whole activity window's alpha: 0.5f dims it while the popup shows, 1f restores
	 * it.
	 */
	private void backgroundAlpha(float cf) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = cf;
		getActivity().getWindow().setAttributes(lp);
	}
	
	/**
	 * Writes a quality-100 JPEG to faceImage.jpg in private storage, replacing the previous file;
	 * failures, including a null activity once the fragment is detached, are printed and not
	 * rethrown.
	 */
	public void save(Bitmap bitmap) throws IOException {
		FileOutputStream outStream;
		try {
			outStream = getActivity().openFileOutput(IMAGE_FILE_NAME, Context.MODE_PRIVATE);
			bitmap.compress(CompressFormat.JPEG, 100, outStream);
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ids default to "0" when absent from preferences; the result updates the header, preferences,
	 * popup roles and avatar.
	 */
	private void addData() {
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("AccountUser_info", "AccountUser_info   result->" + result);
				// The spinner is stopped first on both success and error, so a failed parse still
				// ends the refresh.
				swipe.setRefreshing(false);
				BaseEntity<Register> entity = null;
				try {
					entity = ParseUser.parseRegister(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析用户出错");
				}
				// A parse failure leaves entity null, so only the toast is shown and nothing else
				// changes.
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Register register = entity.getData();
						String name = register.getreal_name();
						String sex = register.getSex();
						String title = register.getTitle();
						String store_name = register.getStore_name();
						// Here only "1" selects the male icon and anything else the female one,
						// while event only tests for "0".
						if(sex.equals("1")){
							ib_manager_sex.setImageBitmap(null);
							ib_manager_sex.setBackgroundResource(R.drawable.men_);
						}else{
							ib_manager_sex.setImageBitmap(null);
							ib_manager_sex.setBackgroundResource(R.drawable.woman);
						}
						
						tv_name.setText(name);
						tv_position.setText(title);
						String role = register.getRole();
						String[] roles = role.split(",");
						List<String> strs = new ArrayList<>();
						for (int i = 0; i < roles.length; i++) {
							strs.add(roles[i]);
						}
						// commit writes synchronously, so upDataStart, which reads "role" back
						// from preferences, sees the new value.
						sp.edit().putString("role", role)
								.putString("real_name", name)
								.putString("title", title)
								.putString("store_name", store_name)
								.putString("sex", sex)
								.commit();
						upDataStart();//刷新pop界面
						VolleyHttp volley = new VolleyHttp(getActivity());
						avatar = register.getAvatar();
						volley.addImage(App.ImagUrl + avatar+"?t="+System.currentTimeMillis(), imageCache, iv_head);// 显示图片
						
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("AccountUser_info", "AccountUser_info   error->" + error);
				swipe.setRefreshing(false);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.UrlAccountUser_info, "AccountUser_info", vif, map);
	}

	/**
	 * 界面刷新
	 */
	private void upDataStart() {
		// Example: "sale,manage,service" gives three entries, so no_pop is false; "manage" is
		// removed and the rest reversed, leaving [service, sale].
		String[] split = sp.getString("role", "").split(",");
		List<String> strs = new ArrayList<>();
		for (int i = 0; i < split.length; i++) {
			strs.add(split[i]);
		}
		// The size is checked before "manage" is removed, so "sale,manage" still counts as two
		// roles. An empty "role" splits to one empty entry and also sets no_pop. no_pop is
		// recomputed on every refresh.
		no_pop = strs.size()<=1;
		if(strs.contains(own_role)){
			// List.remove(Object) drops only the first matching entry, so a duplicated role would
			// still appear once.
			strs.remove(own_role);
		}
		Collections.reverse(strs);
		// A new adapter is built on each call, receiving the popup and lbm.
		adapter = new PopAdapter(strs, getActivity(), popupWindow,lbm);
		lv.setAdapter(adapter);
	}

	/**
	 * 注册广播
	 */
	private void RegBC(){
		// Unregistering first keeps a repeated call from leaving two receivers that would each run
		// addData.
		if(bc!=null){
			lbm.unregisterReceiver(bc);
		}
		bc = new BC();
		//实例化过滤器并设置要过滤的广播 
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mivano.manager_refresh_me");
		lbm.registerReceiver(bc, intentFilter); 

	}
	/**
	 * 广播接收者
	 *
	 */
	class BC extends BroadcastReceiver{  
		/**
		 * A broadcast with this action takes the same path as pull-to-refresh, reloading the
		 * profile and avatar.
		 */
		@Override  
		public void onReceive(Context context, Intent intent) { 
			if(intent.getAction().equals("com.mivano.manager_refresh_me")){
				addData();//刷新头像
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// bc is set in onCreateView, so it is non-null here unless the view was never created.
		if(bc!=null){
			lbm.unregisterReceiver(bc);
		}
	}
	/**
	 * The progress dialog is created lazily and nulled by closeProDG, so each logout shows a new
	 * one.
	 */
	private void showProDG(){
		if (progressDialog == null) {
			progressDialog =new ProgressDialog(getActivity(), R.style.dialog_style);
		}
		progressDialog.show();
	}
	private void closeProDG(){
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog=null;
		}
	}
	private void backout() {
		// Clearing every preference removes the account and session ids and the cached profile
		// before the login screen starts.
		sp.edit().clear().commit();
		Intent intentExist = new Intent(getActivity(), ActivityLogin.class);
		getActivity().startActivity(intentExist);
		exitDialog();
		BitmapUtil.deleteImg(getActivity());
		// Finishing the host activity leaves only the login screen started above.
		getActivity().finish();
	}
	/*
	 * 退出接口
	 */
	private void logout() {
		// Success and error run the same steps, so the local logout in backout happens even when
		// the server call fails.
		showProDG();
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Account_logout", "Account_logout  result->" + result);
				ActivityLogin.is_login_show=1;
				closeProDG();
				backout();
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Account_logout", "Account_logout  error->" + error);
				ActivityLogin.is_login_show=1;
				closeProDG();
				backout();
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.UrlAccount_logout, "Account_logout", vif, map);

	}
}
