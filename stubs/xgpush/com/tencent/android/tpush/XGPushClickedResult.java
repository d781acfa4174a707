// Stand-in written for this project, not the real Tencent XG push SDK: a notification clicked
// (action type 0) or cleared (2), as XGPushBaseReceiver builds it from an intent's extras.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private final long msgId;
	private final String title;
	private final String content;
	private final String customContent;
	private final long actionType;

	XGPushClickedResult(long msgId, String title, String content, String customContent,
			long actionType) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
		this.actionType = actionType;
	}

	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + ", actionType=" + actionType + "]";
	}
}
