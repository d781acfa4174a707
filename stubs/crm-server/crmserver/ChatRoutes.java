// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). The WeChat chat's customer info (chat.ChatService.TMessageHelper on a customer's first
// message, chat.ui.ChatCustomerInfoActivity):
//   /customer/wx_info  customer_id -> chat.bean.Wx_info {id, name, grade, wx_avatar, wx_nick_name,
//                      wx_subscribe, wx_active_time}: the customer's WeChat fields kept on its record,
//                      a sale customer of the account ("customers", owner user_id/account_id) or
//                      else an after-sale customer of the account's store ("sa_customers").
// The after-sale customer's cars (/service/customer/car_list) are SaCarRoutes'.
package crmserver;

import com.google.gson.JsonObject;

public class ChatRoutes implements Area {

	/** The chat customer: a sale customer of the account, else an after-sale one of its store. */
	static JsonObject wxCustomer(Request q, long id) {
		JsonObject c = q.store.find("customers", id);
		if (c != null && (Store.lng(c, "user_id") == q.accountId() || Store.lng(c, "account_id") == q.accountId())) {
			return c;
		}
		return SaCarRoutes.customer(q, id);
	}

	@Override
	public void register(CrmServer server) {
		server.on("/customer/wx_info", new Route() {
			@Override
			public Reply handle(Request q) {
				JsonObject c = wxCustomer(q, q.getLong("customer_id", 0));
				if (c == null) {
					return Reply.error(400, "客户不存在");
				}
				JsonObject info = new JsonObject();
				info.addProperty("id", Store.lng(c, "id"));
				info.addProperty("name", Store.str(c, "name"));
				info.addProperty("grade", Store.str(c, "grade"));
				info.addProperty("wx_avatar", Store.str(c, "wx_avatar"));
				info.addProperty("wx_nick_name", Store.str(c, "wx_nick_name"));
				info.addProperty("wx_subscribe", Store.lng(c, "wx_subscribe"));
				info.addProperty("wx_active_time", Store.lng(c, "wx_active_time"));
				return Reply.ok(info);
			}
		});
	}
}
