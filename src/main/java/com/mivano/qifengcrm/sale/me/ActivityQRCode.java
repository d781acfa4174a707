/*
 * Shows the logged-in user's profile card and a server-issued QR code, and a long press on the
 * code offers saving it to the gallery or sharing it. onCreate picks the endpoint from the is_sa
 * extra. It then posts one Runnable that builds the views, starts the request, wires the long
 * press and builds the popup, in that order. The request's success handler fills the image view
 * and, through a second Glide load, the bitmap field that both popup actions need; until that load
 * finishes, those actions only show a toast. Sharing writes a JPEG whose File is kept so that
 * onDestroy can delete it.
 */
package com.mivano.qifengcrm.sale.me;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.view.image.CircleImageView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityQRCode extends BaseActivity {
	private LinearLayout ll_add;

	private LinearLayout ll_to_manager, ll_to_report, ll_exit, ll_cancell;

	private TextView tv_name_qr, tv_qr_role;

	private TextView tv_to_manager, tv_to_report, tv_qr_noting, tv_qr_content;

	private PopupWindow popupWindow;

	private Handler handler;

	private ImageView iv_qr_code, iv_qr_sex;

	/**
	 * uri holds the endpoint chosen in onCreate and is also written into log lines; mpath is the
	 * stored avatar file read in initView.
	 */
	private String uri = "", mpath;

	private CircleImageView iv_customer_head;

	private LinearLayout pg_qr;

	private SharedPreferences sp;

	/**
	 * Filled asynchronously by the Glide bitmap load in addData; it stays null if the request
	 * fails or the image has not arrived yet, and both popup actions check for that.
	 */
	private Bitmap bitmap = null;

	/**
	 * Last image written by share, deleted in onDestroy.
	 */
	private File file = null;

	/**
	 * 0 selects the sales endpoint and any other value the after-sales one; a missing extra
	 * defaults to 0.
	 */
	private int is_sa = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		initActionBar("二维码", R.drawable.btn_back, -1, listener);
		// Avatar path inside the app's private files directory; decodeFile yields null, leaving
		// the head image empty, if the file is missing.
		mpath = new File(getFilesDir(), "faceImage.jpg").getAbsolutePath();
		handler = new Handler();
		is_sa = getIntent().getIntExtra("is_sa", 0);
		if (is_sa == 0) {
			// 销售 二维码
			uri = App.UrlAccountQrcode;
		} else {
			// 售后二维码
			uri = App.UrlserviceAccountQrcode;
		}
		// The long-press handler set up by event uses popupWindow, which initPopup creates at the
		// end of this same Runnable.
		handler.post(new Runnable() {
			@Override
			public void run() {
				initView();
				addData();
				event();
				initPopup();
			}
		});
	}

	private void initView() {
		// These preferences supply the name, store and sex shown here and the session and account
		// ids sent by addData; missing keys fall back to the defaults given.
		sp = this.getSharedPreferences("loading", Context.MODE_APPEND);
		pg_qr = (LinearLayout) findViewById(R.id.pg_qr);
		iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
		tv_qr_noting = (TextView) findViewById(R.id.tv_qr_noting);
		tv_qr_content = (TextView) findViewById(R.id.tv_qr_content);
		tv_name_qr = (TextView) findViewById(R.id.tv_name_qr);
		iv_customer_head = (CircleImageView) findViewById(R.id.iv_customer_head);
		tv_qr_role = (TextView) findViewById(R.id.tv_qr_role);
		iv_qr_sex = (ImageView) findViewById(R.id.iv_qr_sex);
		tv_name_qr.setText(sp.getString("real_name", ""));
		// This local shadows the field, and the label follows the static flag on
		// ActivityAfterSaleMain rather than the intent extra that chose the endpoint.
		String is_sa = "销售顾问";
		if (ActivityAfterSaleMain.is_sa == 1) {
			is_sa = "售后顾问";
		}
		// With no store name the string starts with two spaces, which trim removes.
		String role = sp.getString("store_name", "") + "  " + is_sa;
		tv_qr_role.setText(role.trim());
		// Sex "0", or a missing key, shows the woman icon; any other value shows the man icon.
		if (sp.getString("sex", "0").equals("0")) {
			iv_qr_sex.setImageResource(R.drawable.woman_red);
		} else {
			iv_qr_sex.setImageResource(R.drawable.man_red);
		}
		iv_customer_head.setImageBitmap(BitmapFactory.decodeFile(mpath));
	}

	private void addData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("account_id", sp.getString("account_id", "0"));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("UrlAccountQrcode", uri + "  result" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					// Code 405 swaps the image for an empty-state text, and any other non-200 code
					// shows a placeholder image plus the server message. The returns still pass
					// through finally, so the progress bar is hidden on every path.
					if (code != 200) {
						if (code == 405) {
							iv_qr_code.setVisibility(View.GONE);
							tv_qr_noting.setVisibility(View.VISIBLE);
							tv_qr_content.setText(R.string.chat_null);
							tv_qr_content.setGravity(Gravity.LEFT);
							pg_qr.setVisibility(View.GONE);
							return;
						}
						iv_qr_code.setImageResource(R.drawable.noting);
						CommomUtil.showToast(ActivityQRCode.this, message);
						pg_qr.setVisibility(View.GONE);
						return;
					}
					JSONObject dataJson = jsonObject.getJSONObject("data");
					String path = dataJson.get("qrcode").toString();
					// The same URL is loaded twice: once for display and once to deliver a Bitmap
					// that save and share use.
					Glide.with(ActivityQRCode.this).load(path).into(iv_qr_code);
					Glide.with(ActivityQRCode.this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							bitmap = resource;
						}
					});
				} catch (Exception e) {
					// JSON errors, such as a missing data or qrcode key, are only logged and leave
					// the code image view unchanged.
					e.printStackTrace();
				} finally {
					pg_qr.setVisibility(View.GONE);
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("UrlAccountQrcode", uri + " error" + error);
				pg_qr.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(this, uri, "UrlAccountQrcode", vif, map, 1);
	}

	private void event() {
		iv_qr_code.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Dims the activity window to half opacity while the popup is open;
				// poponDismissListener restores it to 1.
				backgroundAlpha(0.5f);
				// A fresh inflation of the activity layout, used only as the view argument to
				// showAtLocation.
				View view = LayoutInflater.from(ActivityQRCode.this).inflate(R.layout.activity_qr_code, null);
				popupWindow.setAnimationStyle(R.style.popwin_anim_style);
				popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				return true;
			}
		});
	}

	private void initPopup() {
		// Reuses a shared popup layout: the add row and the contact row are hidden, and the two
		// remaining rows are relabelled as save and share.
		View contentView = getLayoutInflater().inflate(R.layout.item_pop_add_who, null);
		ll_add = (LinearLayout) contentView.findViewById(R.id.ll_add);
		ll_add.setVisibility(View.GONE);
		ll_add.setOnClickListener(listener);
		ll_to_manager = (LinearLayout) contentView.findViewById(R.id.ll_new_clue);
		ll_to_report = (LinearLayout) contentView.findViewById(R.id.ll_new_customer);
		ll_exit = (LinearLayout) contentView.findViewById(R.id.ll_add_contact);
		ll_exit.setVisibility(View.GONE);
		tv_to_manager = (TextView) contentView.findViewById(R.id.tv_pop_tv1);
		tv_to_report = (TextView) contentView.findViewById(R.id.tv_pop_tv2);
		ll_cancell = (LinearLayout) contentView.findViewById(R.id.ll_add_cancel);
		tv_to_manager.setText("保存到相册");
		tv_to_report.setText("分享二维码");
		ll_to_manager.setOnClickListener(listener);
		ll_to_report.setOnClickListener(listener);
		ll_cancell.setOnClickListener(listener);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Closing the popup by any route runs poponDismissListener, which undoes the dimming.
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * One handler serves the action-bar back button and the popup rows; any other id is ignored.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:// 返回
				finish();
				break;
			case R.id.ll_add_cancel:// 取消
				popupWindow.dismiss();
				break;
			case R.id.ll_new_clue:// 保存相册
				// Save dismisses before checking the bitmap, while share checks first, so a share
				// without a bitmap leaves the popup open.
				popupWindow.dismiss();
				if (bitmap == null) {
					CommomUtil.showToast(ActivityQRCode.this, "获取图片失败");
					return;
				}
				saveImageToGallery(ActivityQRCode.this, bitmap);
				break;
			case R.id.ll_new_customer:// 分享
				if (bitmap == null) {
					CommomUtil.showToast(ActivityQRCode.this, "获取图片失败");
					return;
				}
				share(bitmap);
				popupWindow.dismiss();
				break;
			}
		}

	};

	private void backgroundAlpha(float cf) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 0.5 dims the window behind the popup and 1 restores it.
		lp.alpha = cf;
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * 保存图片到相册
	 * 
	 * @param context
	 * @param mBitmap
	 */
	public static void saveImageToGallery(Context context, Bitmap mBitmap) {
		// Writes the bitmap as a quality-100 JPEG named after System.currentTimeMillis(); mkdir
		// creates only the last directory level. The MediaStore insert and the scanner broadcast
		// run after the write attempt whether or not it succeeded, and an insert exception is only
		// logged.
		File imageFile = null;
		File sdCardDir = Environment.getExternalStorageDirectory();
		File appDir = new File(sdCardDir, "Boohee");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		imageFile = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(imageFile);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			CommomUtil.showToast(context, "保存成功");
		} catch (FileNotFoundException e) {
			CommomUtil.showToast(context, "保存失败");
			e.printStackTrace();
		} catch (IOException e) {
			CommomUtil.showToast(context, "保存失败");
			e.printStackTrace();
		}
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
			values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		context.sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageFile.getAbsolutePath())));
	}

	private void share(Bitmap bt) {
		// Writes the file the same way as saveImageToGallery into its own folder, but returns
		// without opening the chooser if the write fails.
		File imageFile = null;
		File sdCardDir = Environment.getExternalStorageDirectory();
		File appDir = new File(sdCardDir, "share");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		imageFile = new File(appDir, fileName);
		// Overwritten on every share, so onDestroy deletes only the most recent file.
		this.file = imageFile;
		try {
			FileOutputStream fos = new FileOutputStream(imageFile);
			bt.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// A content Uri of the app's FileProvider: a file:// Uri may not leave the app (API 24+).
		Uri imageUri = FileProvider.getUriForFile(this, "com.mivano.qifengcrm.fileprovider", imageFile);
		Intent textIntent = new Intent(Intent.ACTION_SEND);
		// Lets the app chosen by the user read the content Uri.
		textIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		textIntent.setType("image/*");
		textIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		startActivity(Intent.createChooser(textIntent, "分享二维码"));
	}

	@Override
	protected void onDestroy() {
		// Deletion errors are only logged, so super.onDestroy always runs.
		try {
			if (this.file != null && this.file.exists()) {
				this.file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
