// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). The sales manager's endpoints (manager.ActivityManger and its screens):
//   /approve/*  the approvals of the salespeople of the manager's store: the talk records that ask
//               for one (collection "talks", has_approve 1, apply_status 3 order, 4 delivery,
//               10 failure, 11/12 return; the rows the sale role's /apply/* lists read, decided
//               through CustomerRoutes.decide): waiting (approve_state 0) and done lists, one
//               approval with its customer, agree, deny, and reassigning a failure's customer;
//               /approve/sales_list, the store's salespeople;
//   /active/*   sleeping customers of the store (not contacted for N days, no call planned):
//               list, activate (a call task in N days), reassign to another salesperson;
//   /qreport/*  the store's figures for a day or a month, in total and per salesperson, counted
//               from the records the other areas keep;
//   /message/item_*  the notices the manager publishes (collection "messages", read by the
//               recipients' /message/* lists): list, new, edit, remove.
// A manager sees the records of the accounts of his own store (account store_id).
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ManagerRoutes implements Area {

	static final long DAY = 86400;

	/** Ids of the accounts of the manager's store. */
	static Set<Long> storeAccounts(Request q) {
		Set<Long> ids = new HashSet<Long>();
		for (JsonObject a : q.store.where("accounts", "store_id", Store.str(q.account, "store_id"))) {
			ids.add(Store.lng(a, "id"));
		}
		return ids;
	}

	/** A salesperson of the manager's store named by the sales_account_id parameter, or null. */
	static JsonObject storeSale(Request q) {
		JsonObject sale = q.store.account(q.getLong("sales_account_id", 0));
		return sale != null && storeAccounts(q).contains(Store.lng(sale, "id")) && Store.hasRole(sale, "sale") ? sale : null;
	}

	/** The account a record belongs to: user_id, else account_id. */
	static long owner(JsonObject record) {
		long id = Store.lng(record, "user_id");
		return id != 0 ? id : Store.lng(record, "account_id");
	}

	/** An approval (a talk asking for one) of the manager's store, or null. */
	static JsonObject storeApply(Request q) {
		JsonObject apply = q.store.find("talks", q.getLong("approve_id", 0));
		return apply != null && Store.lng(apply, "has_approve") == 1 && storeAccounts(q).contains(owner(apply))
				? apply : null;
	}

	/** A row of /approve/item_list as manager.Approve reads it. */
	static JsonObject approveRow(Store store, JsonObject apply) {
		JsonObject customer = store.find("customers", Store.lng(apply, "customer_id"));
		JsonObject r = new JsonObject();
		r.addProperty("id", Store.lng(apply, "id"));
		r.addProperty("customer_id", Store.lng(apply, "customer_id"));
		r.addProperty("name", Store.str(customer, "name"));
		r.addProperty("mobile", Store.str(customer, "mobile"));
		r.addProperty("real_name", Store.str(store.account(owner(apply)), "real_name"));
		r.addProperty("apply_status", Store.lng(apply, "apply_status"));
		r.addProperty("apply_time", Store.lng(apply, "apply_time"));
		r.addProperty("apply_reason", Store.str(apply, "apply_reason"));
		r.addProperty("apply_note", Store.str(apply, "apply_note"));
		r.addProperty("approve_state", Store.lng(apply, "approve_state"));
		r.addProperty("approve_time", Store.lng(apply, "approve_time"));
		r.addProperty("approve_note", Store.str(apply, "approve_note"));
		r.addProperty("intent_car_model", Store.str(customer, "intent_car_model"));
		r.addProperty("call_times", Store.lng(customer, "call_times"));
		r.addProperty("last_contact_time", Store.lng(customer, "last_contact_time"));
		r.addProperty("customer_grade_id", Store.lng(customer, "customer_grade_id"));
		r.addProperty("stage_id", Store.lng(customer, "stage_id"));
		return r;
	}

	/** The "task_day" parameter: whole days from today, or -1 when it is no number. */
	static int taskDay(Request q) {
		return q.get("task_day").matches("\\d{1,4}") ? Integer.parseInt(q.get("task_day")) : -1;
	}

	/**
	 * Plans a call of the customer's salesperson in days from today: next_call_time of the
	 * customer, and a call task (task_type 2 reassigned, 3 reactivated).
	 */
	static void planCall(Store store, JsonObject customer, int days, int taskType) {
		long today = Store.parseDate(Store.format(Store.now(), "yyyy-MM-dd"));
		long time = today + days * DAY;
		customer.addProperty("next_call_time", time);
		JsonObject task = new JsonObject();
		task.addProperty("customer_id", Store.lng(customer, "id"));
		task.addProperty("account_id", owner(customer));
		task.addProperty("task_time", time);
		task.addProperty("task_type", taskType);
		task.addProperty("task_count", 0);
		task.addProperty("is_finish", 0);
		task.addProperty("is_close", 0);
		task.addProperty("add_time", Store.now());
		store.add("call_tasks", task);
	}

	/** Gives the customer to another salesperson, recorded as a manager's transfer. */
	static void transfer(Request q, JsonObject customer, JsonObject sale, String note) {
		JsonObject t = new JsonObject();
		t.addProperty("customer_id", Store.lng(customer, "id"));
		t.addProperty("customer_name", Store.str(customer, "name"));
		t.addProperty("from_user_id", owner(customer));
		t.addProperty("to_user_id", Store.lng(sale, "id"));
		t.addProperty("note", note);
		t.addProperty("transfer_type", 1);
		t.addProperty("add_time", Store.now());
		t.addProperty("operator_user_id", q.accountId());
		t.addProperty("operator_real_name", Store.str(q.account, "real_name"));
		q.store.add("transfers", t);
		customer.addProperty("user_id", Store.lng(sale, "id"));
		customer.addProperty("account_id", Store.lng(sale, "id"));
		customer.addProperty("update_time", Store.now());
	}

	/** The customer_ids parameter ("1,2,3") as the store's customers; other ids go to failed. */
	static List<JsonObject> storeCustomers(Request q, List<String> failed) {
		Set<Long> accounts = storeAccounts(q);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String id : q.get("customer_ids").split(",")) {
			JsonObject c = id.trim().matches("\\d+") ? q.store.find("customers", Long.parseLong(id.trim())) : null;
			if (c != null && accounts.contains(owner(c))) {
				out.add(c);
			} else if (id.trim().length() > 0) {
				failed.add(id.trim());
			}
		}
		return out;
	}

	static JsonObject result(List<JsonObject> done, int failure) {
		JsonObject r = new JsonObject();
		JsonArray ids = new JsonArray();
		for (JsonObject c : done) {
			ids.add(Store.lng(c, "id"));
		}
		r.addProperty("success", done.size());
		r.addProperty("failure", failure);
		r.add("customer_ids", ids);
		return r;
	}

	// ---- figures ----

	/** [from, to) of the day or month (type) and date the report screens send; month: always the month. */
	static long[] range(Request q, boolean month) {
		long from = Store.parseDate(q.get("date"));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(from * 1000);
		c.add(month || q.get("type").equals("month") ? Calendar.MONTH : Calendar.DATE, 1);
		return new long[] {from, c.getTimeInMillis() / 1000};
	}

	/** Records of the collection owned by one of accounts, whose time field is in range. */
	static List<JsonObject> rows(Store store, String collection, String field, long[] range, Set<Long> accounts,
			Store.Filter also) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : store.list(collection)) {
			long t = Store.lng(r, field);
			if (t >= range[0] && t < range[1] && accounts.contains(owner(r)) && (also == null || also.accept(r))) {
				out.add(r);
			}
		}
		return out;
	}

	static int count(Store store, String collection, String field, long[] range, Set<Long> accounts,
			Store.Filter also) {
		return rows(store, collection, field, range, accounts, also).size();
	}

	static Store.Filter type(final String field, final long... values) {
		return new Store.Filter() {
			@Override
			public boolean accept(JsonObject record) {
				for (long v : values) {
					if (Store.lng(record, field) == v) {
						return true;
					}
				}
				return false;
			}
		};
	}

	static Store.Filter both(final Store.Filter a, final Store.Filter b) {
		return new Store.Filter() {
			@Override
			public boolean accept(JsonObject record) {
				return a.accept(record) && b.accept(record);
			}
		};
	}

	/**
	 * The figures of util.entity.Num for the accounts: visits (talks of type 4, to the store),
	 * talks, new customers, test drives, orders and deliveries (as the board counts them), new
	 * clues and clue follow-ups, call tasks due and finished, in-store tasks due, and failures
	 * (failure or return approvals agreed).
	 */
	static JsonObject figures(Store store, long[] range, Set<Long> accounts) {
		JsonObject n = new JsonObject();
		n.addProperty("visit_new_num", count(store, "talks", "add_time", range, accounts, type("type_id", 4)));
		n.addProperty("talk_new_num", count(store, "talks", "add_time", range, accounts, null));
		n.addProperty("customer_new_num", count(store, "customers", "add_time", range, accounts, null));
		n.addProperty("customer_try_num", count(store, "driver_items", "add_time", range, accounts, null));
		n.addProperty("order_car_num", count(store, "orders", "add_time", range, accounts, null));
		n.addProperty("delivery_car_num", count(store, "deliveries", "delivery_time", range, accounts, null));
		n.addProperty("clue_new_num", count(store, "clues", "add_time", range, accounts, null));
		n.addProperty("clue_follow_num", count(store, "clue_talks", "add_time", range, accounts, null));
		n.addProperty("call_task_new_num", count(store, "call_tasks", "task_time", range, accounts, null));
		n.addProperty("call_finish_new_num", count(store, "call_tasks", "finish_time", range, accounts,
				type("is_finish", 1)));
		n.addProperty("visit_task_new_num", count(store, "sale_visit_tasks", "visit_time", range, accounts, null));
		n.addProperty("customer_failure_num", count(store, "talks", "approve_time", range, accounts,
				both(type("approve_state", 1), type("apply_status", 10, 11, 12))));
		return n;
	}

	static Reply badDate(Request q) {
		return q.get("date").length() == 0 || Store.parseDate(q.get("date")) == 0 ? Reply.error(400, "日期错误") : null;
	}

	// ---- notices ----

	/** A notice as util.entity.News reads it. */
	static JsonObject news(JsonObject message) {
		JsonObject n = message.deepCopy();
		n.addProperty("message_id", Store.lng(message, "id"));
		return n;
	}

	/** A notice the manager published, or null. */
	static JsonObject ownNotice(Request q) {
		JsonObject m = q.store.find("messages", q.getLong("message_id", 0));
		return m != null && Store.lng(m, "create_user_id") == q.accountId() ? m : null;
	}

	static Reply badNotice(Request q) {
		if (q.get("title").length() == 0) {
			return Reply.error(400, "请输入标题");
		}
		if (q.get("content").length() == 0) {
			return Reply.error(400, "请输入内容");
		}
		if (q.get("content").length() > 500) {
			return Reply.error(400, "内容不能超过500字");
		}
		return null;
	}

	@Override
	public void register(CrmServer server) {
		// ActivityManger, FragmentExamineSleep, ActivityApproveItem_detail: [Sales_list].
		server.on("/approve/sales_list", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonArray data = new JsonArray();
				for (JsonObject a : q.store.storeSales(q.account)) {
					JsonObject s = new JsonObject();
					s.addProperty("id", Store.lng(a, "id"));
					s.addProperty("user_id", Store.lng(a, "id"));
					s.addProperty("account_id", Store.lng(a, "id"));
					s.addProperty("real_name", Store.str(a, "real_name"));
					data.add(s);
				}
				return Reply.ok(data);
			}
		});

		// FragmentExamineWait (state 0: waiting, newest applied first) and FragmentExamineDone
		// (state 1: agreed or turned down, newest decided first), paged by start: BigApprove.
		server.on("/approve/item_list", new Route() {
			@Override
			public Reply handle(Request q) {
				final boolean done = q.get("state").equals("1");
				final Set<Long> accounts = storeAccounts(q);
				List<JsonObject> rows = q.store.filter("talks", new Store.Filter() {
					@Override
					public boolean accept(JsonObject a) {
						long state = Store.lng(a, "approve_state");
						return Store.lng(a, "has_approve") == 1 && accounts.contains(owner(a))
								&& (done ? state == 1 || state == 2 : state == 0);
					}
				});
				Store.sortBy(rows, done ? "approve_time" : "apply_time", true);
				JsonArray items = new JsonArray();
				for (JsonElement a : Store.page(rows, q.start())) {
					items.add(approveRow(q.store, a.getAsJsonObject()));
				}
				return Reply.ok(Store.counted(rows.size(), items));
			}
		});

		// ActivityApproveItem_detail (approve_id): {"customer": ..., "approve": ...} (Apply_Details).
		server.on("/approve/item_detail", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject apply = storeApply(q);
				if (apply == null) {
					return Reply.error(400, "审批不存在");
				}
				JsonObject customer = q.store.find("customers", Store.lng(apply, "customer_id"));
				JsonObject c = new JsonObject();
				c.addProperty("id", Store.lng(apply, "customer_id"));
				c.addProperty("name", Store.str(customer, "name"));
				c.addProperty("mobile", Store.str(customer, "mobile"));
				c.addProperty("grade", Store.str(customer, "grade"));
				c.addProperty("customer_grade_id", Store.lng(customer, "customer_grade_id"));
				c.addProperty("stage_id", Store.lng(customer, "stage_id"));
				c.addProperty("call_times", Store.lng(customer, "call_times"));
				c.addProperty("last_contact_time", Store.lng(customer, "last_contact_time"));
				c.addProperty("intent_car_model", Store.str(customer, "intent_car_model"));
				// Empty texts are left out: Apply_Details reads many of the posted fields as numbers.
				JsonObject approve = new JsonObject();
				for (String name : apply.keySet()) {
					JsonElement v = apply.get(name);
					if (!(v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().length() == 0)) {
						approve.add(name, v);
					}
				}
				approve.addProperty("apply_reason", Store.str(apply, "apply_reason"));
				approve.addProperty("add_time", Store.lng(apply, "apply_time"));
				JsonObject data = new JsonObject();
				data.add("customer", c);
				data.add("approve", approve);
				return Reply.ok(data);
			}
		});

		// ActivityApproveItem_detail agree (approve_id, approve_note, which may be empty).
		server.on("/approve/item_agree", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject apply = storeApply(q);
				if (apply == null) {
					return Reply.error(400, "审批不存在");
				}
				if (Store.lng(apply, "approve_state") != 0) {
					return Reply.error(400, "该申请已处理");
				}
				CustomerRoutes.decide(q.store, apply, true, q.get("approve_note"), q.account);
				return Reply.ok("审批成功", null);
			}
		});

		// ActivityApproveItem_detail deny (approve_id, approve_note: the reason).
		server.on("/approve/item_deny", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject apply = storeApply(q);
				if (apply == null) {
					return Reply.error(400, "审批不存在");
				}
				if (Store.lng(apply, "approve_state") != 0) {
					return Reply.error(400, "该申请已处理");
				}
				if (q.get("approve_note").length() == 0) {
					return Reply.error(400, "请填写驳回的原因");
				}
				CustomerRoutes.decide(q.store, apply, false, q.get("approve_note"), q.account);
				return Reply.ok("驳回成功", null);
			}
		});

		// ActivityApproveItem_detail "re-approve" of a failure (approve_id, sales_account_id,
		// task_day): the failure is turned down, the customer goes to the chosen salesperson,
		// who is to call in task_day days.
		server.on("/approve/item_reallocate", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject apply = storeApply(q);
				if (apply == null) {
					return Reply.error(400, "审批不存在");
				}
				if (Store.lng(apply, "approve_state") != 0 || Store.lng(apply, "apply_status") != 10) {
					return Reply.error(400, "该申请已处理");
				}
				JsonObject sale = storeSale(q);
				if (sale == null) {
					return Reply.error(400, "请选择销售顾问");
				}
				int days = taskDay(q);
				if (days < 0) {
					return Reply.error(400, "请填写任务天数");
				}
				String note = "重新分配给" + Store.str(sale, "real_name");
				CustomerRoutes.decide(q.store, apply, false, note, q.account);
				JsonObject customer = q.store.find("customers", Store.lng(apply, "customer_id"));
				if (customer != null) {
					transfer(q, customer, sale, note);
					planCall(q.store, customer, days, 2);
				}
				return Reply.ok("重新分配成功", null);
			}
		});

		// FragmentExamineSleep query (expired_day, sales_account_id 0 = all, start; last_id is
		// always 0): intention and order customers of the store's salespeople not contacted for
		// expired_day days and with no call planned from now on, longest-silent first: [ActiveSleep].
		server.on("/active/customer_list", new Route() {
			@Override
			public Reply handle(Request q) {
				if (!q.get("expired_day").matches("\\d{1,5}")) {
					return Reply.error(400, "请输入未联系天数");
				}
				final long before = Store.now() - Long.parseLong(q.get("expired_day")) * DAY;
				final long sale = q.getLong("sales_account_id", 0);
				final Set<Long> accounts = storeAccounts(q);
				List<JsonObject> rows = q.store.filter("customers", new Store.Filter() {
					@Override
					public boolean accept(JsonObject c) {
						long stage = Store.lng(c, "stage_id");
						long last = Store.lng(c, "last_contact_time");
						if (last == 0) {
							last = Store.lng(c, "add_time");
						}
						return accounts.contains(owner(c)) && (sale == 0 || owner(c) == sale)
								&& (stage == 1 || stage == 2) && Store.lng(c, "share_status") != 1
								&& last <= before && Store.lng(c, "next_call_time") < Store.now();
					}
				});
				Store.sortBy(rows, "last_contact_time", false);
				JsonArray data = new JsonArray();
				for (JsonElement e : Store.page(rows, q.start())) {
					JsonObject c = e.getAsJsonObject();
					JsonObject r = new JsonObject();
					r.addProperty("id", Store.lng(c, "id"));
					r.addProperty("account_id", owner(c));
					r.addProperty("name", Store.str(c, "name"));
					r.addProperty("mobile", Store.str(c, "mobile"));
					r.addProperty("grade", Store.str(c, "grade"));
					r.addProperty("customer_grade_id", Store.lng(c, "customer_grade_id"));
					r.addProperty("sales_name", Store.str(q.store.account(owner(c)), "real_name"));
					r.addProperty("last_contact_time", Store.lng(c, "last_contact_time"));
					r.addProperty("call_times", Store.lng(c, "call_times"));
					data.add(r);
				}
				return Reply.ok(data);
			}
		});

		// FragmentExamineSleep "activate" (customer_ids, task_day): their salesperson is to call
		// them in task_day days. Result{success, failure, customer_ids}.
		server.on("/active/customer_retask", new Route() {
			@Override
			public Reply handle(Request q) {
				int days = taskDay(q);
				if (days < 0) {
					return Reply.error(400, "请填写任务天数");
				}
				List<String> failed = new ArrayList<String>();
				List<JsonObject> customers = storeCustomers(q, failed);
				if (customers.isEmpty() && failed.isEmpty()) {
					return Reply.error(400, "请先选择要激活的客户");
				}
				for (JsonObject c : customers) {
					planCall(q.store, c, days, 3);
				}
				return Reply.ok("激活成功", result(customers, failed.size()));
			}
		});

		// FragmentExamineSleep "reassign" (customer_ids, sales_account_id, task_day): the
		// customers go to that salesperson, who is to call them in task_day days.
		server.on("/active/customer_reallocate", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject sale = storeSale(q);
				if (sale == null) {
					return Reply.error(400, "请选择销售顾问");
				}
				int days = taskDay(q);
				if (days < 0) {
					return Reply.error(400, "请填写任务天数");
				}
				List<String> failed = new ArrayList<String>();
				List<JsonObject> customers = storeCustomers(q, failed);
				if (customers.isEmpty() && failed.isEmpty()) {
					return Reply.error(400, "请先选择要分配的客户");
				}
				for (JsonObject c : customers) {
					transfer(q, c, sale, "经理重新分配");
					planCall(q.store, c, days, 2);
				}
				return Reply.ok("分配成功", result(customers, failed.size()));
			}
		});

		// FragmentReport (type day|month, date yyyy-MM-dd): the store's figures (Num).
		server.on("/qreport/company_stat", new Route() {
			@Override
			public Reply handle(Request q) {
				Reply bad = badDate(q);
				return bad != null ? bad : Reply.ok(figures(q.store, range(q, false), storeAccounts(q)));
			}
		});

		// FragmentEmployee (type, date): order and delivery totals and one Num per salesperson.
		server.on("/qreport/user_stat", new Route() {
			@Override
			public Reply handle(Request q) {
				Reply bad = badDate(q);
				if (bad != null) {
					return bad;
				}
				long[] range = range(q, false);
				JsonObject all = figures(q.store, range, storeAccounts(q));
				JsonObject data = new JsonObject();
				data.add("order_car_num", all.get("order_car_num"));
				data.add("delivery_car_num", all.get("delivery_car_num"));
				JsonArray items = new JsonArray();
				for (JsonObject a : q.store.storeSales(q.account)) {
					JsonObject n = figures(q.store, range, Collections.singleton(Store.lng(a, "id")));
					n.addProperty("account_id", Store.lng(a, "id"));
					n.addProperty("real_name", Store.str(a, "real_name"));
					items.add(n);
				}
				data.add("items", items);
				return Reply.ok(data);
			}
		});

		// ActivityNoticeList (start): the notices this manager published, newest first: [News].
		server.on("/message/item_list", new Route() {
			@Override
			public Reply handle(Request q) {
				List<JsonObject> rows = q.store.where("messages", "create_user_id", q.accountId());
				Store.sortBy(rows, "add_time", true);
				JsonArray data = new JsonArray();
				for (JsonElement m : Store.page(rows, q.start())) {
					data.add(news(m.getAsJsonObject()));
				}
				return Reply.ok(data);
			}
		});

		// manager.ActivityNotice publish (title, content, to_user_ids "3;7"; "" = the whole
		// company): a work message (message_type 1) to those colleagues.
		server.on("/message/item_new", new Route() {
			@Override
			public Reply handle(Request q) {
				Reply bad = badNotice(q);
				if (bad != null) {
					return bad;
				}
				List<String> to = new ArrayList<String>();
				for (String id : q.get("to_user_ids").split(";")) {
					JsonObject a = id.trim().matches("\\d+") ? q.store.account(Long.parseLong(id.trim())) : null;
					if (a != null && Store.str(a, "company_id").equals(Store.str(q.account, "company_id"))) {
						to.add(id.trim());
					} else if (id.trim().length() > 0) {
						return Reply.error(400, "接收人不存在");
					}
				}
				JsonObject m = new JsonObject();
				m.addProperty("message_type", 1);
				m.addProperty("title", q.get("title"));
				m.addProperty("content", q.get("content"));
				m.addProperty("create_user_id", q.accountId());
				m.addProperty("create_real_name", Store.str(q.account, "real_name"));
				m.addProperty("company_id", Store.lng(q.account, "company_id"));
				m.addProperty("add_time", Store.now());
				m.addProperty("to_user_ids", String.join(",", to));
				m.addProperty("read_user_ids", "");
				q.store.add("messages", m);
				return Reply.ok("发布成功", news(m));
			}
		});

		// manager.ActivityNotice edit (message_id, title, content).
		server.on("/message/item_edit", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject m = ownNotice(q);
				if (m == null) {
					return Reply.error(400, "公告不存在");
				}
				Reply bad = badNotice(q);
				if (bad != null) {
					return bad;
				}
				m.addProperty("title", q.get("title"));
				m.addProperty("content", q.get("content"));
				return Reply.ok("修改成功", news(m));
			}
		});

		// manager NoticeAdapter delete (message_id).
		server.on("/message/item_remove", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject m = ownNotice(q);
				if (m == null) {
					return Reply.error(400, "公告不存在");
				}
				q.store.remove("messages", Store.lng(m, "id"));
				return Reply.ok("删除成功", null);
			}
		});
	}
}
