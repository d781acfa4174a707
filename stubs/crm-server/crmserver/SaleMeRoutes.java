// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). The endpoints of the sale role's "me" tab (sale.Fragment_me and the screens it opens):
//   /report/*      the adviser's figures, counted from the records the other areas keep: the
//                  month plan ("sales_plans") against orders and deliveries, new customers and
//                  talks against the store's other advisers, call tasks, customers by grade and
//                  by stage, and the store's ranking of a month;
//   /apply/*       the adviser's applications: the talks that asked for an approval (CustomerRoutes'
//                  "talks" with has_approve 1; a manager decides them through /approve/*), by
//                  state, one with its customer, withdraw and apply again;
//   /colleague/colleague_listv2  the company's accounts by department;
//   /car/*         the car library (car_brand, car_model, car_style, car_color);
//   /stock/*       the stock cars of the company's stores ("stock", "warehouses"): filter, one car,
//                  lock and unlock;
//   /sms/*         the adviser's SMS templates ("sms_templates");
//   /message/message_list, message_detail  the messages sent to the adviser ("messages", the
//                  manager's notices among them), read state per reader; birthday_list, the
//                  adviser's customers whose birthday comes within 30 days;
//   /notice/*      the reminders the adviser set in talks ("reminders");
//   /driver/item_list, item_detail, item_sign, item_remove  the adviser's test-drive agreements
//                  ("driver_items"; CustomerRoutes adds them), signing with an uploaded signature;
//   /customer/transfer_list  customers transferred to (state 1) or away from (state 2) the adviser.
// Lists are newest first and paged by start. Times are epoch seconds.
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SaleMeRoutes implements Area {

	static final String[] STAGES = {"", "意向客户", "订车客户", "成交客户", "战败客户", "保有客户"};

	/** Apply_Details fields read as numbers; every other field is text. */
	static final Set<String> APPLY_NUMBERS = new HashSet<String>(Arrays.asList("id", "user_id", "account_id",
			"store_id", "company_id", "source_id", "is_replace", "clue_id", "stage_id", "buy_car_model_id",
			"order_delivery_date", "customer_grade_id", "intent_car_model_id", "last_contact_time", "add_time",
			"next_call_time", "update_time", "state", "call_times", "failure_time", "failure_status",
			"approve_status", "buy_type", "order_date", "is_insurance", "is_decorate", "talk_id", "apply_time",
			"apply_status", "approve_state", "manager_id", "approve_time", "old_car_buy_date", "old_car_mileage",
			"delivery_date", "next_insurance_date", "loan_month"));
	static final String[] APPLY_TEXTS = {"name", "mobile", "weixin", "note", "buy_car_model", "order_car_model",
			"order_earnest_money", "delivery_car_model", "insurance_money", "amount_money", "intent_car_model",
			"failure_reason", "car_color", "order_present", "order_discount", "order_car_color", "apply_reason",
			"apply_note", "approve_note", "old_car_model", "grade", "loan_amount", "insurance_amount", "engine_no",
			"delivery_car_style", "order_car_style", "insurance_company", "decorate_goods", "approve_real_name",
			"car_no", "vin", "delivery_car_color"};
	/** Apply (list row) fields. */
	static final String[] APPLY_ROW = {"id", "apply_status", "apply_time", "apply_reason", "intent_car_model",
			"delivery_car_model", "order_car_model", "last_contact_time", "call_times", "grade", "buy_car_model",
			"customer_grade_id", "name", "stage_id", "mobile", "apply_note", "approve_state", "approve_time"};

	// ---- time ----

	/** [start, end) of the month that holds t, moved by months. */
	static long[] month(long t, int months) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Store.dayStart(t) * 1000);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		long start = c.getTimeInMillis() / 1000;
		c.add(Calendar.MONTH, 1);
		return new long[] {start, c.getTimeInMillis() / 1000};
	}

	static long[] today() {
		return new long[] {Store.day(0), Store.day(1)};
	}

	static boolean in(long t, long[] range) {
		return t >= range[0] && t < range[1];
	}

	// ---- accounts and counts ----

	/** The records of collection whose owner field is account and whose time field lies in range. */
	static int count(Store store, String collection, String owner, long account, String time, long[] range,
			Store.Filter also) {
		int n = 0;
		for (JsonObject o : store.list(collection)) {
			if (Store.lng(o, owner) == account && (range == null || in(Store.lng(o, time), range))
					&& (also == null || also.accept(o))) {
				n++;
			}
		}
		return n;
	}

	/** Who added a customer: its creator, else its adviser. */
	static final String CREATOR = "create_user_id";

	static int newCustomers(Store store, long account, long[] range) {
		int n = 0;
		for (JsonObject c : store.list("customers")) {
			long by = Store.lng(c, CREATOR) != 0 ? Store.lng(c, CREATOR) : Store.lng(c, "user_id");
			if (by == account && in(Store.lng(c, "add_time"), range)) {
				n++;
			}
		}
		return n;
	}

	static final Store.Filter NOT_RETURNED = new Store.Filter() {
		@Override
		public boolean accept(JsonObject o) {
			return Store.lng(o, "is_return") != 1;
		}
	};

	static int orders(Store store, long account, long[] range) {
		return count(store, "orders", "account_id", account, "add_time", range, NOT_RETURNED);
	}

	static int deliveries(Store store, long account, long[] range) {
		return count(store, "deliveries", "account_id", account, "delivery_time", range, null);
	}

	static String one(double v) {
		return String.format("%.1f", v);
	}

	interface Counter {
		int count(Store store, long account, long[] range);
	}

	/**
	 * ClientData: the adviser's count of the month and of today beside the average and the highest
	 * of the store's salespeople, with a line about it.
	 */
	static JsonObject compare(Request q, String what, Counter counter) {
		List<JsonObject> sales = q.store.storeSales(q.account);
		long[][] ranges = {month(Store.now(), 0), today()};
		String[] names = {"month", "today"};
		JsonObject data = new JsonObject();
		int mineMonth = 0;
		double averageMonth = 0;
		for (int r = 0; r < 2; r++) {
			int total = 0;
			int max = 0;
			int mine = counter.count(q.store, q.accountId(), ranges[r]);
			for (JsonObject a : sales) {
				int n = counter.count(q.store, Store.lng(a, "id"), ranges[r]);
				total += n;
				max = Math.max(max, n);
			}
			max = Math.max(max, mine);
			double average = sales.isEmpty() ? mine : (double) total / sales.size();
			data.addProperty(names[r] + "_average", one(average));
			data.addProperty(names[r] + "_mine", String.valueOf(mine));
			data.addProperty(names[r] + "_max", String.valueOf(max));
			if (r == 0) {
				mineMonth = mine;
				averageMonth = average;
			}
		}
		String than = mineMonth > averageMonth ? "高于平均水平" : mineMonth < averageMonth ? "低于平均水平" : "与平均水平持平";
		data.addProperty("text", "本月您" + what + mineMonth + "个，店内平均" + one(averageMonth) + "个，" + than);
		return data;
	}

	// ---- applications ----

	/** A value of the talk, else of its order info, else of the customer; null when none holds it. */
	static JsonElement value(JsonObject talk, JsonObject customer, String name) {
		for (JsonObject o : new JsonObject[] {talk, talk.has("order_info") && talk.get("order_info").isJsonObject()
				? talk.getAsJsonObject("order_info") : null, customer}) {
			if (o != null && o.has(name) && !o.get(name).isJsonNull() && Store.str(o, name).length() > 0) {
				return o.get(name);
			}
		}
		return null;
	}

	/** The application as Apply_Details reads it: numbers as numbers, texts as text. */
	static JsonObject apply(Store store, JsonObject talk) {
		JsonObject c = store.find("customers", Store.lng(talk, "customer_id"));
		JsonObject a = new JsonObject();
		for (String name : APPLY_NUMBERS) {
			JsonElement v = value(talk, null, name);
			long n = 0;
			if (v != null) {
				String s = v.getAsString().trim();
				n = s.matches("-?\\d+") ? Long.parseLong(s) : Store.parseDate(s);
			}
			a.addProperty(name, n);
		}
		for (String name : APPLY_TEXTS) {
			JsonElement v = value(talk, null, name);
			a.addProperty(name, v == null ? "" : v.getAsString());
		}
		a.addProperty("id", Store.lng(talk, "id"));
		a.addProperty("talk_id", Store.lng(talk, "id"));
		a.addProperty("apply_status", Store.lng(talk, "apply_status") != 0 ? Store.lng(talk, "apply_status")
				: Store.lng(talk, "talk_result_status"));
		if (Store.lng(talk, "apply_time") == 0) {
			a.addProperty("apply_time", Store.lng(talk, "add_time"));
		}
		a.addProperty("delivery_date", Store.lng(talk, "delivery_time") != 0 ? Store.lng(talk, "delivery_time")
				: Store.lng(talk, "delivery_date"));
		if (c != null) {
			a.addProperty("name", Store.str(c, "name"));
			a.addProperty("mobile", Store.str(c, "mobile"));
			a.addProperty("grade", Store.str(c, "grade"));
			a.addProperty("customer_grade_id", Store.lng(c, "customer_grade_id"));
			a.addProperty("stage_id", Store.lng(c, "stage_id"));
			a.addProperty("last_contact_time", Store.lng(c, "last_contact_time"));
			a.addProperty("call_times", Store.lng(c, "call_times"));
			if (Store.str(a, "intent_car_model").length() == 0) {
				a.addProperty("intent_car_model", Store.str(c, "intent_car_model"));
			}
		}
		return a;
	}

	/** The adviser's application of the request's apply_id, or null. */
	static JsonObject myApply(Request q) {
		JsonObject t = q.store.find("talks", q.getLong("apply_id", 0));
		return t != null && Store.lng(t, "has_approve") == 1 && Store.lng(t, "account_id") == q.accountId() ? t : null;
	}

	// ---- stock ----

	/** The stock car when it belongs to a store of the adviser's company, or null. */
	static JsonObject stock(Request q, long id) {
		JsonObject s = q.store.find("stock", id);
		if (s == null) {
			return null;
		}
		JsonObject shop = q.store.find("stores", Store.lng(s, "company_id"));
		return shop != null && Store.lng(shop, "company_id") == Store.lng(q.account, "company_id") ? s : null;
	}

	/** A stock car as Stock and Stock_detail read it. */
	static JsonObject stockRow(Store store, JsonObject s) {
		JsonObject r = s.deepCopy();
		r.addProperty("warehouse_name", Store.str(store.find("warehouses", Store.lng(s, "warehouse_id")), "name"));
		r.addProperty("car_name", Store.str(s, "brand") + " " + Store.str(s, "car_model"));
		for (String name : new String[] {"lock_user", "lock_store_name", "vin", "engine_no", "license", "note",
				"production_time", "factory_name", "color", "style", "car_model", "brand", "price"}) {
			if (!r.has(name) || r.get(name).isJsonNull()) {
				r.addProperty(name, "");
			}
		}
		return r;
	}

	// ---- messages ----

	static boolean listed(String commaList, long id) {
		return Arrays.asList(commaList.split(",")).contains(String.valueOf(id));
	}

	/** Whether the message reaches the account: sent to it, or to its whole company. */
	static boolean reaches(JsonObject m, JsonObject account) {
		String to = Store.str(m, "to_user_ids");
		if (to.length() > 0) {
			return listed(to, Store.lng(account, "id"));
		}
		return !m.has("company_id") || Store.lng(m, "company_id") == Store.lng(account, "company_id");
	}

	/** A message as util/entity/News reads it, for one reader. */
	static JsonObject news(JsonObject m, long reader) {
		JsonObject n = new JsonObject();
		n.addProperty("id", Store.lng(m, "id"));
		n.addProperty("message_id", Store.lng(m, "id"));
		n.addProperty("title", Store.str(m, "title"));
		n.addProperty("content", Store.str(m, "content"));
		n.addProperty("add_time", Store.lng(m, "add_time"));
		n.addProperty("is_read", listed(Store.str(m, "read_user_ids"), reader) ? 1 : 0);
		n.addProperty("create_real_name", Store.str(m, "create_real_name"));
		n.addProperty("message_type", Store.lng(m, "message_type"));
		return n;
	}

	/** The next birthday (today or later) of a birth date. */
	static long nextBirthday(long birthday) {
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(birthday * 1000);
		long today = Store.dayStart(Store.now());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(today * 1000);
		int year = c.get(Calendar.YEAR);
		for (int y = year; ; y++) {
			c.set(y, born.get(Calendar.MONTH), 1);
			c.set(Calendar.DAY_OF_MONTH, Math.min(born.get(Calendar.DAY_OF_MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			if (c.getTimeInMillis() / 1000 >= today) {
				return c.getTimeInMillis() / 1000;
			}
		}
	}

	// ---- test drives ----

	static JsonObject myDrive(Request q) {
		JsonObject d = q.store.find("driver_items", q.getLong("item_id", 0));
		return d != null && Store.lng(d, "account_id") == q.accountId() ? d : null;
	}

	/** A test drive as DriverItem reads it. */
	static JsonObject drive(Store store, JsonObject d) {
		JsonObject r = d.deepCopy();
		JsonObject c = store.find("customers", Store.lng(d, "customer_id"));
		if (Store.str(r, "customer_name").length() == 0) {
			r.addProperty("customer_name", c != null ? Store.str(c, "name") : Store.str(d, "name"));
		}
		for (String name : new String[] {"id", "user_id", "customer_id", "add_time", "account_id", "store_id",
				"company_id", "is_sign", "sign_time", "feedback_id", "feedback_time"}) {
			r.addProperty(name, Store.lng(d, name));
		}
		for (String name : new String[] {"mobile", "try_driver_car_model", "try_driver_car_style", "driver_note",
				"license_front_img", "license_back_img", "idcard_front_img", "idcard_back_img", "customer_sign_img",
				"idcard_no", "company_seal_img", "driver_agreement", "driver_map"}) {
			if (!r.has(name) || r.get(name).isJsonNull()) {
				r.addProperty(name, "");
			}
		}
		return r;
	}

	static String checkTemplate(Request q) {
		if (q.get("title").length() == 0) {
			return "请输入标题";
		}
		if (q.get("content").length() == 0) {
			return "请输入内容";
		}
		if (q.get("content").length() > 500) {
			return "内容不能超过500字";
		}
		return null;
	}

	static JsonObject myTemplate(Request q) {
		JsonObject t = q.store.find("sms_templates", q.getLong("template_id", 0));
		return t != null && Store.lng(t, "account_id") == q.accountId() ? t : null;
	}

	@Override
	public void register(CrmServer server) {
		registerReports(server);
		registerApplies(server);
		registerLibrary(server);
		registerStock(server);
		registerMessages(server);
		registerDrives(server);
	}

	private void registerReports(CrmServer server) {
		// Fragment_sale_plan: the months of this year so far, newest first: plan, orders, deliveries.
		server.on("/report/plan", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonArray data = new JsonArray();
				Calendar now = Calendar.getInstance();
				for (int m = 0; m <= now.get(Calendar.MONTH); m++) {
					long[] range = month(Store.now(), -m);
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(range[0] * 1000);
					int year = c.get(Calendar.YEAR);
					int monthNo = c.get(Calendar.MONTH) + 1;
					long plan = 0;
					for (JsonObject p : q.store.where("sales_plans", "account_id", q.accountId())) {
						if (Store.lng(p, "year") == year && Store.lng(p, "month") == monthNo) {
							plan = Store.lng(p, "plan_num");
						}
					}
					JsonObject s = new JsonObject();
					s.addProperty("id", year * 100 + monthNo);
					s.addProperty("account_id", q.accountId());
					s.addProperty("user_id", q.accountId());
					s.addProperty("real_name", Store.str(q.account, "real_name"));
					s.addProperty("year", year);
					s.addProperty("month", monthNo);
					s.addProperty("plan_num", plan);
					s.addProperty("order_num", orders(q.store, q.accountId(), range));
					s.addProperty("delivery_num", deliveries(q.store, q.accountId(), range));
					data.add(s);
				}
				return Reply.ok(data);
			}
		});

		server.on("/report/customer_new", new Route() {
			@Override
			public Reply handle(Request q) {
				return Reply.ok(compare(q, "新增客户", new Counter() {
					@Override
					public int count(Store store, long account, long[] range) {
						return newCustomers(store, account, range);
					}
				}));
			}
		});

		server.on("/report/talk_new", new Route() {
			@Override
			public Reply handle(Request q) {
				return Reply.ok(compare(q, "新增洽谈", new Counter() {
					@Override
					public int count(Store store, long account, long[] range) {
						return SaleMeRoutes.count(store, "talks", "account_id", account, "add_time", range, null);
					}
				}));
			}
		});

		// Fragment_phone: the call tasks due this month (closed ones left out) and those done.
		server.on("/report/call_task", new Route() {
			@Override
			public Reply handle(Request q) {
				long[] range = month(Store.now(), 0);
				int plan = 0;
				int done = 0;
				for (JsonObject t : q.store.where("call_tasks", "account_id", q.accountId())) {
					if (in(Store.lng(t, "task_time"), range) && Store.lng(t, "is_close") != 1) {
						plan++;
						if (Store.lng(t, "is_finish") == 1) {
							done++;
						}
					}
				}
				float ratio = plan == 0 ? 0 : 100f * done / plan;
				JsonObject data = new JsonObject();
				data.addProperty("plan_num", String.valueOf(plan));
				data.addProperty("finish_num", String.valueOf(done));
				data.addProperty("finish_ratio", ratio);
				data.addProperty("text", "本月计划回访" + plan + "次，已完成" + done + "次，完成率" + one(ratio) + "%");
				return Reply.ok(data);
			}
		});

		// Fragment_level: the adviser's intention customers by grade (the customer_grade list).
		server.on("/report/customer_grade", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonArray data = new JsonArray();
				JsonArray grades = q.store.referenceList("customer_grade");
				for (JsonElement e : grades == null ? new JsonArray() : grades) {
					JsonObject g = e.getAsJsonObject();
					int n = 0;
					for (JsonObject c : q.store.where("customers", "user_id", q.accountId())) {
						if (Store.lng(c, "stage_id") == 1 && Store.lng(c, "share_status") != 1
								&& Store.lng(c, "customer_grade_id") == Store.lng(g, "id")) {
							n++;
						}
					}
					JsonObject p = new JsonObject();
					p.addProperty("id", Store.lng(g, "id"));
					p.addProperty("name", Store.str(g, "name"));
					p.addProperty("stage_id", 1);
					p.addProperty("num", n);
					data.add(p);
				}
				return Reply.ok(data);
			}
		});

		// Fragment_sale: the adviser's customers by stage.
		server.on("/report/customer_stage", new Route() {
			@Override
			public Reply handle(Request q) {
				int[] counts = new int[STAGES.length];
				for (JsonObject c : q.store.where("customers", "user_id", q.accountId())) {
					int stage = (int) Store.lng(c, "stage_id");
					if (stage > 0 && stage < STAGES.length && Store.lng(c, "share_status") != 1) {
						counts[stage]++;
					}
				}
				JsonArray data = new JsonArray();
				for (int s = 1; s < STAGES.length; s++) {
					JsonObject p = new JsonObject();
					p.addProperty("id", s);
					p.addProperty("stage_id", s);
					p.addProperty("name", STAGES[s]);
					p.addProperty("num", counts[s]);
					data.add(p);
				}
				return Reply.ok(data);
			}
		});

		// ActivitySaleRanking (date yyyy-MM-01): the store's salespeople by orders of that month.
		server.on("/report/performance_list", new Route() {
			@Override
			public Reply handle(Request q) {
				long day = Store.parseDate(q.get("date"));
				if (day == 0) {
					return Reply.error(400, "日期格式错误");
				}
				long[] range = month(day, 0);
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(range[0] * 1000);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject a : q.store.storeSales(q.account)) {
					JsonObject s = new JsonObject();
					s.addProperty("id", Store.lng(a, "id"));
					s.addProperty("user_id", Store.lng(a, "id"));
					s.addProperty("account_id", Store.lng(a, "id"));
					s.addProperty("real_name", Store.str(a, "real_name"));
					s.addProperty("year", c.get(Calendar.YEAR));
					s.addProperty("month", c.get(Calendar.MONTH) + 1);
					s.addProperty("order_num", orders(q.store, Store.lng(a, "id"), range));
					s.addProperty("delivery_num", deliveries(q.store, Store.lng(a, "id"), range));
					rows.add(s);
				}
				Collections.sort(rows, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						int r = Long.compare(Store.lng(b, "order_num"), Store.lng(a, "order_num"));
						if (r == 0) {
							r = Long.compare(Store.lng(b, "delivery_num"), Store.lng(a, "delivery_num"));
						}
						return r != 0 ? r : Long.compare(Store.lng(a, "id"), Store.lng(b, "id"));
					}
				});
				JsonArray data = new JsonArray();
				for (JsonObject s : rows) {
					data.add(s);
				}
				return Reply.ok(data);
			}
		});
	}

	private void registerApplies(CrmServer server) {
		// Fragment_waite/_pass/_trun_down/_backout (state, start): BigApplay{count, items[Apply]}.
		server.on("/apply/item_list", new Route() {
			@Override
			public Reply handle(final Request q) {
				final int state = q.getInt("state", 0);
				List<JsonObject> rows = q.store.filter("talks", new Store.Filter() {
					@Override
					public boolean accept(JsonObject t) {
						return Store.lng(t, "has_approve") == 1 && Store.lng(t, "account_id") == q.accountId()
								&& Store.lng(t, "approve_state") == state;
					}
				});
				Store.sortBy(rows, state == 0 ? "apply_time" : "approve_time", true);
				JsonArray items = new JsonArray();
				for (JsonElement e : Store.page(rows, q.start())) {
					JsonObject a = apply(q.store, e.getAsJsonObject());
					JsonObject row = new JsonObject();
					for (String name : APPLY_ROW) {
						row.add(name, a.get(name));
					}
					items.add(row);
				}
				return Reply.ok(Store.counted(rows.size(), items));
			}
		});

		// AcitivityExamineDetails (apply_id): {customer: Apply_Details, apply: Apply_Details}.
		server.on("/apply/item_detail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject t = myApply(q);
				if (t == null) {
					return Reply.error(404, "申请不存在");
				}
				JsonObject c = q.store.find("customers", Store.lng(t, "customer_id"));
				JsonObject customer = new JsonObject();
				customer.addProperty("id", Store.lng(c, "id"));
				customer.addProperty("name", Store.str(c, "name"));
				customer.addProperty("mobile", Store.str(c, "mobile"));
				customer.addProperty("grade", Store.str(c, "grade"));
				customer.addProperty("last_contact_time", Store.lng(c, "last_contact_time"));
				customer.addProperty("call_times", Store.lng(c, "call_times"));
				JsonObject data = new JsonObject();
				data.add("customer", customer);
				data.add("apply", apply(q.store, t));
				return Reply.ok(data);
			}
		});

		server.on("/apply/item_backout", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject t = myApply(q);
				if (t == null) {
					return Reply.error(404, "申请不存在");
				}
				if (Store.lng(t, "approve_state") != 0) {
					return Reply.error(400, "该申请已审批，不能撤销");
				}
				CustomerRoutes.withdraw(q.store, t);
				return Reply.ok("撤销成功", null);
			}
		});

		server.on("/apply/item_renew", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject t = myApply(q);
				if (t == null) {
					return Reply.error(404, "申请不存在");
				}
				long state = Store.lng(t, "approve_state");
				if (state != 2 && state != 3) {
					return Reply.error(400, "只有被驳回或已撤销的申请可以再次申请");
				}
				if (q.get("apply_note").length() == 0) {
					return Reply.error(400, "请填写再次申请的原因");
				}
				if (!CustomerRoutes.renew(q.store, t, q.get("apply_note"))) {
					return Reply.error(400, "该客户已有待审批的申请");
				}
				return Reply.ok("提交成功", null);
			}
		});
	}

	private void registerLibrary(CrmServer server) {
		// ActivityContact and the other colleague screens: {department name: [Contact]}.
		server.on("/colleague/colleague_listv2", new Route() {
			@Override
			public Reply handle(Request q) {
				Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
				List<JsonObject> rows = q.store.where("accounts", "company_id", Store.str(q.account, "company_id"));
				Store.sortBy(rows, "department_id", false);
				for (JsonObject a : rows) {
					String dept = Store.str(q.store.find("departments", Store.lng(a, "department_id")), "name");
					if (dept.length() == 0) {
						dept = "未分组";
					}
					JsonObject c = new JsonObject();
					c.addProperty("id", Store.lng(a, "id"));
					c.addProperty("real_name", Store.str(a, "real_name"));
					c.addProperty("mobile", Store.str(a, "mobile"));
					c.addProperty("avatar", Store.str(a, "avatar"));
					c.addProperty("department_id", Store.str(a, "department_id"));
					c.addProperty("department_name", dept);
					c.addProperty("role", Store.str(a, "role"));
					if (!groups.containsKey(dept)) {
						groups.put(dept, new JsonArray());
					}
					groups.get(dept).add(c);
				}
				JsonObject data = new JsonObject();
				for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
					data.add(g.getKey(), g.getValue());
				}
				return Reply.ok(data);
			}
		});

		server.on("/car/brand_listv2", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonArray data = new JsonArray();
				for (JsonObject b : q.store.list("car_brand")) {
					JsonObject car = new JsonObject();
					car.addProperty("id", Store.lng(b, "id"));
					car.addProperty("name", Store.str(b, "name"));
					// CarAdapter names its icon cache file after the icon's extension: a brand
					// without one gets the library's icon path of its id.
					String icon = Store.str(b, "icon");
					car.addProperty("icon", icon.contains(".") ? icon : "/car/brand/" + Store.lng(b, "id") + ".png");
					data.add(car);
				}
				return Reply.ok(data);
			}
		});

		server.on("/car/model_listv2", new Route() {
			@Override
			public Reply handle(Request q) {
				if (q.store.find("car_brand", q.getLong("brand_id", 0)) == null) {
					return Reply.error(404, "品牌不存在");
				}
				JsonArray data = new JsonArray();
				for (JsonObject m : q.store.where("car_model", "brand_id", q.getLong("brand_id", 0))) {
					data.add(m);
				}
				return Reply.ok(data);
			}
		});

		server.on("/car/style_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonArray data = new JsonArray();
				for (JsonObject s : q.store.where("car_style", "model_id", q.getLong("model_id", 0))) {
					data.add(s);
				}
				return Reply.ok(data);
			}
		});

		server.on("/car/color_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonArray data = new JsonArray();
				for (JsonObject c : q.store.where("car_color", "style_id", q.getLong("style_id", 0))) {
					data.add(c);
				}
				return Reply.ok(data);
			}
		});
	}

	private void registerStock(CrmServer server) {
		// ActivityRepertoryType: the company's stores, as Company {id, name}.
		server.on("/stock/store_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonArray data = new JsonArray();
				for (JsonObject s : q.store.where("stores", "company_id", Store.str(q.account, "company_id"))) {
					JsonObject c = new JsonObject();
					c.addProperty("id", Store.lng(s, "id"));
					c.addProperty("name", Store.str(s, "name"));
					data.add(c);
				}
				return Reply.ok(data);
			}
		});

		server.on("/stock/warehouse_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonArray data = new JsonArray();
				for (JsonObject w : q.store.where("warehouses", "company_id", Store.str(q.account, "company_id"))) {
					JsonObject k = new JsonObject();
					k.addProperty("id", Store.lng(w, "id"));
					k.addProperty("name", Store.str(w, "name"));
					data.add(k);
				}
				return Reply.ok(data);
			}
		});

		// ActivityRepertoryReslut: the cars of a store with the status, narrowed by warehouse and
		// brand (0 = any) and by series, style and colour (text, "" = any); all from start.
		server.on("/stock/stock_list", new Route() {
			@Override
			public Reply handle(final Request q) {
				final long company = q.getLong("company_id", 0);
				JsonObject shop = q.store.find("stores", company);
				if (shop == null || Store.lng(shop, "company_id") != Store.lng(q.account, "company_id")) {
					return Reply.error(400, "请选择要查询的公司");
				}
				List<JsonObject> rows = q.store.filter("stock", new Store.Filter() {
					@Override
					public boolean accept(JsonObject s) {
						return Store.lng(s, "company_id") == company
								&& Store.lng(s, "status") == q.getLong("status", 0)
								&& (q.getLong("warehouse_id", 0) == 0 || Store.lng(s, "warehouse_id") == q.getLong("warehouse_id", 0))
								&& (q.getLong("brand_id", 0) == 0 || Store.lng(s, "brand_id") == q.getLong("brand_id", 0))
								&& (q.get("car_model").length() == 0 || Store.str(s, "car_model").equals(q.get("car_model")))
								&& (q.get("style").length() == 0 || Store.str(s, "style").equals(q.get("style")))
								&& (q.get("color").length() == 0 || Store.str(s, "color").equals(q.get("color")));
					}
				});
				JsonArray data = new JsonArray();
				for (JsonElement e : Store.page(rows, q.start(), Math.max(rows.size(), 1))) {
					data.add(stockRow(q.store, e.getAsJsonObject()));
				}
				return Reply.ok(data);
			}
		});

		server.on("/stock/stock_detail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject s = stock(q, q.getLong("stock_id", 0));
				if (s == null) {
					return Reply.error(404, "车辆不存在");
				}
				return Reply.ok(stockRow(q.store, s));
			}
		});

		// Locking keeps a car for the adviser's store; the one who locked it (or a manager) unlocks it.
		server.on("/stock/stock_lock", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject s = stock(q, q.getLong("stock_id", 0));
				if (s == null) {
					return Reply.error(404, "车辆不存在");
				}
				if (Store.lng(s, "status") != 1) {
					return Reply.error(400, Store.lng(s, "status") == 2 ? "该车辆已被锁定" : "该车辆不能锁定");
				}
				s.addProperty("status", 2);
				s.addProperty("lock_user_id", q.accountId());
				s.addProperty("lock_user", Store.str(q.account, "real_name"));
				s.addProperty("lock_store_name", Store.str(q.store.find("stores", Store.lng(q.account, "store_id")), "name"));
				s.addProperty("lock_time", Store.now());
				return Reply.ok("锁定成功", null);
			}
		});

		server.on("/stock/stock_unlock", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject s = stock(q, q.getLong("stock_id", 0));
				if (s == null) {
					return Reply.error(404, "车辆不存在");
				}
				if (Store.lng(s, "status") != 2) {
					return Reply.error(400, "该车辆未被锁定");
				}
				if (Store.lng(s, "lock_user_id") != q.accountId() && !Store.hasRole(q.account, "manage")) {
					return Reply.error(403, "只能解锁自己锁定的车辆");
				}
				s.addProperty("status", 1);
				s.addProperty("lock_user_id", 0);
				s.addProperty("lock_user", "");
				s.addProperty("lock_store_name", "");
				s.addProperty("lock_time", 0);
				return Reply.ok("解锁成功", null);
			}
		});
	}

	private void registerMessages(CrmServer server) {
		server.on("/sms/template_list", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> rows = q.store.where("sms_templates", "account_id", q.accountId());
				Store.sortBy(rows, "add_time", true);
				JsonArray data = new JsonArray();
				for (JsonElement e : Store.page(rows, q.start())) {
					JsonObject t = e.getAsJsonObject();
					JsonObject h = new JsonObject();
					h.addProperty("id", Store.lng(t, "id"));
					h.addProperty("title", Store.str(t, "title"));
					h.addProperty("content", Store.str(t, "content"));
					h.addProperty("signature", Store.str(t, "signature"));
					h.addProperty("add_time", String.valueOf(Store.lng(t, "add_time")));
					data.add(h);
				}
				return Reply.ok(data);
			}
		});

		server.on("/sms/template_new", new Route() {
			@Override
			public Reply handle(Request q) {
				String wrong = checkTemplate(q);
				if (wrong != null) {
					return Reply.error(400, wrong);
				}
				JsonObject t = new JsonObject();
				t.addProperty("account_id", q.accountId());
				t.addProperty("title", q.get("title"));
				t.addProperty("content", q.get("content"));
				t.addProperty("signature", q.get("signature"));
				t.addProperty("add_time", Store.now());
				q.store.add("sms_templates", t);
				return Reply.ok("保存成功", null);
			}
		});

		server.on("/sms/template_edit", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject t = myTemplate(q);
				if (t == null) {
					return Reply.error(404, "模板不存在");
				}
				String wrong = checkTemplate(q);
				if (wrong != null) {
					return Reply.error(400, wrong);
				}
				t.addProperty("title", q.get("title"));
				t.addProperty("content", q.get("content"));
				t.addProperty("signature", q.get("signature"));
				return Reply.ok("修改成功", null);
			}
		});

		server.on("/sms/template_remove", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject t = myTemplate(q);
				if (t == null) {
					return Reply.error(404, "模板不存在");
				}
				q.store.remove("sms_templates", Store.lng(t, "id"));
				return Reply.ok("删除成功", null);
			}
		});

		// ActivityNews (message_type, start) and ActivityNewsType: [News] of the reader.
		server.on("/message/message_list", new Route() {
			@Override
			public Reply handle(final Request q) {
				final long type = q.getLong("message_type", 0);
				List<JsonObject> rows = q.store.filter("messages", new Store.Filter() {
					@Override
					public boolean accept(JsonObject m) {
						return Store.lng(m, "message_type") == type && reaches(m, q.account);
					}
				});
				Store.sortBy(rows, "add_time", true);
				JsonArray data = new JsonArray();
				for (JsonElement e : Store.page(rows, q.start())) {
					data.add(news(e.getAsJsonObject(), q.accountId()));
				}
				return Reply.ok(data);
			}
		});

		// ActivityNewsList (message_id): the message, now read by the reader.
		server.on("/message/message_detail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject m = q.store.find("messages", q.getLong("message_id", 0));
				if (m == null || !reaches(m, q.account)) {
					return Reply.error(404, "消息不存在");
				}
				String read = Store.str(m, "read_user_ids");
				if (!listed(read, q.accountId())) {
					m.addProperty("read_user_ids", read.length() == 0 ? String.valueOf(q.accountId())
							: read + "," + q.accountId());
				}
				return Reply.ok(news(m, q.accountId()));
			}
		});

		// ActivityBirthday (start): the adviser's customers whose birthday is within 30 days.
		server.on("/message/birthday_list", new Route() {
			@Override
			public Reply handle(Request q) {
				long until = Store.dayStart(Store.now()) + 30 * 86400L;
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject c : q.store.where("customers", "user_id", q.accountId())) {
					if (Store.lng(c, "birthday") == 0 || Store.lng(c, "share_status") == 1) {
						continue;
					}
					long next = nextBirthday(Store.lng(c, "birthday"));
					if (next < until) {
						JsonObject b = new JsonObject();
						b.addProperty("id", Store.lng(c, "id"));
						b.addProperty("name", Store.str(c, "name"));
						b.addProperty("mobile", Store.str(c, "mobile"));
						b.addProperty("grade", Store.str(c, "grade"));
						b.addProperty("current_birthday", next);
						b.addProperty("stage_id", Store.lng(c, "stage_id"));
						rows.add(b);
					}
				}
				Store.sortBy(rows, "current_birthday", false);
				return Reply.ok(Store.page(rows, q.start()));
			}
		});

		// ActivityNotice (start): the adviser's reminders, the latest first.
		server.on("/notice/item_list", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> rows = q.store.where("reminders", "account_id", q.accountId());
				Store.sortBy(rows, "notice_time", true);
				JsonArray data = new JsonArray();
				for (JsonElement e : Store.page(rows, q.start())) {
					JsonObject r = e.getAsJsonObject();
					JsonObject c = q.store.find("customers", Store.lng(r, "customer_id"));
					JsonObject n = new JsonObject();
					n.addProperty("id", Store.lng(r, "id"));
					n.addProperty("notice_time", Store.lng(r, "notice_time"));
					n.addProperty("customer_id", Store.lng(r, "customer_id"));
					n.addProperty("account_id", Store.str(r, "account_id"));
					n.addProperty("name", c != null ? Store.str(c, "name") : Store.str(r, "name"));
					n.addProperty("mobile", c != null ? Store.str(c, "mobile") : Store.str(r, "mobile"));
					n.addProperty("stage_id", c != null ? Store.lng(c, "stage_id") : Store.lng(r, "stage_id"));
					n.addProperty("notice_content", Store.str(r, "notice_content"));
					data.add(n);
				}
				return Reply.ok(data);
			}
		});

		server.on("/notice/item_remove", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject r = q.store.find("reminders", q.getLong("notice_id", 0));
				if (r == null || Store.lng(r, "account_id") != q.accountId()) {
					return Reply.error(404, "提醒不存在");
				}
				q.store.remove("reminders", Store.lng(r, "id"));
				return Reply.ok("删除成功", null);
			}
		});

		// Fragment_in (state 1) / Fragment_out (state 2), start: BigTransfer{count, items[Transfer]}.
		server.on("/customer/transfer_list", new Route() {
			@Override
			public Reply handle(final Request q) {
				final int state = q.getInt("state", 1);
				List<JsonObject> rows = q.store.filter("transfers", new Store.Filter() {
					@Override
					public boolean accept(JsonObject t) {
						long to = Store.lng(t, "to_user_id") != 0 ? Store.lng(t, "to_user_id") : Store.lng(t, "user_id");
						return (state == 1 ? to : Store.lng(t, "from_user_id")) == q.accountId();
					}
				});
				Store.sortBy(rows, "add_time", true);
				JsonArray items = new JsonArray();
				for (JsonElement e : Store.page(rows, q.start())) {
					JsonObject t = e.getAsJsonObject();
					JsonObject c = q.store.find("customers", Store.lng(t, "customer_id"));
					JsonObject r = new JsonObject();
					r.addProperty("id", Store.lng(t, "id"));
					r.addProperty("customer_id", Store.lng(t, "customer_id"));
					r.addProperty("customer_name", Store.str(t, "customer_name").length() > 0
							? Store.str(t, "customer_name") : Store.str(c, "name"));
					r.addProperty("note", Store.str(t, "note"));
					r.addProperty("state", state);
					r.addProperty("transfer_type", Store.lng(t, "transfer_type"));
					r.addProperty("add_time", Store.lng(t, "add_time"));
					r.addProperty("operator_user_id", Store.str(t, "operator_user_id"));
					r.addProperty("operator_real_name", Store.str(t, "operator_real_name"));
					r.addProperty("user_id", q.accountId());
					items.add(r);
				}
				return Reply.ok(Store.counted(rows.size(), items));
			}
		});
	}

	private void registerDrives(CrmServer server) {
		server.on("/driver/item_list", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> rows = q.store.where("driver_items", "account_id", q.accountId());
				Store.sortBy(rows, "add_time", true);
				JsonArray data = new JsonArray();
				for (JsonElement e : Store.page(rows, q.start())) {
					data.add(drive(q.store, e.getAsJsonObject()));
				}
				return Reply.ok(data);
			}
		});

		server.on("/driver/item_detail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject d = myDrive(q);
				if (d == null) {
					return Reply.error(404, "试驾记录不存在");
				}
				return Reply.ok(drive(q.store, d));
			}
		});

		// ActivitySignName / ActivityLookSianName: customer_sign_img = key of the uploaded signature.
		server.on("/driver/item_sign", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject d = myDrive(q);
				if (d == null) {
					return Reply.error(404, "试驾记录不存在");
				}
				if (Store.lng(d, "is_sign") == 1) {
					return Reply.error(400, "该试驾协议已签字");
				}
				if (q.store.file(q.get("customer_sign_img")) == null) {
					return Reply.error(400, "签名图片未上传成功，请重试");
				}
				d.addProperty("customer_sign_img", q.get("customer_sign_img"));
				d.addProperty("is_sign", 1);
				d.addProperty("sign_time", Store.now());
				return Reply.ok("签字成功", null);
			}
		});

		server.on("/driver/item_remove", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject d = myDrive(q);
				if (d == null) {
					return Reply.error(404, "试驾记录不存在");
				}
				q.store.remove("driver_items", Store.lng(d, "id"));
				return Reply.ok("删除成功", null);
			}
		});
	}
}
