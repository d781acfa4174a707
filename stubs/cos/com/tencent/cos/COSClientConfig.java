// Replacement written for this project, not the real Tencent COS SDK: the client settings the
// app makes (the region end point).
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSClientConfig {
	private COSEndPoint endPoint;

	public void setEndPoint(COSEndPoint endPoint) {
		this.endPoint = endPoint;
	}
}
