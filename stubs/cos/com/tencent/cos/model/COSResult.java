// Replacement written for this project, not the real Tencent COS SDK: outcome of a request,
// code 0 on success.
package com.tencent.cos.model;

public class COSResult {
	public int code;
	public String msg;
}
