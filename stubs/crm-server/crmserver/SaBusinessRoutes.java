// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). The after-sale business endpoints: the dashboard counts and tasks of /service/task/*,
// the WeChat bookings of /service/wx{maintain,repair,insurance,rescue}/* and the reviews of
// /service/wxevaluate/*, the shared pool and transfers of /service/businessorder/* (but
// order_list and order_detail) and /service/customer/customer_check.
// Collections:
//   "bookings"        a WeChat booking in the shape the app's Wx* entities read; business_type
//                     1 maintain, 2 repair, 3 insurance, 4 rescue; status 1 waiting, 2 confirmed
//                     (quoted), 3 cancelled, 4 dealt; user_id / real_name the adviser; order_id
//                     its business order. Customers make them on WeChat, so they come from seeds.
//   "business_orders" the order of a booking (order_source 1): item_id the booking, user_id the
//                     owner, is_share 1 while in the store's shared pool, occupy_user_id and
//                     occupy_time who grabbed it from the pool; the booking's display fields and
//                     status are copied onto it on every change.
//   "visit_tasks"     in-store visit tasks (Today_visit), "reviews" service reviews (WxEvaluate,
//                     grade 1 good / 2 middle / 3 bad).
// Maintenance and insurance due lists are read from the after-sale cars ("sa_cars", whose
// account_id is the adviser) by next_maintain_date / next_insurance_date.
// Seed records in 18000-18999 may give a time relative to the server's start: "X_days": d sets X
// to the start of today plus d days (0.5 = noon today), "X_month": m to noon of the 15th of the
// month m months on.
package crmserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SaBusinessRoutes implements Area {

	/** The path of each business_type's bookings. */
	static final String[] KINDS = {"", "wxmaintain", "wxrepair", "wxinsurance", "wxrescue"};
	static final String[] KIND_NAMES = {"", "保养预约", "维修预约", "续保询价", "救援"};

	/** The booking fields a business order shows as well. */
	static final String[] ORDER_FIELDS = {"order_no", "store_id", "status", "customer_id", "customer_name", "car_id",
			"car_no", "brand_name", "car_model", "car_style", "add_time", "confirm_time", "confirm_note", "cancel_time",
			"cancel_note", "deal_time", "deal_note"};

	// ---- time ----

	/** The first second of the month months after this one. */
	static long monthStart(int months) {
		return Store.month(months).getTimeInMillis() / 1000;
	}

	static void settleTimes(Store store, String name) {
		for (JsonObject r : store.list(name)) {
			long id = Store.lng(r, "id");
			if (id < 18000 || id > 18999) {
				continue;
			}
			for (String key : new ArrayList<String>(r.keySet())) {
				if (key.endsWith("_days")) {
					double days = r.get(key).getAsDouble();
					r.addProperty(key.substring(0, key.length() - 5), Store.dayStart(Store.now()) + Math.round(days * 86400));
					r.remove(key);
				} else if (key.endsWith("_month")) {
					long start = monthStart(r.get(key).getAsInt());
					r.addProperty(key.substring(0, key.length() - 6), start + 14 * 86400 + 12 * 3600);
					r.remove(key);
				}
			}
		}
	}

	// ---- helpers ----

	static List<JsonObject> sorted(List<JsonObject> rows, final String field, final boolean newestFirst) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int c = Long.compare(Store.lng(a, field), Store.lng(b, field));
				return newestFirst ? -c : c;
			}
		});
		return rows;
	}

	static double number(Request q, String name) {
		try {
			return q.get(name).length() == 0 ? 0 : Double.parseDouble(q.get(name));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static JsonObject order(Store store, JsonObject booking) {
		return store.find("business_orders", Store.lng(booking, "order_id"));
	}

	/** Copies the booking's display fields and status onto its order. */
	static void syncOrder(Store store, JsonObject booking) {
		JsonObject order = order(store, booking);
		if (order == null) {
			return;
		}
		for (String f : ORDER_FIELDS) {
			if (booking.has(f)) {
				order.add(f, booking.get(f));
			}
		}
		order.addProperty("order_amount", Store.str(booking, "money"));
	}

	/** Gives a booking and its order to the adviser (0: nobody, while in the pool). */
	static void setOwner(Store store, JsonObject booking, JsonObject order, long userId) {
		JsonObject account = store.account(userId);
		booking.addProperty("user_id", userId);
		booking.addProperty("real_name", Store.str(account, "real_name"));
		order.addProperty("user_id", userId);
	}

	/** The booking of the kind the path names, if it is in the adviser's store. */
	static JsonObject booking(Request q, int kind) {
		JsonObject b = q.store.find("bookings", q.getLong("item_id", 0));
		if (b == null || Store.lng(b, "business_type") != kind
				|| Store.lng(b, "store_id") != Store.lng(q.account, "store_id")) {
			return null;
		}
		return b;
	}

	/** null when the adviser may act on the booking in one of the given states, else the refusal. */
	static Reply refuse(Request q, JsonObject b, int... states) {
		if (b == null) {
			return Reply.error(400, "预约不存在");
		}
		if (Store.lng(b, "user_id") != q.accountId()) {
			return Reply.error(400, "只能处理自己的预约");
		}
		for (int s : states) {
			if (Store.lng(b, "status") == s) {
				return null;
			}
		}
		return Reply.error(400, "该预约当前状态不能进行此操作");
	}

	/** The deal fields of maintain / repair / rescue (deal_time, deal_note, order_amount[, mileage]). */
	static Reply putDeal(Request q, JsonObject b, boolean mileage) {
		if (q.getLong("deal_time", 0) <= 0) {
			return Reply.error(400, "请选择成交时间");
		}
		double amount = number(q, "order_amount");
		if (amount < 0) {
			return Reply.error(400, "金额格式错误");
		}
		b.addProperty("deal_time", q.getLong("deal_time", 0));
		b.addProperty("deal_note", q.get("deal_note"));
		b.addProperty("money", q.get("order_amount", "0"));
		b.addProperty("order_amount", q.get("order_amount", "0"));
		if (mileage) {
			b.addProperty("mileage", q.get("mileage", Store.str(b, "mileage")));
		}
		return null;
	}

	/** The insurance deal fields ActivityConfirm sends. */
	static Reply putInsuranceDeal(Request q, JsonObject b) {
		if (q.get("insurance_company").length() == 0) {
			return Reply.error(400, "请选择保险公司");
		}
		String[] amounts = {"commercial_insurance", "compulsory_insurance", "vehicle_tax", "discount_insurance",
				"insurance_amount"};
		double[] v = new double[amounts.length];
		for (int i = 0; i < amounts.length; i++) {
			v[i] = number(q, amounts[i]);
			if (v[i] < 0) {
				return Reply.error(400, "保费格式错误");
			}
		}
		if (v[4] <= 0) {
			return Reply.error(400, "实付保费不能为0");
		}
		for (int i = 0; i < amounts.length; i++) {
			b.addProperty(amounts[i], v[i]);
		}
		b.addProperty("total_insurance", v[0] + v[1] + v[2]);
		b.addProperty("insurance_type", q.getInt("insurance_type", 2));
		b.addProperty("insurance_company", q.get("insurance_company"));
		b.addProperty("insurance_company_id", q.getLong("insurance_company_id", 0));
		b.addProperty("next_insurance_date", q.getLong("next_insurance_date", 0));
		b.addProperty("insurance_note", q.get("insurance_note"));
		b.addProperty("money", q.get("insurance_amount"));
		return null;
	}

	/**
	 * A car of sa_cars as a row of the maintenance (next_maintain_date) or insurance
	 * (next_insurance_date) due list: with its customer's name and mobile, its brand from the car
	 * library and the calls (follow-up records of type 2 out / 3 in) made about it.
	 */
	static JsonObject dueRow(Store store, JsonObject car, String dateField, String daysField) {
		JsonObject customer = store.find("sa_customers", Store.lng(car, "customer_id"));
		JsonObject model = store.find("car_model", Store.lng(car, "buy_car_model_id"));
		JsonObject r = new JsonObject();
		r.addProperty("id", Store.lng(car, "id"));
		r.addProperty("car_id", Store.lng(car, "id"));
		r.addProperty("customer_id", Store.lng(car, "customer_id"));
		r.addProperty("customer_name", Store.str(customer, "name"));
		r.addProperty("name", Store.str(customer, "name"));
		r.addProperty("mobile", Store.str(customer, "mobile"));
		r.addProperty("customer_mobile", Store.str(customer, "mobile"));
		r.addProperty("car_no", Store.str(car, "car_no"));
		r.addProperty("brand_name", Store.str(store.find("car_brand", Store.lng(model, "brand_id")), "name"));
		r.addProperty("car_model", Store.str(car, "buy_car_model"));
		r.addProperty("car_style", Store.str(car, "buy_car_style"));
		r.addProperty("mileage", Store.str(car, "mileage"));
		r.addProperty("last_maintain_mileage", Store.str(car, "mileage"));
		r.addProperty("last_maintain_date", Store.lng(car, "last_maintain_date"));
		r.addProperty("insurance_company", Store.str(car, "insurance_company"));
		int calls = 0;
		for (JsonObject t : store.where("sa_talks", "car_id", Store.lng(car, "id"))) {
			if (Store.lng(t, "type_id") == 2 || Store.lng(t, "type_id") == 3) {
				calls++;
			}
		}
		r.addProperty("call_times", calls);
		long date = Store.lng(car, dateField);
		r.addProperty(dateField, date);
		r.addProperty(daysField, (Store.dayStart(date) - Store.dayStart(Store.now())) / 86400);
		return r;
	}

	/** The adviser's cars whose dateField falls in type: month (today to month end), next_month, expire. */
	static List<JsonObject> dueList(Request q, String type, String dateField, String daysField) {
		long today = Store.dayStart(Store.now());
		long from;
		long to;
		if (type.equals("month")) {
			from = today;
			to = monthStart(1);
		} else if (type.equals("next_month")) {
			from = monthStart(1);
			to = monthStart(2);
		} else {
			from = 1;
			to = today;
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject car : q.store.where("sa_cars", "account_id", q.accountId())) {
			long date = Store.lng(car, dateField);
			if (date >= from && date < to) {
				rows.add(dueRow(q.store, car, dateField, daysField));
			}
		}
		return sorted(rows, dateField, false);
	}

	/** The adviser's bookings of a kind in a status (the shared pool's excepted). */
	static List<JsonObject> bookings(Store store, long userId, int kind, int status) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject b : store.where("bookings", "user_id", userId)) {
			JsonObject o = order(store, b);
			if (Store.lng(b, "business_type") == kind && Store.lng(b, "status") == status
					&& (o == null || Store.lng(o, "is_share") == 0)) {
				rows.add(b);
			}
		}
		return sorted(rows, "add_time", true);
	}

	static List<JsonObject> todayVisits(Request q) {
		long today = Store.dayStart(Store.now());
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject t : q.store.where("visit_tasks", "user_id", q.accountId())) {
			long at = Store.lng(t, "visit_time");
			if (at >= today && at < today + 86400) {
				rows.add(t);
			}
		}
		return sorted(rows, "visit_time", false);
	}

	static List<JsonObject> pool(Request q) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : q.store.where("business_orders", "is_share", 1)) {
			if (Store.lng(o, "store_id") == Store.lng(q.account, "store_id")) {
				rows.add(o);
			}
		}
		return sorted(rows, "share_time", true);
	}

	static boolean isAfterSale(JsonObject account) {
		for (String role : Store.str(account, "role").split(",")) {
			if (role.trim().equals("aftersale") || role.trim().equals("aftermanage")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void register(CrmServer server) {
		Store store = server.store();
		for (String name : new String[]{"bookings", "business_orders", "visit_tasks", "reviews", "sa_cars"}) {
			settleTimes(store, name);
		}
		for (JsonObject b : store.list("bookings")) {
			syncOrder(store, b);
		}

		// FragmentBusiness: the two pool counters and the eight rows' counts.
		server.on("/service/task/index", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject data = new JsonObject();
				data.addProperty("order_share_count", pool(q).size());
				data.addProperty("order_occupy_count", q.store.where("business_orders", "occupy_user_id", q.accountId()).size());
				int visits = 0;
				for (JsonObject t : todayVisits(q)) {
					if (Store.lng(t, "is_finish") == 0 && Store.lng(t, "is_close") == 0) {
						visits++;
					}
				}
				data.addProperty("today_visit_count", visits);
				data.addProperty("maintain_count", dueList(q, "month", "next_maintain_date", "maintain_days").size());
				data.addProperty("insure_count", dueList(q, "month", "next_insurance_date", "insurance_days").size());
				String[] counts = {"", "wx_maintain_count", "wx_repair_count", "wx_insurance_count", "wx_rescue_count"};
				for (int kind = 1; kind <= 4; kind++) {
					data.addProperty(counts[kind], bookings(q.store, q.accountId(), kind, 1).size());
				}
				data.addProperty("wx_evaluate_count", q.store.where("reviews", "user_id", q.accountId()).size());
				return Reply.ok(data);
			}
		});

		// ActivityInStore (start): today's visit tasks; today_count the ones still to do.
		server.on("/service/task/today_visit", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> rows = todayVisits(q);
				JsonObject data = Store.countedPage(rows, q.start());
				int open = 0;
				for (JsonObject t : rows) {
					if (Store.lng(t, "is_finish") == 0 && Store.lng(t, "is_close") == 0) {
						open++;
					}
				}
				data.addProperty("today_count", open);
				return Reply.ok(data);
			}
		});

		// ActivityInStore: cancel a visit task (task_id, close_note).
		server.on("/service/task/visit_close", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject t = q.store.find("visit_tasks", q.getLong("task_id", 0));
				if (t == null || Store.lng(t, "user_id") != q.accountId()) {
					return Reply.error(400, "到店任务不存在");
				}
				if (q.get("close_note").length() == 0) {
					return Reply.error(400, "请填写取消到店任务的原因");
				}
				if (Store.lng(t, "is_finish") == 1 || Store.lng(t, "is_close") == 1) {
					return Reply.error(400, "该到店任务已完成或已取消");
				}
				t.addProperty("is_close", 1);
				t.addProperty("close_note", q.get("close_note"));
				t.addProperty("close_time", Store.now());
				return Reply.ok("取消成功", null);
			}
		});

		// maintain|insurance Fragment{Week,Month,Expire} (start, type month / next_month / expire).
		server.on("/service/task/maintain_list", new Route() {
			@Override
			public Reply handle(Request q) {
				return Reply.ok(Store.countedPage(dueList(q, q.get("type"), "next_maintain_date", "maintain_days"), q.start()));
			}
		});
		server.on("/service/task/insurance_list", new Route() {
			@Override
			public Reply handle(Request q) {
				return Reply.ok(Store.countedPage(dueList(q, q.get("type"), "next_insurance_date", "insurance_days"), q.start()));
			}
		});

		for (int k = 1; k <= 4; k++) {
			registerKind(server, k);
		}

		// wxevaluate Fragment{Good,Middle,Bad} (start, grade).
		server.on("/service/wxevaluate/item_list", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : q.store.where("reviews", "user_id", q.accountId())) {
					if (Store.lng(r, "grade") == q.getLong("grade", 0)) {
						rows.add(r);
					}
				}
				return Reply.ok(Store.countedPage(sorted(rows, "evaluate_time", true), q.start()));
			}
		});

		// ActivityBusinessPoor (start): the store's shared pool.
		server.on("/service/businessorder/share_list", new Route() {
			@Override
			public Reply handle(Request q) {
				return Reply.ok(Store.countedPage(pool(q), q.start()));
			}
		});

		// ActivityBusinessPoor: grab an order of the pool (item_id = the order's id). The first
		// adviser gets it; the others get a code >= 600, whose message the app shows in its dialog.
		server.on("/service/businessorder/share_occupy", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject o = q.store.find("business_orders", q.getLong("item_id", 0));
				if (o == null || Store.lng(o, "store_id") != Store.lng(q.account, "store_id")) {
					return Reply.error(400, "业务不存在");
				}
				if (Store.lng(o, "is_share") != 1) {
					return Reply.error(600, "手慢了，该业务已被其他顾问抢走");
				}
				JsonObject b = q.store.find("bookings", Store.lng(o, "item_id"));
				o.addProperty("is_share", 0);
				o.addProperty("occupy_user_id", q.accountId());
				o.addProperty("occupy_time", Store.now());
				if (b != null) {
					setOwner(q.store, b, o, q.accountId());
				} else {
					o.addProperty("user_id", q.accountId());
				}
				return Reply.ok("抢单成功", null);
			}
		});

		// ActivityRobGet (start): the orders I grabbed.
		server.on("/service/businessorder/occupy_list", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> rows = q.store.where("business_orders", "occupy_user_id", q.accountId());
				return Reply.ok(Store.countedPage(sorted(rows, "occupy_time", true), q.start()));
			}
		});

		// ToSharePop: put my waiting order into the shared pool (order_id).
		server.on("/service/businessorder/item_to_share", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject o = q.store.find("business_orders", q.getLong("order_id", 0));
				if (o == null || Store.lng(o, "user_id") != q.accountId()) {
					return Reply.error(400, "只能转移自己的业务");
				}
				if (Store.lng(o, "status") != 1) {
					return Reply.error(400, "只有待处理的业务可以转移");
				}
				JsonObject b = q.store.find("bookings", Store.lng(o, "item_id"));
				o.addProperty("is_share", 1);
				o.addProperty("share_time", Store.now());
				o.addProperty("occupy_user_id", 0);
				o.addProperty("occupy_time", 0);
				if (b != null) {
					setOwner(q.store, b, o, 0);
				} else {
					o.addProperty("user_id", 0);
				}
				return Reply.ok("转移成功", null);
			}
		});

		// SaleListActivity from ToSharePop: give my waiting order to a colleague (order_id, to_user_id).
		server.on("/service/businessorder/item_to_user", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject o = q.store.find("business_orders", q.getLong("order_id", 0));
				if (o == null || Store.lng(o, "user_id") != q.accountId()) {
					return Reply.error(400, "只能转移自己的业务");
				}
				JsonObject to = q.store.account(q.getLong("to_user_id", 0));
				if (to == null || !isAfterSale(to) || Store.lng(to, "store_id") != Store.lng(q.account, "store_id")
						|| Store.lng(to, "id") == q.accountId()) {
					return Reply.error(400, "请选择本店的其他售后顾问");
				}
				if (Store.lng(o, "status") != 1) {
					return Reply.error(400, "只有待处理的业务可以转移");
				}
				JsonObject b = q.store.find("bookings", Store.lng(o, "item_id"));
				if (b != null) {
					setOwner(q.store, b, o, Store.lng(to, "id"));
				} else {
					o.addProperty("user_id", Store.lng(to, "id"));
				}
				return Reply.ok("转移成功", null);
			}
		});

		// ActivityCustomerCheck (mobile): 200 with the customer of my company, 201 when there is none.
		server.on("/service/customer/customer_check", new Route() {
			@Override
			public Reply handle(Request q) {
				String mobile = q.get("mobile");
				if (!AccountRoutes.MOBILE.matcher(mobile).matches()) {
					return Reply.error(400, "手机号格式错误");
				}
				for (JsonObject c : q.store.where("sa_customers", "mobile", mobile)) {
					if (Store.lng(c, "company_id") == Store.lng(q.account, "company_id")) {
						JsonObject data = new JsonObject();
						data.addProperty("customer_id", Store.lng(c, "id"));
						data.addProperty("customer_name", Store.str(c, "name"));
						data.addProperty("mobile", mobile);
						return Reply.ok("客户已存在", data);
					}
				}
				JsonObject data = new JsonObject();
				data.addProperty("mobile", mobile);
				return Reply.envelope(201, "客户不存在", data);
			}
		});
	}

	/** item_list, detail, confirm, deal, edit and cancel of one kind of booking. */
	private void registerKind(CrmServer server, final int kind) {
		final String base = "/service/" + KINDS[kind] + "/";

		// Fragment{Wait,Confirm|Done,Cancel,Deal|Succeed} (start, status).
		server.on(base + "item_list", new Route() {
			@Override
			public Reply handle(Request q) {
				return Reply.ok(Store.countedPage(bookings(q.store, q.accountId(), kind, q.getInt("status", 1)), q.start()));
			}
		});

		// The detail screens (item_id).
		server.on(base + "detail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject b = booking(q, kind);
				if (b == null) {
					return Reply.error(400, KIND_NAMES[kind] + "不存在");
				}
				return Reply.ok(b);
			}
		});

		// confirm: maintain / repair (visit_time, confirm_note), rescue (position, confirm_note),
		// insurance: the quote (confirm_note).
		server.on(base + "confirm", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject b = booking(q, kind);
				Reply no = refuse(q, b, 1);
				if (no != null) {
					return no;
				}
				if (kind == 4) {
					if (q.get("position").length() == 0) {
						return Reply.error(400, "请输入救援位置");
					}
					b.addProperty("position", q.get("position"));
				} else if (kind == 3) {
					if (q.get("confirm_note").length() == 0) {
						return Reply.error(400, "请填写您的报价信息");
					}
				} else {
					if (q.getLong("visit_time", 0) <= 0) {
						return Reply.error(400, "请选择到店时间");
					}
					b.addProperty("visit_time", q.getLong("visit_time", 0));
				}
				b.addProperty("status", 2);
				b.addProperty("confirm_note", q.get("confirm_note"));
				b.addProperty("confirm_time", Store.now());
				syncOrder(q.store, b);
				return Reply.ok("处理成功", null);
			}
		});

		// deal: a waiting or confirmed booking is dealt.
		server.on(base + "deal", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject b = booking(q, kind);
				Reply no = refuse(q, b, 1, 2);
				if (no == null) {
					no = kind == 3 ? putInsuranceDeal(q, b) : putDeal(q, b, kind == 1);
				}
				if (no != null) {
					return no;
				}
				if (kind == 3) {
					b.addProperty("deal_time", Store.now());
				}
				b.addProperty("status", 4);
				syncOrder(q.store, b);
				return Reply.ok("成交成功", null);
			}
		});

		// edit: a deal may be changed on the day it was made.
		server.on(base + "edit", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject b = booking(q, kind);
				Reply no = refuse(q, b, 4);
				if (no == null && Store.dayStart(Store.lng(b, "deal_time")) != Store.dayStart(Store.now())) {
					no = Reply.error(400, "只允许修改当天成交订单");
				}
				if (no == null) {
					no = kind == 3 ? putInsuranceDeal(q, b) : putDeal(q, b, kind == 1);
				}
				if (no != null) {
					return no;
				}
				if (kind == 4 && q.get("position").length() > 0) {
					b.addProperty("position", q.get("position"));
				}
				syncOrder(q.store, b);
				return Reply.ok("修改成功", null);
			}
		});

		// cancel (cancel_note): a waiting or confirmed booking is cancelled.
		server.on(base + "cancel", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject b = booking(q, kind);
				Reply no = refuse(q, b, 1, 2);
				if (no != null) {
					return no;
				}
				if (q.get("cancel_note").length() == 0) {
					return Reply.error(400, "请填写取消原因");
				}
				b.addProperty("status", 3);
				b.addProperty("cancel_note", q.get("cancel_note"));
				b.addProperty("cancel_time", Store.now());
				syncOrder(q.store, b);
				return Reply.ok("取消成功", null);
			}
		});
	}
}
