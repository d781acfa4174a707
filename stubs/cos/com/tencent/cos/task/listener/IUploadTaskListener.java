// Replacement written for this project, not the real Tencent COS SDK: upload callbacks, called
// on the client's worker thread.
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener {

	void onSuccess(COSRequest cosRequest, COSResult cosResult);

	void onFailed(COSRequest cosRequest, COSResult cosResult);

	void onProgress(COSRequest cosRequest, long currentSize, long totalSize);

	void onCancel(COSRequest cosRequest, COSResult cosResult);
}
