// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). One login session: the id and key handed out by /account/login, the account it belongs
// to, and how it ended.
package crmserver;

public class Session {

	/** ended: still in use. */
	public static final int LIVE = 0;
	/** ended by /account/logout; requests then get 401. */
	public static final int LOGGED_OUT = 401;
	/** ended by a login of the same account on another device; requests then get 402. */
	public static final int REPLACED = 402;

	public final String id;
	/** the key the app signs requests with (VolleyRequest.sign). */
	public final String key;
	public final long accountId;
	public final String device;
	public final long created;
	public int ended = LIVE;

	public Session(String id, String key, long accountId, String device, long created) {
		this.id = id;
		this.key = key;
		this.accountId = accountId;
		this.device = device;
		this.created = created;
	}

	public boolean isLive() {
		return ended == LIVE;
	}
}
