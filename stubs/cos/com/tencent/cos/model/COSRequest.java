// Replacement written for this project, not the real Tencent COS SDK: what every request
// carries. Each request gets its own id when it is made, so it can be cancelled by id.
package com.tencent.cos.model;

import java.util.concurrent.atomic.AtomicInteger;

public class COSRequest {
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final int requestId = NEXT_ID.getAndIncrement();
	private String bucket;
	private String cosPath;
	private String sign;

	public int getRequestId() {
		return requestId;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getCosPath() {
		return cosPath;
	}

	public void setCosPath(String cosPath) {
		this.cosPath = cosPath;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
