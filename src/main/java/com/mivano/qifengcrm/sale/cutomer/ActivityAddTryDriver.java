/*
 * Collects a test-drive record and posts it to the server. The record holds the customer's name,
 * mobile and ID number, a car series and style picked in other screens, photos of both sides of
 * the driving licence and, optionally, of the ID card. Each photo tap first asks the server for an
 * upload key and token, then opens the camera. The returned file is shown in its slot and uploaded
 * to Qiniu, or parked in waitingPhotos until getToken's reply arrives and uploads it. Submitting
 * sends the text fields plus the stored keys. On success the returned item id feeds a dialog that
 * leads to a signature screen or to the record's details, and the activity finishes.
 */
package com.mivano.qifengcrm.sale.cutomer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.Item_id;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.view.CustomView;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarStyleChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.sale.me.try_driver.ActivityDriverDetails;
import com.mivano.qifengcrm.sale.me.try_driver.ActivitySignName;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Token;
import com.mivano.qifengcrm.view.camera.RectCameraActivity;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新增试驾
 */
@SuppressLint("SdCardPath")
public class ActivityAddTryDriver extends BaseActivity {

	/**
	 * Camera request codes pair with click_choice crosswise: ONE and TWO carry the ID card front
	 * and back (click_choice 3 and 4), THREE and FOUR carry the licence front and back
	 * (click_choice 1 and 2).
	 */
	private static final int CAMERA_REQUEST_CODE_ID_ONE = 11;
	private static final int CAMERA_REQUEST_CODE_ID_TWO = 12;
	private static final int CAMERA_REQUEST_CODE_ID_THREE = 13;
	private static final int CAMERA_REQUEST_CODE_ID_FOUR = 14;
	/**
	 * Series-picker request code; the style picker uses the literal 222 instead of a constant.
	 */
	private static final int CARS_CHOICE = 15;

	/**
	 * Slot names passed through getImageToView, uploadImgIcon, setMProgress and waitingPhotos to
	 * say which photo view and key/token pair a path belongs to. They are only compared with
	 * equals and are never used as file paths here.
	 */
	private static final String ID_CAR_POSITIVE = "id_car_positive.jpg";
	private static final String ID_CAR_REVERSE = "id_car_reverse.jpg";
	private static final String DRIVING_LICENCE_ONE = "driving_licence_one.jpg";
	private static final String DRIVING_LICENCE_TWO = "driving_licence_two.jpg";

	// 首页顾客模块传值
	private int customer_id = 0;
	/**
	 * Set to 1 when the ID card front or back photo comes back from the camera. addData sends the
	 * matching idcard image key only when its flag is 1, so the ID photos are optional.
	 */
	private int ID_1 = 0;
	private int ID_2 = 0;
	/**
	 * Car series id from the series picker; 0 means none chosen yet, and while it is 0 the style
	 * picker will not open.
	 */
	private int try_driver_car_model_id = 0;
	/**
	 * Record id from a successful submit, handed to the signature or details screen.
	 */
	private long item_id = 0;
	/**
	 * 1 when the screen was opened from the home customer module; it is read from the extra
	 * "custmoer_come" and forwarded only to the signature screen.
	 */
	private int is_customer_come = 0;
	/**
	 * True while a submit request is in flight, so a second tap on submit only shows a toast; both
	 * the success and the error callback set it back to false.
	 */
	private boolean is_commit = false;
	/**
	 * Licence photo flags, set to 1 when each side returns from the camera; submit refuses until
	 * both are 1.
	 */
	private int dri1 = 0;
	private int dri2 = 0;

	private EditText name, mob, id_car_num;
	private TextView tv_cars;
	private TextView tv_try_car_style;
	private LinearLayout ll_left, ll_car_choice,ll_try_driver_style;

	private ImageView iv_add_driv_one, iv_add_driv_two, iv_add_reverse, iv_id_add;
	private CustomView iv_driving_licence_one, iv_driving_licence_two, iv_id_positve, iv_id_reverse;
	private LinearLayout ll_right, id_car_positive, id_car_reverse, ll_driving_licence_one, ll_driving_licence_two;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏系统ActionBar
		try {
			// Must run before setContentView; the empty catch lets the layout load even if the
			// feature request throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}

		setContentView(R.layout.activity_add_try_driver);

		// Views must be found first, because getCustomerData writes into name and mob and event
		// attaches listeners to them.
		iniView();

		// 从首页顾客进入试驾
		is_customer_come = getIntent().getIntExtra("custmoer_come", 0);

		getCustomerData();

		event();

		// Permissions are asked once up front; every photo tap checks them again through
		// cheakPermission.
		requestSomePermission();
	}

	/**
	 * 申请相机访问权限
	 */
	private void requestSomePermission() {

		// Asks only when at least one of the three permissions is missing, using the same request
		// code 100 as getPermission.
		if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA)
				|| !AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				|| !AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

			// 申请权限。
			AndPermission.with(this)
					.requestCode(100)
					.permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE)
					.send();
		}
	}

	/**
	 * True only when camera, write-storage and read-storage are all granted; each photo slot's
	 * click depends on it.
	 */
	private boolean cheakPermission() {

		return AndPermission.hasPermission(this, Manifest.permission.CAMERA)
				&& AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				&& AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * Requests all three permissions without checking first. A photo tap that finds one missing
	 * calls this and stops, so the user has to tap again after granting.
	 */
	private void getPermission() {
		// 申请权限。
		AndPermission.with(this)
				.requestCode(100)
				.permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE)
				.send();

	}
	/**
	 * 初始化布局
	 */
	private void iniView() {
		ll_left = findViewById(R.id.ll_left);
		ll_try_driver_style = findViewById(R.id.ll_try_driver_style);
		tv_try_car_style=findViewById(R.id.tv_try_car_style);
		ll_right = findViewById(R.id.ll_m_right);
		id_car_positive = findViewById(R.id.identity_card_front);
		id_car_reverse = findViewById(R.id.identity_card_reverse);
		ll_driving_licence_one = findViewById(R.id.ll_driving_licence_one);
		ll_driving_licence_two = findViewById(R.id.ll_driving_licence_two);
		iv_driving_licence_one = findViewById(R.id.iv_driving_licence_one);
		iv_driving_licence_two = findViewById(R.id.iv_driving_licence_two);
		iv_id_positve = findViewById(R.id.iv_id_positive);
		iv_id_reverse = findViewById(R.id.iv_id_reverse);

		iv_add_driv_one = findViewById(R.id.iv_add_driving_licence_one);
		iv_add_driv_two = findViewById(R.id.iv_add_driving_licence_two);
		iv_add_reverse = findViewById(R.id.iv_id_add_two);
		iv_id_add = findViewById(R.id.iv_id_add);

		ll_car_choice = findViewById(R.id.ll_try_d_car_choice);
		tv_cars = findViewById(R.id.tv_try_d_car_choice);

		name = findViewById(R.id.ed_try_driver_name);
		mob = findViewById(R.id.ed_try_driver_mob);
		id_car_num = findViewById(R.id.ed_try_driver_id_num);

		// 限制身份证号码输入框,只输入数字和大小写字母(不让输入中文)
		String digists = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// DigitsKeyListener rejects any character outside the listed set as it is typed; the
		// number's actual format is checked only on submit by CommomUtil.isIDCard.
		id_car_num.setKeyListener(DigitsKeyListener.getInstance(digists));
	}

	private void event() {

		id_car_positive.setOnClickListener(listener);
		id_car_reverse.setOnClickListener(listener);

		ll_driving_licence_one.setOnClickListener(listener);
		ll_try_driver_style.setOnClickListener(listener);
		ll_driving_licence_two.setOnClickListener(listener);

		ll_car_choice.setOnClickListener(listener);

		ll_left.setOnClickListener(listener);
		ll_right.setOnClickListener(listener);
	}

	/**
	 * 初始化话客户信息界面
	 */
	private void getCustomerData() {

		Intent intent = getIntent();
		// 0, meaning the extra is absent, is a walk-in entry: name and mob stay empty and addData
		// leaves customer_id out of the request.
		customer_id = intent.getIntExtra("customer_id", 0);

		if (customer_id != 0) {
			name.setText(intent.getStringExtra("name"));
			// Puts the cursor after the prefilled name so editing appends rather than inserts at
			// the start.
			name.setSelection(name.getText().length());
			mob.setText(intent.getStringExtra("mob"));
		}
	}

	/**
	 * 当前拍摄的证件：1、2 驾驶证正反面，3、4 身份证正反面
	 */
	private int click_choice = 0;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.ll_left:

				ActivityAddTryDriver.this.finish();
				break;
			case R.id.ll_m_right:
				// 提交试驾信息
				if (is_commit) {
					CommomUtil.showToast(getApplicationContext(), "is_commit");
				} else {
					// Checks run in this order and stop at the first failure with its toast: empty
					// name, mobile, ID number and series text, then mobile and ID formats, then
					// the two licence photos. The ID card photos are never required.
					if (TextUtils.isEmpty(name.getText().toString())) {
						Toast.makeText(ActivityAddTryDriver.this, "请输入该顾客的姓名", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(mob.getText().toString())) {
						Toast.makeText(ActivityAddTryDriver.this, "请输入该顾客的手机号", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(id_car_num.getText().toString())) {
						Toast.makeText(ActivityAddTryDriver.this, "请输入该顾客的身份证号", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(tv_cars.getText().toString())) {
						Toast.makeText(ActivityAddTryDriver.this, "请选择试驾车型", Toast.LENGTH_SHORT).show();
					} else if (!CommomUtil.isMobileNO(mob.getText().toString())) {
						Toast.makeText(ActivityAddTryDriver.this, "手机号码错误", Toast.LENGTH_SHORT).show();
					} else if (!CommomUtil.isIDCard(id_car_num.getText().toString())) {
						Toast.makeText(ActivityAddTryDriver.this, "身份证输入错误", Toast.LENGTH_SHORT).show();
					}  else if (dri1 == 0) {
						CommomUtil.showToast(ActivityAddTryDriver.this, "请先拍好驾驶证正面");
					} else if (dri2 == 0) {
						CommomUtil.showToast(ActivityAddTryDriver.this, "请先拍好驾驶证反面");
					}else {
						// Set before the request starts so that taps during the network round trip
						// are refused.
						is_commit = true;
						addData();
					}
				}
				break;

			case R.id.ll_try_d_car_choice:
				// The answer comes back as CARS_CHOICE and sets series, style and both labels at
				// once.
				Intent car_style_intent = new Intent(ActivityAddTryDriver.this, ActivityCarsChoice.class);
				startActivityForResult(car_style_intent, CARS_CHOICE);
				break;
			case R.id.ll_try_driver_style:
				// The style list depends on the series, so the series id is passed as "carsid" and
				// the answer returns under request code 222.
				if (try_driver_car_model_id==0){
					CommomUtil.showToast(ActivityAddTryDriver.this, "请先选择试驾车系");
				}else {
					Intent car_style1_intent = new Intent(ActivityAddTryDriver.this, ActivityCarStyleChoice.class);
					car_style1_intent.putExtra("carsid", try_driver_car_model_id);
					startActivityForResult(car_style1_intent, 222);
				}
				break;

			case R.id.ll_driving_licence_one:
				if (!cheakPermission()) {

					// Without all three permissions the tap only requests them and returns,
					// leaving click_choice, the token and the camera untouched.
					getPermission();
					return;
				}
				// The token request starts before the camera opens so its key and token are
				// usually stored by the time the photo comes back; a photo that comes back first
				// waits for its token (uploadImgIcon).
				click_choice = 1;
				getToken(click_choice);
				Intent getPhotoFromCapture_three = new Intent(ActivityAddTryDriver.this, RectCameraActivity.class);
				startActivityForResult(getPhotoFromCapture_three, CAMERA_REQUEST_CODE_ID_THREE);
				break;
			case R.id.ll_driving_licence_two:
				if (!cheakPermission()) {

					getPermission();
					return;
				}
				// Same sequence as the front side: getToken clears and refetches driver_token2,
				// and the photo returns under CAMERA_REQUEST_CODE_ID_FOUR.
				click_choice = 2;
				getToken(click_choice);
				Intent getPhotoFromCapture_four = new Intent(ActivityAddTryDriver.this, RectCameraActivity.class);
				startActivityForResult(getPhotoFromCapture_four, CAMERA_REQUEST_CODE_ID_FOUR);
				break;
			case R.id.identity_card_front:
				if (!cheakPermission()) {

					getPermission();
					return;
				}
				// The ID card front is click_choice 3 but returns under
				// CAMERA_REQUEST_CODE_ID_ONE; getImageToView then routes it to id_key1 and
				// id_token1.
				click_choice = 3;
				getToken(click_choice);
				Intent getPhotoFromCapture_one = new Intent(ActivityAddTryDriver.this, RectCameraActivity.class);
				startActivityForResult(getPhotoFromCapture_one, CAMERA_REQUEST_CODE_ID_ONE);
				break;
			case R.id.identity_card_reverse:
				if (!cheakPermission()) {

					getPermission();
					return;
				}
				click_choice = 4;
				getToken(click_choice);
				Intent getPhotoFromCapture_two = new Intent(ActivityAddTryDriver.this, RectCameraActivity.class);
				startActivityForResult(getPhotoFromCapture_two, CAMERA_REQUEST_CODE_ID_TWO);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Car style id, set by either picker result and sent as try_driver_car_style_id; it stays 0 if
	 * no style was chosen.
	 */
	int style_id=0;
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of the camera or a picker (RESULT_CANCELED) leaves everything unchanged.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {

			case CAMERA_REQUEST_CODE_ID_ONE:
				// 拍照获取图片
				if (CommomUtil.hasSdcard()) {
					if (data != null) {
						ID_1 = 1;
						// RectCameraActivity returns the saved photo's path in the "file_name"
						// extra.
						String path = data.getStringExtra("file_name");
						getImageToView(path, ID_CAR_POSITIVE);
					}

				} else {
					CommomUtil.showToast(ActivityAddTryDriver.this, "未找到存储卡，无法存储照片！");
				}

				break;
			case CAMERA_REQUEST_CODE_ID_TWO:
				if (data != null) {
					ID_2 = 1;
					String path = data.getStringExtra("file_name");
					getImageToView(path, ID_CAR_REVERSE);
				}
				break;
			case CAMERA_REQUEST_CODE_ID_THREE:
				if (data != null) {
					dri1 = 1;
					String path = data.getStringExtra("file_name");
					getImageToView(path, DRIVING_LICENCE_ONE);
				}
				break;
			case CAMERA_REQUEST_CODE_ID_FOUR:
				if (data != null) {
					dri2 = 1;
					String path = data.getStringExtra("file_name");
					getImageToView(path, DRIVING_LICENCE_TWO);
				}
				break;
			
			case CARS_CHOICE:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The series picker also returns a style, so style_id and both labels update
					// together here. A null bundle returns without reaching
					// super.onActivityResult.
					try_driver_car_model_id = bundle.getInt("carsid", 0);
					String carsName = bundle.getString("carsName", "");
					style_id=bundle.getInt("style_id");
					tv_cars.setText(carsName);
					tv_try_car_style.setText(bundle.getString("style_name"));


				} else {
					return;
				}
				break;
			case 222:
				// Style-only result: the series id and label stay as they were.
				Bundle bundle1 = data.getExtras();
				if (bundle1 != null) {
					style_id=bundle1.getInt("style_id");
					tv_try_car_style.setText(bundle1.getString("style_name"));

				} else {
					return;
				}
				break;

			}
		}
		// Reached for every result except a null bundle from either picker.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取七牛给返回的token
	 */
	private String driver_token1, id_token1, driver_token2, id_token2;
	private String driver_key1, id_key1, driver_key2, id_key2;

	/**
	 * 将图片显示在当前页,并且开始上传图片
	 */
	private void getImageToView(String path, String name) {

		// 将图片显示在当前页面
		Bitmap bitmap = BitmapFactory.decodeFile(path);

		// Hides the slot's add icon and shows the decoded photo in its CustomView, whose progress
		// bar the upload later drives through setMProgress.
		if (name.equals(ID_CAR_POSITIVE)) {
			iv_id_add.setVisibility(View.GONE);
			iv_id_positve.setVisibility(View.VISIBLE);
			iv_id_positve.setImageBitmap(bitmap);
		}
		if (name.equals(ID_CAR_REVERSE)) {
			iv_add_reverse.setVisibility(View.GONE);
			iv_id_reverse.setVisibility(View.VISIBLE);
			iv_id_reverse.setImageBitmap(bitmap);
		}
		if (name.equals(DRIVING_LICENCE_TWO)) {
			iv_add_driv_two.setVisibility(View.GONE);
			iv_driving_licence_two.setVisibility(View.VISIBLE);
			iv_driving_licence_two.setImageBitmap(bitmap);
		}
		if (name.equals(DRIVING_LICENCE_ONE)) {
			iv_add_driv_one.setVisibility(View.GONE);
			iv_driving_licence_one.setVisibility(View.VISIBLE);
			iv_driving_licence_one.setImageBitmap(bitmap);
		}

		// Key and token are read at this moment. If getToken's reply has not arrived, the token is
		// null and the path waits in waitingPhotos; getToken later uploads it with the freshly
		// stored key instead of the one passed here.
		if (name.equals(ID_CAR_POSITIVE)) {
			uploadImgIcon(path, ID_CAR_POSITIVE, id_key1, id_token1);
		}
		if (name.equals(ID_CAR_REVERSE)) {
			uploadImgIcon(path, ID_CAR_REVERSE, id_key2, id_token2);
		}
		if (name.equals(DRIVING_LICENCE_TWO)) {
			uploadImgIcon(path, DRIVING_LICENCE_TWO, driver_key2, driver_token2);
		}
		if (name.equals(DRIVING_LICENCE_ONE)) {
			uploadImgIcon(path, DRIVING_LICENCE_ONE, driver_key1, driver_token1);
		}

	}

	// 发送试驾
	private void addData() {
		// Both requests read the login's "loading" preferences; a missing value is sent as "0".
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		// 获取登陆接口返回的session_id
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");

		Map<String, String> map = new HashMap<String, String>();

		map.put("session_id", session_id);
		map.put("account_id", account_id);

		// Sent only when the screen was opened for an existing customer, linking the record to
		// that customer.
		if (customer_id != 0) {
			map.put("customer_id", String.valueOf(customer_id));
		}

		map.put("customer_name", name.getText().toString());
		map.put("mobile", mob.getText().toString());
		map.put("idcard_no", id_car_num.getText().toString());
		// The server receives both the displayed series and style names and their ids.
		map.put("try_driver_car_model", tv_cars.getText().toString());
		map.put("try_driver_car_model_id", String.valueOf(try_driver_car_model_id));
		map.put("try_driver_car_style", tv_try_car_style.getText().toString());
		map.put("try_driver_car_style_id", String.valueOf(style_id));
		// Licence image fields carry the Qiniu keys stored by getToken for slots 1 and 2; the
		// image files themselves were sent separately by uploadImgIcon.
		map.put("license_front_img", driver_key1);
		map.put("license_back_img", driver_key2);


		// ID card keys are added only for sides actually photographed, so an untaken side is left
		// out of the request.
		if (ID_1 == 1) {
			map.put("idcard_front_img", id_key1);
		}
		if (ID_2 == 1) {
			map.put("idcard_back_img", id_key2);
		}

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("DriverItem_new", "DriverItem_new  result" + result);

				BaseEntity<Item_id> entity = null;
				// Reset before parsing, so a response that fails to parse or reports an error
				// still allows another submit.
				is_commit = false;
				try {

					entity = ParserCustomer.parserKhItem_id(result);

				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityAddTryDriver.this, "上传失败，解析出错");
				}

				if (null != entity) {
					int code = entity.getCode();
					String msg = entity.getMessage();

					if (code == 200) {
						Item_id item = entity.getData();
						item_id = item.getItem_id();
						// Removing the submit listener stops a second record from being created;
						// from here the dialog decides where the user goes.
						ll_right.setOnClickListener(null);
						showDialog();
						CommomUtil.showToast(ActivityAddTryDriver.this, "成功");

					} else {
						CommomUtil.showToast(ActivityAddTryDriver.this, msg);
					}

				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("DriverItem_new", "DriverItem_new error " + error);
				is_commit = false;

			}
		};

		VolleyRequest.stringRequestPost(ActivityAddTryDriver.this, App.UrlDriverItem_new,
				"DriverItem_new", vif, map);
	}

	/**
	 * 将相应的照片上传到七牛,并且设定进度条显示
	 */
	private void uploadImgIcon(String path, final String name, final String key, String token) {
		// The token is asked for when the camera opens and may come back after the photo: the
		// photo then waits for it (getToken uploads it).
		if (token == null) {
			waitingPhotos.put(name, path);
			return;
		}

		// Setting "crm.upload_host" (host[:port]) sends the upload there; unset, Qiniu picks its own host.
		String uploadHost = System.getProperty("crm.upload_host");
		// A fresh UploadManager is built for each photo.
		UploadManager uploadManager = uploadHost == null ? new UploadManager()
				: new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{uploadHost})).build());

		// Uploads the local file under the server-chosen key. The completion handler only prints
		// the key, so a finished or failed upload leaves the view unchanged.
		uploadManager.put(path, key, token, new UpCompletionHandler() {

			@Override
			public void complete(String fileKey, ResponseInfo info, JSONObject response) {

				System.out.println(fileKey + " =" + key);
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				// Qiniu reports a fraction from 0.0 to 1.0; the cast truncates it to a whole
				// percent, for example 0.426 becomes 42.
				setMProgress(name, (int) (percent * 100));
			}
		}, null));

	}

	/**
	 * Routes a progress value to the CustomView of the named slot; a name matching no slot changes
	 * nothing.
	 */
	private void setMProgress(String name, int pro) {

		// 身份证正面
		if (name.equals(ID_CAR_POSITIVE)) {
			iv_id_positve.setProgress(pro);
		}
		// 反面
		if (name.equals(ID_CAR_REVERSE)) {
			iv_id_reverse.setProgress(pro);
		}
		// 驾驶证正面
		if (name.equals(DRIVING_LICENCE_ONE)) {
			iv_driving_licence_one.setProgress(pro);
		}

		if (name.equals(DRIVING_LICENCE_TWO)) {
			iv_driving_licence_two.setProgress(pro);
		}
	}

	/** Photos taken before their token arrived, by file-name constant. */
	private final Map<String, String> waitingPhotos = new HashMap<String, String>();
	/**
	 * Maps click_choice to a slot name: index 1 is the licence front, 2 the licence back, 3 the ID
	 * front, 4 the ID back. Index 0 only pads the array so that these indexes line up.
	 */
	private static final String[] PHOTOS = {"", DRIVING_LICENCE_ONE, DRIVING_LICENCE_TWO, ID_CAR_POSITIVE, ID_CAR_REVERSE};

	/**
	 * 上传图片到七牛--》获取token
	 */
	private void getToken(final int click_choice) {
		// A new photo uploads with the token asked for now, not with one left from an earlier one.
		if (click_choice == 1) driver_token1 = null;
		if (click_choice == 2) driver_token2 = null;
		if (click_choice == 3) id_token1 = null;
		if (click_choice == 4) id_token2 = null;
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);

		Map<String, String> map = new HashMap<String, String>();

		// 获取登陆接口返回的account_id
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");

		map.put("account_id", account_id);
		map.put("session_id", session_id);
		// Platform and type label the token request as an Android customer-certificate upload.
		map.put("platform", "android");
		// 照片类型：证件照片 customer-certificate
		map.put("type", "customer-certificate");

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Uploadpload   ", "Ttoken result received");

				BaseEntity<Token> entity = null;
				try {

					entity = ParseUser.parseToken(result);

				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityAddTryDriver.this, "解析出错");
				}

				if (null != entity) {
					int code = entity.getCode();
					String msg = entity.getMessage();

					if (code == 200) {

						// The reply is stored under the click_choice captured when this request
						// was made, not the current click_choice field, so overlapping requests
						// for different slots each fill their own pair.
						Token tokens = entity.getData();
						//驾驶证
						if (click_choice == 1) {
							driver_token1 = tokens.getToken();
							driver_key1 = tokens.getKey();
						}
						if (click_choice == 2) {
							driver_token2 = tokens.getToken();
							driver_key2 = tokens.getKey();
						}
						//身份证
						if (click_choice == 3) {
							id_token1 = tokens.getToken();
							id_key1 = tokens.getKey();
						}
						if (click_choice == 4) {
							id_token2 = tokens.getToken();
							id_key2 = tokens.getKey();
						}
						// Removing the entry before uploading sends each parked photo at most
						// once. With nothing parked, getImageToView uses the stored pair when the
						// camera returns.
						String waiting = waitingPhotos.remove(PHOTOS[click_choice]);
						if (waiting != null) {
							uploadImgIcon(waiting, PHOTOS[click_choice], tokens.getKey(), tokens.getToken());
						}

					} else {
						// On a non-200 code the slot's token stays null, so a photo for this slot
						// stays parked in waitingPhotos.
						CommomUtil.showToast(ActivityAddTryDriver.this, msg, 500L);
					}

				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("UploadTtoken", "UploadTtoken  error" + error);
			}
		};

		VolleyRequest.stringRequestPostHasDebug(ActivityAddTryDriver.this, App.UrlUploadTtoken,
				"UploadTtoken", vif, map, 1);
	}

	private CustomDialog dialog = null;

	// 弹出签名框
	private void showDialog() {

		// The dialog is built once and reused until closeDialog clears it.
		if (null == dialog) {
			dialog = new CustomDialog(this, R.style.dialog_style);
			dialog.setTitle("提示");
			dialog.setMsg("是否添加签名？");
		}
		// 点击其他地方不消失
		dialog.setCancelable(false);

		dialog.show();
		// bt_qr and bt_qx are static fields on CustomDialog, so their listeners are set again on
		// every show to bind them to this activity's item_id.
		CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				closeDialog();

				Intent intent = new Intent(ActivityAddTryDriver.this, ActivitySignName.class);
				// item_id is always passed; the customer-module flag is added only when the screen
				// came from there.
				intent.putExtra("item_id", item_id);
				if (is_customer_come == 1) {
					intent.putExtra("is_customer_come", 1);
					intent.putExtra("item_id", item_id);
				}

				startActivity(intent);
				ActivityAddTryDriver.this.finish();

			}
		});

		CustomDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				closeDialog();
				// Reports RESULT_OK to the caller, then opens the new record's details with a
				// refresh flag before finishing.
				setResult(RESULT_OK);

				Intent intent = new Intent(ActivityAddTryDriver.this, ActivityDriverDetails.class);
				intent.putExtra("is_need_refresh", 1);
				intent.putExtra("item_id", item_id);
				startActivity(intent);
				ActivityAddTryDriver.this.finish();
			}
		});

	}

	/**
	 * Dismisses the dialog and drops the reference, so the next showDialog builds a new one.
	 */
	private void closeDialog() {
		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
