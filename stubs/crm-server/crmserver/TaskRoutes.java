// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). The sale workbench (sale.FragmentTask and sale/clue/**): its counts (/task/index), call
// tasks and in-store tasks (/task/*), clues with their follow records and invalid reasons
// (/clue/*), the clue and customer pools (/share/*), and the WeChat test-drive bookings, floor-price
// enquiries and trade-in requests (/wxtrydriver/*, /wxenquiry/*, /wxchangecar/*).
// Collections: clues, clue_talks, clue_fail_reasons, call_tasks,
// sale_visit_tasks, wx_try_drivers, wx_enquiries, wx_change_cars; it reads and changes the
// customers of CustomerRoutes (the pool, visit_times) and reads their talks (a talk written for an
// in-store task finishes it); the workbench counts its deliveries and reminders as the lists
// they open do (BoardRoutes, SaleMeRoutes). Records belong to an adviser by account_id
// (customers by user_id).
// WeChat requests are made by customers outside the app, so they come only from the seed.
// A clue's clue_state is what the app reads: 0 open, 1 converted to a customer, 2 invalid.
// Seed records of this area (ids 15000-15999) give task days relative to the day the server starts,
// as "<field>@day": n (10:00 n days from today); register() turns them into the fields.
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskRoutes implements Area {

	/** Customer fields a task row (Tel, Customer_list) shows, as text and as numbers. */
	static final String CUSTOMER_TEXTS = "name,mobile,weixin,grade,note,intent_car_model,order_car_model,order_car_style,"
			+ "order_car_color,order_earnest_money,amount_money,delivery_car_model,delivery_car_style,delivery_car_color,"
			+ "buy_car_model";
	static final String CUSTOMER_NUMBERS = "user_id,account_id,store_id,source_id,stage_id,customer_grade_id,call_times,"
			+ "visit_times,last_contact_time,add_time,is_replace,order_delivery_date,delivery_time,buy_car_date";

	// ---- records ----

	/** The records of name that belong to the session's adviser (field account_id). */
	static List<JsonObject> mine(final Request q, String name, final Store.Filter more) {
		return q.store.filter(name, new Store.Filter() {
			@Override
			public boolean accept(JsonObject r) {
				return Store.lng(r, "account_id") == q.accountId() && (more == null || more.accept(r));
			}
		});
	}

	/** The record of name with the id in param when it is the adviser's own, or null. */
	static JsonObject own(Request q, String name, String param) {
		JsonObject r = q.store.find(name, q.getLong(param, 0));
		return r != null && Store.lng(r, "account_id") == q.accountId() ? r : null;
	}

	static boolean sameCompany(Request q, JsonObject r) {
		return r != null && Store.lng(r, "company_id") == Store.lng(q.account, "company_id");
	}

	/** Copies the named fields that from holds: texts as text, numbers as numbers (0 when bad). */
	static void copy(JsonObject from, JsonObject to, String texts, String numbers) {
		if (from == null) {
			return;
		}
		for (String f : texts.split(",")) {
			if (from.has(f)) {
				to.addProperty(f, Store.str(from, f));
			}
		}
		for (String f : numbers.split(",")) {
			if (from.has(f)) {
				to.addProperty(f, Store.lng(from, f));
			}
		}
	}

	// ---- clues ----

	static boolean converted(JsonObject clue) {
		return Store.lng(clue, "clue_state") == 1 || Store.lng(clue, "is_customer") == 1
				|| Store.lng(clue, "customer_id") > 0;
	}

	/** Neither converted nor invalid: the adviser still has to handle it. */
	static boolean open(JsonObject clue) {
		return !converted(clue) && Store.lng(clue, "clue_state") != 2;
	}

	/** The clue's state as the app reads it: 0 open, 1 converted, 2 invalid. */
	static int clueState(JsonObject clue) {
		return converted(clue) ? 1 : Store.lng(clue, "clue_state") == 2 ? 2 : 0;
	}

	/** The clue as the app reads it (Clue), with its clueState. */
	static JsonObject clueRow(JsonObject clue) {
		JsonObject r = clue.deepCopy();
		r.addProperty("clue_state", clueState(clue));
		return r;
	}

	static JsonArray clueRows(List<JsonObject> clues, int start) {
		JsonArray out = new JsonArray();
		for (JsonElement e : Store.page(clues, start)) {
			out.add(clueRow(e.getAsJsonObject()));
		}
		return out;
	}

	static JsonObject cluePage(List<JsonObject> clues, int start) {
		return Store.counted(clues.size(), clueRows(clues, start));
	}

	/** ActivityClueMsg's form (new and edit) into the clue; null when it is fine, else the refusal. */
	static String takeClueForm(Request q, JsonObject clue, boolean create) {
		String mobile = q.get("mobile");
		if (mobile.length() == 0) {
			return "手机号码不能为空";
		}
		if (!AccountRoutes.MOBILE.matcher(mobile).matches()) {
			return "请输入正确的手机号码";
		}
		if (create && q.getLong("source_id", 0) <= 0) {
			return "请选择客户来源";
		}
		for (JsonObject other : q.store.where("clues", "mobile", mobile)) {
			if (other != clue && open(other) && sameCompany(q, other)) {
				return "该手机号已有线索";
			}
		}
		clue.addProperty("name", q.get("name"));
		clue.addProperty("mobile", mobile);
		clue.addProperty("weixin", q.get("weixin"));
		clue.addProperty("sex", q.getInt("sex", 1));
		clue.addProperty("age_range", q.get("age_range"));
		if (q.getLong("source_id", 0) > 0) {
			clue.addProperty("source_id", q.getLong("source_id", 0));
		}
		clue.addProperty("note", q.get("note"));
		if (q.params.containsKey("intent_car_model")) {
			clue.addProperty("intent_car_model", q.get("intent_car_model"));
			clue.addProperty("intent_car_model_id", q.getLong("intent_car_model_id", 0));
		}
		return null;
	}

	/** The clue with the id in clue_id when it is the adviser's and still open, or null. */
	static JsonObject openClue(Request q) {
		JsonObject clue = own(q, "clues", "clue_id");
		return clue != null && open(clue) ? clue : null;
	}

	// ---- tasks ----

	/** A task as a row of the task lists: the customer's fields, id = customer id, task fields. */
	static JsonObject taskRow(Store store, JsonObject task, String time) {
		JsonObject row = new JsonObject();
		copy(store.find("customers", Store.lng(task, "customer_id")), row, CUSTOMER_TEXTS, CUSTOMER_NUMBERS);
		row.addProperty("id", Store.lng(task, "customer_id"));
		row.addProperty("customer_id", Store.lng(task, "customer_id"));
		row.addProperty("task_id", Store.lng(task, "id"));
		copy(task, row, "close_note,visit_note,talk_result", "task_type,task_count,is_finish,is_close,finish_talk_id");
		row.addProperty(time, Store.lng(task, time));
		row.addProperty("task_time", Store.lng(task, time));
		row.addProperty("finish_time", Store.lng(task, "finish_time"));
		row.addProperty("task_finish_time", Store.lng(task, "finish_time"));
		return row;
	}

	static boolean taskOpen(JsonObject task) {
		return Store.lng(task, "is_finish") != 1 && Store.lng(task, "is_close") != 1;
	}

	/** The adviser's tasks of name whose customer exists, picked by filter, sorted by time. */
	static List<JsonObject> tasks(final Request q, String name, final String time, final long from, final long to,
			final Boolean openOnes, boolean desc) {
		List<JsonObject> rows = mine(q, name, new Store.Filter() {
			@Override
			public boolean accept(JsonObject t) {
				long when = Store.lng(t, time);
				return when >= from && when < to && (openOnes == null || openOnes == taskOpen(t))
						&& q.store.find("customers", Store.lng(t, "customer_id")) != null;
			}
		});
		Store.sortBy(rows, time, desc);
		return rows;
	}

	static JsonObject taskPage(Request q, List<JsonObject> tasks, String time) {
		JsonArray items = new JsonArray();
		for (JsonElement e : Store.page(tasks, q.start())) {
			items.add(taskRow(q.store, e.getAsJsonObject(), time));
		}
		return Store.counted(tasks.size(), items);
	}

	/** Closes (with close_note) or finishes the adviser's open task of name. */
	static Reply endTask(Request q, String name, boolean close) {
		JsonObject task = own(q, name, "task_id");
		if (task == null) {
			return Reply.error(404, "任务不存在");
		}
		if (!taskOpen(task)) {
			return Reply.error(400, "该任务已处理");
		}
		if (close) {
			if (q.get("close_note").length() == 0) {
				return Reply.error(400, "请填写关闭任务的原因");
			}
			task.addProperty("is_close", 1);
			task.addProperty("close_note", q.get("close_note"));
			task.addProperty("close_time", Store.now());
		} else {
			task.addProperty("is_finish", 1);
			task.addProperty("finish_time", Store.now());
		}
		JsonObject data = new JsonObject();
		data.addProperty("customer_id", Store.lng(task, "customer_id"));
		return Reply.ok(close ? "关闭成功" : "标记成功", data);
	}

	/** A call task for today for the adviser's new customer (task_type as CallAdapter names them). */
	static JsonObject addCallTask(Store store, long accountId, long customerId, int taskType) {
		JsonObject task = new JsonObject();
		task.addProperty("customer_id", customerId);
		task.addProperty("account_id", accountId);
		task.addProperty("task_time", Store.now());
		task.addProperty("task_type", taskType);
		task.addProperty("task_count", 1);
		task.addProperty("is_finish", 0);
		task.addProperty("is_close", 0);
		task.addProperty("add_time", Store.now());
		return store.add("call_tasks", task);
	}

	// ---- WeChat requests ----

	/** item_list, detail and confirm of one kind of WeChat request (status 1 waiting, 2 confirmed). */
	static void wechat(CrmServer server, String prefix, final String name) {
		server.on(prefix + "/item_list", new Route() {
			@Override
			public Reply handle(final Request q) {
				final long status = q.getLong("status", 1);
				List<JsonObject> rows = mine(q, name, new Store.Filter() {
					@Override
					public boolean accept(JsonObject r) {
						return Store.lng(r, "status") == status;
					}
				});
				Store.sortBy(rows, "add_time", true);
				return Reply.ok(Store.countedPage(rows, q.start()));
			}
		});
		server.on(prefix + "/detail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject item = own(q, name, "item_id");
				return item == null ? Reply.error(404, "该记录不存在") : Reply.ok(item);
			}
		});
		server.on(prefix + "/confirm", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject item = own(q, name, "item_id");
				if (item == null) {
					return Reply.error(404, "该记录不存在");
				}
				if (Store.lng(item, "status") != 1) {
					return Reply.error(400, "该记录已处理");
				}
				if (q.get("confirm_note").length() == 0 && !name.equals("wx_try_drivers")) {
					return Reply.error(400, "请输入回复说明");
				}
				item.addProperty("status", 2);
				item.addProperty("confirm_note", q.get("confirm_note"));
				item.addProperty("confirm_time", Store.now());
				if (q.getLong("visit_time", 0) > 0) {
					item.addProperty("visit_time", q.getLong("visit_time", 0));
				}
				return Reply.ok("处理成功", null);
			}
		});
	}

	/**
	 * A talk record written for an in-store task (ActivityTalk sends its task_id with is_visit_task
	 * 1) means the customer came: the task is finished then.
	 */
	static void settleVisits(Store store, long accountId) {
		for (JsonObject talk : store.where("talks", "account_id", accountId)) {
			JsonObject task = store.find("sale_visit_tasks", Store.lng(talk, "task_id"));
			if (Store.lng(talk, "is_visit_task") == 1 && task != null && Store.lng(task, "account_id") == accountId
					&& taskOpen(task)) {
				task.addProperty("is_finish", 1);
				task.addProperty("finish_time", Store.lng(talk, "add_time"));
				task.addProperty("finish_talk_id", Store.lng(talk, "id"));
			}
		}
	}

	@Override
	public void register(CrmServer server) {
		server.store().settleSeedDates(15000, 15999, "clues", "clue_talks", "call_tasks", "sale_visit_tasks", "reminders",
				"orders");

		// ---- /task ----

		// FragmentTask: the workbench counts (Task).
		server.on("/task/index", new Route() {
			@Override
			public Reply handle(final Request q) {
				final long me = q.accountId();
				final long company = Store.lng(q.account, "company_id");
				settleVisits(q.store, me);
				JsonObject t = new JsonObject();
				t.addProperty("clue_share_count", q.store.filter("clues", new Store.Filter() {
					@Override
					public boolean accept(JsonObject c) {
						return Store.lng(c, "share_status") == 1 && Store.lng(c, "company_id") == company && open(c);
					}
				}).size());
				t.addProperty("customer_share_count", q.store.filter("customers", new Store.Filter() {
					@Override
					public boolean accept(JsonObject c) {
						return Store.lng(c, "share_status") == 1 && Store.lng(c, "company_id") == company;
					}
				}).size());
				t.addProperty("occupy_clue_count", mine(q, "clues", new Store.Filter() {
					@Override
					public boolean accept(JsonObject c) {
						return Store.lng(c, "share_status") == 2 && open(c);
					}
				}).size());
				t.addProperty("occupy_customer_count", q.store.where("customers", "occupy_user_id", me).size());
				t.addProperty("clue_count", mine(q, "clues", new Store.Filter() {
					@Override
					public boolean accept(JsonObject c) {
						return open(c);
					}
				}).size());
				t.addProperty("today_call_task_count",
						tasks(q, "call_tasks", "task_time", Store.day(0), Store.day(1), true, false).size());
				t.addProperty("today_visit_task_count",
						tasks(q, "sale_visit_tasks", "visit_time", Store.day(0), Store.day(1), true, false).size());
				// the rows of the list this count opens (ActivitySaloonCarDay, BoardRoutes)
				t.addProperty("today_delivery_count", BoardRoutes.deliveryTasks(q.store, me).size());
				String[] wx = {"wx_try_drivers", "wx_enquiries", "wx_change_cars"};
				String[] counts = {"wx_try_driver_count", "wx_enquiry_count", "wx_change_car_count"};
				for (int i = 0; i < wx.length; i++) {
					t.addProperty(counts[i], q.store.filter(wx[i], new Store.Filter() {
						@Override
						public boolean accept(JsonObject r) {
							return Store.lng(r, "account_id") == me && Store.lng(r, "status") == 1;
						}
					}).size());
				}
				// the rows of the list this count opens (ActivityNotice, SaleMeRoutes)
				t.addProperty("notice_count", mine(q, "reminders", null).size());
				return Reply.ok(t);
			}
		});

		// FragmentTel: open call tasks due today or before (BigTel), today's first.
		server.on("/task/call_todo", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> today = tasks(q, "call_tasks", "task_time", Store.day(0), Store.day(1), true, false);
				List<JsonObject> expired = tasks(q, "call_tasks", "task_time", 0, Store.day(0), true, true);
				List<JsonObject> all = new ArrayList<JsonObject>(today);
				all.addAll(expired);
				JsonObject data = taskPage(q, all, "task_time");
				data.addProperty("today_count", today.size());
				data.addProperty("expire_count", expired.size());
				return Reply.ok(data);
			}
		});
		// FragmentFutrueTask: open call tasks due after today.
		server.on("/task/call_future", new Route() {
			@Override
			public Reply handle(Request q) {
				return Reply.ok(taskPage(q, tasks(q, "call_tasks", "task_time", Store.day(1), Long.MAX_VALUE, true, false),
						"task_time"));
			}
		});
		// FragmentDone: finished call tasks, the last finished first.
		server.on("/task/call_done", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> done = mine(q, "call_tasks", new Store.Filter() {
					@Override
					public boolean accept(JsonObject t) {
						return Store.lng(t, "is_finish") == 1;
					}
				});
				Store.sortBy(done, "finish_time", true);
				return Reply.ok(taskPage(q, done, "task_time"));
			}
		});
		server.on("/task/call_finish", new Route() {
			@Override
			public Reply handle(Request q) {
				return endTask(q, "call_tasks", false);
			}
		});
		server.on("/task/call_close", new Route() {
			@Override
			public Reply handle(Request q) {
				return endTask(q, "call_tasks", true);
			}
		});

		// FragmentInStore: today's in-store tasks, whatever their state (CallTodo).
		server.on("/task/call_visit", new Route() {
			@Override
			public Reply handle(Request q) {
				settleVisits(q.store, q.accountId());
				JsonObject data = taskPage(q,
						tasks(q, "sale_visit_tasks", "visit_time", Store.day(0), Store.day(1), null, false), "visit_time");
				data.addProperty("today_count",
						tasks(q, "sale_visit_tasks", "visit_time", Store.day(0), Store.day(1), true, false).size());
				data.addProperty("expire_count",
						tasks(q, "sale_visit_tasks", "visit_time", 0, Store.day(0), true, true).size());
				return Reply.ok(data);
			}
		});
		// FramentExpeir: open in-store tasks of days before today.
		server.on("/task/call_visit_expire", new Route() {
			@Override
			public Reply handle(Request q) {
				settleVisits(q.store, q.accountId());
				List<JsonObject> expired = tasks(q, "sale_visit_tasks", "visit_time", 0, Store.day(0), true, true);
				JsonObject data = taskPage(q, expired, "visit_time");
				data.addProperty("today_count",
						tasks(q, "sale_visit_tasks", "visit_time", Store.day(0), Store.day(1), true, false).size());
				data.addProperty("expire_count", expired.size());
				return Reply.ok(data);
			}
		});
		// Mark arrived: the customer came to the store.
		server.on("/task/visit_finish", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject task = own(q, "sale_visit_tasks", "task_id");
				Reply r = endTask(q, "sale_visit_tasks", false);
				if (r.code == 200) {
					JsonObject c = q.store.find("customers", Store.lng(task, "customer_id"));
					if (c != null) {
						c.addProperty("visit_times", Store.lng(c, "visit_times") + 1);
					}
				}
				return r;
			}
		});
		server.on("/task/visit_close", new Route() {
			@Override
			public Reply handle(Request q) {
				return endTask(q, "sale_visit_tasks", true);
			}
		});

		// ---- /clue ----

		// FragmentClue: the adviser's open clues; order "create" newest first, "contact" the least
		// recently contacted first (never contacted at the top).
		server.on("/clue/clue_list", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> clues = mine(q, "clues", new Store.Filter() {
					@Override
					public boolean accept(JsonObject c) {
						return open(c);
					}
				});
				final boolean create = q.get("order").equals("create");
				Collections.sort(clues, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						int r = create ? 0 : Long.compare(Store.lng(a, "last_contact_time"), Store.lng(b, "last_contact_time"));
						if (r == 0) {
							r = -Long.compare(Store.lng(a, "add_time"), Store.lng(b, "add_time"));
						}
						return r != 0 ? r : -Long.compare(Store.lng(a, "id"), Store.lng(b, "id"));
					}
				});
				return Reply.ok(cluePage(clues, q.start()));
			}
		});
		server.on("/clue/clue_detail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject clue = q.store.find("clues", q.getLong("clue_id", 0));
				return sameCompany(q, clue) ? Reply.ok(clueRow(clue)) : Reply.error(404, "线索不存在");
			}
		});
		server.on("/clue/clue_new", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject clue = new JsonObject();
				String refused = takeClueForm(q, clue, true);
				if (refused != null) {
					return Reply.error(400, refused);
				}
				clue.addProperty("account_id", q.accountId());
				clue.addProperty("company_id", Store.lng(q.account, "company_id"));
				clue.addProperty("store_id", Store.lng(q.account, "store_id"));
				clue.addProperty("clue_state", 0);
				clue.addProperty("share_status", 0);
				clue.addProperty("create_user_id", q.accountId());
				clue.addProperty("create_real_name", Store.str(q.account, "real_name"));
				clue.addProperty("create_state", 1);
				clue.addProperty("call_times", 0);
				clue.addProperty("add_time", Store.now());
				clue.addProperty("last_contact_time", 0);
				q.store.add("clues", clue);
				JsonObject data = new JsonObject();
				data.addProperty("clue_id", Store.lng(clue, "id"));
				return Reply.ok("新建成功", data);
			}
		});
		server.on("/clue/clue_edit", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject clue = openClue(q);
				if (clue == null) {
					return Reply.error(404, "线索不存在或已处理");
				}
				String refused = takeClueForm(q, clue, false);
				return refused != null ? Reply.error(400, refused) : Reply.ok("修改成功", null);
			}
		});
		// InvalidDialog's reasons.
		server.on("/clue/fail_reason_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonArray out = new JsonArray();
				for (JsonObject r : q.store.list("clue_fail_reasons")) {
					JsonObject item = new JsonObject();
					item.addProperty("id", Store.lng(r, "id"));
					item.addProperty("name", Store.str(r, "name"));
					out.add(item);
				}
				return Reply.ok(out);
			}
		});
		server.on("/clue/fail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject clue = openClue(q);
				if (clue == null) {
					return Reply.error(404, "线索不存在或已处理");
				}
				if (q.store.find("clue_fail_reasons", q.getLong("reason_id", 0)) == null) {
					return Reply.error(400, "请选择无效原因");
				}
				clue.addProperty("clue_state", 2);
				clue.addProperty("reason_id", q.getLong("reason_id", 0));
				clue.addProperty("fail_time", Store.now());
				return Reply.ok("提交成功", null);
			}
		});
		// Fragment_clue_follow: a clue's follow records, the newest first.
		server.on("/clue/talk_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject clue = q.store.find("clues", q.getLong("clue_id", 0));
				if (!sameCompany(q, clue)) {
					return Reply.error(404, "线索不存在");
				}
				List<JsonObject> talks = q.store.where("clue_talks", "clue_id", Store.lng(clue, "id"));
				Store.sortBy(talks, "add_time", true);
				return Reply.ok(Store.page(talks, q.start()));
			}
		});
		server.on("/clue/talk_new", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject clue = own(q, "clues", "clue_id");
				if (clue == null) {
					return Reply.error(404, "线索不存在");
				}
				int type = q.getInt("type_id", 0);
				if (type < 1 || type > 6) {
					return Reply.error(400, "请选择跟踪类型");
				}
				if (q.get("content").length() == 0) {
					return Reply.error(400, "请输入跟踪内容");
				}
				JsonObject talk = new JsonObject();
				talk.addProperty("clue_id", Store.lng(clue, "id"));
				talk.addProperty("account_id", q.accountId());
				talk.addProperty("create_real_name", Store.str(q.account, "real_name"));
				talk.addProperty("type_id", type);
				talk.addProperty("content", q.get("content"));
				talk.addProperty("add_time", Store.now());
				q.store.add("clue_talks", talk);
				clue.addProperty("last_contact_time", Store.now());
				clue.addProperty("occupy_contact_status", 1);
				if (type == 2 || type == 3) {
					clue.addProperty("call_times", Store.lng(clue, "call_times") + 1);
				}
				JsonObject data = new JsonObject();
				data.addProperty("talk_id", Store.lng(talk, "id"));
				return Reply.ok("添加成功", data);
			}
		});
		server.on("/clue/talk_edit", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject talk = own(q, "clue_talks", "talk_id");
				if (talk == null) {
					return Reply.error(404, "跟踪记录不存在");
				}
				if (Store.now() - Store.lng(talk, "add_time") > 24 * 3600) {
					return Reply.error(400, "距添加时间已经超过24小时,不可修改");
				}
				int type = q.getInt("type_id", 0);
				if (type < 1 || type > 6) {
					return Reply.error(400, "请选择跟踪类型");
				}
				if (q.get("content").length() == 0) {
					return Reply.error(400, "请输入跟踪内容");
				}
				talk.addProperty("type_id", type);
				talk.addProperty("content", q.get("content"));
				return Reply.ok("修改成功", null);
			}
		});
		server.on("/clue/talk_remove", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject talk = own(q, "clue_talks", "talk_id");
				if (talk == null) {
					return Reply.error(404, "跟踪记录不存在");
				}
				q.store.remove("clue_talks", Store.lng(talk, "id"));
				return Reply.ok("删除成功", null);
			}
		});
		// FragmentClueRobFinish: the open clues the adviser took from the pool, the last taken first.
		server.on("/clue/occupy_list", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> clues = mine(q, "clues", new Store.Filter() {
					@Override
					public boolean accept(JsonObject c) {
						return Store.lng(c, "share_status") == 2 && open(c);
					}
				});
				Store.sortBy(clues, "occupy_time", true);
				return Reply.ok(cluePage(clues, q.start()));
			}
		});

		// ---- /share: the pools; a pooled record goes to the first adviser who takes it ----

		server.on("/share/clue_list", new Route() {
			@Override
			public Reply handle(final Request q) {
				List<JsonObject> clues = q.store.filter("clues", new Store.Filter() {
					@Override
					public boolean accept(JsonObject c) {
						return Store.lng(c, "share_status") == 1 && sameCompany(q, c) && open(c);
					}
				});
				Store.sortBy(clues, "share_time", true);
				return Reply.ok(cluePage(clues, q.start()));
			}
		});
		server.on("/share/clue_occupy", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject clue = q.store.find("clues", q.getLong("clue_id", 0));
				if (!sameCompany(q, clue)) {
					return Reply.error(404, "线索不存在");
				}
				if (Store.lng(clue, "share_status") != 1 || !open(clue)) {
					return Reply.error(601, "手慢了，该线索已被其他顾问抢走");
				}
				clue.addProperty("account_id", q.accountId());
				clue.addProperty("share_status", 2);
				clue.addProperty("occupy_time", Store.now());
				clue.addProperty("occupy_contact_status", 0);
				return Reply.ok("抢线索成功", null);
			}
		});
		server.on("/share/customer_list", new Route() {
			@Override
			public Reply handle(final Request q) {
				List<JsonObject> customers = q.store.filter("customers", new Store.Filter() {
					@Override
					public boolean accept(JsonObject c) {
						return Store.lng(c, "share_status") == 1 && sameCompany(q, c);
					}
				});
				Store.sortBy(customers, "share_time", true);
				JsonArray items = new JsonArray();
				for (JsonElement e : Store.page(customers, q.start())) {
					JsonObject row = new JsonObject();
					copy(e.getAsJsonObject(), row, "name,mobile,grade,intent_car_model,order_car_model,delivery_car_model,"
							+ "buy_car_model,note", "id,account_id,user_id,store_id,company_id,source_id,stage_id,"
							+ "share_status,share_type,share_time,occupy_time,add_time,update_time");
					items.add(row);
				}
				return Reply.ok(Store.counted(customers.size(), items));
			}
		});
		server.on("/share/customer_occupy", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = q.store.find("customers", q.getLong("customer_id", 0));
				if (!sameCompany(q, c)) {
					return Reply.error(404, "客户不存在");
				}
				if (Store.lng(c, "share_status") != 1) {
					return Reply.error(601, "手慢了，该客户已被其他顾问抢走");
				}
				c.addProperty("user_id", q.accountId());
				c.addProperty("account_id", q.accountId());
				c.addProperty("share_status", 0);
				c.addProperty("occupy_user_id", q.accountId());
				c.addProperty("occupy_time", Store.now());
				c.addProperty("occupy_contact_status", 0);
				c.addProperty("update_time", Store.now());
				addCallTask(q.store, q.accountId(), Store.lng(c, "id"), 3);
				return Reply.ok("抢客户成功", null);
			}
		});

		// ---- WeChat requests ----

		wechat(server, "/wxtrydriver", "wx_try_drivers");
		wechat(server, "/wxenquiry", "wx_enquiries");
		wechat(server, "/wxchangecar", "wx_change_cars");
		server.on("/wxtrydriver/cancel", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject item = own(q, "wx_try_drivers", "item_id");
				if (item == null) {
					return Reply.error(404, "该记录不存在");
				}
				if (Store.lng(item, "status") != 1 && Store.lng(item, "status") != 2) {
					return Reply.error(400, "该预约已结束");
				}
				if (q.get("cancel_note").length() == 0) {
					return Reply.error(400, "请输入取消说明");
				}
				item.addProperty("status", 3);
				item.addProperty("cancel_note", q.get("cancel_note"));
				item.addProperty("cancel_time", Store.now());
				return Reply.ok("取消成功", null);
			}
		});
		server.on("/wxtrydriver/confirm_visit", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject item = own(q, "wx_try_drivers", "item_id");
				if (item == null) {
					return Reply.error(404, "该记录不存在");
				}
				if (Store.lng(item, "status") != 2) {
					return Reply.error(400, "预约未确认，不能确认到店");
				}
				long time = q.getLong("visit_finish_time", 0);
				item.addProperty("status", 4);
				item.addProperty("visit_finish_time", time > 0 ? time : Store.now());
				item.addProperty("visit_note", q.get("visit_note"));
				return Reply.ok("确定到店成功", null);
			}
		});
	}
}
