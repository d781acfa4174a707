// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). The sale board (/board/*, sale.Fragment_kb and the sale/broad lists) and the
// workbench's list of today's deliveries (/task/car_delivery_today). Nothing is kept here: every
// count and row is computed from the records the other areas make (or the seed) for the
// session's account:
//   customers (owner user_id, else account_id), talks (type_id 4 = a store visit), clues,
//   call_tasks, orders, deliveries, driver_items (test drives), sales_plans.
// "Today" and "this month" are the server's local calendar day and month; times are epoch seconds.
// Lists page by "start": an offset (rows the app holds), or, where the screen sends the id of its
// last row (customer_today, car_order_*, car_delivery_*), that id: rows run by id downwards and
// the next page holds the ids below it.
// Seed records of this area (ids 14000-14999) give their dates relative to the day the server
// starts, as "<field>@day": n (10:00 n days from today) and "year@month"/"month@month": n (the
// year/month n months from this one); register() turns them into the fields the app reads.
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BoardRoutes implements Area {

	static boolean today(long time) {
		return time >= Store.day(0) && time < Store.day(1);
	}

	static boolean thisMonth(long time) {
		return time >= Store.month(0).getTimeInMillis() / 1000 && time < Store.month(1).getTimeInMillis() / 1000;
	}

	/** The adviser a record belongs to: field if the record has it, else the other of user_id/account_id. */
	static long owner(JsonObject record, String field) {
		return record.has(field) ? Store.lng(record, field) : Store.lng(record, field.equals("user_id") ? "account_id" : "user_id");
	}

	/** The records of a collection that belong to the account (customers name the adviser user_id). */
	static List<JsonObject> mine(Store store, String name, final long me) {
		final String field = name.equals("customers") ? "user_id" : "account_id";
		return store.filter(name, new Store.Filter() {
			@Override
			public boolean accept(JsonObject record) {
				return owner(record, field) == me;
			}
		});
	}

	/** Copies the named fields that from holds: texts as text, numbers as numbers (0 when bad). */
	static void copy(JsonObject from, JsonObject to, String texts, String numbers) {
		if (from == null) {
			return;
		}
		for (String f : texts.split(",")) {
			if (from.has(f) && !from.get(f).isJsonNull()) {
				to.addProperty(f, Store.str(from, f));
			}
		}
		for (String f : numbers.split(",")) {
			if (from.has(f) && !from.get(f).isJsonNull()) {
				to.addProperty(f, Store.lng(from, f));
			}
		}
	}

	/** The name of the reference list entry with that id, or "". */
	static String listName(Store store, String list, long id) {
		JsonArray rows = store.referenceList(list);
		if (rows != null) {
			for (JsonElement e : rows) {
				if (Store.lng(e.getAsJsonObject(), "id") == id) {
					return Store.str(e.getAsJsonObject(), "name");
				}
			}
		}
		return "";
	}

	/** A list row (Customer_list / Driver) of the customer: id is the customer's id. */
	static JsonObject customerRow(Store store, long customerId) {
		JsonObject customer = store.find("customers", customerId);
		JsonObject row = new JsonObject();
		copy(customer, row, "name,mobile,weixin,grade,intent_car_model,new_source",
				"user_id,account_id,store_id,customer_grade_id,stage_id,source_id,call_times,last_contact_time,add_time");
		row.addProperty("id", customerId);
		row.addProperty("customer_id", customerId);
		if (Store.str(row, "grade").length() == 0) {
			row.addProperty("grade", listName(store, "customer_grade", Store.lng(row, "customer_grade_id")));
		}
		if (Store.str(row, "new_source").length() == 0) {
			row.addProperty("new_source", listName(store, "customer_source", Store.lng(row, "source_id")));
		}
		return row;
	}

	static final String ORDER_TEXTS = "order_car_model,order_car_style,order_car_color,order_earnest_money,amount_money";
	static final String DELIVERY_TEXTS = "delivery_car_model,delivery_car_style,delivery_car_color";

	static JsonObject orderRow(Store store, JsonObject order) {
		JsonObject row = customerRow(store, Store.lng(order, "customer_id"));
		copy(order, row, ORDER_TEXTS, "order_delivery_date");
		row.addProperty("order_date", Store.lng(order, "add_time"));
		row.addProperty("account_id", owner(order, "account_id"));
		return row;
	}

	/** A delivery row, with the order fields of the customer's orders (oldest first, the last wins). */
	static JsonObject deliveryRow(Store store, JsonObject delivery, List<JsonObject> orders) {
		JsonObject row = customerRow(store, Store.lng(delivery, "customer_id"));
		for (JsonObject order : orders) {
			if (Store.lng(order, "customer_id") == Store.lng(delivery, "customer_id")) {
				copy(order, row, ORDER_TEXTS, "order_delivery_date");
			}
		}
		copy(delivery, row, DELIVERY_TEXTS, "delivery_date");
		row.addProperty("delivery_time", deliveredAt(delivery));
		if (Store.lng(row, "delivery_date") == 0) {
			row.addProperty("delivery_date", deliveredAt(delivery));
		}
		return row;
	}

	static long deliveredAt(JsonObject delivery) {
		long t = Store.lng(delivery, "delivery_time");
		return t > 0 ? t : Store.lng(delivery, "add_time");
	}

	/** The account's orders, newest first, without returned ones. */
	static List<JsonObject> orders(Store store, long me) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject order : mine(store, "orders", me)) {
			if (Store.lng(order, "is_return") != 1) {
				out.add(order);
			}
		}
		return byTimeDown(out, "add_time");
	}

	/** Orders whose customer has had no delivery since. */
	static List<JsonObject> undelivered(Store store, long me) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<JsonObject> deliveries = mine(store, "deliveries", me);
		for (JsonObject order : orders(store, me)) {
			boolean delivered = false;
			for (JsonObject d : deliveries) {
				delivered |= Store.lng(d, "customer_id") == Store.lng(order, "customer_id")
						&& deliveredAt(d) >= Store.lng(order, "add_time");
			}
			if (!delivered) {
				out.add(order);
			}
		}
		return out;
	}

	/** Sorts rows by the time field, newest first (then by id downwards). */
	static List<JsonObject> byTimeDown(List<JsonObject> rows, final String field) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				long x = field.equals("delivery_time") ? deliveredAt(a) : Store.lng(a, field);
				long y = field.equals("delivery_time") ? deliveredAt(b) : Store.lng(b, field);
				int c = Long.compare(y, x);
				return c != 0 ? c : Long.compare(Store.lng(b, "id"), Store.lng(a, "id"));
			}
		});
		return rows;
	}

	/** {count, items}: rows by id downwards; start > 0 is the last id the app holds. */
	static JsonObject pageAfterId(List<JsonObject> rows, long start) {
		Store.sortBy(rows, "id", true);
		List<JsonObject> below = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			if (start <= 0 || Store.lng(row, "id") < start) {
				below.add(row);
			}
		}
		return Store.counted(rows.size(), Store.page(below, 0));
	}

	interface Pick {
		boolean accept(long time);
	}

	static final Pick TODAY = new Pick() {
		public boolean accept(long time) {
			return today(time);
		}
	};

	static final Pick MONTH = new Pick() {
		public boolean accept(long time) {
			return thisMonth(time);
		}
	};

	static List<JsonObject> when(List<JsonObject> rows, String field, Pick pick) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			if (pick.accept(field.equals("delivery_time") ? deliveredAt(row) : Store.lng(row, field))) {
				out.add(row);
			}
		}
		return out;
	}

	// ---- the lists behind the tiles ----

	/** Today's call tasks, or the open ones due before today; by due time. */
	static List<JsonObject> callTasks(Store store, long me, boolean expired) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<JsonObject> tasks = mine(store, "call_tasks", me);
		Collections.reverse(byTimeDown(tasks, "task_time"));
		for (JsonObject task : tasks) {
			long time = Store.lng(task, "task_time");
			boolean open = Store.lng(task, "is_finish") != 1 && Store.lng(task, "is_close") != 1;
			if (expired ? time < Store.day(0) && open : today(time)) {
				JsonObject row = customerRow(store, Store.lng(task, "customer_id"));
				copy(task, row, "talk_result,close_note", "is_finish,is_close,finish_time,task_time,finish_talk_id");
				row.addProperty("task_id", Store.lng(task, "id"));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The account's talks (or only its store visits, type_id 4), newest first. */
	static List<JsonObject> talks(Store store, long me, Pick pick, boolean visits) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject talk : byTimeDown(when(mine(store, "talks", me), "add_time", pick), "add_time")) {
			if (visits && Store.lng(talk, "type_id") != 4) {
				continue;
			}
			JsonObject row = customerRow(store, Store.lng(talk, "customer_id"));
			copy(talk, row, "talk_result", "type_id");
			row.addProperty("last_visit_time", Store.lng(talk, "add_time"));
			rows.add(row);
		}
		return rows;
	}

	static List<JsonObject> clues(Store store, long me, String field, Pick pick) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject clue : byTimeDown(when(mine(store, "clues", me), field, pick), field)) {
			JsonObject row = new JsonObject();
			copy(clue, row, "name,mobile,weixin,age_range,note,intent_car_model,create_real_name,operator_real_name,birthday",
					"id,account_id,store_id,company_id,sex,source_id,call_times,intent_car_model_id,create_user_id,operator_user_id,operator_time,add_time,last_contact_time,next_call_time,stage_id,type_id");
			row.addProperty("clue_state", TaskRoutes.clueState(clue));
			row.addProperty("clue_id", Store.lng(clue, "id"));
			rows.add(row);
		}
		return rows;
	}

	static List<JsonObject> newCustomers(Store store, long me) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject customer : when(mine(store, "customers", me), "add_time", TODAY)) {
			rows.add(customerRow(store, Store.lng(customer, "id")));
		}
		return rows;
	}

	static List<JsonObject> orderRows(Store store, List<JsonObject> orders) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject order : orders) {
			rows.add(orderRow(store, order));
		}
		return rows;
	}

	static List<JsonObject> deliveryRows(Store store, long me, Pick pick) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<JsonObject> orders = orders(store, me);
		Collections.reverse(orders);
		for (JsonObject d : byTimeDown(when(mine(store, "deliveries", me), "delivery_time", pick), "delivery_time")) {
			rows.add(deliveryRow(store, d, orders));
		}
		return rows;
	}

	/** Undelivered orders due for delivery today: the workbench's task. */
	static List<JsonObject> deliveryTasks(Store store, long me) {
		return orderRows(store, when(undelivered(store, me), "order_delivery_date", TODAY));
	}

	static List<JsonObject> testDrives(Store store, long me, Pick pick) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject item : byTimeDown(when(mine(store, "driver_items", me), "add_time", pick), "add_time")) {
			JsonObject row = new JsonObject();
			copy(item, row, "customer_name,mobile,try_driver_car_model,try_driver_car_style",
					"id,customer_id,user_id,account_id,add_time,feedback_id");
			if (Store.str(row, "customer_name").length() == 0) {
				row.addProperty("customer_name", Store.str(store.find("customers", Store.lng(item, "customer_id")), "name"));
			}
			rows.add(row);
		}
		return rows;
	}

	/** The board's counters (util.entity.Board) for today or this month. */
	static JsonObject board(Store store, long me, boolean month) {
		Pick pick = month ? MONTH : TODAY;
		JsonObject b = new JsonObject();
		List<JsonObject> clues = mine(store, "clues", me);
		List<JsonObject> customers = mine(store, "customers", me);
		b.addProperty("clue_new_num", when(clues, "add_time", pick).size());
		b.addProperty("customer_new_num", when(customers, "add_time", pick).size());
		b.addProperty("customer_try_num", testDrives(store, me, pick).size());
		b.addProperty("visit_new_num", talks(store, me, pick, true).size());
		b.addProperty("delivery_num", when(mine(store, "deliveries", me), "delivery_time", pick).size());
		int orders = when(orders(store, me), "add_time", pick).size();
		if (month) {
			b.addProperty("clue_num", clues.size());
			b.addProperty("customer_num", customers.size());
			b.addProperty("undelivery_num", undelivered(store, me).size());
			b.addProperty("order_num", orders);
			Calendar now = Store.month(0);
			int plan = 0;
			for (JsonObject p : mine(store, "sales_plans", me)) {
				if (Store.lng(p, "year") == now.get(Calendar.YEAR) && Store.lng(p, "month") == now.get(Calendar.MONTH) + 1) {
					plan += (int) Store.lng(p, "plan_num");
				}
			}
			b.addProperty("plan_num", plan);
			b.addProperty("finish_ratio", plan == 0 ? 0f : Math.round(orders * 1000f / plan) / 10f);
		} else {
			List<JsonObject> calls = callTasks(store, me, false);
			int done = 0;
			for (JsonObject call : calls) {
				done += Store.lng(call, "is_finish") == 1 ? 1 : 0;
			}
			b.addProperty("call_num", done);
			b.addProperty("call_task_num", calls.size());
			b.addProperty("expired_call_task_num", callTasks(store, me, true).size());
			b.addProperty("follow_clue_num", when(clues, "last_contact_time", pick).size());
			b.addProperty("talk_new_num", talks(store, me, pick, false).size());
			b.addProperty("order_car_num", orders);
		}
		return b;
	}

	interface Rows {
		JsonObject data(Request q);
	}

	private static void on(CrmServer server, String path, final Rows rows) {
		server.on(path, new Route() {
			@Override
			public Reply handle(Request q) {
				return Reply.ok(rows.data(q));
			}
		});
	}

	@Override
	public void register(CrmServer server) {
		server.store().settleSeedDates(14000, 14999, "customers", "talks", "clues", "call_tasks", "orders", "deliveries",
				"driver_items", "sales_plans");

		// Fragment_kb: {today: Board, month: Board}.
		on(server, "/board/index", new Rows() {
			public JsonObject data(Request q) {
				JsonObject data = new JsonObject();
				data.add("today", board(q.store, q.accountId(), false));
				data.add("month", board(q.store, q.accountId(), true));
				return data;
			}
		});
		// ActivityCallTask's two pages (CallTodo).
		on(server, "/board/call_today", new Rows() {
			public JsonObject data(Request q) {
				return Store.countedPage(callTasks(q.store, q.accountId(), false), q.start());
			}
		});
		on(server, "/board/call_expired", new Rows() {
			public JsonObject data(Request q) {
				return Store.countedPage(callTasks(q.store, q.accountId(), true), q.start());
			}
		});
		on(server, "/board/customer_today", new Rows() {
			public JsonObject data(Request q) {
				return pageAfterId(newCustomers(q.store, q.accountId()), q.start());
			}
		});
		on(server, "/board/talk_today", new Rows() {
			public JsonObject data(Request q) {
				return Store.countedPage(talks(q.store, q.accountId(), TODAY, false), q.start());
			}
		});
		on(server, "/board/visit_today", new Rows() {
			public JsonObject data(Request q) {
				return Store.countedPage(talks(q.store, q.accountId(), TODAY, true), q.start());
			}
		});
		on(server, "/board/visit_month", new Rows() {
			public JsonObject data(Request q) {
				return Store.countedPage(talks(q.store, q.accountId(), MONTH, true), q.start());
			}
		});
		on(server, "/board/clue_today", new Rows() {
			public JsonObject data(Request q) {
				return Store.countedPage(clues(q.store, q.accountId(), "add_time", TODAY), q.start());
			}
		});
		on(server, "/board/clue_month", new Rows() {
			public JsonObject data(Request q) {
				return Store.countedPage(clues(q.store, q.accountId(), "add_time", MONTH), q.start());
			}
		});
		on(server, "/board/clue_contact_today", new Rows() {
			public JsonObject data(Request q) {
				return Store.countedPage(clues(q.store, q.accountId(), "last_contact_time", TODAY), q.start());
			}
		});
		on(server, "/board/car_order_today", new Rows() {
			public JsonObject data(Request q) {
				return pageAfterId(orderRows(q.store, when(orders(q.store, q.accountId()), "add_time", TODAY)), q.start());
			}
		});
		on(server, "/board/car_order_month", new Rows() {
			public JsonObject data(Request q) {
				return pageAfterId(orderRows(q.store, when(orders(q.store, q.accountId()), "add_time", MONTH)), q.start());
			}
		});
		on(server, "/board/car_undelivery", new Rows() {
			public JsonObject data(Request q) {
				return Store.countedPage(orderRows(q.store, undelivered(q.store, q.accountId())), q.start());
			}
		});
		on(server, "/board/car_delivery_today", new Rows() {
			public JsonObject data(Request q) {
				return pageAfterId(deliveryRows(q.store, q.accountId(), TODAY), q.start());
			}
		});
		on(server, "/board/car_delivery_month", new Rows() {
			public JsonObject data(Request q) {
				return pageAfterId(deliveryRows(q.store, q.accountId(), MONTH), q.start());
			}
		});
		on(server, "/task/car_delivery_today", new Rows() {
			public JsonObject data(Request q) {
				return pageAfterId(deliveryTasks(q.store, q.accountId()), q.start());
			}
		});
		on(server, "/board/try_driver_today", new Rows() {
			public JsonObject data(Request q) {
				return Store.countedPage(testDrives(q.store, q.accountId(), TODAY), q.start());
			}
		});
		on(server, "/board/try_driver_month", new Rows() {
			public JsonObject data(Request q) {
				return Store.countedPage(testDrives(q.store, q.accountId(), MONTH), q.start());
			}
		});
	}
}
