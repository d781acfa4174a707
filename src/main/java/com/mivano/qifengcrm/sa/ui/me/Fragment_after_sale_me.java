/*
 * Shows the signed-in user's "me" profile page for the after-sale role: name, store, title,
 * department, a gender icon, an avatar, a five-item shortcut grid, a role-switch popup and an
 * account exit flow. onCreateView builds the views from the "loading" preferences and shows the
 * avatar from the private file faceImage.jpg, then posts message 1 so that the freshness check,
 * popup setup and receiver registration run after the view is returned. addData fetches the
 * profile from the server, rewrites those preferences and reloads the avatar, which imageCache
 * also saves back to faceImage.jpg. logout posts to the server and then runs backout, which clears
 * the session and returns to the login screen.
 */
package com.mivano.qifengcrm.sa.ui.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mivano.qifengcrm.ActivityLogin;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.GridAdapter;
import com.mivano.qifengcrm.adapter.PopAdapter;
import com.mivano.qifengcrm.bigdata.ActivityGroup;
import com.mivano.qifengcrm.bigstore.ActivityBigStore;
import com.mivano.qifengcrm.manager.ActivityManger;
import com.mivano.qifengcrm.manager.ActivitySet;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.me.ActivityContact;
import com.mivano.qifengcrm.sale.me.ActivityQRCode;
import com.mivano.qifengcrm.sale.me.PageActivity;
import com.mivano.qifengcrm.sale.me.more.ActivityMore;
import com.mivano.qifengcrm.sale.me.news.ActivityNewsType;
import com.mivano.qifengcrm.util.BitmapUtil;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Register;
import com.mivano.qifengcrm.view.MGridView;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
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

public class Fragment_after_sale_me extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout swipe;
	private View view;
	private LinearLayout ll_status;
	private SharedPreferences sp_old;
	private String mpath;
	private SharedPreferences sp;
	private SharedPreferences exit_sp;
	/**
	 * Shared by all instances of this fragment and bounded at 3 MB of bitmap memory; sizeOf counts
	 * bytes per row times rows, so a 200x200 ARGB_8888 avatar costs 800 * 200 = 160000 bytes.
	 */
	private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			3 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private LocalBroadcastManager lbm;
	private static final int THEME_ME = 0x1a;
	private RelativeLayout ll_me;
	private App app;
	private ImageView iv_qr;
	private ImageView ib_backLoagin;
	private String path;
	private TextView tv_username;
	private TextView tv_department;
	private TextView tv_position;
	private TextView tv_group;
	private String avatar;
	private ImageView iv_set;
	private MGridView gv_sale_me;
	private ImageView ib_sex;

	/**
	 * Order must match the R.array.sa_me labels and the position cases in event(): contacts, news,
	 * order records, calculator, more.
	 */
	private int[] imag_arr = new int[] { R.drawable.me3,
			R.drawable.me8, R.drawable.order_recod,R.drawable.calculator, R.drawable.me12 };
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case 1:

				// A failure in the freshness check is only printed, so the popup and both
				// receivers are still set up below.
				try {
					boolean needRefresh = CommomUtil.is_need_refresh(getActivity(), "wo",
							2);
					if (needRefresh) {
						addData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				initPopup();
				regesBC();
				regHeadBc();
				break;
			}
		};
	};

	private PopupWindow popupWindow;
	private LinearLayout ll_exit;
	private LinearLayout ll_cancell;
	HeadBc bc;

	@Override
	@SuppressLint("SdCardPath")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.fragment_wo, container, false);
			sp = getActivity().getSharedPreferences("loading",
					getActivity().MODE_PRIVATE);
			exit_sp = getActivity().getSharedPreferences("old_sp",
					getActivity().MODE_PRIVATE);
			sp_old = getActivity().getSharedPreferences("old_img",
					getActivity().MODE_PRIVATE);
			gv_sale_me = (MGridView) view.findViewById(R.id.gv_sale_me);
			// Resolves to the same file that save() writes through openFileOutput, so reads and
			// writes share one avatar file.
			mpath = new File(getActivity().getFilesDir(), IMAGE_FILE_NAME)
					.getAbsolutePath();
			ll_me = (RelativeLayout) view.findViewById(R.id.ll_me);
			app = new App();
			lbm = LocalBroadcastManager.getInstance(getActivity());
			ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
			// Uses ll_me, so it must come after ll_me is looked up above.
			setHeight();
			CustomUtil.addView(ll_status, getActivity());
			// initView must run before getImg and event, because both use iv_head, which initView
			// assigns.
			initView();
			addImag();
			event();
			getImg();
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		return view;
	}


	/**
	 * Pairs each icon in imag_arr with the label at the same index in R.array.sa_me.
	 */
	private void addImag() {
		GridAdapter adapter = new GridAdapter(getActivity(), imag_arr,getResources().getStringArray(R.array.sa_me));
		gv_sale_me.setAdapter(adapter);
	}

	/**
	 * From KitKat on, the header grows by the system status bar height; for example, bgme_size of
	 * 200 px plus a 72 px status bar gives 272 px. If the status_bar_height resource is not found,
	 * result stays 0.
	 */
	private void setHeight() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					getResources()
							.getDimensionPixelOffset(R.dimen.bgme_size));
			ll_me.setLayoutParams(llp);
		} else {
			int result = 0;
			int resourceId = this.getResources().getIdentifier(
					"status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = this.getResources().getDimensionPixelSize(resourceId);
			}
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					getResources()
							.getDimensionPixelOffset(R.dimen.bgme_size)
							+ result);
			ll_me.setLayoutParams(llp);
		}
	}

	@SuppressLint("SdCardPath")
	private void getImg() {
		// With no saved avatar, the bundled default is written as faceImage.jpg so later loads
		// find a file, and a server fetch is started to get the real one.
		boolean fileIsExists = CustomUtil.fileIsExists(mpath);
		if (!fileIsExists) {
			@SuppressWarnings("deprecation")
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.head_img);
			try {
				save(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
			iv_head.setBackgroundResource(R.drawable.head_img);
			addData();
		} else {
			iv_head.setImageURI(Uri.parse(mpath));
		}
	}

	private void initView() {

		iv_head = (CircleImageView) view.findViewById(R.id.iv_head_me);
		ib_sex = (ImageView) view.findViewById(R.id.ib_sex);
		iv_qr = (ImageView) view.findViewById(R.id.iv_qr);
		ib_backLoagin = (ImageView) view.findViewById(R.id.ib_back);
		swipe = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe);
		// Kept in the sex field so setSex and addData share it; the default "0" shows the woman
		// icon.
		sex = sp.getString("sex", "0");
		tv_username = (TextView) view.findViewById(R.id.tv_userName);
		tv_username.setText(sp.getString("real_name", ""));
		tv_group = (TextView) view.findViewById(R.id.tv_group);
		tv_group.setText(sp.getString("store_name", ""));
		tv_position = (TextView) view.findViewById(R.id.tv_position);
		tv_position.setText(sp.getString("title", ""));
		tv_department = (TextView) view.findViewById(R.id.tv_department);
		tv_department.setText(sp.getString("department_name", ""));
		iv_set = (ImageView) view.findViewById(R.id.iv_set);

		swipe.setColorSchemeColors(Color.parseColor("#ff464e"),
				Color.parseColor("#f67577"));
		swipe.setBackgroundColor(Color.TRANSPARENT);
		swipe.setSize(SwipeRefreshLayout.DEFAULT);
		swipe.setOnRefreshListener(this);
		// Both values are in pixels: the pull distance that starts a refresh, and where the
		// spinner comes to rest.
		swipe.setDistanceToTriggerSync(100);
		swipe.setProgressViewEndTarget(false, 200);
		setSex();
	}

	private void event() {
		iv_head.setOnClickListener(listener);
		ib_backLoagin.setOnClickListener(listener);
		iv_qr.setOnClickListener(listener);
		iv_set.setOnClickListener(listener);

		// Grid positions follow imag_arr; any other position does nothing.
		gv_sale_me.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url = "";
				switch (position) {
				case 0:
					Intent intent = new Intent(getActivity(),ActivityContact.class);
					startActivity(intent);
					break;
				case 1:
					Intent intentMessage = new Intent(getActivity(),ActivityNewsType.class);
					startActivity(intentMessage);
					break;
				case 2:
					Intent intentOrder = new Intent(getActivity(),ActivityOrderRecod.class);
					startActivity(intentOrder);
					break;
				case 3:
					Intent intent4= new Intent(getActivity(),PageActivity.class);
					// The calculator is a web page loaded from App.appWebUrl, and the
					// "pageActivity" extra tells PageActivity which page it holds.
					url = App.appWebUrl + "/calculate";
					intent4.setData(Uri.parse(url));
					intent4.putExtra("pageActivity", "calculate");
					startActivity(intent4);
					break;
				case 4:
					Intent intent3= new Intent(getActivity(),ActivityMore.class);
					startActivity(intent3);
					break;

				default:
					break;
				}
			}
		});
	}

	// 退出账号
	private void backout() {
		// account_id is copied into "old_sp" first, because clearing "loading" on the next line
		// erases it.
		exit_sp.edit()
				.putString("account_id", sp.getString("account_id", "0"))
				.commit();
		sp.edit().clear().commit();
		Intent intentExist = new Intent(getActivity(), ActivityLogin.class);
		getActivity().startActivity(intentExist);
		// The order is: start the login screen, dismiss the dialog, stop chat, delete cached
		// images, then finish this activity.
		exitDialog();
		stopChatServiceSafely();
		BitmapUtil.deleteImg(getActivity());
		getActivity().finish();
	}

	/**
	 * 安全地停止聊天服务
	 */
	private void stopChatServiceSafely() {
		// Sent through LocalBroadcastManager, so only receivers registered with it in this process
		// get "STOP_CHAT_SERVICE".
		Intent intent = new Intent();
		intent.setAction("STOP_CHAT_SERVICE");
		lbm.sendBroadcast(intent);
	}

	private void showDialog() {
		// The dialog is built once and reused until exitDialog clears it.
		if (customDialog == null) {
			customDialog = new CustomDialog(getActivity(), R.style.dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);
			customDialog.setTitle("提示");
			customDialog.setMsg("亲，是否退出当前账号？");
			customDialog.getWindow().setWindowAnimations(R.style.dialogstyle);// 设置窗口弹出动画
		}
		customDialog.show();
		// The buttons are static fields of CustomDialog, so the listeners are attached again on
		// every show.
		CustomDialog.bt_qr.setOnClickListener(listener);
		CustomDialog.bt_qx.setOnClickListener(listener);
	}
	/**
	 * Single click handler shared by the header icons, the popup rows and the dialog buttons; it
	 * tells them apart by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		Intent intent;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Role-switch entries start the target screen with a zoom transition and finish the
			// current activity.
			case R.id.ll_new_customer:
				popupWindow.dismiss();
				intent = new Intent(getActivity(), ActivityGroup.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				getActivity().finish();
				break;
			case R.id.ll_add:
				intent = new Intent(getActivity(), ActivityBigStore.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				popupWindow.dismiss();
				getActivity().finish();
				break;
			case R.id.bt_dialog_qx:
				exitDialog();
				break;
			// Confirming the exit logs out on the server; backout then runs on success and on
			// error alike.
			case R.id.bt_dialog_qd:
				logout();
				break;
			case R.id.iv_set:
			case R.id.iv_head_me:
				// Started for result so that onActivityResult can reload the avatar and profile
				// when settings return RESULT_OK.
				Intent mIntent = new Intent(getActivity(),ActivitySet.class);
				mIntent.putExtra("from", "is_sale");
				startActivityForResult(mIntent, RQUEST_ME);
				break;

			case R.id.ib_back:
				// no_pop is set by initPopup when the user has at most one role; then the exit
				// confirmation shows at once instead of the popup.
				if (no_pop) {
					showDialog();
				} else {
					popupWindow.setAnimationStyle(R.style.popwin_anim_style);
					popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					// Dims the whole window while the popup is open; poponDismissListener sets it
					// back to 1.
					backgroundAlpha(0.5f);
				}
				break;
			case R.id.iv_qr:
				intent = new Intent(getActivity(), ActivityQRCode.class);
				intent.putExtra("is_sa", 1);
				startActivity(intent);
				break;

			case R.id.ll_new_clue:
				intent = new Intent(getActivity(), ActivityManger.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				popupWindow.dismiss();
				getActivity().finish();
				break;
			// This row is the exit entry of the popup (stored as ll_exit); it replaces the popup
			// with the confirmation dialog.
			case R.id.ll_add_contact:
				popupWindow.dismiss();
				showDialog();
				CustomDialog.bt_qr.setOnClickListener(listener);
				CustomDialog.bt_qx.setOnClickListener(listener);
				break;
			case R.id.ll_add_cancel:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	private CustomDialog customDialog = null;
	private CircleImageView iv_head;
	/**
	 * Stays false until initPopup has read the roles.
	 */
	private boolean no_pop = false;
	private HeadImagBC headImagBC = null;
	String sex = "0";
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";

	/**
	 * Setting the field to null makes the next showDialog build a new dialog.
	 */
	private void exitDialog() {
		if (customDialog != null) {
			customDialog.dismiss();
			customDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered only if it was created, since registration happens later
		// in the handler.
		if (headImagBC != null) {
			lbm.unregisterReceiver(headImagBC);
		}
		if (bc != null) {
			lbm.unregisterReceiver(bc);
		}
	}

	/**
	 * Returns null when the file is missing or cannot be decoded; any exception is swallowed.
	 */
	public Bitmap getDiskBitmap(String pathString) {
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Overwrites faceImage.jpg as a quality-100 JPEG. Every exception raised inside is caught and
	 * printed, so callers' IOException handlers are not reached from here.
	 */
	public void save(Bitmap bitmap) throws IOException {
		try {
			FileOutputStream outStream = getActivity().openFileOutput(
					IMAGE_FILE_NAME, getActivity().MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPopup() {
		View contentView = getActivity().getLayoutInflater().inflate(
				R.layout.pop_lv_back, null);
		// The popup lists the user's roles as switch targets, plus exit and cancel rows.
		if (contentView != null) {
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A non-null background together with setFocusable(true) lets the back key and outside
			// touches close the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new poponDismissListener());
			MListView lv = (MListView) contentView.findViewById(R.id.lv_pop);
			// Roles are a comma-separated string; for example "aftersale,sale,bigdata" gives three
			// entries, no_pop stays false, "aftersale" is removed and the list is reversed to
			// [bigdata, sale]. An empty string splits to one empty entry, so no_pop becomes true.
			String roles = sp.getString("role", "");
			String[] split = roles.split(",");
			List<String> strs = new ArrayList<String>();
			for (int i = 0; i < split.length; i++) {
				strs.add(split[i]);
			}
			// Counted before "aftersale" is removed, so a user whose roles are "aftersale,sale"
			// still gets the popup.
			if (strs.size() <= 1) {
				no_pop = true;
			}
			if (strs.contains("aftersale")) {
				// List.remove removes only the first matching entry.
				strs.remove("aftersale");
			}
			
			Collections.reverse(strs);
			PopAdapter adapter = new PopAdapter(strs, getActivity(), popupWindow,
					lbm);
			lv.setAdapter(adapter);
			ll_exit = (LinearLayout) contentView
					.findViewById(R.id.ll_add_contact);
			ll_cancell = (LinearLayout) contentView
					.findViewById(R.id.ll_add_cancel);

			ll_exit.setOnClickListener(listener);
			ll_cancell.setOnClickListener(listener);
			// The group screen (ActivityGroup) is offered to the big-data role.
			if (strs.contains("bigdata")) {
				View ll_group = contentView.findViewById(R.id.ll_new_customer);
				ll_group.setVisibility(View.VISIBLE);
				ll_group.setOnClickListener(listener);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Both addData callbacks stop the refresh spinner.
		addData();
	}


	/**
	 * Changes the alpha of the host activity's whole window, not only this fragment.
	 */
	private void backgroundAlpha(float cf) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = cf;
		getActivity().getWindow().setAttributes(lp);
	}

	private void regesBC() {
		// The null check keeps this receiver to a single registration.
		if (headImagBC == null) {
			headImagBC = new HeadImagBC();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.mivano.change_head_img");
			lbm.registerReceiver(headImagBC, filter);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == RQUEST_ME) {
				// Clearing first forces ImageView to reload, because setImageURI ignores a URI
				// equal to the one already shown.
				iv_head.setImageDrawable(null);
				iv_head.setImageURI(Uri.parse(mpath));
				addData();
			}
			break;
		}
	}

	private static final int RQUEST_ME = 0x106;

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	class HeadImagBC extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mivano.change_head_img")) {
				String stringExtra = intent.getStringExtra("head_img");
				// Only the value "yes" triggers a reload; the fragment keeps mpath as the path.
				if (stringExtra.equals("yes")) {
					iv_head.setImageDrawable(null);
					iv_head.setImageURI(Uri.parse(mpath));
				}
			}
		}

	}

	class HeadBc extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("img")) {
				iv_head.setImageURI(Uri.parse(mpath));
			}
		}

	}

	/**
	 * Sets the same color on the name, position and group labels; the department label is not
	 * included.
	 */
	private void setTextColor(ColorStateList color) {
		tv_username.setTextColor(color);
		tv_position.setTextColor(color);
		tv_group.setTextColor(color);
	}

	private void regHeadBc() {
		// Any earlier receiver is unregistered before a new one replaces it, so at most one HeadBc
		// is registered.
		if (bc != null) {
			lbm.unregisterReceiver(bc);
		}
		bc = new HeadBc();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("img");
		lbm.registerReceiver(bc, filter2);

	}

	private void setSex() {
		// Only "1" picks the men icon; any other value, including the default "0", shows the woman
		// icon.
		if (sex.equals("1")) {
			ib_sex.setImageResource(R.drawable.men_);
		} else {
			ib_sex.setImageResource(R.drawable.woman);
		}
		ib_backLoagin.setImageResource(R.drawable.me_back);
	}
	/**
	 * Posts account_id and session_id from the "loading" preferences, each defaulting to "0", to
	 * the account-info endpoint. The request is sent without waiting; the callbacks update the
	 * screen.
	 */
	private void addData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("AccountUser_info", "AccountUser_info   result->" + result);
				swipe.setRefreshing(false);
				BaseEntity<Register> entity = null;
				try {
					// A parse failure leaves entity null after the toast, so nothing below runs.
					entity = ParseUser.parseRegister(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析用户出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Register register = entity.getData();
						String name = register.getreal_name();
						String email = register.getEmail();
						sex = register.getSex();
						setSex();
						String title = register.getTitle();
						String store_name = register.getStore_name();
						tv_position.setText(title);
						tv_username.setText(name);
						tv_group.setText(store_name);

						String role = register.getRole();
						// Saving role here means the next initPopup builds the popup from the
						// server's roles.
						sp.edit().putString("role", role)
						.putString("real_name", name)
						.putString("email", email)
						.putString("sex", sex)
								.putString("store_name", store_name)
								.putInt("wx_bind", register.getWx_bind())
								.putString("wx_nick_name",
										register.getWx_nick_name())
								.putString("title", title).commit();
						VolleyHttp volley = new VolleyHttp(getActivity());
						avatar = register.getAvatar();
						// The timestamp query makes each request URL unique, so the avatar is
						// downloaded afresh instead of being read from the URL-keyed cache.
						// putBitmap then saves the new image to faceImage.jpg.
						volley.addImage(App.ImagUrl
								+ avatar
								+ "?t="+System.currentTimeMillis(), imageCache, iv_head);

						// Records the time of this refresh under "wo", which the check in the
						// handler reads on later loads.
						CommomUtil.setRefreshTime(getActivity(), "wo");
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
		VolleyRequest.stringRequestPost(getActivity(), App.UrlAccountUser_info,"AccountUser_info", vif, map);
	}

	/**
	 * Adapter between Volley's ImageLoader and the static LruCache; every bitmap it stores is also
	 * written to faceImage.jpg.
	 */
	private ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
		@Override
		public Bitmap getBitmap(String url) {
			return cache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
			try {
				save(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The progress dialog stays up until either callback dismisses it.
	 */
	private void logout() {
		PgDialog.getInstace().showProgressDialog(getActivity());
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Account_logout", "Account_logout  result->" + result);
				// Set before parsing, so the login screen gets the flag even if the result cannot
				// be parsed.
				ActivityLogin.is_login_show = 1;
				try {
					// The parsed result is discarded and parse errors are ignored; logout
					// continues with the local cleanup either way.
					ParserCustomer.parserEntity(result);
				} catch (Exception e) {
				}
				PgDialog.getInstace().dismiss();
				backout();
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Account_logout","Account_logout  error->" + error);
				ActivityLogin.is_login_show = 1;
				PgDialog.getInstace().dismiss();
				backout();
			};
		};
		VolleyRequest.stringRequestPost(getActivity(), App.UrlAccount_logout,"Account_logout", vif, map);
	}

}
