// Stand-in written for this project, not the real Tencent XG push SDK: the callback
// XGPushManager.registerPush reports to.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
