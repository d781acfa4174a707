// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). The big-data role's figures (bigstore.ActivityBigStore, bigdata.ActivityGroup):
//   /bigstore/*  the account's store, one row per salesperson of the store (real_name);
//   /bigdata/*   the account's company, one row per store of the company (store_name).
// Nothing is kept here: every figure is counted, for a day or a month (type day|month, date
// yyyy-MM-dd; the rankings always take the month of date), from the records the other areas keep,
// each belonging to the account that owns it (user_id, else account_id):
//   index          bigdata.DayReport: orders (not returned) and their amount_money, deliveries,
//                  store visits (talks of type 4), new customers, new clues, test drives
//                  registered (driver_items), failures / returned orders / returned cars agreed
//                  (talks asking for approval 10 / 11 / 12, approve_state 1, by approve_time);
//   call_task      call tasks due (task_time) and the finished ones among them;
//   customer_talk  talks, and by type_id 1..6;
//   customer_try   test drives done (talks with try_driver_time) and registered (driver_items);
//   customer_visit in-store tasks due (sale_visit_tasks, visit_time) and store visits;
//   top_user / top_store  the rows with orders in the month, most first; top_car the car models.
// Seed records of this area (ids 22000-22999) give their times relative to the day the server
// starts, as "<field>@day": n (10:00 n days from today); register() turns them into the fields.
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BigDataRoutes implements Area {

	/** A row of the figures: the row's own fields and the accounts whose records it counts. */
	static class Unit {
		final JsonObject row = new JsonObject();
		final Set<Long> accounts = new HashSet<Long>();
	}

	/** The salespeople of the account's store (bigstore) or the stores of its company (bigdata). */
	static List<Unit> units(Request q, boolean group) {
		List<Unit> units = new ArrayList<Unit>();
		if (!group) {
			JsonObject shop = q.store.find("stores", Store.lng(q.account, "store_id"));
			for (JsonObject a : q.store.storeSales(q.account)) {
				Unit u = new Unit();
				u.row.addProperty("store_id", Store.lng(shop, "id"));
				u.row.addProperty("store_name", Store.str(shop, "name"));
				u.row.addProperty("real_name", Store.str(a, "real_name"));
				u.accounts.add(Store.lng(a, "id"));
				units.add(u);
			}
			return units;
		}
		for (JsonObject shop : q.store.where("stores", "company_id", Store.str(q.account, "company_id"))) {
			Unit u = new Unit();
			u.row.addProperty("store_id", Store.lng(shop, "id"));
			u.row.addProperty("store_name", Store.str(shop, "name"));
			for (JsonObject a : q.store.where("accounts", "store_id", Store.lng(shop, "id"))) {
				u.accounts.add(Store.lng(a, "id"));
			}
			units.add(u);
		}
		return units;
	}

	static Set<Long> all(List<Unit> units) {
		Set<Long> ids = new HashSet<Long>();
		for (Unit u : units) {
			ids.addAll(u.accounts);
		}
		return ids;
	}

	static final Store.Filter NOT_RETURNED = new Store.Filter() {
		@Override
		public boolean accept(JsonObject record) {
			return Store.lng(record, "is_return") != 1;
		}
	};

	static double amount(List<JsonObject> orders) {
		double sum = 0;
		for (JsonObject o : orders) {
			try {
				sum += Double.parseDouble(Store.str(o, "amount_money"));
			} catch (NumberFormatException e) {
				// an order without a price adds nothing
			}
		}
		return sum;
	}

	static Store.Filter agreed(long applyStatus) {
		return ManagerRoutes.both(ManagerRoutes.type("approve_state", 1), ManagerRoutes.type("apply_status", applyStatus));
	}

	static JsonObject dayReport(Store store, long[] range, Set<Long> accounts) {
		JsonObject d = new JsonObject();
		List<JsonObject> orders = ManagerRoutes.rows(store, "orders", "add_time", range, accounts, NOT_RETURNED);
		d.addProperty("order_car", orders.size());
		d.addProperty("sales_amount", amount(orders));
		d.addProperty("delivery_car", ManagerRoutes.count(store, "deliveries", "delivery_time", range, accounts, null));
		d.addProperty("visit_new", ManagerRoutes.count(store, "talks", "add_time", range, accounts,
				ManagerRoutes.type("type_id", 4)));
		d.addProperty("customer_new", ManagerRoutes.count(store, "customers", "add_time", range, accounts, null));
		d.addProperty("clue_new", ManagerRoutes.count(store, "clues", "add_time", range, accounts, null));
		d.addProperty("customer_try_register", ManagerRoutes.count(store, "driver_items", "add_time", range, accounts, null));
		d.addProperty("customer_failure", ManagerRoutes.count(store, "talks", "approve_time", range, accounts, agreed(10)));
		d.addProperty("customer_failure_back_order", ManagerRoutes.count(store, "talks", "approve_time", range, accounts,
				agreed(11)));
		d.addProperty("customer_failure_back_delivery", ManagerRoutes.count(store, "talks", "approve_time", range,
				accounts, agreed(12)));
		return d;
	}

	/** The figures of one kind for the accounts, into to. */
	interface Figures {
		void put(Store store, long[] range, Set<Long> accounts, JsonObject to);
	}

	static final Figures CALLS = new Figures() {
		public void put(Store store, long[] range, Set<Long> accounts, JsonObject to) {
			to.addProperty("call_task_new", ManagerRoutes.count(store, "call_tasks", "task_time", range, accounts, null));
			to.addProperty("call_finish_new", ManagerRoutes.count(store, "call_tasks", "task_time", range, accounts,
					ManagerRoutes.type("is_finish", 1)));
		}
	};

	static final Figures TALKS = new Figures() {
		public void put(Store store, long[] range, Set<Long> accounts, JsonObject to) {
			to.addProperty("talk_new", ManagerRoutes.count(store, "talks", "add_time", range, accounts, null));
			for (int type = 1; type <= 6; type++) {
				to.addProperty("talk_type_" + type, ManagerRoutes.count(store, "talks", "add_time", range, accounts,
						ManagerRoutes.type("type_id", type)));
			}
		}
	};

	static final Figures TRIES = new Figures() {
		public void put(Store store, long[] range, Set<Long> accounts, JsonObject to) {
			to.addProperty("customer_try", ManagerRoutes.count(store, "talks", "try_driver_time", range, accounts, null));
			to.addProperty("customer_try_register", ManagerRoutes.count(store, "driver_items", "add_time", range, accounts,
					null));
		}
	};

	static final Figures VISITS = new Figures() {
		public void put(Store store, long[] range, Set<Long> accounts, JsonObject to) {
			to.addProperty("visit_task_new", ManagerRoutes.count(store, "sale_visit_tasks", "visit_time", range, accounts,
					null));
			to.addProperty("visit_new", ManagerRoutes.count(store, "talks", "add_time", range, accounts,
					ManagerRoutes.type("type_id", 4)));
		}
	};

	/** Totals under their own names (totals maps a row field to its total's name) and the rows. */
	static JsonObject condition(Request q, boolean group, Figures figures, String... totals) {
		List<Unit> units = units(q, group);
		long[] range = ManagerRoutes.range(q, false);
		JsonObject sum = new JsonObject();
		figures.put(q.store, range, all(units), sum);
		JsonObject data = new JsonObject();
		for (int i = 0; i < totals.length; i += 2) {
			data.add(totals[i + 1], sum.get(totals[i]));
		}
		JsonArray items = new JsonArray();
		for (Unit u : units) {
			figures.put(q.store, range, u.accounts, u.row);
			items.add(u.row);
		}
		data.add("items", items);
		return data;
	}

	static void mostFirst(List<JsonObject> rows, final String field) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(Store.lng(b, field), Store.lng(a, field));
			}
		});
	}

	/** BigTop_store: the orders and their amount in total, and the rows. */
	static JsonObject ranking(int orders, double amount, List<JsonObject> rows) {
		JsonObject data = new JsonObject();
		data.addProperty("order_car", orders);
		data.addProperty("sales_amount", amount);
		data.addProperty("count", rows.size());
		JsonArray items = new JsonArray();
		for (JsonObject r : rows) {
			items.add(r);
		}
		data.add("items", items);
		return data;
	}

	/** BigTop_store: the rows with orders in the month, most first. */
	static JsonObject top(Request q, boolean group) {
		long[] range = ManagerRoutes.range(q, true);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int total = 0;
		double amount = 0;
		for (Unit u : units(q, group)) {
			List<JsonObject> orders = ManagerRoutes.rows(q.store, "orders", "add_time", range, u.accounts, NOT_RETURNED);
			if (!orders.isEmpty()) {
				u.row.addProperty("order_car", orders.size());
				u.row.addProperty("sales_amount", amount(orders));
				rows.add(u.row);
				total += orders.size();
				amount += amount(orders);
			}
		}
		mostFirst(rows, "order_car");
		return ranking(total, amount, rows);
	}

	/** BigTop_store of the car models ordered in the month: count is the number of models. */
	static JsonObject topCar(Request q, boolean group) {
		List<JsonObject> orders = ManagerRoutes.rows(q.store, "orders", "add_time", ManagerRoutes.range(q, true),
				all(units(q, group)), NOT_RETURNED);
		Map<String, JsonObject> models = new LinkedHashMap<String, JsonObject>();
		for (JsonObject o : orders) {
			String name = Store.str(o, "order_car_model");
			JsonObject m = models.get(name);
			if (m == null) {
				m = new JsonObject();
				m.addProperty("order_car_model", name);
				m.addProperty("order_car_model_id", Store.lng(o, "order_car_model_id"));
				m.addProperty("order_num", 0);
				models.put(name, m);
			}
			m.addProperty("order_num", Store.lng(m, "order_num") + 1);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>(models.values());
		mostFirst(rows, "order_num");
		return ranking(orders.size(), amount(orders), rows);
	}

	interface Data {
		Object data(Request q, boolean group);
	}

	private static void on(CrmServer server, String path, final boolean group, final Data data) {
		server.on(path, new Route() {
			@Override
			public Reply handle(Request q) {
				Reply bad = ManagerRoutes.badDate(q);
				return bad != null ? bad : Reply.ok(data.data(q, group));
			}
		});
	}

	@Override
	public void register(CrmServer server) {
		server.store().settleSeedDates(22000, 22999, "customers", "clues", "talks", "call_tasks", "sale_visit_tasks",
				"driver_items", "orders", "deliveries");
		for (final boolean group : new boolean[] {false, true}) {
			String area = group ? "/bigdata/" : "/bigstore/";
			// FragmentVictoryReslut (type, date): DayReport.
			on(server, area + "index", group, new Data() {
				public Object data(Request q, boolean group) {
					return dayReport(q.store, ManagerRoutes.range(q, false), all(units(q, group)));
				}
			});
			// FragmentCondition's four tabs (type, date): CallTask, BigTalk, BigTry, BigVisit.
			on(server, area + "call_task", group, new Data() {
				public Object data(Request q, boolean group) {
					return condition(q, group, CALLS, "call_task_new", "task_num", "call_finish_new", "finish_num");
				}
			});
			on(server, area + "customer_talk", group, new Data() {
				public Object data(Request q, boolean group) {
					return condition(q, group, TALKS, "talk_new", "talk_new", "talk_type_1", "talk_type_1",
							"talk_type_2", "talk_type_2", "talk_type_3", "talk_type_3", "talk_type_4", "talk_type_4",
							"talk_type_5", "talk_type_5", "talk_type_6", "talk_type_6");
				}
			});
			on(server, area + "customer_try", group, new Data() {
				public Object data(Request q, boolean group) {
					return condition(q, group, TRIES, "customer_try", "customer_try", "customer_try_register",
							"customer_try_register");
				}
			});
			on(server, area + "customer_visit", group, new Data() {
				public Object data(Request q, boolean group) {
					return condition(q, group, VISITS, "visit_task_new", "visit_task_new", "visit_new", "visit_new");
				}
			});
			// FragmentBigData (date yyyy-MM-01): the salespeople's or stores' ranking, and the cars'.
			on(server, area + (group ? "top_store" : "top_user"), group, new Data() {
				public Object data(Request q, boolean group) {
					return top(q, group);
				}
			});
			on(server, area + "top_car", group, new Data() {
				public Object data(Request q, boolean group) {
					return topCar(q, group);
				}
			});
		}
	}
}
