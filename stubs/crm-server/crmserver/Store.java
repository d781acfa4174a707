// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). The records it keeps, in memory, seeded from a JSON file:
//   "config"  settings (server version, upload bucket and keys, ...),
//   "lists"   reference lists by name, as /tools/setting hands them out (insurance_company, ...),
//   any other top-level array is a collection of records with a numeric "id" (accounts, companies,
//   stores, departments, car_brand, ... and whatever the area route files add).
// Collections made at run time (sms, vcodes, advice, account_apply, uploads, ...) live beside them.
// Every method is synchronized on the store; the server also handles one request at a time.
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** Rows per page: the app asks for the next page with start = rows it already holds. */
	public static final int PAGE_SIZE = 20;

	/** Picks records out of a collection. */
	public interface Filter {
		boolean accept(JsonObject record);
	}

	/** A file posted to the upload host. */
	public static class Upload {
		public final String key;
		public final String contentType;
		public final byte[] bytes;

		public Upload(String key, String contentType, byte[] bytes) {
			this.key = key;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	private final JsonObject config;
	private final Map<String, JsonArray> lists = new LinkedHashMap<String, JsonArray>();
	private final Map<String, List<JsonObject>> collections = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	private final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
	private final SecureRandom random = new SecureRandom();

	public Store(JsonObject seed) {
		JsonObject c = seed.getAsJsonObject("config");
		config = c == null ? new JsonObject() : c;
		JsonObject l = seed.getAsJsonObject("lists");
		if (l != null) {
			for (String name : l.keySet()) {
				lists.put(name, l.getAsJsonArray(name));
			}
		}
		for (String name : seed.keySet()) {
			JsonElement e = seed.get(name);
			if (e.isJsonArray()) {
				List<JsonObject> rows = list(name);
				for (JsonElement row : e.getAsJsonArray()) {
					rows.add(row.getAsJsonObject());
				}
			}
		}
	}

	/**
	 * Loads the seed file, and beside it every seed-*.json of an area, whose top-level arrays join
	 * the seed's collections of the same name.
	 */
	public static Store load(String seedFile) throws IOException {
		JsonObject seed = read(Paths.get(seedFile));
		Path dir = Paths.get(seedFile).toAbsolutePath().getParent();
		DirectoryStream<Path> areas = Files.newDirectoryStream(dir, "seed-*.json");
		try {
			for (Path area : areas) {
				JsonObject more = read(area);
				for (String name : more.keySet()) {
					if (seed.has(name) && seed.get(name).isJsonArray()) {
						seed.getAsJsonArray(name).addAll(more.getAsJsonArray(name));
					} else {
						seed.add(name, more.get(name));
					}
				}
			}
		} finally {
			areas.close();
		}
		return new Store(seed);
	}

	private static JsonObject read(Path file) throws IOException {
		Reader in = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8);
		try {
			return JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	public synchronized JsonObject config() {
		return config;
	}

	/** A reference list of /tools/setting, or null when the seed has none of that name. */
	public synchronized JsonArray referenceList(String name) {
		return lists.get(name);
	}

	// ---- collections ----

	/** The live list of a collection; made empty on first use. */
	public synchronized List<JsonObject> list(String name) {
		List<JsonObject> rows = collections.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			collections.put(name, rows);
		}
		return rows;
	}

	public synchronized List<JsonObject> filter(String name, Filter filter) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : list(name)) {
			if (filter.accept(row)) {
				out.add(row);
			}
		}
		return out;
	}

	/** The records whose field, read as text, equals value. */
	public synchronized List<JsonObject> where(String name, final String field, final Object value) {
		return filter(name, new Filter() {
			@Override
			public boolean accept(JsonObject record) {
				return String.valueOf(value).equals(str(record, field));
			}
		});
	}

	public synchronized JsonObject find(String name, long id) {
		for (JsonObject row : list(name)) {
			if (lng(row, "id") == id) {
				return row;
			}
		}
		return null;
	}

	/** One more than the highest id in the collection. */
	public synchronized long nextId(String name) {
		long max = 0;
		for (JsonObject row : list(name)) {
			max = Math.max(max, lng(row, "id"));
		}
		return max + 1;
	}

	/** Adds the record, giving it the next id when it has none. */
	public synchronized JsonObject add(String name, JsonObject record) {
		if (!record.has("id")) {
			record.addProperty("id", nextId(name));
		}
		list(name).add(record);
		return record;
	}

	public synchronized boolean remove(String name, long id) {
		JsonObject row = find(name, id);
		return row != null && list(name).remove(row);
	}

	/** Rows start .. start+size-1 of the list, as the app pages with "start". */
	public static JsonArray page(List<JsonObject> rows, int start, int size) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(start, 0); i < rows.size() && out.size() < size; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	public static JsonArray page(List<JsonObject> rows, int start) {
		return page(rows, start, PAGE_SIZE);
	}

	/** {count, items}: how many rows a list has, and the rows of the page the app asked for. */
	public static JsonObject counted(int count, JsonArray items) {
		JsonObject data = new JsonObject();
		data.addProperty("count", count);
		data.add("items", items);
		return data;
	}

	/** {count, items}: the page of rows from start, and how many there are. */
	public static JsonObject countedPage(List<JsonObject> rows, int start) {
		return counted(rows.size(), page(rows, start));
	}

	/** Sorts rows by a number field, then by id: smallest first, or largest first when desc. */
	public static void sortBy(List<JsonObject> rows, final String field, final boolean desc) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int r = Long.compare(lng(a, field), lng(b, field));
				if (r == 0) {
					r = Long.compare(lng(a, "id"), lng(b, "id"));
				}
				return desc ? -r : r;
			}
		});
	}

	/**
	 * Seed records with ids firstId..lastId in the collections names may give their dates
	 * relative to the day the server starts, as "<field>@day": n (10:00 n days from today) and
	 * "year@month"/"month@month": n (the year/month n months from this one); this turns them
	 * into the fields the app reads.
	 */
	public synchronized void settleSeedDates(long firstId, long lastId, String... names) {
		for (String name : names) {
			for (JsonObject record : list(name)) {
				long id = lng(record, "id");
				if (id < firstId || id > lastId) {
					continue;
				}
				for (Map.Entry<String, JsonElement> e : new ArrayList<Map.Entry<String, JsonElement>>(record.entrySet())) {
					String key = e.getKey();
					if (key.endsWith("@day")) {
						record.addProperty(key.substring(0, key.length() - 4), day(e.getValue().getAsInt()) + 10 * 3600);
					} else if (key.endsWith("@month")) {
						Calendar c = month(e.getValue().getAsInt());
						record.addProperty(key.substring(0, key.length() - 6),
								key.startsWith("year") ? c.get(Calendar.YEAR) : c.get(Calendar.MONTH) + 1);
					} else {
						continue;
					}
					record.remove(key);
				}
			}
		}
	}

	// ---- accounts, sessions, codes, files ----

	public synchronized JsonObject account(long id) {
		return find("accounts", id);
	}

	public synchronized JsonObject accountByMobile(String mobile) {
		List<JsonObject> rows = where("accounts", "mobile", mobile);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Whether the account's role (a comma list) holds role. */
	public static boolean hasRole(JsonObject account, String role) {
		return Arrays.asList(str(account, "role").split(",")).contains(role);
	}

	/** The salespeople of the account's store, in account order. */
	public synchronized List<JsonObject> storeSales(JsonObject account) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : where("accounts", "store_id", str(account, "store_id"))) {
			if (hasRole(a, "sale")) {
				out.add(a);
			}
		}
		return out;
	}

	public synchronized Session newSession(long accountId, String device) {
		Session s = new Session(randomHex(16), randomHex(16), accountId, device, now());
		sessions.put(s.id, s);
		return s;
	}

	public synchronized Session session(String id) {
		return id == null ? null : sessions.get(id);
	}

	public synchronized List<Session> sessionsOf(long accountId) {
		List<Session> out = new ArrayList<Session>();
		for (Session s : sessions.values()) {
			if (s.accountId == accountId) {
				out.add(s);
			}
		}
		return out;
	}

	/**
	 * Issues a 6-digit code for mobile (kept in "vcodes", valid 10 minutes) and "sends" it: the
	 * text goes to the "sms" collection and to the console, since no SMS gateway is here.
	 */
	public synchronized JsonObject issueVcode(String purpose, long accountId, String mobile) {
		JsonObject code = new JsonObject();
		code.addProperty("purpose", purpose);
		code.addProperty("account_id", accountId);
		code.addProperty("mobile", mobile);
		code.addProperty("vcode", String.format("%06d", random.nextInt(1000000)));
		code.addProperty("secret_code", randomHex(16));
		code.addProperty("expires", now() + 600);
		add("vcodes", code);
		JsonObject sms = new JsonObject();
		sms.addProperty("mobile", mobile);
		sms.addProperty("content", "您的验证码是" + str(code, "vcode") + "，10分钟内有效。");
		sms.addProperty("time", now());
		add("sms", sms);
		System.out.println("[crm-server] SMS to " + mobile + ": " + str(sms, "content"));
		return code;
	}

	/** The code last sent to mobile, or null. */
	public synchronized String lastVcode(String mobile) {
		List<JsonObject> rows = where("vcodes", "mobile", mobile);
		return rows.isEmpty() ? null : str(rows.get(rows.size() - 1), "vcode");
	}

	public synchronized void putFile(Upload upload) {
		files.put(upload.key, upload);
	}

	public synchronized Upload file(String key) {
		return files.get(key);
	}

	public synchronized String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	// ---- field and time helpers ----

	/** A field as text; "" when absent or null. */
	public static String str(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A field as a number; 0 when absent, null or not a number. */
	public static long lng(JsonObject o, String field) {
		String s = str(o, field);
		try {
			return s.length() == 0 ? 0 : Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Now in epoch seconds, the unit of every time field the app reads. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The start (local midnight) of the day that holds seconds. */
	public static long dayStart(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** Epoch seconds of local midnight, offset days from today. */
	public static long day(int offset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c.getTimeInMillis() / 1000;
	}

	/** The first day of the month offset months from this one, at local midnight. */
	public static Calendar month(int offset) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(day(0) * 1000);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, offset);
		return c;
	}

	/** Epoch seconds as text in a pattern the app uses ("yyyy-MM-dd", "yyyy-MM-dd HH:mm", ...). */
	public static String format(long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	/** "yyyy-MM-dd" (or "yyyy-MM-dd HH:mm") as epoch seconds; 0 for "" or bad text. */
	public static long parseDate(String text) {
		if (text == null || text.length() == 0) {
			return 0;
		}
		try {
			String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
			return new SimpleDateFormat(pattern).parse(text).getTime() / 1000;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}
}
