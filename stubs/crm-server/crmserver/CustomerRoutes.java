// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). The sale role's customers: /customer/* (lists by stage, detail, new, edit, search, cars,
// retain, pool, transfer), /talk/* (talk records, tags), /driver/item_new (a test drive), and the
// colleague lists /user/sales_list and /user/aftersales_list.
// Collections: customers, customer_cars, talks, driver_items, reminders,
// talk_tags (seeded); a talk also writes orders, deliveries and call_tasks. A talk that asks for an
// approval (order, delivery, failure, return) is itself the application: see decide/withdraw/renew.
// A customer's stage_id: 1 intention, 2 order, 3 deal, 4 failed, 5 retained. Its grade is the level
// (H, A, B, C from the customer_grade list) or a state: OA/DA/FA/TO/TD an application waiting,
// O ordered, D delivered, F/FO/FD failed, OJ/DJ order/delivery turned down, BY retained.
// Dates are epoch seconds; money is kept as the text the app sent.
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomerRoutes implements Area {

	/** Fields kept as numbers; every other posted field is kept as text. */
	static final Set<String> NUMBERS = new HashSet<String>(Arrays.asList("sex", "birthday", "source_id",
			"is_replace", "old_car_buy_date", "old_car_mileage", "intent_car_model_id", "intent_car_style_id",
			"buy_type", "order_car_model_id", "order_car_style_id", "order_car_color_id", "order_delivery_date",
			"is_insurance", "is_decorate", "delivery_car_model_id", "delivery_car_style_id",
			"delivery_car_color_id", "next_insurance_date", "insurance_company_id", "owner_type",
			"buy_car_model_id", "buy_car_style_id", "buy_car_color_id", "buy_car_date", "sa_user_id",
			"try_driver_car_model_id", "try_driver_car_style_id", "delivery_time"));

	static final String[] FORM = {"name", "mobile", "weixin", "sex", "birthday", "age_range", "source_id", "note",
			"is_replace", "old_car_model", "old_car_buy_date", "old_car_mileage", "intent_car_model",
			"intent_car_model_id", "intent_car_style", "intent_car_style_id", "reserved_car_model", "buy_type",
			"expected_date", "quoted_price"};

	static final String[] ORDER = {"order_car_model", "order_car_model_id", "order_car_style", "order_car_style_id",
			"order_car_color", "order_car_color_id", "order_car_color_value", "order_earnest_money",
			"order_delivery_date", "buy_type", "loan_amount", "amount_money", "order_discount", "is_insurance",
			"is_decorate", "decorate_goods", "order_present", "is_replace", "old_car_model", "old_car_buy_date",
			"old_car_mileage"};

	static final String[] DELIVERY = {"delivery_car_model", "delivery_car_model_id", "delivery_car_style",
			"delivery_car_style_id", "delivery_car_color", "delivery_car_color_id", "delivery_car_color_value",
			"car_no", "vin", "engine_no", "buy_type", "loan_amount", "amount_money", "order_discount",
			"is_insurance", "next_insurance_date", "insurance_amount", "insurance_company", "insurance_company_id",
			"is_decorate", "decorate_goods", "order_present", "is_replace", "old_car_model", "old_car_buy_date",
			"old_car_mileage"};

	static final String[] CAR = {"owner_type", "owner_name", "owner_phone", "buy_car_model", "buy_car_model_id",
			"buy_car_style", "buy_car_style_id", "buy_car_color", "buy_car_color_id", "buy_car_color_value",
			"buy_car_date", "car_no", "buy_type", "loan_amount", "amount_money", "is_insurance",
			"next_insurance_date", "insurance_company", "insurance_company_id", "insurance_amount", "engine_no",
			"vin", "is_decorate", "decorate_goods", "order_present", "is_replace"};

	/** Text fields the screens parse as numbers or call methods on: never absent. */
	static final String[] TEXTS = {"name", "mobile", "weixin", "age_range", "note", "grade", "intent_car_model",
			"intent_car_style", "reserved_car_model", "expected_date", "quoted_price", "old_car_model",
			"order_car_model", "order_car_style", "order_car_color", "delivery_car_model", "delivery_car_style",
			"delivery_car_color", "buy_car_model", "buy_car_style", "buy_car_color", "car_no", "vin", "engine_no",
			"insurance_company", "insurance_amount", "decorate_goods", "order_present", "failure_reason",
			"owner_name", "owner_phone"};
	static final String[] MONEY = {"amount_money", "order_discount", "order_earnest_money", "loan_amount"};

	/** The grade a waiting application shows, by apply_status. */
	static final String[] PENDING = {"", "", "", "OA", "DA", "", "", "", "", "", "FA", "TO", "TD"};

	// ---- field helpers ----

	/** Stores a posted value under name: a number for NUMBERS, else the text. */
	static void put(JsonObject o, String name, String value) {
		if (NUMBERS.contains(name)) {
			long n = 0;
			try {
				n = value.length() == 0 ? 0 : Long.parseLong(value.trim());
			} catch (NumberFormatException e) {
				n = 0;
			}
			o.addProperty(name, n);
		} else {
			o.addProperty(name, value);
		}
	}

	/** Copies the posted fields of names that the request carries (loan_year as loan_month). */
	static void take(Request q, JsonObject o, String[] names) {
		for (String name : names) {
			if (q.params.containsKey(name)) {
				put(o, name, q.get(name));
			}
		}
		if (q.params.containsKey("loan_year")) {
			o.addProperty("loan_month", q.getLong("loan_year", 0) * 12);
		}
	}

	/** Copies the fields of names that from holds. */
	static void copy(JsonObject from, JsonObject to, String[] names) {
		for (String name : names) {
			if (from.has(name)) {
				to.add(name, from.get(name));
			}
		}
		if (from.has("loan_month")) {
			to.add("loan_month", from.get("loan_month"));
		}
	}

	static void texts(JsonObject o) {
		for (String name : TEXTS) {
			if (!o.has(name) || o.get(name).isJsonNull()) {
				o.addProperty(name, "");
			}
		}
		for (String name : MONEY) {
			if (Store.str(o, name).length() == 0) {
				o.addProperty(name, "0");
			}
		}
	}

	static String realName(Store store, long accountId) {
		return Store.str(store.account(accountId), "real_name");
	}

	/** The grade letter of a customer_grade list id ("A级" gives "A"); "" when unknown. */
	static String gradeName(Store store, long id) {
		JsonArray grades = store.referenceList("customer_grade");
		if (grades != null) {
			for (JsonElement e : grades) {
				JsonObject g = e.getAsJsonObject();
				if (Store.lng(g, "id") == id) {
					return Store.str(g, "name").replace("级", "").trim();
				}
			}
		}
		return "";
	}

	static boolean isLevel(String grade) {
		return grade.equals("H") || grade.equals("A") || grade.equals("B") || grade.equals("C");
	}

	static List<JsonObject> jsonList(JsonArray array) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	// ---- customers ----

	/** The customer of the company, or null. */
	static JsonObject customer(Request q, long id) {
		JsonObject c = q.store.find("customers", id);
		if (c == null || Store.lng(c, "company_id") != Store.lng(q.account, "company_id")) {
			return null;
		}
		return c;
	}

	/** The customer when it is the adviser's own, or null. */
	static JsonObject mine(Request q, long id) {
		JsonObject c = customer(q, id);
		return c != null && Store.lng(c, "user_id") == q.accountId() ? c : null;
	}

	/** The adviser's customers (not those given to the pool). */
	static List<JsonObject> owned(final Request q) {
		return q.store.filter("customers", new Store.Filter() {
			@Override
			public boolean accept(JsonObject c) {
				return Store.lng(c, "user_id") == q.accountId() && Store.lng(c, "share_status") != 1;
			}
		});
	}

	/** The customer as the app reads it (Customer_detail and the list entities). */
	static JsonObject detail(Store store, JsonObject c) {
		JsonObject d = c.deepCopy();
		texts(d);
		d.addProperty("customer_name", Store.str(c, "name"));
		d.addProperty("create_real_name", realName(store, Store.lng(c, "create_user_id")));
		d.addProperty("create_user_name", realName(store, Store.lng(c, "create_user_id")));
		d.addProperty("current_real_name", realName(store, Store.lng(c, "user_id")));
		d.addProperty("current_sales_user_name", realName(store, Store.lng(c, "user_id")));
		d.addProperty("sa_real_name", realName(store, Store.lng(c, "sa_user_id")));
		return d;
	}

	static JsonArray details(Store store, List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		for (JsonObject c : rows) {
			out.add(detail(store, c));
		}
		return out;
	}

	static JsonObject newCustomer(Request q) {
		JsonObject c = new JsonObject();
		take(q, c, FORM);
		c.addProperty("account_id", q.accountId());
		c.addProperty("user_id", q.accountId());
		c.addProperty("store_id", Store.lng(q.account, "store_id"));
		c.addProperty("company_id", Store.lng(q.account, "company_id"));
		c.addProperty("stage_id", 1);
		c.addProperty("add_time", Store.now());
		c.addProperty("update_time", Store.now());
		c.addProperty("last_contact_time", 0);
		c.addProperty("create_user_id", q.accountId());
		c.addProperty("share_status", 0);
		c.addProperty("apply_id", 0);
		c.addProperty("apply_status", 0);
		c.addProperty("approve_state", 1);
		texts(c);
		return c;
	}

	static String checkForm(Request q) {
		if (q.get("name").length() == 0) {
			return "请输入姓名";
		}
		if (!AccountRoutes.MOBILE.matcher(q.get("mobile")).matches()) {
			return "请输入正确的手机号码";
		}
		return null;
	}

	/** Another customer of the company with this mobile, or null. */
	static JsonObject sameMobile(Request q, String mobile, long except) {
		for (JsonObject c : q.store.where("customers", "mobile", mobile)) {
			if (Store.lng(c, "id") != except && Store.lng(c, "company_id") == Store.lng(q.account, "company_id")) {
				return c;
			}
		}
		return null;
	}

	// ---- applications (talks with has_approve 1) ----

	/** The approval a talk asks for: 3 order, 4 delivery, 10 failure, 11/12 return; 0 none. */
	static int applyKind(Request q, int stage) {
		if (q.getInt("has_order", 0) == 1) {
			return 3;
		}
		if (q.getInt("has_delivery", 0) == 1) {
			return 4;
		}
		if (stage == 2 && q.getLong("return_order_time", 0) > 0) {
			return 11;
		}
		if (stage == 3 && q.getLong("return_car_time", 0) > 0) {
			return 12;
		}
		if (stage != 2 && stage != 3 && stage != 4 && q.getLong("failure_time", 0) > 0) {
			return 10;
		}
		return 0;
	}

	/**
	 * Makes the talk the customer's waiting application (its apply_status): the customer shows the
	 * waiting grade, and an order or delivery is listed (orders/deliveries) until turned down.
	 */
	static void pend(Store store, JsonObject c, JsonObject talk) {
		int kind = (int) Store.lng(talk, "apply_status");
		long now = Store.now();
		talk.addProperty("has_approve", 1);
		talk.addProperty("approve_state", 0);
		talk.addProperty("state", 0);
		talk.addProperty("apply_time", now);
		talk.addProperty("old_grade", Store.str(c, "grade"));
		talk.addProperty("grade", PENDING[kind]);
		talk.addProperty("name", Store.str(c, "name"));
		talk.addProperty("mobile", Store.str(c, "mobile"));
		talk.addProperty("stage_id", Store.lng(c, "stage_id"));
		talk.addProperty("intent_car_model", Store.str(c, "intent_car_model"));
		c.addProperty("apply_id", Store.lng(talk, "id"));
		c.addProperty("apply_status", kind);
		c.addProperty("approve_state", 0);
		c.addProperty("grade", PENDING[kind]);
		if (kind == 3 || kind == 4) {
			JsonObject row = new JsonObject();
			row.addProperty("customer_id", Store.lng(c, "id"));
			row.addProperty("account_id", Store.lng(talk, "account_id"));
			row.addProperty("talk_id", Store.lng(talk, "id"));
			row.addProperty("name", Store.str(c, "name"));
			row.addProperty("mobile", Store.str(c, "mobile"));
			copy(talk, row, kind == 3 ? ORDER : DELIVERY);
			row.addProperty("add_time", now);
			if (kind == 3) {
				row.addProperty("is_return", 0);
			} else {
				row.addProperty("delivery_time", now);
			}
			store.add(kind == 3 ? "orders" : "deliveries", row);
		}
	}

	/**
	 * Decides an application (a talk with has_approve 1) as a manager does: agree moves the
	 * customer on (order: stage 2, O; delivery: stage 3, D; failure/return: stage 4, F/FO/FD),
	 * turning down leaves it where it was (OJ/DJ after an order/delivery, else the grade it had).
	 */
	public static void decide(Store store, JsonObject talk, boolean agree, String note, JsonObject approver) {
		long now = Store.now();
		int state = agree ? 1 : 2;
		talk.addProperty("state", state);
		talk.addProperty("approve_state", state);
		talk.addProperty("approve_note", note);
		talk.addProperty("approve_time", now);
		talk.addProperty("approve_real_name", Store.str(approver, "real_name"));
		talk.addProperty("manager_id", Store.lng(approver, "id"));
		JsonObject c = store.find("customers", Store.lng(talk, "customer_id"));
		if (c == null || Store.lng(c, "apply_id") != Store.lng(talk, "id")) {
			return;
		}
		int kind = (int) Store.lng(talk, "apply_status");
		c.addProperty("apply_id", 0);
		c.addProperty("apply_status", 0);
		c.addProperty("approve_state", state);
		c.addProperty("update_time", now);
		if (!agree) {
			c.addProperty("grade", kind == 3 ? "OJ" : kind == 4 ? "DJ" : Store.str(talk, "old_grade"));
			unlink(store, talk);
			return;
		}
		if (kind == 3) {
			copy(talk, c, ORDER);
			c.addProperty("order_date", now);
			c.addProperty("stage_id", 2);
			c.addProperty("grade", "O");
		} else if (kind == 4) {
			copy(talk, c, DELIVERY);
			c.addProperty("delivery_date", now);
			c.addProperty("delivery_time", now);
			c.addProperty("stage_id", 3);
			c.addProperty("grade", "D");
		} else if (kind >= 10) {
			String why = kind == 10 ? "failure" : kind == 11 ? "return_order" : "return_car";
			c.addProperty("stage_id", 4);
			c.addProperty("grade", kind == 10 ? "F" : kind == 11 ? "FO" : "FD");
			c.addProperty("failure_status", kind);
			c.addProperty("failure_time", Store.lng(talk, why + "_time"));
			c.addProperty("failure_reason", Store.str(talk, why + "_reason"));
			c.addProperty("failure_times", Store.lng(c, "failure_times") + 1);
			if (kind == 11) {
				for (JsonObject o : store.where("orders", "customer_id", Store.lng(c, "id"))) {
					o.addProperty("is_return", 1);
				}
			}
		}
	}

	/** The adviser withdraws a waiting application: the customer gets its grade back. */
	public static void withdraw(Store store, JsonObject talk) {
		talk.addProperty("state", 3);
		talk.addProperty("approve_state", 3);
		talk.addProperty("approve_time", Store.now());
		JsonObject c = store.find("customers", Store.lng(talk, "customer_id"));
		if (c != null && Store.lng(c, "apply_id") == Store.lng(talk, "id")) {
			c.addProperty("apply_id", 0);
			c.addProperty("apply_status", 0);
			c.addProperty("grade", Store.str(talk, "old_grade"));
		}
		unlink(store, talk);
	}

	/**
	 * The adviser applies again with a turned-down or withdrawn application (note: the new
	 * apply_note); false when the customer has another application waiting.
	 */
	public static boolean renew(Store store, JsonObject talk, String note) {
		JsonObject c = store.find("customers", Store.lng(talk, "customer_id"));
		if (c == null || Store.lng(c, "apply_id") != 0 && Store.lng(c, "apply_id") != Store.lng(talk, "id")) {
			return false;
		}
		if (Store.lng(c, "apply_id") == 0) {
			unlink(store, talk);
			pend(store, c, talk);
		}
		talk.addProperty("apply_note", note);
		talk.addProperty("approve_note", "");
		talk.addProperty("approve_real_name", "");
		talk.addProperty("approve_time", 0);
		return true;
	}

	/** Drops the order or delivery a turned-down or withdrawn application had added. */
	static void unlink(Store store, JsonObject talk) {
		for (String name : new String[] {"orders", "deliveries"}) {
			for (JsonObject row : store.where(name, "talk_id", Store.lng(talk, "id"))) {
				store.remove(name, Store.lng(row, "id"));
			}
		}
	}

	/** Order_info / Delivery_info of the customer: its own fields, else those of its last application. */
	static JsonObject info(Store store, JsonObject c, int kind, String[] names) {
		JsonObject source = c;
		int stage = (int) Store.lng(c, "stage_id");
		if (kind == 3 ? stage < 2 || stage == 4 && Store.lng(c, "failure_status") != 11 : stage < 3) {
			for (JsonObject t : store.where("talks", "customer_id", Store.lng(c, "id"))) {
				if (Store.lng(t, "apply_status") == kind) {
					source = t;
				}
			}
		}
		JsonObject info = new JsonObject();
		copy(source, info, names);
		texts(info);
		info.addProperty("customer_id", Store.lng(c, "id"));
		info.addProperty("customer_name", Store.str(c, "name"));
		info.addProperty("account_id", Store.lng(c, "account_id"));
		info.addProperty("user_id", Store.lng(c, "user_id"));
		info.addProperty("order_date", Store.lng(c, "order_date"));
		info.addProperty("delivery_date", Store.lng(c, "delivery_date"));
		info.addProperty("old_car_buy_date", String.valueOf(Store.lng(source, "old_car_buy_date")));
		return info;
	}

	static JsonObject prepare(Store store, JsonObject c) {
		JsonObject d = detail(store, c);
		d.addProperty("customer_id", Store.lng(c, "id"));
		String grade = Store.str(c, "grade");
		if (grade.contains("O")) {
			d.add("order_info", info(store, c, 3, ORDER));
		}
		if (grade.contains("D")) {
			d.add("delivery_info", info(store, c, 4, DELIVERY));
		}
		return d;
	}

	// ---- talks ----

	/** The talk fields every record carries, from the request. */
	static void talkFields(Request q, JsonObject t) {
		t.addProperty("type_id", q.getInt("type_id", 0));
		t.addProperty("content", q.get("content"));
		t.addProperty("tags", q.get("tags"));
		t.addProperty("next_call_time", q.getLong("next_call_time", 0));
		t.addProperty("next_visit_time", q.getLong("next_visit_time", 0));
		t.addProperty("try_driver_time", q.getLong("try_driver_time", 0));
		t.addProperty("try_driver_car_model", q.get("try_driver_car_model"));
		t.addProperty("try_driver_model", q.get("try_driver_car_model"));
		long notice = q.getLong("notice_time", 0);
		t.addProperty("has_notice", notice > 0 ? 1 : 0);
		t.addProperty("notice_time", notice);
		t.addProperty("notice_content", q.get("notice_content"));
		t.addProperty("notice_title", q.get("notice_content"));
		for (String why : new String[] {"failure", "return_order", "return_car"}) {
			t.addProperty(why + "_time", q.getLong(why + "_time", 0));
			t.addProperty(why + "_reason", q.get(why + "_reason"));
			t.addProperty(why + "_note", q.get(why + "_note"));
		}
	}

	/** The reminder a talk set, kept in "reminders" (one per talk). */
	static void remind(Request q, JsonObject c, JsonObject t) {
		for (JsonObject r : q.store.where("reminders", "talk_id", Store.lng(t, "id"))) {
			q.store.remove("reminders", Store.lng(r, "id"));
		}
		if (Store.lng(t, "notice_time") > 0) {
			JsonObject r = new JsonObject();
			r.addProperty("talk_id", Store.lng(t, "id"));
			r.addProperty("account_id", String.valueOf(q.accountId()));
			r.addProperty("customer_id", Store.lng(c, "id"));
			r.addProperty("name", Store.str(c, "name"));
			r.addProperty("mobile", Store.str(c, "mobile"));
			r.addProperty("stage_id", Store.lng(c, "stage_id"));
			r.addProperty("notice_time", Store.lng(t, "notice_time"));
			r.addProperty("notice_content", Store.str(t, "notice_content"));
			r.addProperty("add_time", Store.now());
			q.store.add("reminders", r);
		}
	}

	static Reply talkNew(Request q) {
		Store s = q.store;
		JsonObject c = mine(q, q.getLong("customer_id", 0));
		if (c == null) {
			return Reply.error(404, "客户不存在");
		}
		if (q.get("content").length() == 0 && q.get("tags").length() == 0) {
			return Reply.error(400, "请填写商谈内容");
		}
		int stage = (int) Store.lng(c, "stage_id");
		int kind = applyKind(q, stage);
		if (kind != 0 && Store.lng(c, "apply_id") != 0) {
			return Reply.error(400, "该客户有审批中的申请，请等待审批结果");
		}
		if (kind == 3 && (q.get("order_car_model").length() == 0 || q.getLong("order_delivery_date", 0) == 0)) {
			return Reply.error(400, "请填写完整的订车信息");
		}
		if (kind == 4 && (q.get("delivery_car_model").length() == 0 || q.get("vin").length() == 0)) {
			return Reply.error(400, "请填写完整的交车信息");
		}
		String why = kind == 10 ? "failure" : kind == 11 ? "return_order" : kind == 12 ? "return_car" : null;
		if (why != null && q.get(why + "_reason").length() == 0) {
			return Reply.error(400, kind == 10 ? "请选择战败原因" : kind == 11 ? "请选择退订原因" : "请选择退车原因");
		}
		long now = Store.now();
		JsonObject t = new JsonObject();
		t.addProperty("customer_id", Store.lng(c, "id"));
		t.addProperty("account_id", q.accountId());
		t.addProperty("user_id", q.accountId());
		t.addProperty("store_id", Store.lng(c, "store_id"));
		t.addProperty("company_id", Store.lng(c, "company_id"));
		t.addProperty("create_real_name", Store.str(q.account, "real_name"));
		t.addProperty("add_time", now);
		talkFields(q, t);
		t.addProperty("task_id", q.getLong("task_id", 0));
		t.addProperty("is_visit_task", q.getInt("is_visit_task", 0));
		t.addProperty("record_time", q.getLong("record_time", 0));
		t.addProperty("has_order", kind == 3 ? 1 : 0);
		t.addProperty("has_delivery", kind == 4 ? 1 : 0);
		if (kind == 3) {
			take(q, t, ORDER);
		}
		if (kind == 4) {
			take(q, t, DELIVERY);
			t.addProperty("delivery_car_money", q.get("amount_money"));
			t.addProperty("delivery_time", now);
		}
		texts(t);
		int status = kind != 0 ? kind : Store.lng(t, "try_driver_time") > 0 ? 2
				: Store.lng(t, "next_call_time") > 0 || Store.lng(t, "next_visit_time") > 0 ? 1 : 0;
		t.addProperty("talk_result_status", status);
		t.addProperty("has_approve", 0);
		t.addProperty("apply_status", kind);
		t.addProperty("apply_reason", why == null ? "" : q.get(why + "_reason"));
		t.addProperty("apply_note", why == null ? q.get("content") : q.get(why + "_note"));
		t.addProperty("approve_state", 0);
		t.addProperty("approve_note", "");
		t.addProperty("approve_real_name", "");
		t.addProperty("approve_time", 0);
		t.addProperty("manager_id", 0);
		String grade = Store.str(c, "grade");
		String level = gradeName(s, q.getLong("customer_grade_id", 0));
		String update = "";
		if (level.length() > 0 && !level.equals(grade)
				&& (isLevel(grade) || grade.equals("F") || grade.equals("FO") || grade.equals("FD"))) {
			update = grade + " → " + level;
			if (stage == 4) {
				c.addProperty("stage_id", 1);
				c.addProperty("failure_status", 0);
			}
			c.addProperty("grade", level);
			c.addProperty("customer_grade_id", q.getLong("customer_grade_id", 0));
		}
		t.addProperty("customer_grade_update", update);
		s.add("talks", t);
		long talkId = Store.lng(t, "id");
		if (kind != 0) {
			pend(s, c, t);
		}
		c.addProperty("last_contact_time", now);
		c.addProperty("update_time", now);
		if (Store.lng(t, "next_call_time") > 0) {
			c.addProperty("next_call_time", Store.lng(t, "next_call_time"));
			JsonObject task = new JsonObject();
			task.addProperty("customer_id", Store.lng(c, "id"));
			task.addProperty("account_id", q.accountId());
			task.addProperty("talk_id", talkId);
			task.addProperty("task_time", Store.lng(t, "next_call_time"));
			task.addProperty("is_finish", 0);
			task.addProperty("is_close", 0);
			task.addProperty("add_time", now);
			s.add("call_tasks", task);
		}
		int type = (int) Store.lng(t, "type_id");
		if (type == 2 || type == 3) {
			c.addProperty("call_times", Store.lng(c, "call_times") + 1);
		}
		if (type == 4) {
			c.addProperty("visit_times", Store.lng(c, "visit_times") + 1);
		}
		JsonObject task = s.find("call_tasks", q.getLong("task_id", 0));
		if (q.getInt("is_visit_task", 0) == 0 && task != null && Store.lng(task, "account_id") == q.accountId()) {
			task.addProperty("is_finish", 1);
			task.addProperty("finish_time", now);
			task.addProperty("finish_talk_id", talkId);
		}
		remind(q, c, t);
		JsonObject data = new JsonObject();
		data.addProperty("talk_id", talkId);
		return Reply.ok("保存成功", data);
	}

	static Reply talkEdit(Request q) {
		JsonObject t = q.store.find("talks", q.getLong("talk_id", 0));
		if (t == null || Store.lng(t, "account_id") != q.accountId()) {
			return Reply.error(404, "商谈记录不存在");
		}
		if (Store.lng(t, "has_approve") == 1) {
			return Reply.error(400, "商谈记录含有审批，不可以修改");
		}
		if (!Store.format(Store.lng(t, "add_time"), "yyyy-MM-dd").equals(Store.format(Store.now(), "yyyy-MM-dd"))) {
			return Reply.error(400, "只允许修改今天最新一条记录");
		}
		if (q.get("content").length() == 0 && q.get("tags").length() == 0) {
			return Reply.error(400, "请填写商谈内容");
		}
		talkFields(q, t);
		int status = Store.lng(t, "try_driver_time") > 0 ? 2
				: Store.lng(t, "next_call_time") > 0 || Store.lng(t, "next_visit_time") > 0 ? 1 : 0;
		t.addProperty("talk_result_status", status);
		JsonObject c = q.store.find("customers", Store.lng(t, "customer_id"));
		remind(q, c, t);
		return Reply.ok("修改成功", detail(q.store, c));
	}

	// ---- cars ----

	static JsonObject car(Request q, JsonObject c, JsonObject car) {
		take(q, car, CAR);
		texts(car);
		car.addProperty("customer_id", Store.lng(c, "id"));
		car.addProperty("account_id", q.accountId());
		car.addProperty("update_time", Store.now());
		return car;
	}

	static String checkCar(Request q) {
		if (q.get("buy_car_model").length() == 0) {
			return "请选择车型";
		}
		if (q.get("car_no").length() == 0) {
			return "请填写车牌号";
		}
		if (q.get("owner_phone").length() > 0 && !AccountRoutes.MOBILE.matcher(q.get("owner_phone")).matches()) {
			return "车主手机号码输入错误";
		}
		if (q.getInt("is_insurance", 0) == 1) {
			try {
				if (Double.parseDouble(q.get("insurance_amount")) <= 0) {
					return "保险金额应该大于0";
				}
			} catch (NumberFormatException e) {
				return "保险金额输入错误";
			}
		}
		return null;
	}

	/** Colleagues of the adviser's store with the role, as util/entity/Sale. */
	static Route colleagues(final String role) {
		return new Route() {
			@Override
			public Reply handle(final Request q) {
				List<JsonObject> rows = q.store.filter("accounts", new Store.Filter() {
					@Override
					public boolean accept(JsonObject a) {
						return Store.lng(a, "store_id") == Store.lng(q.account, "store_id") && Store.hasRole(a, role);
					}
				});
				JsonArray out = new JsonArray();
				for (JsonObject a : jsonList(Store.page(rows, q.start()))) {
					JsonObject sale = new JsonObject();
					sale.addProperty("user_id", Store.lng(a, "id"));
					sale.addProperty("account_id", Store.lng(a, "id"));
					sale.addProperty("real_name", Store.str(a, "real_name"));
					sale.addProperty("avatar", Store.str(a, "avatar"));
					out.add(sale);
				}
				return Reply.ok(out);
			}
		};
	}

	@Override
	public void register(CrmServer server) {
		// Fragment_Intention/_Order/_Deal/_Fail/_retain (stage_id; always start 0, no paging):
		// the adviser's customers of the stage.
		server.on("/customer/customer_list", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject c : owned(q)) {
					if (Store.lng(c, "stage_id") == q.getLong("stage_id", 1)) {
						rows.add(c);
					}
				}
				Store.sortBy(rows, "id", false);
				return Reply.ok(details(q.store, rows.subList(Math.min(q.start(), rows.size()), rows.size())));
			}
		});

		// FagmentRecentContact (start): customers followed, the latest first.
		server.on("/customer/last_contact_list", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject c : owned(q)) {
					if (Store.lng(c, "last_contact_time") > 0) {
						rows.add(c);
					}
				}
				Store.sortBy(rows, "last_contact_time", true);
				return Reply.ok(details(q.store, jsonList(Store.page(rows, q.start()))));
			}
		});

		// ActivitySearch / ActivitySearchCustomer (keyword, stage_id 0 all, start, sort asc|desc):
		// {count, stage_list[6] (0 all, 1..5 by stage), items}.
		server.on("/customer/searchv2", new Route() {
			@Override
			public Reply handle(Request q) {
				String keyword = q.get("keyword");
				if (keyword.length() == 0) {
					return Reply.error(400, "请输入要搜索的内容");
				}
				int stage = q.getInt("stage_id", 0);
				int[] counts = new int[6];
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject c : owned(q)) {
					if (!Store.str(c, "name").contains(keyword) && !Store.str(c, "mobile").contains(keyword)
							&& !Store.str(c, "weixin").contains(keyword)) {
						continue;
					}
					int st = (int) Store.lng(c, "stage_id");
					counts[0]++;
					if (st >= 1 && st <= 5) {
						counts[st]++;
					}
					if (stage == 0 || st == stage) {
						rows.add(c);
					}
				}
				Store.sortBy(rows, "add_time", !q.get("sort").equals("asc"));
				JsonObject data = new JsonObject();
				data.addProperty("count", counts[0]);
				JsonArray list = new JsonArray();
				for (int n : counts) {
					list.add(n);
				}
				data.add("stage_list", list);
				data.add("items", details(q.store, jsonList(Store.page(rows, q.start()))));
				return Reply.ok(data);
			}
		});

		server.on("/customer/customer_detail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = customer(q, q.getLong("customer_id", 0));
				if (c == null) {
					return Reply.error(404, "客户不存在");
				}
				return Reply.ok(detail(q.store, c));
			}
		});

		// Fragment_add_msg: a new customer (also from a clue, a test drive, or an additional
		// purchase of a retained customer: parent_customer_id). data {customer_id}.
		server.on("/customer/customer_new", new Route() {
			@Override
			public Reply handle(Request q) {
				String wrong = checkForm(q);
				if (wrong != null) {
					return Reply.error(400, wrong);
				}
				String grade = gradeName(q.store, q.getLong("customer_grade_id", 0));
				if (grade.length() == 0) {
					return Reply.error(400, "请选择意向等级");
				}
				JsonObject parent = customer(q, q.getLong("parent_customer_id", 0));
				JsonObject same = sameMobile(q, q.get("mobile"), 0);
				if (same != null && (parent == null || Store.lng(same, "id") != Store.lng(parent, "id"))) {
					return Reply.error(400, "该手机号的客户已存在（" + Store.str(same, "name") + "）");
				}
				if (parent != null && Store.lng(parent, "son_customer_id") > 0) {
					return Reply.error(400, "已增购，客户正在跟进中");
				}
				JsonObject c = newCustomer(q);
				c.addProperty("grade", grade);
				c.addProperty("customer_grade_id", q.getLong("customer_grade_id", 0));
				c.addProperty("clue_id", q.getLong("clue_id", 0));
				c.addProperty("is_clue", q.getLong("clue_id", 0) > 0 ? 1 : 0);
				c.addProperty("try_driver_id", q.getLong("try_driver_id", 0));
				c.addProperty("parent_customer_id", parent == null ? 0 : Store.lng(parent, "id"));
				q.store.add("customers", c);
				long id = Store.lng(c, "id");
				if (parent != null) {
					parent.addProperty("son_customer_id", id);
				}
				JsonObject clue = q.store.find("clues", q.getLong("clue_id", 0));
				if (clue != null) {
					clue.addProperty("customer_id", id);
					clue.addProperty("is_customer", 1);
				}
				JsonObject drive = q.store.find("driver_items", q.getLong("try_driver_id", 0));
				if (drive != null) {
					drive.addProperty("customer_id", id);
				}
				JsonObject data = new JsonObject();
				data.addProperty("customer_id", id);
				return Reply.ok("保存成功", data);
			}
		});

		server.on("/customer/customer_edit", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = mine(q, q.getLong("customer_id", 0));
				if (c == null) {
					return Reply.error(404, "客户不存在");
				}
				String wrong = checkForm(q);
				if (wrong != null) {
					return Reply.error(400, wrong);
				}
				JsonObject same = sameMobile(q, q.get("mobile"), Store.lng(c, "id"));
				if (same != null && Store.lng(same, "id") != Store.lng(c, "parent_customer_id")
						&& Store.lng(same, "parent_customer_id") != Store.lng(c, "id")) {
					return Reply.error(400, "该手机号的客户已存在（" + Store.str(same, "name") + "）");
				}
				take(q, c, FORM);
				String level = gradeName(q.store, q.getLong("customer_grade_id", 0));
				if (level.length() > 0 && isLevel(Store.str(c, "grade"))) {
					c.addProperty("grade", level);
					c.addProperty("customer_grade_id", q.getLong("customer_grade_id", 0));
				}
				c.addProperty("update_time", Store.now());
				JsonObject data = new JsonObject();
				data.addProperty("customer_id", Store.lng(c, "id"));
				return Reply.ok("修改成功", data);
			}
		});

		// FragmentCarInfo (retained customers): the customer's cars.
		server.on("/customer/customer_car_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = customer(q, q.getLong("customer_id", 0));
				if (c == null) {
					return Reply.error(404, "客户不存在");
				}
				JsonArray out = new JsonArray();
				for (JsonObject car : q.store.where("customer_cars", "customer_id", Store.lng(c, "id"))) {
					JsonObject d = car.deepCopy();
					texts(d);
					out.add(d);
				}
				return Reply.ok(out);
			}
		});

		server.on("/customer/customer_car_new", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = mine(q, q.getLong("customer_id", 0));
				if (c == null) {
					return Reply.error(404, "客户不存在");
				}
				String wrong = checkCar(q);
				if (wrong != null) {
					return Reply.error(400, wrong);
				}
				JsonObject car = car(q, c, new JsonObject());
				car.addProperty("is_lock", 0);
				car.addProperty("add_time", Store.now());
				q.store.add("customer_cars", car);
				return Reply.ok("添加成功", null);
			}
		});

		server.on("/customer/customer_car_edit", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = mine(q, q.getLong("customer_id", 0));
				JsonObject car = q.store.find("customer_cars", q.getLong("car_id", 0));
				if (c == null || car == null || Store.lng(car, "customer_id") != Store.lng(c, "id")) {
					return Reply.error(404, "车辆不存在");
				}
				String wrong = checkCar(q);
				if (wrong != null) {
					return Reply.error(400, wrong);
				}
				car(q, c, car);
				return Reply.ok("修改成功", null);
			}
		});

		server.on("/customer/customer_car_remove", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = mine(q, q.getLong("customer_id", 0));
				JsonObject car = q.store.find("customer_cars", q.getLong("car_id", 0));
				if (c == null || car == null || Store.lng(car, "customer_id") != Store.lng(c, "id")) {
					return Reply.error(404, "车辆不存在");
				}
				if (Store.lng(car, "is_lock") == 1) {
					return Reply.error(400, "成交车辆不能删除");
				}
				q.store.remove("customer_cars", Store.lng(car, "id"));
				return Reply.ok("删除成功", null);
			}
		});

		// ActivityAddCar (convert): a dealt (or intention) customer becomes retained (stage 5, BY)
		// with its car and a service adviser (sa_user_id).
		server.on("/customer/customer_to_retain", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = mine(q, q.getLong("customer_id", 0));
				if (c == null) {
					return Reply.error(404, "客户不存在");
				}
				long stage = Store.lng(c, "stage_id");
				if (stage != 1 && stage != 3 || Store.str(c, "grade").equals("DJ") || Store.lng(c, "apply_id") != 0) {
					return Reply.error(400, "该客户不能转为保有客户");
				}
				JsonObject sa = q.store.account(q.getLong("sa_user_id", 0));
				if (sa == null || !Store.hasRole(sa, "aftersale")) {
					return Reply.error(400, "请选择服务顾问");
				}
				String wrong = checkCar(q);
				if (wrong != null) {
					return Reply.error(400, wrong);
				}
				JsonObject car = car(q, c, new JsonObject());
				car.addProperty("is_lock", 1);
				car.addProperty("add_time", Store.now());
				q.store.add("customer_cars", car);
				c.addProperty("stage_id", 5);
				c.addProperty("grade", "BY");
				c.addProperty("sa_user_id", Store.lng(sa, "id"));
				c.addProperty("owner_type", q.getInt("owner_type", 0));
				c.addProperty("owner_name", q.get("owner_name"));
				c.addProperty("owner_phone", q.get("owner_phone"));
				c.addProperty("update_time", Store.now());
				return Reply.ok("转化成功", null);
			}
		});

		// ActivityCustomerDetail (stages 1 and 4): the customer goes to the shared pool.
		server.on("/customer/customer_to_share", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = mine(q, q.getLong("customer_id", 0));
				if (c == null) {
					return Reply.error(404, "客户不存在");
				}
				long stage = Store.lng(c, "stage_id");
				if (stage != 1 && stage != 4 || Store.lng(c, "apply_id") != 0) {
					return Reply.error(400, "只有意向客户和战败客户可以转入共享池");
				}
				c.addProperty("share_status", 1);
				c.addProperty("share_type", 1);
				c.addProperty("share_time", Store.now());
				c.addProperty("share_user_id", q.accountId());
				c.addProperty("user_id", 0);
				c.addProperty("account_id", 0);
				return Reply.ok("转移成功", null);
			}
		});

		// SaleListActivity (to_user_id, customer_id): the customer goes to a colleague.
		server.on("/customer/customer_transfer", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = mine(q, q.getLong("customer_id", 0));
				if (c == null) {
					return Reply.error(404, "客户不存在");
				}
				JsonObject to = q.store.account(q.getLong("to_user_id", 0));
				if (to == null || Store.lng(to, "company_id") != Store.lng(q.account, "company_id")
						|| !Store.hasRole(to, "sale")) {
					return Reply.error(400, "请选择要转移的同事");
				}
				if (Store.lng(to, "id") == q.accountId()) {
					return Reply.error(400, "不能转移给自己");
				}
				c.addProperty("user_id", Store.lng(to, "id"));
				c.addProperty("account_id", Store.lng(to, "id"));
				c.addProperty("update_time", Store.now());
				JsonObject t = new JsonObject();
				t.addProperty("customer_id", Store.lng(c, "id"));
				t.addProperty("customer_name", Store.str(c, "name"));
				t.addProperty("from_user_id", q.accountId());
				t.addProperty("to_user_id", Store.lng(to, "id"));
				t.addProperty("user_id", Store.lng(to, "id"));
				t.addProperty("operator_user_id", String.valueOf(q.accountId()));
				t.addProperty("operator_real_name", Store.str(q.account, "real_name"));
				t.addProperty("transfer_type", 0);
				t.addProperty("note", "");
				t.addProperty("add_time", Store.now());
				q.store.add("transfers", t);
				return Reply.ok("转移成功", null);
			}
		});

		// FragmentCustomerRobFinish (start): customers the adviser took from the pool.
		server.on("/customer/occupy_list", new Route() {
			@Override
			public Reply handle(final Request q) {
				List<JsonObject> rows = q.store.filter("customers", new Store.Filter() {
					@Override
					public boolean accept(JsonObject c) {
						return Store.lng(c, "occupy_user_id") == q.accountId();
					}
				});
				Store.sortBy(rows, "occupy_time", true);
				return Reply.ok(Store.counted(rows.size(), details(q.store, jsonList(Store.page(rows, q.start())))));
			}
		});

		// ActivityTalk: the customer, with order_info / delivery_info when its grade names one.
		server.on("/talk/talk_prepare", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = mine(q, q.getLong("customer_id", 0));
				if (c == null) {
					return Reply.error(404, "客户不存在");
				}
				return Reply.ok(prepare(q.store, c));
			}
		});

		server.on("/talk/talk_new", new Route() {
			@Override
			public Reply handle(Request q) {
				return talkNew(q);
			}
		});

		server.on("/talk/talk_edit", new Route() {
			@Override
			public Reply handle(Request q) {
				return talkEdit(q);
			}
		});

		// FragmentCustomerDiscuss (customer_id, start): the latest first.
		server.on("/talk/talk_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = customer(q, q.getLong("customer_id", 0));
				if (c == null) {
					return Reply.error(404, "客户不存在");
				}
				List<JsonObject> rows = q.store.where("talks", "customer_id", Store.lng(c, "id"));
				Store.sortBy(rows, "add_time", true);
				return Reply.ok(Store.page(rows, q.start()));
			}
		});

		// ActivityAddTag / setstore.ActivityStageTag: {group name: [Tag1]} from "talk_tags".
		server.on("/talk/tag_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject data = new JsonObject();
				for (JsonObject tag : q.store.list("talk_tags")) {
					String group = Store.str(tag, "cate_name");
					if (!data.has(group)) {
						data.add(group, new JsonArray());
					}
					data.getAsJsonArray(group).add(tag);
				}
				return Reply.ok(data);
			}
		});

		// ActivityAddTryDriver: a test drive with the keys of its uploaded licence (and ID card)
		// photos; with customer_id it also shows among the customer's talks. data {item_id}.
		server.on("/driver/item_new", new Route() {
			@Override
			public Reply handle(Request q) {
				if (q.get("customer_name").length() == 0) {
					return Reply.error(400, "请输入该顾客的姓名");
				}
				if (!AccountRoutes.MOBILE.matcher(q.get("mobile")).matches()) {
					return Reply.error(400, "手机号码错误");
				}
				if (!q.get("idcard_no").matches("^(\\d{15}|\\d{17}[\\dXx])$")) {
					return Reply.error(400, "身份证输入错误");
				}
				if (q.get("try_driver_car_model").length() == 0) {
					return Reply.error(400, "请选择试驾车型");
				}
				for (String photo : new String[] {"license_front_img", "license_back_img"}) {
					if (q.store.file(q.get(photo)) == null) {
						return Reply.error(400, "驾驶证照片未上传完成，请稍后再试");
					}
				}
				long customerId = q.getLong("customer_id", 0);
				JsonObject c = customerId == 0 ? null : mine(q, customerId);
				if (customerId != 0 && c == null) {
					return Reply.error(404, "客户不存在");
				}
				long now = Store.now();
				JsonObject d = new JsonObject();
				d.addProperty("customer_id", customerId);
				d.addProperty("user_id", q.accountId());
				d.addProperty("account_id", q.accountId());
				d.addProperty("store_id", Store.lng(q.account, "store_id"));
				d.addProperty("company_id", Store.lng(q.account, "company_id"));
				for (String name : new String[] {"customer_name", "mobile", "idcard_no", "try_driver_car_model",
						"try_driver_car_model_id", "try_driver_car_style", "try_driver_car_style_id",
						"license_front_img", "license_back_img", "idcard_front_img", "idcard_back_img"}) {
					put(d, name, q.get(name));
				}
				d.addProperty("driver_note", "");
				d.addProperty("customer_sign_img", "");
				d.addProperty("is_sign", 0);
				d.addProperty("sign_time", 0);
				d.addProperty("feedback_id", 0);
				d.addProperty("add_time", now);
				q.store.add("driver_items", d);
				if (c != null) {
					JsonObject t = new JsonObject();
					t.addProperty("customer_id", customerId);
					t.addProperty("account_id", q.accountId());
					t.addProperty("user_id", q.accountId());
					t.addProperty("type_id", 4);
					t.addProperty("content", "");
					t.addProperty("create_real_name", Store.str(q.account, "real_name"));
					t.addProperty("add_time", now);
					t.addProperty("talk_result_status", 2);
					t.addProperty("try_driver_id", Store.lng(d, "id"));
					t.addProperty("try_driver_time", now);
					t.addProperty("try_driver_car_model", q.get("try_driver_car_model"));
					t.addProperty("has_approve", 0);
					q.store.add("talks", t);
					c.addProperty("last_contact_time", now);
				}
				JsonObject data = new JsonObject();
				data.addProperty("item_id", Store.lng(d, "id"));
				return Reply.ok("成功", data);
			}
		});

		// SaleListActivity: colleagues of the store (sales to transfer to, after-sales advisers
		// for a retained customer).
		server.on("/user/sales_list", colleagues("sale"));
		server.on("/user/aftersales_list", colleagues("aftersale"));
	}
}
