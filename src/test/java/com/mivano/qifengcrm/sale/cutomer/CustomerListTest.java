/*
 * Checks the customers tab against the seeded server data. Each pager page shows its own customer
 * and none of the others'. The intention list's letter bar and a row tap are checked too, then a
 * search by keyword that is narrowed by stage.
 */
package com.mivano.qifengcrm.sale.cutomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.mivano.qifengcrm.ActivitySearch;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.sortlistview.IntentSideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The customers tab (Fragment_kh): recent contacts, the lists by stage with their letters, search. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {

	static {
		Host.servers();
	}

	@Test
	public void eachStageListShowsTheServersCustomersOfThatStage() {
		FragmentActivity main = (FragmentActivity) Host.login(Screens.SALE, "123456");
		ViewPager pager = Screens.customersTab(main);
		// recent contacts, then intention, order, deal, failed, retained
		String[] names = {"艾米", "艾米", "包青", "曹操", "丁香", "鄂伦"};
		for (int tab = 0; tab < names.length; tab++) {
			Fragment page = Screens.page(pager, tab);
			assertTrue(names[tab], Screens.waitShown(page.getView(), names[tab]));
			// Starts at 2 because entries 0 and 1 are both 艾米, who must appear on both first
			// pages. On tab 1, for example, the loop checks that 包青, 曹操, 丁香 and 鄂伦 are absent.
			for (int other = 2; other < names.length; other++) {
				if (other != tab) {
					assertFalse(names[other], Screens.shown(page.getView()).contains(names[other]));
				}
			}
		}
		// the intention list's letter bar has the first letter of 艾米 (ai)
		Fragment intention = Screens.page(pager, 1);
		IntentSideBar bar = (IntentSideBar) Screens.view(intention, R.id.sidrbar);
		assertTrue(Arrays.asList(bar.getLetters()).contains("A"));

		// a row opens the customer
		Screens.tapRow((ListView) Screens.view(intention, R.id.country_lvcountry), "艾米");
		// The tapped row must open the detail screen, whose stage label is read once the name has
		// loaded.
		Activity detail = Host.next(3000);
		assertTrue(detail instanceof ActivityCustomerDetail);
		assertTrue(Screens.waitShown(detail.findViewById(R.id.tv_customer_name), "艾米"));
		assertEquals("意向客户", Screens.text(detail, R.id.tv_xjkh));
	}

	@Test
	public void searchFindsByKeywordAndStage() {
		FragmentActivity main = (FragmentActivity) Host.login(Screens.SALE, "123456");
		Screens.customersTab(main);
		main.findViewById(R.id.ll_iv_serch).performClick();
		Activity search = Host.next(3000);
		assertTrue(search instanceof ActivitySearch);
		EditText keyword = (EditText) search.findViewById(R.id.etSearch);
		// Sending an empty keyword must raise the prompt toast instead of searching.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(Screens.toast("请输入要搜索的内容"));

		// This keyword must match all five seeded customers, so the total reads 5.
		keyword.setText("1391600001");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
		View list = search.findViewById(R.id.lv_search);
		for (String name : new String[] {"艾米", "包青", "曹操", "丁香", "鄂伦"}) {
			assertTrue(name, Screens.waitShown(list, name));
		}
		assertEquals("5", Screens.text(search, R.id.tv_select_sum));

		// only the order customers
		search.findViewById(R.id.ll_select_customer).performClick();
		ListView stages = (ListView) Screens.popup().findViewById(R.id.pop_lv);
		// Popup position 2 keeps only the order stage. The list is awaited until 艾米 drops out,
		// leaving 包青 and a total of 1.
		stages.performItemClick(null, 2, 2);
		Screens.waitGone(list, "艾米");
		assertTrue(Screens.shown(list).contains("包青"));
		assertEquals("1", Screens.text(search, R.id.tv_select_sum));
	}
}
