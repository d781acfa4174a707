/*
 * Tests the store-settings lists of a manager account. Slide-delete lists must lose the swiped
 * row. The tag, SMS template, notice and colleague lists must show what the in-process server
 * holds, and their rows must open the matching editors or choice dialog. The SMS template list
 * must also load its next page from the footer. Most tests enter through SetStoreSteps.open and
 * SetStoreSteps.menu. The slide-delete test logs in first and fills the brand cache itself.
 * colleagues and tapChild are shared by the two colleague lists.
 */
package com.mivano.qifengcrm.setstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.litesuits.orm.db.DataBase;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Car;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.sale.me.message.ActivityAddMsg;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.refresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import crmserver.Store;

/**
 * The lists of the store settings of manager 13900002100: the slide-delete lists, and the
 * colleagues, SMS templates, tags and notices the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SetStoreListsTest {

	static {
		Host.servers();
	}

	@Test
	public void slideDeleteListsDeleteTheSwipedRow() {
		// The login happens first so the local database exists before the brand cache is filled.
		Activity home = Host.login(SetStoreSteps.MANAGER, "123456");
		// The brand settings list the brands the car choice cached on this phone (its Car table,
		// filled from /car/brand_listv2); the seed's brands have no icon, on which the car
		// choice's CarAdapter fails, so the cache is filled here as the car choice would.
		DataBase db = App.dbInstance(home);
		// Each stored car_brand record is turned into a Car with Gson and saved. The database is
		// closed afterwards, before the settings screens open.
		for (JsonObject brand : Host.crm.store().list("car_brand")) {
			db.save(new Gson().fromJson(brand, Car.class));
		}
		db.close();

		ActivitySetStore store = SetStoreSteps.launch();
		// The last argument to menu is the entry's index within that settings section, for example
		// 3 for customer sources.
		Activity from = SetStoreSteps.menu(store, R.id.ll_base_set, FragmentBaseSet.class, 3);
		assertTrue(SetStoreSteps.swipeAndDelete((ListView) from.findViewById(R.id.lv_customer_from)));
		Activity warehouses = SetStoreSteps.menu(store, R.id.ll_base_set, FragmentBaseSet.class, 9);
		assertTrue(SetStoreSteps.swipeAndDelete((ListView) warehouses.findViewById(R.id.lv_warehouse_set)));
		Activity brands = SetStoreSteps.menu(store, R.id.ll_base_set, FragmentBaseSet.class, 8);
		ListView brandList = (ListView) brands.findViewById(R.id.lv_brand_list);
		// One row per cached brand shows the list is built from the phone's cache.
		assertEquals(Host.crm.store().list("car_brand").size(), SetStoreSteps.rows(brandList));
		assertTrue(SetStoreSteps.swipeAndDelete(brandList));
		Activity departments = SetStoreSteps.menu(store, R.id.ll_people_manger, FragmentPeopleManager.class, 0);
		assertTrue(SetStoreSteps.swipeAndDelete((ListView) departments.findViewById(R.id.lv_department_set)));

		// Permissions: a swiped row also offers "edit", which opens the permission editor.
		Activity permissions = SetStoreSteps.menu(store, R.id.ll_people_manger, FragmentPeopleManager.class, 1);
		ListView roles = (ListView) permissions.findViewById(R.id.lv_permission_set);
		assertTrue(SetStoreSteps.swipeAndDelete(roles));
		// Dragging the first row 150 px to the left reveals its buttons again, since the row found
		// after the delete is a different one.
		SetStoreSteps.drag(roles, SetStoreSteps.firstRow(roles), -150);
		SetStoreSteps.firstRow(roles).findViewById(R.id.item_edit).performClick();
		Activity edit = Host.next(3000);
		assertNotNull(edit);
		assertEquals(ActivityPermissionEdit.class, edit.getClass());
	}

	@Test
	public void stageTagsShowTheServersTagsAndATagOpensItsEditor() {
		ActivitySetStore store = SetStoreSteps.open();
		Activity groups = SetStoreSteps.menu(store, R.id.ll_base_set, FragmentBaseSet.class, 5);
		ListView list = (ListView) groups.findViewById(R.id.lv_tag);
		assertTrue(SetStoreSteps.waitRow(list, "置换意向"));
		int row = SetStoreSteps.row(list, "置换意向");
		// The group row shows 3, the same number of tags the tag screen lists.
		assertTrue(SetStoreSteps.shows(list.getAdapter().getView(row, null, list), "3"));
		SetStoreSteps.click(list, row);

		Activity tags = Host.next(3000);
		assertTrue(tags instanceof ActivityTagType);
		assertEquals("置换意向", ((TextView) tags.findViewById(R.id.tv_title)).getText().toString());
		ListView names = (ListView) tags.findViewById(R.id.lv_tag_type);
		assertEquals(3, SetStoreSteps.rows(names));
		assertTrue(SetStoreSteps.shows(SetStoreSteps.firstRow(names), "旧车估价"));
		assertTrue(SetStoreSteps.swipeAndDelete(names));
		// After the first tag is deleted, the next tag moves to the top.
		assertTrue(SetStoreSteps.shows(SetStoreSteps.firstRow(names), "置换补贴"));

		// A plain tap (no swipe) on a tag opens its editor with the tag's name.
		SetStoreSteps.drag(names, SetStoreSteps.firstRow(names), 0);
		Activity edit = Host.next(3000);
		assertTrue(edit instanceof ActivityEditTag);
		assertEquals("置换补贴", ((EditText) edit.findViewById(R.id.ed_edit_tag)).getText().toString());
	}

	@Test
	public void smsTemplatesShowTheServersTemplatesPageByPageAndEditOne() {
		ActivitySetStore store = SetStoreSteps.open();
		Activity templates = SetStoreSteps.menu(store, R.id.ll_base_set, FragmentBaseSet.class, 6);
		ListView list = (ListView) templates.findViewById(R.id.lv_set_msg);
		assertTrue(SetStoreSteps.waitRow(list, "门店模板01"));
		// The first page holds 20 templates, and the 21st is missing until the next page loads.
		assertEquals(20, SetStoreSteps.rows(list));
		assertEquals(-1, SetStoreSteps.row(list, "门店模板21"));
		// The footer loads the next page: the one template left.
		((XListView) list).mFooterView.performClick();
		assertTrue(SetStoreSteps.waitRow(list, "门店模板21"));
		assertEquals(21, SetStoreSteps.rows(list));

		// The third template is record 21002 in the store, which the checks below read.
		SetStoreSteps.click(list, SetStoreSteps.row(list, "门店模板03"));
		Activity edit = Host.next(3000);
		assertTrue(edit instanceof ActivityAddMsg);
		((EditText) edit.findViewById(R.id.ed_content)).setText("和顺4S店本周保养八折");
		edit.findViewById(R.id.bt_save).performClick();
		// SetStoreSteps.until polls until the server holds the new content.
		assertTrue(SetStoreSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				return "和顺4S店本周保养八折".equals(Store.str(Host.crm.store().find("sms_templates", 21002), "content"));
			}
		}));
		// The title and signature must be unchanged by a content-only edit.
		assertEquals("门店模板03", Store.str(Host.crm.store().find("sms_templates", 21002), "title"));
		assertEquals("和顺4S店", Store.str(Host.crm.store().find("sms_templates", 21002), "signature"));
	}

	@Test
	public void noticesShowTheServersNotices() {
		ActivitySetStore store = SetStoreSteps.open();
		Activity notices = SetStoreSteps.menu(store, R.id.ll_wx_business, FragmentWechat.class, 0);
		ListView list = (ListView) notices.findViewById(R.id.lv_notice_setstore);
		assertTrue(SetStoreSteps.waitRow(list, "展厅开放日"));
		// The first notice must come before the second, so the server's order is kept.
		assertTrue(SetStoreSteps.row(list, "展厅开放日") < SetStoreSteps.row(list, "月度盘点"));
		assertEquals(2, SetStoreSteps.rows(list));
	}

	@Test
	public void staffAndUsersShowTheServersColleagues() {
		ActivitySetStore store = SetStoreSteps.open();
		Activity staff = SetStoreSteps.menu(store, R.id.ll_people_manger, FragmentPeopleManager.class, 2);
		ExpandableListView list = colleagues(staff);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Two departments with their staff: the first has two colleagues and the second at least
		// one.
		assertEquals(2, adapter.getGroupCount());
		assertTrue(SetStoreSteps.shows(adapter.getGroupView(0, true, null, list), "展厅销售部"));
		assertEquals(2, adapter.getChildrenCount(0));
		assertTrue(SetStoreSteps.shows(adapter.getChildView(0, 0, false, null, list), "严松"));
		assertTrue(SetStoreSteps.shows(adapter.getChildView(0, 1, false, null, list), "白露"));
		assertTrue(SetStoreSteps.shows(adapter.getGroupView(1, true, null, list), "门店管理部"));
		assertTrue(SetStoreSteps.shows(adapter.getChildView(1, 0, false, null, list), "陶然"));
		// A colleague's row offers edit / log off / cancel.
		tapChild(list, 0, 1);
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(choice instanceof ChoiceDialog && choice.isShowing());
		ChoiceDialog.ll_dismiss.performClick();
		assertFalse(choice.isShowing());

		// The users' list is the same colleagues; there "edit" opens the permission editor.
		Activity users = SetStoreSteps.menu(store, R.id.ll_people_manger, FragmentPeopleManager.class, 3);
		ExpandableListView userList = colleagues(users);
		assertTrue(SetStoreSteps.shows(userList.getExpandableListAdapter().getChildView(0, 0, false, null, userList), "严松"));
		tapChild(userList, 0, 0);
		// In the users' list, the choice dialog's ll_add entry opens the permission editor.
		ChoiceDialog.ll_add.performClick();
		Activity edit = Host.next(3000);
		assertNotNull(edit);
		assertEquals(ActivityPermissionEdit.class, edit.getClass());
	}

	/** The screen's valid-colleagues tab, once it shows the server's colleagues. */
	private static ExpandableListView colleagues(Activity screen) {
		final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expendlist);
		assertTrue(SetStoreSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null or empty until the server's answer arrives, so both are
				// checked.
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
			}
		}));
		return list;
	}

	private static void tapChild(ExpandableListView list, int group, int child) {
		// The packed child position is turned into a flat list index. ExpandableListView returns
		// -1 if the group is collapsed, so the group must be expanded.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, 0);
	}
}
