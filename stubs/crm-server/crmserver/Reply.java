// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). What a route answers: normally the app's envelope {"code":..,"message":..,"data":..},
// sent with HTTP 200 whatever the code (the app reads the code, and Volley would drop the body of
// an HTTP error); or raw bytes for the upload host, images and files.
package crmserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Reply {

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	public int status = 200;
	public String contentType = "application/json; charset=utf-8";
	public byte[] body;
	public final Map<String, String> headers = new LinkedHashMap<String, String>();
	/** The envelope code; 0 for raw replies. */
	public int code;

	public static Reply ok(Object data) {
		return envelope(200, "成功", data);
	}

	public static Reply ok(String message, Object data) {
		return envelope(200, message, data);
	}

	public static Reply error(int code, String message) {
		return envelope(code, message, null);
	}

	/** data: a JsonElement, or any object Gson turns into one; null gives "data":null. */
	public static Reply envelope(int code, String message, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		o.add("data", data == null ? JsonNull.INSTANCE
				: data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		Reply r = json(200, o);
		r.code = code;
		return r;
	}

	public static Reply json(int status, JsonElement json) {
		return raw(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	public static Reply raw(int status, String contentType, byte[] body) {
		Reply r = new Reply();
		r.status = status;
		r.contentType = contentType;
		r.body = body;
		return r;
	}

	public Reply header(String name, String value) {
		headers.put(name, value);
		return this;
	}
}
