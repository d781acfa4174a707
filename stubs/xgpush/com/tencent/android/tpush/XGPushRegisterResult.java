// Stand-in written for this project, not the real Tencent XG push SDK: the outcome of
// XGPushManager.registerPush as the app's receiver gets it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	private final String token;

	XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + "]";
	}
}
