// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). One request as a route sees it: its parameters (query and form body, decoded), files of
// a multipart body, and, for session routes, the session and its account.
package crmserver;

import com.google.gson.JsonObject;

import java.util.Map;

public class Request {

	/** A part of a multipart body that carried a file. */
	public static class Part {
		public final String filename;
		public final String contentType;
		public final byte[] bytes;

		public Part(String filename, String contentType, byte[] bytes) {
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public final String method;
	public final String path;
	public final Map<String, String> params;
	public final Map<String, Part> files;
	public final Store store;
	public final CrmServer server;
	/** Set for SESSION and SIGNED routes (and PUBLIC ones sent with a live session). */
	public Session session;
	public JsonObject account;

	public Request(String method, String path, Map<String, String> params, Map<String, Part> files,
			Store store, CrmServer server) {
		this.method = method;
		this.path = path;
		this.params = params;
		this.files = files;
		this.store = store;
		this.server = server;
	}

	/** The parameter, trimmed; "" when absent. */
	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	public String get(String name, String def) {
		String v = get(name);
		return v.length() == 0 ? def : v;
	}

	public long getLong(String name, long def) {
		try {
			return Long.parseLong(get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public int getInt(String name, int def) {
		return (int) getLong(name, def);
	}

	/** The paging offset the app sends. */
	public int start() {
		return getInt("start", 0);
	}

	/** The session's account id. */
	public long accountId() {
		return session == null ? 0 : session.accountId;
	}
}
