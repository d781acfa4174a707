/*
 * Opens the "more" page (grid position 11) as account 13900001701 and checks its entries one by
 * one. The feedback test reads what the app sent from the stub server's store instead of the
 * screen. The cache test first writes a file into the app's cache directory, so the shown size is
 * not zero, then checks both the file and the shown size after cleaning. The about and function
 * entries are checked by the URL their web views last loaded, built on App.appWebUrl.
 */
package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.more.ActivityAboutOur;
import com.mivano.qifengcrm.sale.me.more.ActivityCleanCache;
import com.mivano.qifengcrm.sale.me.more.ActivityFunction;
import com.mivano.qifengcrm.sale.me.more.ActivityMore;
import com.mivano.qifengcrm.sale.me.more.ActivitySuggest;
import com.mivano.qifengcrm.volleyhttp.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import crmserver.Store;

/** The "more" page of the "me" tab as account 13900001701: version, feedback, cache, web pages. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	static {
		// Runs once, when the class loads, before its first test.
		Host.servers();
	}

	static Activity more() {
		Activity more = MeSteps.open(MeSteps.me("13900001701"), 11);
		assertEquals(ActivityMore.class, more.getClass());
		return more;
	}

	@Test
	public void versionCheckFindsTheAppUpToDate() {
		Activity more = more();
		assertEquals("当前版本：1.0", MeSteps.text(more, R.id.tv_app_version));
		more.findViewById(R.id.ll_more_version).performClick();
		// After the check the version line shows V1.0, the same version as the label above, which
		// the test takes as up to date.
		assertTrue(MeSteps.waitText(more, R.id.tv_more_version, "V1.0"));
	}

	@Test
	public void feedbackNeedsASatisfactionThenIsSent() {
		Activity more = more();
		more.findViewById(R.id.ll_suggest_back).performClick();
		Activity suggest = Host.next(3000);
		assertEquals(ActivitySuggest.class, suggest.getClass());
		((EditText) suggest.findViewById(R.id.ed_suggest)).setText("希望增加车型对比");
		suggest.findViewById(R.id.ll_right).performClick();
		// Text alone is not enough: sending without a satisfaction level is refused with this
		// toast and the screen stays open.
		assertEquals("请选择满意程度", ShadowToast.getTextOfLatestToast());

		suggest.findViewById(R.id.ll_notgood).performClick();
		suggest.findViewById(R.id.ll_right).performClick();
		// A finished screen marks a sent feedback.
		assertTrue(MeSteps.waitFinished(suggest));
		// The stored content is the satisfaction word, a space, then the typed text.
		List<JsonObject> sent = Host.crm.store().where("advice", "content", "满意 希望增加车型对比");
		assertEquals(1, sent.size());
		// 17001 is the account id of 13900001701.
		assertEquals(17001, Store.lng(sent.get(0), "account_id"));
	}

	@Test
	public void cleaningTheSystemCacheEmptiesIt() throws IOException {
		Activity more = more();
		File cached = new File(more.getCacheDir(), "page.tmp");
		FileOutputStream out = new FileOutputStream(cached);
		// 2048 bytes, so the system cache size shown cannot round to （0K）.
		out.write(new byte[2048]);
		out.close();
		more.findViewById(R.id.ll_clear_crash).performClick();
		Activity clean = Host.next(3000);
		assertEquals(ActivityCleanCache.class, clean.getClass());
		assertFalse(MeSteps.text(clean, R.id.tv_system_cache_size).equals("（0K）"));
		// All three start selected: keep the car library and the chat pictures.
		clean.findViewById(R.id.ll_clean_cars).performClick();
		clean.findViewById(R.id.ll_clean_chat_img).performClick();
		clean.findViewById(R.id.bt_clean).performClick();
		// The file is gone right after the click, while the size label is awaited below because it
		// updates later.
		assertFalse(cached.exists());
		assertTrue(MeSteps.waitText(clean, R.id.tv_system_cache_size, "（0K）"));
	}

	@Test
	public void aboutAndFunctionsOpenTheirWebPages() {
		Activity more = more();
		more.findViewById(R.id.ll_about_ours).performClick();
		Activity about = Host.next(3000);
		assertEquals(ActivityAboutOur.class, about.getClass());
		assertEquals(App.appWebUrl + "/h5/about", shadowOf((WebView) about.findViewById(R.id.wv_about_our)).getLastLoadedUrl());
		// The "more" screen object is still usable after another screen opened on top of it.
		more.findViewById(R.id.ll_function_reduce).performClick();
		Activity functions = Host.next(3000);
		assertEquals(ActivityFunction.class, functions.getClass());
		assertEquals(App.appWebUrl + "/h5/introduce", shadowOf((WebView) functions.findViewById(R.id.wv_fuction)).getLastLoadedUrl());
	}
}
