// Replacement written for this project, not the real Tencent COS SDK: outcome of an upload,
// with where the stored copy can be reached.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
	public String request_id;
	public String access_url;
	public String resource_path;
	public String url;
}
