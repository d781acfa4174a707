// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). One endpoint: turns a request into a reply. Area files register theirs through
// CrmServer.on(...), choosing how the request is checked (the modes below).
package crmserver;

public interface Route {

	/** No session needed (login, forgot password, try-out, version check, upload host). A sign,
	 *  when sent, must still match (key "" without a session). */
	int PUBLIC = 0;
	/** A live session (session_id, account_id) needed, no sign: the app's raw StringRequests. */
	int SESSION = 1;
	/** A live session and a good sign: every VolleyRequest.stringRequestPost* call. */
	int SIGNED = 2;

	Reply handle(Request request) throws Exception;
}
