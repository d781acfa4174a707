/*
 * Checks what the "me" tab opens besides its lists: the QR code screen behind its icon, and the
 * calculator web page at grid position 9. qrCode logs in, opens the QR screen and waits for its
 * progress bar to be gone, so callers read the loaded name, role and image. The share test
 * long-presses the QR image and clicks the popup's share row until a chooser starts. It then
 * unwraps the send intent to check that the image goes out as a content URI of the app's file
 * provider.
 */
package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.webkit.WebView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.volleyhttp.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * What the "me" tab opens beside its lists: the adviser's QR code (13900001701 of store 城东店,
 * which has a WeChat account; 13900001708 of 城西店, which has none) and the calculator page.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	static {
		// Runs once, when the class loads, before its first test.
		Host.servers();
	}

	static Activity qrCode(String mobile) {
		Activity main = MeSteps.me(mobile);
		main.findViewById(R.id.iv_qr).performClick();
		final Activity qr = Host.next(3000);
		assertEquals(ActivityQRCode.class, qr.getClass());
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// The progress bar going GONE marks the end of loading, whether or not a code was
				// found.
				return qr.findViewById(R.id.pg_qr).getVisibility() == View.GONE;
			}
		}, 5000));
		return qr;
	}

	@Test
	public void qrCodeOfTheAdviserWithNameAndStore() {
		Activity qr = qrCode("13900001701");
		assertEquals("林晓", MeSteps.text(qr, R.id.tv_name_qr));
		// Role line: company and store name, two spaces, then the role.
		assertEquals("鑫达4S店城东店  销售顾问", MeSteps.text(qr, R.id.tv_qr_role));
		assertEquals(View.VISIBLE, qr.findViewById(R.id.iv_qr_code).getVisibility());
		// Accepts either GONE or INVISIBLE for the placeholder when a code exists.
		assertTrue(qr.findViewById(R.id.tv_qr_noting).getVisibility() != View.VISIBLE);
	}

	@Test
	public void storeWithoutWeChatHasNoQrCode() {
		Activity qr = qrCode("13900001708");
		assertEquals(View.GONE, qr.findViewById(R.id.iv_qr_code).getVisibility());
		assertEquals(View.VISIBLE, qr.findViewById(R.id.tv_qr_noting).getVisibility());
		// Without a WeChat account the image is hidden and the placeholder says there is no code.
		assertEquals("暂无二维码", MeSteps.text(qr, R.id.tv_qr_content));
	}

	@Test
	public void calculatorOpensItsWebPage() {
		Activity page = MeSteps.open(MeSteps.me("13900001701"), 9);
		assertEquals(PageActivity.class, page.getClass());
		assertEquals("购车计算器", MeSteps.text(page, R.id.tv_title));
		// The URL the web view last loaded, read from its Robolectric shadow.
		assertEquals(App.appWebUrl + "/calculate",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void qrCodeSharedAsAContentUri() {
		final Activity qr = qrCode("13900001701");
		qr.findViewById(R.id.iv_qr_code).performLongClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final View share = pop.getContentView().findViewById(R.id.ll_new_customer);
		// The image comes in the background; sharing works once it is there.
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// Clicks on every poll, because a click before the image arrives starts nothing;
				// peek leaves the intent queued for the get below.
				share.performClick();
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		}, 10000));
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The chooser carries the real send intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", image.getScheme());
		assertEquals("com.mivano.qifengcrm.fileprovider", image.getAuthority());
	}
}
