// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). The /tools/* endpoints (version check, reference lists, try-out applications, feedback)
// and the WeChat QR codes of /account/qrcode and /service/account/qrcode.
// The QR image is a plain stand-in: a QR-like PNG drawn from a hash of what it names (the store's
// WeChat account and the scene "sale_<account_id>" / "service_<account_id>"); no phone can scan it.
// The update file at the address the version check hands out is a plain stand-in too: a short text
// in place of the app's next build, which can't be had here.
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ToolRoutes implements Area {

	/** a < b for dotted versions ("1.2.10" > "1.2.9"); missing parts count as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("[^0-9]+");
		String[] y = b.split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && x[i].length() > 0 ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && y[i].length() > 0 ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	@Override
	public void register(CrmServer server) {
		// The update the version check names: the next build can't be had here, so the server keeps
		// a plain stand-in at that address, which no package manager takes for an app.
		JsonObject builds = server.store().config().getAsJsonObject("version");
		for (String platform : builds == null ? Collections.<String>emptySet() : builds.keySet()) {
			String url = Store.str(builds.getAsJsonObject(platform), "url");
			if (url.startsWith("/files/")) {
				server.store().putFile(new Store.Upload(url.substring("/files/".length()), "application/vnd.android.package-archive",
						"Stand-in for the app's next build, which can't be had here; not an installable package.\n"
								.getBytes(StandardCharsets.UTF_8)));
			}
		}
		// ActivityLogin.Update and ActivityMore (platform, version): config.version.<platform>
		// holds the server's version and its download url. update=1 (with url) only when the
		// app's version is lower; an app that sends no version number is not prompted.
		server.on("/tools/version_check", Route.PUBLIC, new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject versions = q.store.config().getAsJsonObject("version");
				JsonObject current = versions == null ? null : versions.getAsJsonObject(q.get("platform", "android"));
				String version = q.get("version");
				JsonObject data = new JsonObject();
				String serverVersion = Store.str(current, "version");
				data.addProperty("version", serverVersion);
				boolean lower = current != null && version.matches(".*[0-9].*")
						&& compareVersions(version, serverVersion) < 0;
				data.addProperty("update", lower ? 1 : 0);
				if (lower) {
					String url = Store.str(current, "url");
					data.addProperty("url", url.startsWith("/") ? q.server.getBaseUrl() + url : url);
					data.addProperty("content", Store.str(current, "content"));
				}
				return Reply.ok(data);
			}
		});

		// MainActivity / ActivityAfterSaleMain: methods = comma list of reference list names;
		// data holds each under its name (util.entity.Tool). A name the seed lacks gives [].
		server.on("/tools/setting", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject data = new JsonObject();
				for (String name : q.get("methods").split(",")) {
					name = name.trim();
					if (name.length() > 0) {
						JsonArray list = q.store.referenceList(name);
						data.add(name, list == null ? new JsonArray() : list);
					}
				}
				return Reply.ok(data);
			}
		});

		// sale.clue.ActivityTryout (name, company_name, phone), from the login screen.
		server.on("/tools/account_apply", Route.PUBLIC, new Route() {
			@Override
			public Reply handle(Request q) {
				if (q.get("name").length() == 0) {
					return Reply.error(400, "请输入姓名");
				}
				if (!AccountRoutes.MOBILE.matcher(q.get("phone")).matches()) {
					return Reply.error(400, "请输入正确的手机号");
				}
				if (q.get("company_name").length() == 0) {
					return Reply.error(400, "请输入公司名称");
				}
				JsonObject apply = new JsonObject();
				apply.addProperty("name", q.get("name"));
				apply.addProperty("company_name", q.get("company_name"));
				apply.addProperty("phone", q.get("phone"));
				apply.addProperty("apply_time", Store.now());
				q.store.add("account_apply", apply);
				return Reply.ok("申请已提交，我们会尽快与您联系", null);
			}
		});

		// sale.me.more.ActivitySuggest (content, platform).
		server.on("/tools/advice_new", new Route() {
			@Override
			public Reply handle(Request q) {
				if (q.get("content").length() == 0) {
					return Reply.error(400, "请输入反馈内容");
				}
				JsonObject advice = new JsonObject();
				advice.addProperty("account_id", q.accountId());
				advice.addProperty("content", q.get("content"));
				advice.addProperty("platform", q.get("platform"));
				advice.addProperty("create_time", Store.now());
				q.store.add("advice", advice);
				return Reply.ok("提交成功，感谢您的反馈", null);
			}
		});

		// sale.me.ActivityQRCode: data.qrcode is the image url; 405 when the account's store has no
		// WeChat account (the screen then says 暂无二维码).
		server.on("/account/qrcode", qrcode("sale"));
		server.on("/service/account/qrcode", qrcode("service"));
		server.onPrefix("/qrcode/", Route.PUBLIC, new Route() {
			@Override
			public Reply handle(Request q) throws Exception {
				String name = q.path.substring("/qrcode/".length()).replace(".png", "");
				int cut = name.lastIndexOf('_');
				JsonObject account = null;
				if (cut > 0 && name.substring(cut + 1).matches("[0-9]+")) {
					account = q.store.account(Long.parseLong(name.substring(cut + 1)));
				}
				String content = account == null ? "" : qrContent(q.store, account, name.substring(0, cut));
				if (content.length() == 0) {
					return Reply.raw(404, "text/plain", "no such qrcode".getBytes(StandardCharsets.UTF_8));
				}
				return Reply.raw(200, "image/png", png(modules(content), 8));
			}
		});
	}

	/** What the QR code names, or "" when the account's store has no WeChat account. */
	static String qrContent(Store store, JsonObject account, String kind) {
		String wechat = Store.str(store.find("stores", Store.lng(account, "store_id")), "wechat");
		return wechat.length() == 0 ? "" : "weixin://" + wechat + "?scene=" + kind + "_" + Store.str(account, "id");
	}

	private static Route qrcode(final String kind) {
		return new Route() {
			@Override
			public Reply handle(Request q) {
				if (qrContent(q.store, q.account, kind).length() == 0) {
					return Reply.error(405, "暂无二维码");
				}
				JsonObject data = new JsonObject();
				data.addProperty("qrcode", q.server.getBaseUrl() + "/qrcode/" + kind + "_" + q.accountId() + ".png");
				return Reply.ok(data);
			}
		};
	}

	/** 25x25 modules: the three corner finder squares, the rest from a hash chain of content. */
	static boolean[][] modules(String content) throws Exception {
		int n = 25;
		boolean[][] m = new boolean[n][n];
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		byte[] bits = sha.digest(content.getBytes(StandardCharsets.UTF_8));
		int bit = 0;
		for (int y = 0; y < n; y++) {
			for (int x = 0; x < n; x++) {
				if (bit == bits.length * 8) {
					bits = sha.digest(bits);
					bit = 0;
				}
				m[y][x] = (bits[bit / 8] >> (bit % 8) & 1) == 1;
				bit++;
			}
		}
		int[][] corners = {{0, 0}, {n - 7, 0}, {0, n - 7}};
		for (int[] c : corners) {
			for (int dy = -1; dy <= 7; dy++) {
				for (int dx = -1; dx <= 7; dx++) {
					int x = c[0] + dx;
					int y = c[1] + dy;
					if (x < 0 || y < 0 || x >= n || y >= n) {
						continue;
					}
					int ring = Math.max(Math.abs(dx - 3), Math.abs(dy - 3));
					m[y][x] = ring != 2 && ring != 4;
				}
			}
		}
		return m;
	}

	/** A grayscale PNG of the modules, scale pixels each, with a 4-module white border. */
	static byte[] png(boolean[][] m, int scale) throws IOException {
		int size = (m.length + 8) * scale;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int py = 0; py < size; py++) {
			z.write(0);
			for (int px = 0; px < size; px++) {
				int x = px / scale - 4;
				int y = py / scale - 4;
				boolean dark = x >= 0 && y >= 0 && x < m.length && y < m.length && m[y][x];
				z.write(dark ? 0 : 255);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		writeInt(header, size);
		writeInt(header, size);
		header.write(new byte[]{8, 0, 0, 0, 0});
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
