// A small working replacement of the CRM backend, written for this project (the real server can't
// be had). A group of endpoints in one file (AccountRoutes, ToolRoutes, ...); CrmServer.AREAS lists
// them, and each registers its routes with CrmServer.on(...) when the server starts.
package crmserver;

public interface Area {

	void register(CrmServer server);
}
