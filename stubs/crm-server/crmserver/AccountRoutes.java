// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). The /account/* endpoints: login and logout, sessions, passwords, profile and mobile.
// An account record (collection "accounts") holds id (also the app's account_id and user_id),
// mobile, password, real_name, sex ("1" man, "0" woman), title, email, birthday (epoch seconds),
// avatar, role (comma list of sale, manage, bigdata, aftersale, aftermanage), company_id,
// store_id, department_id, wx_bind, wx_nick_name; push_token is kept from login/refresh_token.
package crmserver;

import com.google.gson.JsonObject;

import java.util.regex.Pattern;

public class AccountRoutes implements Area {

	static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/** The account as the app's util.entity.Register reads it; session fields only at login. */
	static JsonObject register(Store store, JsonObject account, Session session) {
		JsonObject company = store.find("companies", Store.lng(account, "company_id"));
		JsonObject shop = store.find("stores", Store.lng(account, "store_id"));
		JsonObject department = store.find("departments", Store.lng(account, "department_id"));
		JsonObject r = new JsonObject();
		r.addProperty("account_id", Store.str(account, "id"));
		r.addProperty("user_id", Store.lng(account, "id"));
		r.addProperty("uid", Store.str(account, "id"));
		r.addProperty("mobile", Store.str(account, "mobile"));
		r.addProperty("real_name", Store.str(account, "real_name"));
		r.addProperty("sex", Store.str(account, "sex"));
		r.addProperty("title", Store.str(account, "title"));
		r.addProperty("email", Store.str(account, "email"));
		r.addProperty("birthday", Store.lng(account, "birthday"));
		r.addProperty("avatar", Store.str(account, "avatar"));
		r.addProperty("role", Store.str(account, "role"));
		r.addProperty("company_id", Store.str(account, "company_id"));
		r.addProperty("company_name", Store.str(company, "name"));
		r.addProperty("store_id", Store.str(account, "store_id"));
		r.addProperty("store_name", Store.str(shop, "name"));
		r.addProperty("department_id", Store.str(account, "department_id"));
		r.addProperty("department_name", Store.str(department, "name"));
		r.addProperty("wx_bind", Store.lng(account, "wx_bind"));
		r.addProperty("wx_nick_name", Store.str(account, "wx_nick_name"));
		r.addProperty("token", Store.str(account, "push_token"));
		r.addProperty("secret_code", "");
		if (session != null) {
			r.addProperty("session_id", session.id);
			r.addProperty("session_key", session.key);
		}
		return r;
	}

	/** The newest code of purpose whose field equals value, or null. */
	static JsonObject pendingCode(Store store, String purpose, String field, String value) {
		JsonObject found = null;
		for (JsonObject c : store.where("vcodes", field, value)) {
			if (purpose.equals(Store.str(c, "purpose"))) {
				found = c;
			}
		}
		return found;
	}

	@Override
	public void register(CrmServer server) {
		// ActivityLogin.login: a raw StringRequest (mobile, password, device_info, platform, token).
		server.on("/account/login", Route.PUBLIC, new Route() {
			@Override
			public Reply handle(Request q) {
				String mobile = q.get("mobile");
				String password = q.get("password");
				if (mobile.length() == 0) {
					return Reply.error(400, "账号不能为空");
				}
				if (password.length() == 0) {
					return Reply.error(400, "密码不能为空");
				}
				JsonObject account = q.store.accountByMobile(mobile);
				if (account == null) {
					return Reply.error(400, "账号不存在");
				}
				if (!password.equals(Store.str(account, "password"))) {
					return Reply.error(400, "密码错误");
				}
				String device = q.get("device_info");
				long id = Store.lng(account, "id");
				if (device.length() > 0) {
					for (Session other : q.store.sessionsOf(id)) {
						if (other.isLive() && other.device.length() > 0 && !other.device.equals(device)) {
							other.ended = Session.REPLACED;
						}
					}
				}
				if (q.get("token").length() > 0) {
					account.addProperty("push_token", q.get("token"));
				}
				Session session = q.store.newSession(id, device);
				return Reply.ok("登录成功", register(q.store, account, session));
			}
		});

		server.on("/account/logout", new Route() {
			@Override
			public Reply handle(Request q) {
				q.session.ended = Session.LOGGED_OUT;
				return Reply.ok("退出成功", null);
			}
		});

		server.on("/account/user_info", new Route() {
			@Override
			public Reply handle(Request q) {
				return Reply.ok(register(q.store, q.account, null));
			}
		});

		// MainActivity / ActivityAfterSaleMain upload the push token after registering.
		server.on("/account/refresh_token", new Route() {
			@Override
			public Reply handle(Request q) {
				if (q.get("token").length() == 0) {
					return Reply.error(400, "token不能为空");
				}
				q.account.addProperty("push_token", q.get("token"));
				return Reply.ok("更新成功", null);
			}
		});

		// ActivityForgetPwd step 1 (mobile, company_no): data.secret_code names the reset.
		server.on("/account/forget_password_vcode", Route.PUBLIC, new Route() {
			@Override
			public Reply handle(Request q) {
				String mobile = q.get("mobile");
				String companyNo = q.get("company_no");
				if (mobile.length() == 0 || companyNo.length() == 0) {
					return Reply.error(400, "请输入企业编号和手机号");
				}
				JsonObject account = q.store.accountByMobile(mobile);
				if (account == null) {
					return Reply.error(400, "该手机号未注册");
				}
				JsonObject company = q.store.find("companies", Store.lng(account, "company_id"));
				if (!companyNo.equalsIgnoreCase(Store.str(company, "no"))) {
					return Reply.error(400, "企业编号错误");
				}
				JsonObject code = q.store.issueVcode("reset", Store.lng(account, "id"), mobile);
				JsonObject data = new JsonObject();
				data.addProperty("secret_code", Store.str(code, "secret_code"));
				return Reply.ok("验证码已发送", data);
			}
		});

		// ActivityForgetPwd step 2 (secret_code, vcode, password).
		server.on("/account/reset_password", Route.PUBLIC, new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject code = pendingCode(q.store, "reset", "secret_code", q.get("secret_code"));
				if (code == null || q.get("secret_code").length() == 0) {
					return Reply.error(400, "请先获取验证码");
				}
				if (Store.lng(code, "expires") < Store.now()) {
					return Reply.error(400, "验证码已过期，请重新获取");
				}
				if (!Store.str(code, "vcode").equals(q.get("vcode"))) {
					return Reply.error(400, "验证码错误");
				}
				if (q.get("password").length() == 0) {
					return Reply.error(400, "密码不能为空");
				}
				JsonObject account = q.store.account(Store.lng(code, "account_id"));
				account.addProperty("password", q.get("password"));
				q.store.remove("vcodes", Store.lng(code, "id"));
				return Reply.ok("密码重置成功", null);
			}
		});

		// ActivityChangePwd: a raw StringRequest (session_id, account_id, old_password, new_password).
		server.on("/account/password_modify", Route.SESSION, new Route() {
			@Override
			public Reply handle(Request q) {
				if (!q.get("old_password").equals(Store.str(q.account, "password"))) {
					return Reply.error(400, "原密码错误");
				}
				if (q.get("new_password").length() == 0) {
					return Reply.error(400, "新密码不能为空");
				}
				q.account.addProperty("password", q.get("new_password"));
				return Reply.ok("密码修改成功", null);
			}
		});

		// ActivityEditPerson: one field (real_name, sex, email, birthday) and its value.
		server.on("/account/info_modify_v2", new Route() {
			@Override
			public Reply handle(Request q) {
				String field = q.get("field");
				String value = q.get("value");
				if (field.equals("real_name")) {
					if (value.length() == 0) {
						return Reply.error(400, "姓名不能为空");
					}
					q.account.addProperty(field, value);
				} else if (field.equals("sex")) {
					if (!value.equals("0") && !value.equals("1")) {
						return Reply.error(400, "性别错误");
					}
					q.account.addProperty(field, value);
				} else if (field.equals("email")) {
					if (value.length() > 0 && value.indexOf('@') < 1) {
						return Reply.error(400, "邮箱格式错误");
					}
					q.account.addProperty(field, value);
				} else if (field.equals("birthday")) {
					if (q.getLong("value", -1) < 0) {
						return Reply.error(400, "生日格式错误");
					}
					q.account.addProperty(field, q.getLong("value", 0));
				} else {
					return Reply.error(400, "不能修改该项：" + field);
				}
				return Reply.ok("修改成功", register(q.store, q.account, null));
			}
		});

		// ActivityMobileModify step 1: a code to the new number.
		server.on("/account/mobile_vcode", new Route() {
			@Override
			public Reply handle(Request q) {
				String mobile = q.get("mobile");
				if (!MOBILE.matcher(mobile).matches()) {
					return Reply.error(400, "手机号格式错误");
				}
				if (mobile.equals(Store.str(q.account, "mobile"))) {
					return Reply.error(400, "新手机号不能与原手机号相同");
				}
				if (q.store.accountByMobile(mobile) != null) {
					return Reply.error(400, "该手机号已被使用");
				}
				q.store.issueVcode("mobile", q.accountId(), mobile);
				return Reply.ok("验证码已发送", null);
			}
		});

		// ActivityMobileModify step 2 (mobile, code).
		server.on("/account/mobile_modify", new Route() {
			@Override
			public Reply handle(Request q) {
				String mobile = q.get("mobile");
				JsonObject code = pendingCode(q.store, "mobile", "mobile", mobile);
				if (code == null || Store.lng(code, "account_id") != q.accountId()) {
					return Reply.error(400, "请先获取验证码");
				}
				if (Store.lng(code, "expires") < Store.now()) {
					return Reply.error(400, "验证码已过期，请重新获取");
				}
				if (!Store.str(code, "vcode").equals(q.get("code"))) {
					return Reply.error(400, "验证码错误");
				}
				if (q.store.accountByMobile(mobile) != null) {
					return Reply.error(400, "该手机号已被使用");
				}
				q.account.addProperty("mobile", mobile);
				q.store.remove("vcodes", Store.lng(code, "id"));
				return Reply.ok("修改成功", register(q.store, q.account, null));
			}
		});
	}
}
