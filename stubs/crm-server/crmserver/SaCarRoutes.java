// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). The after-sale adviser's cars, customers and follow-up records:
//   /service/carinfo/*   cars (collection "sa_cars"): lists, search, new, edit, detail, activate,
//                        the car's business orders;
//   /service/customer/*  the car owners (collection "sa_customers"): detail, edit, their cars
//                        (customer_check is served by the business area);
//   /service/talk/*      follow-up records (collection "sa_talks") and the COS upload sign;
//   /service/businessorder/order_list and order_detail over the business area's "business_orders".
// Cars and customers belong to a store; an account sees those of its own store. A car's adviser
// is account_id. Lists are newest first. Times are epoch seconds.
// A follow-up record also changes what it reports: a loss marks the car lost, an insurance,
// maintenance, repair or rescue section records a done business order (order_source 2) with its
// item in "bookings" (status 4), a next visit makes an in-store visit task, and a record made from
// a visit task finishes it.
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class SaCarRoutes implements Area {

	/** Car fields the add and edit screens send, copied as text. */
	static final String[] CAR_TEXT = {"owner_name", "owner_phone", "buy_car_model", "buy_car_style",
			"buy_car_color", "buy_car_color_value", "engine_no", "vin", "car_no", "insurance_company"};
	/** Car fields the add and edit screens send, copied as numbers. */
	static final String[] CAR_NUMBER = {"owner_type", "buy_car_model_id", "buy_car_style_id", "buy_car_color_id",
			"buy_car_date", "mileage", "next_insurance_date", "insurance_company_id", "last_maintain_date",
			"plate_date"};
	/** Customer fields of customer_and_car_new and customer_edit. */
	static final String[] CUSTOMER_TEXT = {"name", "mobile", "weixin", "note", "age_range"};
	static final String[] CUSTOMER_NUMBER = {"birthday", "source_id", "sex"};
	/** Follow-up record fields of talk_new, as the app sends them. */
	static final String[] TALK_TEXT = {"content", "image_urls", "next_call_note", "failure_note", "maintain_note",
			"maintain_amount", "maintain_mileage", "repair_amount", "repair_note", "rescue_note", "rescue_amount",
			"rescue_position", "notice_content", "insurance_company", "insurance_amount", "commercial_insurance",
			"compulsory_insurance", "vehicle_tax", "discount_insurance", "insurance_note"};
	static final String[] TALK_NUMBER = {"type_id", "next_call_time", "next_visit_time", "next_visit_type",
			"failure_time", "maintain_time", "repair_time", "rescue_time", "notice_time", "next_insurance_date",
			"insurance_type", "insurance_company_id", "task_id"};
	static final String[] INSURANCE = {"insurance_type", "insurance_company", "insurance_company_id",
			"next_insurance_date", "commercial_insurance", "compulsory_insurance", "vehicle_tax",
			"discount_insurance", "insurance_amount", "insurance_note"};

	/** A number the app sent as text; 0 for "", -1 when it is no number. */
	static double number(String text) {
		try {
			return text.length() == 0 ? 0 : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Commercial + compulsory insurance + vehicle tax of a record holding them. */
	static double total(JsonObject o) {
		return Math.max(0, number(Store.str(o, "commercial_insurance")))
				+ Math.max(0, number(Store.str(o, "compulsory_insurance")))
				+ Math.max(0, number(Store.str(o, "vehicle_tax")));
	}

	/** The store's cars that pass the filter, newest first. */
	static List<JsonObject> cars(Request q, final Store.Filter filter) {
		final long store = Store.lng(q.account, "store_id");
		List<JsonObject> rows = q.store.filter("sa_cars", new Store.Filter() {
			@Override
			public boolean accept(JsonObject car) {
				return Store.lng(car, "store_id") == store && filter.accept(car);
			}
		});
		Store.sortBy(rows, "add_time", true);
		return rows;
	}

	/** A car of the account's store, or null. */
	static JsonObject car(Request q, long id) {
		JsonObject car = q.store.find("sa_cars", id);
		return car != null && Store.lng(car, "store_id") == Store.lng(q.account, "store_id") ? car : null;
	}

	static JsonObject customer(Request q, long id) {
		JsonObject c = q.store.find("sa_customers", id);
		return c != null && Store.lng(c, "store_id") == Store.lng(q.account, "store_id") ? c : null;
	}

	/**
	 * A car as the app reads it (Car, RecentCar, CarDetail): the record, with its customer's
	 * name and mobile, brand and icon from the car library, the adviser's name and the count of
	 * calls (talks of type 2 out / 3 in) made about it.
	 */
	static JsonObject carView(Store store, JsonObject car) {
		JsonObject v = car.deepCopy();
		JsonObject customer = store.find("sa_customers", Store.lng(car, "customer_id"));
		if (customer != null) {
			v.addProperty("customer_name", Store.str(customer, "name"));
			v.addProperty("customer_mobile", Store.str(customer, "mobile"));
		}
		JsonObject model = store.find("car_model", Store.lng(car, "buy_car_model_id"));
		JsonObject brand = store.find("car_brand", Store.lng(model, "brand_id"));
		v.addProperty("brand_name", Store.str(brand, "name"));
		v.addProperty("icon", Store.str(model, "model_icon").length() > 0 ? Store.str(model, "model_icon")
				: Store.str(brand, "icon"));
		v.addProperty("car_id", Store.lng(car, "id"));
		v.addProperty("car_model", Store.str(car, "buy_car_model"));
		v.addProperty("car_style", Store.str(car, "buy_car_style"));
		v.addProperty("sa_real_name", Store.str(store.account(Store.lng(car, "account_id")), "real_name"));
		int calls = 0;
		for (JsonObject t : store.where("sa_talks", "car_id", Store.lng(car, "id"))) {
			long type = Store.lng(t, "type_id");
			if (type == 2 || type == 3) {
				calls++;
			}
		}
		v.addProperty("call_times", calls);
		v.addProperty("total_insurance", total(car));
		return v;
	}

	static JsonArray carViews(Store store, JsonArray page) {
		JsonArray out = new JsonArray();
		for (JsonElement e : page) {
			out.add(carView(store, e.getAsJsonObject()));
		}
		return out;
	}

	static JsonObject carList(Request q, List<JsonObject> rows) {
		JsonObject data = Store.countedPage(rows, q.start());
		data.add("items", carViews(q.store, data.getAsJsonArray("items")));
		return data;
	}

	/** Checks and copies the car fields of a new or edited car; an error reply or null. */
	static Reply fillCar(Request q, JsonObject car, long carId) {
		final String carNo = q.get("car_no").toUpperCase();
		if (q.get("buy_car_model").length() == 0) {
			return Reply.error(400, "请选择车型车系");
		}
		if (carNo.length() < 7) {
			return Reply.error(400, "车牌号未填写完整");
		}
		String ownerPhone = q.get("owner_phone");
		if (ownerPhone.length() > 0 && !AccountRoutes.MOBILE.matcher(ownerPhone).matches()) {
			return Reply.error(400, "车主手机号填写错误");
		}
		for (JsonObject other : cars(q, new Store.Filter() {
			@Override
			public boolean accept(JsonObject c) {
				return carNo.equals(Store.str(c, "car_no"));
			}
		})) {
			if (Store.lng(other, "id") != carId) {
				return Reply.error(400, "车牌号" + carNo + "已存在");
			}
		}
		if (number(q.get("mileage")) < 0) {
			return Reply.error(400, "行驶里程填写错误");
		}
		for (String f : CAR_TEXT) {
			if (q.params.containsKey(f)) {
				car.addProperty(f, q.get(f));
			}
		}
		for (String f : CAR_NUMBER) {
			if (q.params.containsKey(f)) {
				car.addProperty(f, q.getLong(f, 0));
			}
		}
		car.addProperty("car_no", carNo);
		car.addProperty("vin", q.get("vin").toUpperCase());
		car.addProperty("engine_no", q.get("engine_no").toUpperCase());
		return null;
	}

	static JsonObject newCar(Request q, long customerId) {
		JsonObject car = new JsonObject();
		car.addProperty("id", q.store.nextId("sa_cars"));
		car.addProperty("customer_id", customerId);
		car.addProperty("account_id", q.accountId());
		car.addProperty("company_id", Store.lng(q.account, "company_id"));
		car.addProperty("store_id", Store.lng(q.account, "store_id"));
		car.addProperty("is_lost", 0);
		car.addProperty("add_time", Store.now());
		return car;
	}

	/** Checks and copies the customer fields; an error reply or null. */
	static Reply fillCustomer(Request q, JsonObject customer, final long customerId) {
		final String mobile = q.get("mobile");
		if (q.get("name").length() == 0) {
			return Reply.error(400, "请输入客户姓名");
		}
		if (!AccountRoutes.MOBILE.matcher(mobile).matches()) {
			return Reply.error(400, "手机号填写错误");
		}
		final long store = Store.lng(q.account, "store_id");
		List<JsonObject> same = q.store.filter("sa_customers", new Store.Filter() {
			@Override
			public boolean accept(JsonObject c) {
				return Store.lng(c, "store_id") == store && mobile.equals(Store.str(c, "mobile"))
						&& Store.lng(c, "id") != customerId;
			}
		});
		if (!same.isEmpty()) {
			return Reply.error(400, "手机号" + mobile + "的客户已存在");
		}
		for (String f : CUSTOMER_TEXT) {
			customer.addProperty(f, q.get(f));
		}
		for (String f : CUSTOMER_NUMBER) {
			customer.addProperty(f, q.getLong(f, 0));
		}
		return null;
	}

	/** The customer as Customer_detail: the record, its adviser's name and its visits (talks of type 4). */
	static JsonObject customerView(Store store, JsonObject customer) {
		JsonObject v = customer.deepCopy();
		v.addProperty("current_real_name", Store.str(store.account(Store.lng(customer, "account_id")), "real_name"));
		int visits = 0;
		for (JsonObject t : store.where("sa_talks", "customer_id", Store.lng(customer, "id"))) {
			if (Store.lng(t, "type_id") == 4) {
				visits++;
			}
		}
		v.addProperty("visit_times", visits);
		return v;
	}

	/**
	 * A business order as the app reads it (CarInfoOrder, OrderDetail): the record with the car's
	 * and the customer's current names, and the deal as its booking now holds it, also under the
	 * names of its business type (maintain_*, repair_*, rescue_*; insurance fields for type 3).
	 */
	static JsonObject orderView(Store store, JsonObject order) {
		JsonObject v = order.deepCopy();
		JsonObject car = store.find("sa_cars", Store.lng(order, "car_id"));
		if (car != null) {
			JsonObject c = carView(store, car);
			for (String f : new String[]{"car_no", "car_model", "car_style", "brand_name", "customer_name",
					"customer_mobile"}) {
				v.addProperty(f, Store.str(c, f));
			}
		}
		long type = Store.lng(order, "business_type");
		JsonObject booking = store.find("bookings", Store.lng(order, "item_id"));
		if (booking != null) {
			for (String f : new String[]{"status", "deal_time", "deal_note", "order_amount", "confirm_time",
					"confirm_note", "cancel_time", "cancel_note", "mileage", "position", "visit_time"}) {
				if (booking.has(f)) {
					v.add(f, booking.get(f));
				}
			}
			if (type == 3) {
				for (String f : INSURANCE) {
					if (booking.has(f)) {
						v.add(f, booking.get(f));
					}
				}
				v.addProperty("total_insurance", total(booking));
			}
		}
		String prefix = type == 1 ? "maintain" : type == 2 ? "repair" : type == 4 ? "rescue" : "";
		if (prefix.length() > 0) {
			v.addProperty(prefix + "_time", Store.lng(v, "deal_time"));
			v.addProperty(prefix + "_note", Store.str(v, "deal_note"));
			v.addProperty(prefix + "_amount", Store.str(v, "order_amount"));
		}
		if (type == 1) {
			v.addProperty("maintain_mileage", Store.str(v, "mileage"));
		}
		if (type == 4) {
			v.addProperty("rescue_position", Store.str(v, "position"));
		}
		return v;
	}

	static JsonObject orderList(Store store, List<JsonObject> rows, int start) {
		Store.sortBy(rows, "add_time", true);
		JsonObject data = Store.countedPage(rows, start);
		JsonArray items = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("items")) {
			items.add(orderView(store, e.getAsJsonObject()));
		}
		data.add("items", items);
		return data;
	}

	/**
	 * Records the deal of one follow-up section: an item in "bookings" (status 4, order_source 2)
	 * and its business order, both the adviser's, as the business area keeps them.
	 */
	static void dealFromTalk(Request q, JsonObject car, JsonObject talk, int type, long time, String note,
			String amount) {
		JsonObject customer = q.store.find("sa_customers", Store.lng(car, "customer_id"));
		long now = Store.now();
		JsonObject item = new JsonObject();
		item.addProperty("id", q.store.nextId("bookings"));
		item.addProperty("business_type", type);
		item.addProperty("order_source", 2);
		item.addProperty("status", 4);
		item.addProperty("user_id", q.accountId());
		item.addProperty("real_name", Store.str(q.account, "real_name"));
		item.addProperty("customer_id", Store.lng(car, "customer_id"));
		item.addProperty("customer_name", Store.str(customer, "name"));
		item.addProperty("customer_mobile", Store.str(customer, "mobile"));
		item.addProperty("name", Store.str(customer, "name"));
		item.addProperty("mobile", Store.str(customer, "mobile"));
		item.addProperty("car_id", Store.lng(car, "id"));
		item.addProperty("car_no", Store.str(car, "car_no"));
		item.addProperty("car_model", Store.str(car, "buy_car_model"));
		item.addProperty("car_style", Store.str(car, "buy_car_style"));
		item.addProperty("brand_name", Store.str(carView(q.store, car), "brand_name"));
		item.addProperty("company_id", Store.lng(car, "company_id"));
		item.addProperty("store_id", Store.lng(car, "store_id"));
		item.addProperty("add_time", now);
		item.addProperty("visit_time", time);
		item.addProperty("deal_time", time);
		item.addProperty("deal_note", note);
		item.addProperty("order_amount", amount);
		item.addProperty("money", amount);
		if (type == 1) {
			item.addProperty("mileage", Store.str(talk, "maintain_mileage"));
		}
		if (type == 3) {
			for (String f : INSURANCE) {
				item.add(f, talk.get(f));
			}
			item.addProperty("total_insurance", total(talk));
		}
		if (type == 4) {
			item.addProperty("position", Store.str(talk, "rescue_position"));
		}
		JsonObject order = new JsonObject();
		long orderId = q.store.nextId("business_orders");
		order.addProperty("id", orderId);
		order.addProperty("order_no", "SA" + Store.format(now, "yyyyMMdd") + String.format("%06d", orderId));
		order.addProperty("talk_id", Store.lng(talk, "id"));
		order.addProperty("create_real_name", Store.str(q.account, "real_name"));
		order.addProperty("is_share", 0);
		for (String f : item.keySet()) {
			if (!f.equals("id") && !order.has(f)) {
				order.add(f, item.get(f));
			}
		}
		order.addProperty("item_id", Store.lng(item, "id"));
		item.addProperty("order_id", orderId);
		item.addProperty("order_no", Store.str(order, "order_no"));
		q.store.add("bookings", item);
		q.store.add("business_orders", order);
	}

	/** The in-store visit task a next-visit section asks for (the business area's "visit_tasks"). */
	static void visitFromTalk(Request q, JsonObject car, JsonObject talk) {
		JsonObject customer = q.store.find("sa_customers", Store.lng(car, "customer_id"));
		JsonObject visit = new JsonObject();
		visit.addProperty("user_id", q.accountId());
		visit.addProperty("car_id", Store.lng(car, "id"));
		visit.addProperty("customer_id", Store.lng(car, "customer_id"));
		visit.addProperty("name", Store.str(customer, "name"));
		visit.addProperty("mobile", Store.str(customer, "mobile"));
		visit.addProperty("car_no", Store.str(car, "car_no"));
		visit.addProperty("buy_car_model", Store.str(car, "buy_car_model"));
		visit.addProperty("visit_time", Store.lng(talk, "next_visit_time"));
		visit.addProperty("visit_type", Store.lng(talk, "next_visit_type"));
		visit.addProperty("visit_note", Store.str(talk, "content"));
		visit.addProperty("is_finish", 0);
		visit.addProperty("is_close", 0);
		visit.addProperty("talk_id", Store.lng(talk, "id"));
		visit.addProperty("add_time", Store.now());
		q.store.add("visit_tasks", visit);
	}

	@Override
	public void register(CrmServer server) {
		// FagmentRecent: the cars I wrote follow-up records for, last followed first (RecentCar).
		server.on("/service/carinfo/follow_list", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> talks = q.store.where("sa_talks", "account_id", q.accountId());
				Store.sortBy(talks, "add_time", true);
				List<Long> seen = new ArrayList<Long>();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject t : talks) {
					long carId = Store.lng(t, "car_id");
					JsonObject car = car(q, carId);
					if (car == null || seen.contains(carId)) {
						continue;
					}
					seen.add(carId);
					JsonObject v = carView(q.store, car);
					v.addProperty("name", Store.str(v, "customer_name"));
					v.addProperty("mobile", Store.str(v, "customer_mobile"));
					v.addProperty("follow_time", Store.lng(t, "add_time"));
					v.addProperty("follow_note", Store.str(t, "content"));
					v.addProperty("last_contact_time", Store.lng(t, "add_time"));
					rows.add(v);
				}
				return Reply.ok(Store.countedPage(rows, q.start()));
			}
		});

		// FragmentMyCar: the cars I look after that are not lost.
		server.on("/service/carinfo/my_item_list", new Route() {
			@Override
			public Reply handle(final Request q) {
				return Reply.ok(carList(q, cars(q, new Store.Filter() {
					@Override
					public boolean accept(JsonObject car) {
						return Store.lng(car, "account_id") == q.accountId() && Store.lng(car, "is_lost") == 0;
					}
				})));
			}
		});

		// FragmentAll (is_lost 0) and FragmentLost (is_lost 1): the store's cars.
		server.on("/service/carinfo/item_list", new Route() {
			@Override
			public Reply handle(final Request q) {
				final long lost = q.getLong("is_lost", 0);
				return Reply.ok(carList(q, cars(q, new Store.Filter() {
					@Override
					public boolean accept(JsonObject car) {
						return Store.lng(car, "is_lost") == lost;
					}
				})));
			}
		});

		// ActivitySearchCar: keyword in the plate, VIN, owner or customer name or mobile.
		server.on("/service/carinfo/search", new Route() {
			@Override
			public Reply handle(final Request q) {
				final String keyword = q.get("keyword").toUpperCase();
				if (keyword.length() == 0) {
					return Reply.error(400, "请输入要搜索的内容");
				}
				return Reply.ok(carList(q, cars(q, new Store.Filter() {
					@Override
					public boolean accept(JsonObject car) {
						JsonObject v = carView(q.store, car);
						for (String f : new String[]{"car_no", "vin", "owner_name", "owner_phone", "customer_name",
								"customer_mobile"}) {
							if (Store.str(v, f).toUpperCase().contains(keyword)) {
								return true;
							}
						}
						return false;
					}
				})));
			}
		});

		// ActivityAddCar, a further car of a known customer.
		server.on("/service/carinfo/item_new", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject customer = customer(q, q.getLong("customer_id", 0));
				if (customer == null) {
					return Reply.error(400, "客户不存在");
				}
				JsonObject car = newCar(q, Store.lng(customer, "id"));
				Reply refused = fillCar(q, car, 0);
				if (refused != null) {
					return refused;
				}
				q.store.add("sa_cars", car);
				JsonObject data = new JsonObject();
				data.addProperty("car_id", Store.lng(car, "id"));
				return Reply.ok("添加成功", data);
			}
		});

		// ActivityAddCar, a new customer with the first car.
		server.on("/service/carinfo/customer_and_car_new", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject customer = new JsonObject();
				Reply refused = fillCustomer(q, customer, 0);
				if (refused != null) {
					return refused;
				}
				customer.addProperty("id", q.store.nextId("sa_customers"));
				JsonObject car = newCar(q, Store.lng(customer, "id"));
				refused = fillCar(q, car, 0);
				if (refused != null) {
					return refused;
				}
				customer.addProperty("account_id", q.accountId());
				customer.addProperty("company_id", Store.lng(q.account, "company_id"));
				customer.addProperty("store_id", Store.lng(q.account, "store_id"));
				customer.addProperty("add_time", Store.now());
				q.store.add("sa_customers", customer);
				q.store.add("sa_cars", car);
				JsonObject data = new JsonObject();
				data.addProperty("customer_id", Store.lng(customer, "id"));
				data.addProperty("car_id", Store.lng(car, "id"));
				return Reply.ok("添加成功", data);
			}
		});

		// ActivityAddCar, editing a car (car_id).
		server.on("/service/carinfo/item_edit", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject car = car(q, q.getLong("car_id", 0));
				if (car == null) {
					return Reply.error(400, "车辆不存在");
				}
				JsonObject edited = car.deepCopy();
				Reply refused = fillCar(q, edited, Store.lng(car, "id"));
				if (refused != null) {
					return refused;
				}
				for (String f : edited.keySet()) {
					car.add(f, edited.get(f));
				}
				car.addProperty("update_time", Store.now());
				return Reply.ok("修改成功", null);
			}
		});

		// ActivityCarDetail, ActivityOtherCarInfo (item_id = car id): CarDetail.
		server.on("/service/carinfo/item_detail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject car = car(q, q.getLong("item_id", 0));
				if (car == null) {
					return Reply.error(400, "车辆不存在");
				}
				return Reply.ok(carView(q.store, car));
			}
		});

		// ActivityCarDetail: a lost car back among the store's cars, with the reason.
		server.on("/service/carinfo/active", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject car = car(q, q.getLong("car_id", 0));
				if (car == null) {
					return Reply.error(400, "车辆不存在");
				}
				if (Store.lng(car, "is_lost") != 1) {
					return Reply.error(400, "该车辆未流失，无需激活");
				}
				if (q.get("note").length() == 0) {
					return Reply.error(400, "请填写激活车辆的原因");
				}
				car.addProperty("is_lost", 0);
				car.addProperty("active_time", Store.now());
				car.addProperty("active_note", q.get("note"));
				car.addProperty("active_user_id", q.accountId());
				return Reply.ok("激活成功", null);
			}
		});

		// FragmentOrderRecode: the car's business orders (CarInfoOrder).
		server.on("/service/carinfo/order_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject car = car(q, q.getLong("car_id", 0));
				if (car == null) {
					return Reply.error(400, "车辆不存在");
				}
				return Reply.ok(orderList(q.store, q.store.where("business_orders", "car_id", Store.lng(car, "id")),
						q.start()));
			}
		});

		// FragmentCarInfo, ChatCustomerInfoActivity: data is the array of the customer's cars.
		server.on("/service/customer/car_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject customer = customer(q, q.getLong("customer_id", 0));
				if (customer == null) {
					return Reply.error(400, "客户不存在");
				}
				List<JsonObject> rows = q.store.where("sa_cars", "customer_id", Store.lng(customer, "id"));
				Store.sortBy(rows, "add_time", true);
				return Reply.ok(carViews(q.store, Store.page(rows, q.start())));
			}
		});

		// FragmentCustomerInfo: Customer_detail.
		server.on("/service/customer/customer_detail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject customer = customer(q, q.getLong("customer_id", 0));
				if (customer == null) {
					return Reply.error(400, "客户不存在");
				}
				return Reply.ok(customerView(q.store, customer));
			}
		});

		// ActivityAddCar, editing a customer (customer_id).
		server.on("/service/customer/customer_edit", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject customer = customer(q, q.getLong("customer_id", 0));
				if (customer == null) {
					return Reply.error(400, "客户不存在");
				}
				JsonObject edited = customer.deepCopy();
				Reply refused = fillCustomer(q, edited, Store.lng(customer, "id"));
				if (refused != null) {
					return refused;
				}
				for (String f : edited.keySet()) {
					customer.add(f, edited.get(f));
				}
				customer.addProperty("update_time", Store.now());
				return Reply.ok("修改成功", null);
			}
		});

		// FragmentFollwIn: the car's follow-up records (FollowTalk), newest first.
		server.on("/service/talk/talk_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject car = car(q, q.getLong("car_id", 0));
				if (car == null) {
					return Reply.error(400, "车辆不存在");
				}
				List<JsonObject> rows = q.store.where("sa_talks", "car_id", Store.lng(car, "id"));
				Store.sortBy(rows, "add_time", true);
				return Reply.ok(Store.countedPage(rows, q.start()));
			}
		});

		// ActivityAddRecord: a follow-up record of a car, and what its sections record.
		server.on("/service/talk/talk_new", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject car = car(q, q.getLong("car_id", 0));
				if (car == null) {
					return Reply.error(400, "车辆不存在");
				}
				long type = q.getLong("type_id", 0);
				if (type < 1 || type > 6) {
					return Reply.error(400, "请选择跟进类型");
				}
				if (q.get("content").length() == 0) {
					return Reply.error(400, "请输入跟进内容");
				}
				for (String f : new String[]{"maintain", "repair", "rescue"}) {
					if (q.getLong(f + "_time", 0) > 0 && number(q.get(f + "_amount")) <= 0) {
						return Reply.error(400, "请输入金额");
					}
				}
				boolean insured = q.params.containsKey("next_insurance_date");
				if (insured && (q.getLong("next_insurance_date", 0) <= 0 || q.get("insurance_company").length() == 0
						|| number(q.get("insurance_amount")) <= 0)) {
					return Reply.error(400, "请填写保险到期日、保险公司和实付保费");
				}
				JsonObject task = null;
				if (q.getLong("task_id", 0) > 0) {
					task = q.store.find("visit_tasks", q.getLong("task_id", 0));
					if (task == null || Store.lng(task, "user_id") != q.accountId()) {
						return Reply.error(400, "到店任务不存在");
					}
				}
				long now = Store.now();
				JsonObject talk = new JsonObject();
				talk.addProperty("id", q.store.nextId("sa_talks"));
				talk.addProperty("car_id", Store.lng(car, "id"));
				talk.addProperty("customer_id", Store.lng(car, "customer_id"));
				talk.addProperty("car_no", Store.str(car, "car_no"));
				talk.addProperty("account_id", q.accountId());
				talk.addProperty("create_real_name", Store.str(q.account, "real_name"));
				talk.addProperty("add_time", now);
				talk.addProperty("update_time", now);
				for (String f : TALK_TEXT) {
					talk.addProperty(f, q.get(f));
				}
				for (String f : TALK_NUMBER) {
					talk.addProperty(f, q.getLong(f, 0));
				}
				talk.addProperty("has_image", q.get("image_urls").replace(";", "").length() > 0 ? 1 : 0);
				talk.addProperty("has_notice", q.getLong("notice_time", 0) > 0 ? 1 : 0);
				talk.addProperty("notice_title", q.getLong("notice_time", 0) > 0 ? "跟踪提醒" : "");
				talk.addProperty("insurance_time", Store.lng(talk, "next_insurance_date"));
				q.store.add("sa_talks", talk);

				car.addProperty("last_visit_time", now);
				car.addProperty("last_contact_time", now);
				if (q.getLong("failure_time", 0) > 0) {
					car.addProperty("is_lost", 1);
					car.addProperty("failure_time", q.getLong("failure_time", 0));
					car.addProperty("failure_note", q.get("failure_note"));
				}
				if (q.getLong("maintain_time", 0) > 0) {
					car.addProperty("last_maintain_date", q.getLong("maintain_time", 0));
					dealFromTalk(q, car, talk, 1, q.getLong("maintain_time", 0), q.get("maintain_note"),
							q.get("maintain_amount"));
				}
				if (q.getLong("repair_time", 0) > 0) {
					dealFromTalk(q, car, talk, 2, q.getLong("repair_time", 0), q.get("repair_note"),
							q.get("repair_amount"));
				}
				if (insured) {
					for (String f : INSURANCE) {
						car.add(f, talk.get(f));
					}
					car.addProperty("last_insurance_company", q.get("insurance_company"));
					car.addProperty("last_insurance_amount", number(q.get("insurance_amount")));
					dealFromTalk(q, car, talk, 3, now, q.get("insurance_note"), q.get("insurance_amount"));
				}
				if (q.getLong("rescue_time", 0) > 0) {
					dealFromTalk(q, car, talk, 4, q.getLong("rescue_time", 0), q.get("rescue_note"),
							q.get("rescue_amount"));
				}
				talk.addProperty("has_business_order",
						q.store.where("business_orders", "talk_id", Store.lng(talk, "id")).isEmpty() ? 0 : 1);
				if (q.getLong("next_visit_time", 0) > 0) {
					visitFromTalk(q, car, talk);
				}
				if (task != null && q.getLong("is_visit_task", 0) == 1) {
					task.addProperty("is_finish", 1);
					task.addProperty("finish_time", now);
					task.addProperty("finish_talk_id", Store.lng(talk, "id"));
				}
				JsonObject data = new JsonObject();
				data.addProperty("talk_id", Store.lng(talk, "id"));
				return Reply.ok("保存成功", data);
			}
		});

		// UpLoadImgUtil: the sign the COS client uploads follow-up photos with, and its expiry.
		// The COS replacement keeps files on this machine and takes any sign; this one is an
		// HMAC-SHA1 over the bucket, the store's folder and the expiry, as a cloud sign would be.
		server.on("/service/talk/talk_upload_sign", new Route() {
			@Override
			public Reply handle(Request q) throws Exception {
				JsonObject upload = q.store.config().getAsJsonObject("upload");
				long expired = Store.now() + (Store.lng(upload, "expires") > 0 ? Store.lng(upload, "expires") : 3600);
				String plain = "a=" + Store.str(upload, "access_key") + "&b=wxinfo&f=/" + Store.str(q.account, "company_id")
						+ "_" + Store.str(q.account, "store_id") + "_app/&e=" + expired + "&t=" + Store.now() + "&r="
						+ q.store.randomHex(4) + "&u=" + q.accountId();
				JsonObject data = new JsonObject();
				data.addProperty("sign", UploadRoutes.hmac(Store.str(upload, "secret_key"), plain)
						+ Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8)));
				data.addProperty("expired", expired);
				return Reply.ok(data);
			}
		});

		// me/businessorder fragments: my business orders of one business type (CarInfoOrder).
		server.on("/service/businessorder/order_list", new Route() {
			@Override
			public Reply handle(final Request q) {
				final long type = q.getLong("business_type", 0);
				if (type < 1 || type > 4) {
					return Reply.error(400, "业务类型错误");
				}
				return Reply.ok(orderList(q.store, q.store.filter("business_orders", new Store.Filter() {
					@Override
					public boolean accept(JsonObject o) {
						return Store.lng(o, "user_id") == q.accountId() && Store.lng(o, "business_type") == type
								&& Store.lng(o, "is_share") != 1;
					}
				}), q.start()));
			}
		});

		// ActivityOrderDoneDetail (order_id): OrderDetail, to the order's adviser or its store.
		server.on("/service/businessorder/order_detail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject order = q.store.find("business_orders", q.getLong("order_id", 0));
				if (order == null || Store.lng(order, "user_id") != q.accountId()
						&& car(q, Store.lng(order, "car_id")) == null) {
					return Reply.error(400, "订单不存在");
				}
				return Reply.ok(orderView(q.store, order));
			}
		});
	}
}
