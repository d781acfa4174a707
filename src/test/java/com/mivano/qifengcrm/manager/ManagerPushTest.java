/*
 * Checks that a push arriving while the manager's home is in front is shown as PushDialog. The
 * test builds a broadcast with XGPushBaseReceiver's message action and its extras: a
 * shown-notification type, a message id, a title and content. The dialog that follows must start
 * in a new task, show that title and content, and finish on its confirm button.
 */
package com.mivano.qifengcrm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.dialog.PushDialog;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A push notice shown while the manager's home is in front: the XG stand-in hands it to
 * push.MessageReceiver, and ActivityManger shows it as PushDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerPushTest {

	static {
		Host.servers();
	}

	@Test
	public void shownNoticeOpensPushDialog() {
		Activity home = Host.login("13900002000", "123456");
		assertTrue(home instanceof ActivityManger);
		Intent shown = new Intent(XGPushBaseReceiver.ACTION_MESSAGE);
		// setPackage limits the broadcast to receivers in this app's own package.
		shown.setPackage(home.getPackageName());
		shown.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED);
		// The id goes in as a long (20001L), so it is stored as a long extra and not an int.
		shown.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 20001L);
		shown.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "审批提醒");
		shown.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "吴刚提交了一条订车申请");
		home.sendBroadcast(shown);

		Activity dialog = Host.next(3000);
		assertTrue(dialog instanceof PushDialog);
		// The dialog's starting intent must carry FLAG_ACTIVITY_NEW_TASK; the bit test passes
		// whatever other flags are also set.
		assertTrue((dialog.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("审批提醒", Screens.text(dialog, R.id.push_tv_title));
		assertEquals("吴刚提交了一条订车申请", Screens.text(dialog, R.id.push_tv_content));
		dialog.findViewById(R.id.push_dialog_qr).performClick();
		assertTrue(dialog.isFinishing());
	}
}
