// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). Picture uploads through the Qiniu SDK:
//   /upload/token (type, platform): data {token, key, expired}; the token is Qiniu's form
//     "<access key>:<signature>:<policy>", the policy {"scope":"<bucket>:<key>","deadline":..}
//     signed with HMAC-SHA1 of config.upload.secret_key, as the SDK parses it (UpToken.parse);
//   POST / : the upload host itself (the app's "crm.upload_host" setting points the SDK's
//     FixedZone here). The SDK's form upload is multipart (token, key, crc32, file); the file is
//     kept in memory and the reply is Qiniu's {"key","hash"} with an X-Reqid header;
//   GET /files/<key>: the stored file back.
// Files over 4 MB go through Qiniu's resumable upload (mkblk/bput/mkfile), which is not served.
package crmserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UploadRoutes implements Area {

	static final int BLOCK = 4 * 1024 * 1024;

	static String urlSafe(byte[] b) {
		return Base64.getUrlEncoder().encodeToString(b);
	}

	static String hmac(String secret, String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return urlSafe(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** Qiniu's etag: SHA-1 of the data (one 4 MB block) or of the blocks' SHA-1s, with a prefix. */
	static String etag(byte[] data) throws Exception {
		MessageDigest sha = MessageDigest.getInstance("SHA-1");
		byte[] digest;
		byte prefix;
		if (data.length <= BLOCK) {
			digest = sha.digest(data);
			prefix = 0x16;
		} else {
			MessageDigest all = MessageDigest.getInstance("SHA-1");
			for (int i = 0; i < data.length; i += BLOCK) {
				all.update(sha.digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + BLOCK))));
			}
			digest = all.digest();
			prefix = (byte) 0x96;
		}
		byte[] out = new byte[digest.length + 1];
		out[0] = prefix;
		System.arraycopy(digest, 0, out, 1, digest.length);
		return urlSafe(out);
	}

	private static Reply qiniuError(int status, String error) {
		JsonObject o = new JsonObject();
		o.addProperty("error", error);
		return Reply.json(status, o).header("X-Reqid", Long.toHexString(System.nanoTime()));
	}

	@Override
	public void register(CrmServer server) {
		server.on("/upload/token", new Route() {
			@Override
			public Reply handle(Request q) throws Exception {
				String type = q.get("type");
				if (type.length() == 0) {
					return Reply.error(400, "缺少上传类型");
				}
				JsonObject upload = q.store.config().getAsJsonObject("upload");
				long expires = Store.lng(upload, "expires") > 0 ? Store.lng(upload, "expires") : 3600;
				String key = type + "/" + Store.str(q.account, "company_id") + "_" + q.accountId() + "_"
						+ Store.now() + "_" + q.store.randomHex(4);
				JsonObject policy = new JsonObject();
				policy.addProperty("scope", Store.str(upload, "bucket") + ":" + key);
				policy.addProperty("deadline", Store.now() + expires);
				policy.addProperty("endUser", String.valueOf(q.accountId()));
				String encoded = urlSafe(policy.toString().getBytes(StandardCharsets.UTF_8));
				JsonObject data = new JsonObject();
				data.addProperty("token", Store.str(upload, "access_key") + ":"
						+ hmac(Store.str(upload, "secret_key"), encoded) + ":" + encoded);
				data.addProperty("key", key);
				data.addProperty("expired", expires);
				return Reply.ok(data);
			}
		});

		server.on("/", Route.PUBLIC, new Route() {
			@Override
			public Reply handle(Request q) throws Exception {
				if (!q.method.equals("POST")) {
					return qiniuError(405, "only POST is allowed");
				}
				JsonObject upload = q.store.config().getAsJsonObject("upload");
				String[] token = q.get("token").split(":");
				if (token.length != 3 || !token[0].equals(Store.str(upload, "access_key"))
						|| !token[1].equals(hmac(Store.str(upload, "secret_key"), token[2]))) {
					return qiniuError(401, "bad token");
				}
				JsonObject policy = JsonParser.parseString(
						new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)).getAsJsonObject();
				if (Store.lng(policy, "deadline") < Store.now()) {
					return qiniuError(401, "expired token");
				}
				String scope = Store.str(policy, "scope");
				String key = q.params.containsKey("key") ? q.params.get("key") : scope.substring(scope.indexOf(':') + 1);
				if (scope.contains(":") && !scope.substring(scope.indexOf(':') + 1).equals(key)) {
					return qiniuError(401, "key doesn't match with scope");
				}
				Request.Part file = q.files.get("file");
				if (file == null || file.bytes.length == 0) {
					return qiniuError(400, "file is empty");
				}
				if (q.get("crc32").length() > 0) {
					CRC32 crc = new CRC32();
					crc.update(file.bytes);
					if (!q.get("crc32").equals(String.valueOf(crc.getValue()))) {
						return qiniuError(406, "crc32 not match");
					}
				}
				String hash = etag(file.bytes);
				q.store.putFile(new Store.Upload(key, file.contentType, file.bytes));
				JsonObject record = new JsonObject();
				record.addProperty("key", key);
				record.addProperty("hash", hash);
				record.addProperty("size", file.bytes.length);
				record.addProperty("mime", file.contentType);
				record.addProperty("account_id", Store.str(policy, "endUser"));
				record.addProperty("put_time", Store.now());
				q.store.add("uploads", record);
				JsonObject reply = new JsonObject();
				reply.addProperty("key", key);
				reply.addProperty("hash", hash);
				return Reply.json(200, reply).header("X-Reqid", Long.toHexString(System.nanoTime()));
			}
		});

		server.onPrefix("/files/", Route.PUBLIC, new Route() {
			@Override
			public Reply handle(Request q) {
				Store.Upload file = q.store.file(q.path.substring("/files/".length()));
				if (file == null) {
					return Reply.raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				}
				return Reply.raw(200, file.contentType, file.bytes);
			}
		});
	}
}
