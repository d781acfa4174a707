// Stand-in written for this project, not the real Tencent XG push SDK. A BroadcastReceiver that
// turns an intent delivered to it (action ACTION_MESSAGE, or any intent naming it) into the
// callback its EXTRA_TYPE names, with the message object built from the intent's extras.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes a received intent by its int EXTRA_TYPE to one of seven abstract callbacks, building the
 * message object from the intent's extras. A missing string extra arrives as null and a missing
 * number as 0. A null intent, or a type outside 1 to 7 (0 when EXTRA_TYPE is absent), calls
 * nothing.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.tencent.android.tpush.action.MESSAGE";

	/** int, one of the TYPE_* values below. */
	public static final String EXTRA_TYPE = "xg_type";
	public static final String EXTRA_TITLE = "xg_title";
	public static final String EXTRA_CONTENT = "xg_content";
	public static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";
	/** long: 0 notification clicked, 2 notification cleared. */
	public static final String EXTRA_ACTION_TYPE = "xg_action_type";
	public static final String EXTRA_MSG_ID = "xg_msg_id";
	public static final String EXTRA_ERROR_CODE = "xg_error_code";
	public static final String EXTRA_TAG = "xg_tag";
	public static final String EXTRA_TOKEN = "xg_token";

	public static final int TYPE_TEXT_MESSAGE = 1;
	public static final int TYPE_NOTIFICATION_SHOWED = 2;
	public static final int TYPE_NOTIFICATION_CLICKED = 3;
	public static final int TYPE_REGISTER = 4;
	public static final int TYPE_UNREGISTER = 5;
	public static final int TYPE_SET_TAG = 6;
	public static final int TYPE_DELETE_TAG = 7;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String title = intent.getStringExtra(EXTRA_TITLE);
		String content = intent.getStringExtra(EXTRA_CONTENT);
		String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		long msgId = intent.getLongExtra(EXTRA_MSG_ID, 0L);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
			case TYPE_TEXT_MESSAGE:
				onTextMessage(context, new XGPushTextMessage(title, content, custom));
				break;
			case TYPE_NOTIFICATION_SHOWED:
				onNotifactionShowedResult(context,
						new XGPushShowedResult(msgId, title, content, custom));
				break;
			case TYPE_NOTIFICATION_CLICKED:
				onNotifactionClickedResult(context, new XGPushClickedResult(msgId, title, content,
						custom, intent.getLongExtra(EXTRA_ACTION_TYPE, 0L)));
				break;
			case TYPE_REGISTER:
				onRegisterResult(context, errorCode,
						new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
				break;
			case TYPE_UNREGISTER:
				onUnregisterResult(context, errorCode);
				break;
			case TYPE_SET_TAG:
				onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
				break;
			case TYPE_DELETE_TAG:
				onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
				break;
			default:
				break;
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
