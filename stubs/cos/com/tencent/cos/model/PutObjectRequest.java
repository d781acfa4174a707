// Replacement written for this project, not the real Tencent COS SDK: an upload of the local
// file srcPath to cosPath. insertOnly "1" refuses to replace a file already stored there.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class PutObjectRequest extends COSRequest {
	private String srcPath;
	private String insertOnly = "0";
	private IUploadTaskListener listener;

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public String getInsertOnly() {
		return insertOnly;
	}

	public void setInsertOnly(String insertOnly) {
		this.insertOnly = insertOnly;
	}

	public IUploadTaskListener getListener() {
		return listener;
	}

	public void setListener(IUploadTaskListener listener) {
		this.listener = listener;
	}
}
