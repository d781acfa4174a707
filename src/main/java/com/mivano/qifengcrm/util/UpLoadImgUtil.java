/*
 * Uploads a local image file to a Tencent COS bucket under a path built from ids kept in
 * SharedPreferences, and reports progress through RxBus. upload first calls getNewSign, which
 * reuses a stored sign that has more than five minutes left or else asks the server for one, and
 * then waits on signReply before building the PutObjectRequest. COS callbacks send Handler
 * messages whose arg1 is a progress value, 100 or 404 and whose arg2 is the caller's index. The
 * handler posts these on RxBus in one shared MAction. The singleton keeps only the latest upload's
 * URL, index and request id, which is what cancell works from.
 */
package com.mivano.qifengcrm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Token;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 上传图片到腾讯云
 * 
 */
public class UpLoadImgUtil {
	private String m_url = "";
	COSClient cos;
	private int requestId;

	public int indexof = 0;
	private static UpLoadImgUtil instance = null;

	/**
	 * One object is reused for every post; its type and index are overwritten before each one.
	 */
	MAction mAction = new MAction("uploadImg", 0, "");

	public static UpLoadImgUtil getInstance() {
		if (instance == null) {
			synchronized (UpLoadImgUtil.class) {
				if (instance == null) {
					instance = new UpLoadImgUtil();
				}
			}
		}
		return instance;
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled; arg1 becomes the type and arg2 the index.
			if (msg.what == 1) {
				mAction.setType(msg.arg1);
				mAction.setIndex(msg.arg2);
				RxBus.getInstance().post(mAction);
			}
		}
	};

	public void upload(final Context context, String _url,
			int car_id,int _indexof) {
		// These overwrite the previous upload's values, and callbacks read indexof when they run,
		// so an earlier upload still in progress reports the new index.
		indexof = _indexof;
		m_url = _url;

		String bucket = "wxinfo";
		// 上传cos的路径，即最终存储的路径
		String cosPath = getCosPath(context, car_id,_url.substring(_url.lastIndexOf("/") + 1,
				_url.length()));

		// 本地文件的路径
		String srcPath = _url;

		// 签名: waits for the reply when a new sign was asked for
		getNewSign(context);
		try {
			// If the stored sign was still good, signReply is whatever latch was last made (count
			// 0 at first). This then returns at once unless an earlier sign request is still
			// pending. Otherwise it blocks until updateSign's response or error arrives.
			signReply.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Read after the wait so that a sign saved by the response is used.
		String sign = this.sign;

		// 上传对象，设置插入数据，bucket和cosPath参数都是我们之前已经获取好的
		LogUtil.d("cosPath", "cosPath    " + cosPath);
		LogUtil.d("s", "s_path    " + _url);
		PutObjectRequest putObjectRequest = new PutObjectRequest();
		putObjectRequest.setInsertOnly("0");
		putObjectRequest.setBucket(bucket);
		putObjectRequest.setCosPath(cosPath);
		putObjectRequest.setSrcPath(srcPath);
		putObjectRequest.setSign(sign);
		// Kept so cancell can stop this task later.
		requestId = putObjectRequest.getRequestId();
		LogUtil.d("s", "requestId    " + requestId);

		// 上传进度回调
		putObjectRequest.setListener(new IUploadTaskListener() {

			@Override
			public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
				PutObjectResult putObjectResult = (PutObjectResult) cosResult;

				if (putObjectResult == null) {
					return;

				} else {
					System.out.println("request_id != null"
							+ putObjectResult.request_id);
					StringBuilder sb = new StringBuilder();
					sb.append(" 上传结果： ret=" + putObjectResult.code + "; msg ="
							+ putObjectResult.msg + "\n");
					sb.append(" access_url= "
							+ (putObjectResult.access_url == null ? "null"
							: putObjectResult.access_url + "\n"));
					sb.append(" resource_path= "
							+ (putObjectResult.resource_path == null ? "null"
							: putObjectResult.resource_path + "\n"));
					sb.append(" url= " + (putObjectResult.url == null ? "null"
							: putObjectResult.url));
					LogUtil.d("TEST", sb.toString());
					Message msg = new Message();
					msg.arg1 = 100;
					msg.arg2  = indexof;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailed(COSRequest cosRequest, COSResult cosResult) {
				int ret = cosResult.code;
				LogUtil.d("TEST", "上传出错： ret =" + ret + "; msg ="
						+ cosResult.msg);
				// Failures with code -20002 post nothing; all other failures post 404.
				if (ret != -20002) {

					Message msg = new Message();
					msg.arg1 = 404;
					msg.arg2  = indexof;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onProgress(COSRequest cosRequest, long currentSize,
					long totalSize) {
				// 512 of 1024 bytes gives (512 / 1024) * 100 = 50.
				int _pro = (int) (((float) currentSize / (float) totalSize) * 100);
				LogUtil.d("TEST", "进度：  " + _pro + "%  ");
				Message msg = new Message();
				// 100 is held back to 99 so that only onSuccess reports 100.
				if (_pro == 100) {
					_pro = 99;
				}
				msg.arg1 = _pro;
				msg.arg2 = indexof;
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void onCancel(COSRequest cosRequest, COSResult cosResult) {
				LogUtil.d("TEST", "onCancel ...");
			}
		});
		cos.putObject(putObjectRequest);

	}

	/**
	 * 取消上传
	 */
	public boolean cancell(String url) {
		// Only the most recent upload can be cancelled, and only when its exact URL is passed.
		if (cos != null&&m_url.equals(url)) {
			cos.cancelTask(requestId);
			return true;
		}
		return false;
	}

	public String getCosPath(Context context,int car_id, String file_name) {
		SharedPreferences sp = context.getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		StringBuilder builder = new StringBuilder();
		// Missing ids default to "0". Company 7, store 3, account 12, car_id 5 and "a.jpg" give
		// "/7_3_app/12_5_talk/a.jpg".
		builder.append("/").append(sp.getString("company_id", "0")).append("_")
				.append(sp.getString("store_id", "0")).append("_app/")
				.append(sp.getString("account_id", "0")).append("_")
				.append(String.valueOf(car_id))
				.append("_talk/").append(file_name);
		String _path = builder.toString();
		return _path;
	}

	private SharedPreferences sp;

	private String sign;

	/** Counted down when the reply to the latest sign request has come. */
	private CountDownLatch signReply = new CountDownLatch(0);

	public String getNewSign(Context context) {
		// A new COSClient is made on each call, so each upload uses a fresh client.
		initCos(context);
		SharedPreferences sp = context.getSharedPreferences("sign", Context.MODE_PRIVATE);
		sign = sp.getString("m_sign", "");
		// 签名过期时间（秒）
		long temp_expired = sp.getLong("m_expired", 0);

		if (!TextUtils.isEmpty(sign) && temp_expired != 0L) {
			long now_time = System.currentTimeMillis();
			// The stored expiry is in seconds and is scaled to milliseconds. Expired 1,000,000
			// gives 1,000,000,000 ms. At a current time of 999,700,000 the gap is 300,000 ms,
			// exactly five minutes, which is not more, so a new sign is requested.
			temp_expired = temp_expired * 1000;
			long result = temp_expired - now_time;
			if (result >  5 * 60 * 1000) {
				return sign;

			} else {
				return updateSign(context, sp);
			}
		} else {
			return updateSign(context, sp);
		}
	}

	private void initCos(Context context) {
		COSClientConfig config = new COSClientConfig();
		config.setEndPoint(COSEndPoint.COS_GZ);
		String appid = "YOUR_COS_APP_ID";
		String peristenceId = "888";
		cos = new COSClient(context, appid, config, peristenceId);
	}

	/**
	 * The request is asynchronous, so this returns the sign field as it is now. The new sign
	 * reaches the field and preferences only when the response arrives, and then signReply is
	 * counted down.
	 */
	private String updateSign(final Context context, final SharedPreferences sp) {
		// The local copy lets each callback count down the latch it was made with, even if a later
		// call replaces signReply.
		final CountDownLatch reply = signReply = new CountDownLatch(1);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", DataUtil.getInstace().getID(context, 0));
		map.put("session_id", DataUtil.getInstace().getID(context, 1));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("talk_upload_sign", "talk_upload_sign  result received");

				BaseEntity<Token> entity = null;
				try {
					entity = ParseUser.parseToken(result);
				} catch (Exception e) {
					CommomUtil.showToast(context, "解析出错，不会上传图片");
				}
				// A parse failure or null result leaves entity null. The latch is still counted
				// down so a waiting upload goes on.
				if (entity == null) {
					reply.countDown();
					return;
				}
				int code = entity.getCode();
				String msg = entity.getMessage();
				// Only code 200 stores a new sign and expiry; any other code shows the server's
				// message and keeps the old sign.
				if (code == 200) {
					Token tokens = entity.getData();
					long expired = tokens.getExpired();
					sign = tokens.getSign();
					sp.edit().putString("m_sign", sign)
							.putLong("m_expired", expired).commit();
				} else {

					CommomUtil.showToast(context, msg);
				}
				reply.countDown();
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("talk_upload_sign", "talk_upload_sign  error "
						+ error);
				// Errors keep the old sign but still release the waiting upload.
				reply.countDown();
			}
		};
		VolleyRequest.stringRequestPost(context,
				App.Url_talk_upload_sign,
				"talk_upload_sign", vif, map);
		return sign;
	}

}
