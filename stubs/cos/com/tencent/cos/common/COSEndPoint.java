// Replacement written for this project, not the real Tencent COS SDK: the region the app names.
package com.tencent.cos.common;

public enum COSEndPoint {
	COS_GZ
}
