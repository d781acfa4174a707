/*
 * Tests the chat tab and the conversation screen against a stub chat server, with ChatCustomer
 * acting as the customer. chatTab logs in, runs the services and waits for the FragmentCanTalk
 * list. shown flattens visible text, adapter rows included, into one bar-separated string, which
 * waitShown polls. message drains the customer's incoming frames and skips success and error
 * acknowledgements. The tests cover text both ways, pictures and voice both ways, read and unread
 * marks and deletion, a message that arrives offline, and the QR button. ChatCustomerInfoTest
 * reuses these helpers.
 */
package com.mivano.qifengcrm.chat.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.chat.ChatService.ChatService;
import com.mivano.qifengcrm.chat.grally.ImageGridActivity;
import com.mivano.qifengcrm.chat.grally.TestPicActivity;
import com.mivano.qifengcrm.sale.me.ActivityQRCode;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import chatserver.ChatCustomer;

/** The chat tab of the sale main screen and the conversation with a WeChat customer. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	static {
		// Runs Host.servers once, when the class loads, ahead of every test in it.
		Host.servers();
	}

	/** Logs in, runs the services the main screen starts and opens the chat tab; answers its list. */
	static ListView chatTab(String mobile) {
		// On the sale main screen the chat tab is linear_wx.
		return chatTab(mobile, R.id.linear_wx);
	}

	/** The same, the chat tab being the main screen's tab view. */
	static ListView chatTab(String mobile, int tab) {
		final FragmentActivity main = (FragmentActivity) Host.login(mobile, "123456");
		Host.services(3000);
		main.findViewById(tab).performClick();
		// A one-element array lets the anonymous callable record the fragment it finds.
		final Fragment[] list = new Fragment[1];
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// The list fragment sits in a child fragment manager of a top-level fragment, so
				// both levels are searched.
				for (Fragment chat : main.getSupportFragmentManager().getFragments()) {
					for (Fragment f : chat.getChildFragmentManager().getFragments()) {
						if (f instanceof FragmentCanTalk && f.getView() != null) {
							list[0] = f;
						}
					}
				}
				// The wait also needs the item click listener, so that the performItemClick in
				// open reaches a listener.
				return list[0] != null && ((ListView) list[0].getView().findViewById(R.id.lv_chat)).getOnItemClickListener() != null;
			}
		}, 5000));
		return (ListView) list[0].getView().findViewById(R.id.lv_chat);
	}

	static String shown(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not VISIBLE is skipped along with all its descendants, so the string
		// holds only text a user could see.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		// For an adapter view, every adapter row is inflated under a throwaway FrameLayout parent,
		// so rows off screen or not yet laid out still count; the view's own children are not
		// walked.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, new FrameLayout(v.getContext())), sb);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	static boolean waitShown(final View v, final String text) {
		// Answers false on a timeout instead of failing, so callers wrap it in assertTrue.
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return shown(v).contains(text);
			}
		}, 8000);
	}

	/** The next message (not an acknowledgement) the customer receives within 8 s, the app running. */
	static ChatCustomer.Frame message(final ChatCustomer customer) {
		// A one-element array lets the callable hand back the frame it keeps.
		final ChatCustomer.Frame[] got = new ChatCustomer.Frame[1];
		Host.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Reads frames with receive(0) until none is left or a message has been kept.
				for (ChatCustomer.Frame f = customer.receive(0); f != null && got[0] == null; f = customer.receive(0)) {
					// A success or error frame leaves got[0] null, so the loop reads on past it.
					got[0] = f.data_type.equals("success") || f.data_type.equals("error") ? null : f;
				}
				return got[0] != null;
			}
		}, 8000);
		// This is null if no message came within the wait.
		return got[0];
	}

	@Test
	public void customerMessageReachesTheListAndConversationAndTheReplyReachesTheCustomer() throws Exception {
		ListView list = chatTab("13900002301");
		ChatCustomer customer = new ChatCustomer(Host.chat.getUrl(), 23001);
		customer.sendText(23001, "朗逸有现车吗？");
		assertTrue(waitShown(list, "朗逸有现车吗？"));
		assertTrue(waitShown(list, "钱文"));

		ChatActivity chat = open(list);
		final ListView talk = (ListView) chat.findViewById(R.id.lv_chat);
		assertTrue(waitShown(talk, "朗逸有现车吗？"));
		((EditText) chat.findViewById(R.id.ed_chat)).setText("有的，欢迎到店看车");
		chat.findViewById(R.id.bt_chat_send).performClick();
		ChatCustomer.Frame reply = message(customer);
		assertEquals("text", reply.data_type);
		assertEquals("有的，欢迎到店看车", reply.text());
		// acknowledged: the reply's row no longer shows it waiting
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// Position 1 is the reply, which comes after the customer's message at position 0.
				return talk.getAdapter().getView(1, null, talk).findViewById(R.id.pg_chat).getVisibility() == View.GONE;
			}
		}, 5000));
		// the next message shows in the open conversation
		customer.sendText(23001, "周六上午可以吗？");
		assertTrue(waitShown(talk, "周六上午可以吗？"));
		// The server holds three messages for this customer and account: the question, the reply
		// and the follow-up.
		assertEquals(3, Host.chat.conversation(23001, 23001).size());
	}

	/** Opens the conversation of the chat list's first row. */
	static ChatActivity open(ListView list) {
		// Fires the item click with a freshly built row view for position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity chat = Host.next(3000);
		assertTrue(chat instanceof ChatActivity);
		return (ChatActivity) chat;
	}

	/** The view of the conversation's row (from the end: 1 = the last) once it exists. */
	static View row(final ListView talk, final int fromEnd) {
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for at least fromEnd rows so the index below cannot be negative; for
				// example, with 3 rows, fromEnd 1 gives position 2.
				return talk.getAdapter().getCount() >= fromEnd;
			}
		}, 8000));
		return talk.getAdapter().getView(talk.getAdapter().getCount() - fromEnd, null, talk);
	}

	@Test
	public void customerPictureAndVoiceShowInTheListAndConversation() throws Exception {
		// Every media source reports 3000 ms, which the voice row shows as 3''.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		ListView list = chatTab("13900002303");
		ChatCustomer customer = new ChatCustomer(Host.chat.getUrl(), 23003);
		// The picture's URL points at a file on the stub CRM server.
		customer.sendImage(23003, Host.crm.getBaseUrl() + "/files/wx-23003.jpg");
		assertTrue(waitShown(list, "图片"));
		customer.sendVoice(23003, "#!AMR\n23003".getBytes("UTF-8"));
		assertTrue(waitShown(list, "语音"));

		ChatActivity chat = open(list);
		ListView talk = (ListView) chat.findViewById(R.id.lv_chat);
		// The picture is second from the end and the voice is last.
		View picture = row(talk, 2);
		assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_chatcontent).getVisibility());
		View voice = row(talk, 1);
		assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_voice).getVisibility());
		assertEquals("3''", ((TextView) voice.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_chat_red).getVisibility());
	}

	@Test
	public void adviserPictureAndVoiceReachTheCustomer() throws Exception {
		// Every media source reports 2000 ms for this test.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(2000, 0);
			}
		});
		// A real JPEG is written under external storage's camera folder, so the album screens have
		// a file to decode and send.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/car.jpg");
		photo.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Host.Album is registered under MediaStore's authority and given this path, so the album
		// screens find the photo when they query.
		Host.Album.path = photo.getPath();
		Robolectric.setupContentProvider(Host.Album.class, MediaStore.AUTHORITY);

		ListView list = chatTab("13900002304");
		ChatCustomer customer = new ChatCustomer(Host.chat.getUrl(), 23004);
		customer.sendText(23004, "能发张车的照片吗？");
		assertTrue(waitShown(list, "能发张车的照片吗？"));
		ChatActivity chat = open(list);

		// a picture from the album
		chat.findViewById(R.id.bt_chat_pic).performClick();
		Activity albums = Host.next(3000);
		assertTrue(albums instanceof TestPicActivity);
		GridView buckets = (GridView) albums.findViewById(R.id.gridview);
		// Picks the first album, then the first picture in it, then confirms.
		buckets.performItemClick(buckets.getAdapter().getView(0, null, buckets), 0, 0);
		Activity pictures = Host.next(3000);
		assertTrue(pictures instanceof ImageGridActivity);
		GridView grid = (GridView) pictures.findViewById(R.id.gv_image_grid);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		pictures.findViewById(R.id.ll_right).performClick();
		// Results go back in order: the pictures screen to the albums screen, then the albums
		// screen to the chat.
		Host.result(albums, pictures);
		Host.result(chat, albums);
		ChatCustomer.Frame picture = message(customer);
		assertEquals("image", picture.data_type);
		assertTrue(picture.data.length > 0);

		// a voice: held down, spoken into (the recorder writes the file), let go
		Button talk = (Button) chat.findViewById(R.id.bt_chat_voice);
		// Pressing the voice button down starts the recording.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// ChatActivity's recorder field is read by reflection to find the output path its shadow
		// was given.
		MediaRecorder recorder = ReflectionHelpers.getField(chat, "recorder");
		byte[] said = "#!AMR\n23004".getBytes("UTF-8");
		// The bytes written to that path are what the customer must receive, unchanged.
		FileOutputStream mic = new FileOutputStream(shadowOf(recorder).getOutputPath());
		mic.write(said);
		mic.close();
		// A callable that never answers true makes Host.until run its full 1200, so the button
		// stays held that long before release.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 1200);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ChatCustomer.Frame voice = message(customer);
		assertEquals("voice", voice.data_type);
		assertArrayEquals(said, voice.data);
		ListView rows = (ListView) chat.findViewById(R.id.lv_chat);
		// The voice row is last and the picture row second from the end.
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.ll_voice).getVisibility());
		assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.iv_chatcontent).getVisibility());
		// The conversation holds the customer's question, the picture and the voice.
		assertEquals(3, Host.chat.conversation(23004, 23004).size());
	}

	@Test
	public void aChatIsMarkedReadAndUnreadAndDeleted() throws Exception {
		final ListView list = chatTab("13900002306");
		ChatCustomer customer = new ChatCustomer(Host.chat.getUrl(), 23006);
		customer.sendText(23006, "保养多少钱？");
		assertTrue(waitShown(list, "保养多少钱？"));
		// The new chat's row shows its unread mark.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_chat_list_iv).getVisibility());

		// The long-click listener is called directly with no view; ChoiceDialog exposes its views
		// as static fields, which the test reads and clicks.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// For an unread chat the first choice offers to mark it read.
		assertEquals("标位已读", ChoiceDialog.tv_frist.getText().toString());
		ChoiceDialog.ll_add.performClick();
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_chat_list_iv).getVisibility());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Once the chat is read, the same choice offers to mark it unread.
		assertEquals("标位未读", ChoiceDialog.tv_frist.getText().toString());
		ChoiceDialog.ll_add.performClick();
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_chat_list_iv).getVisibility());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Choosing delete asks for confirmation, which is clicked through CustomDialog's static
		// button.
		ChoiceDialog.ll_delect.performClick();
		CustomDialog.bt_qr.performClick();
		assertEquals(0, list.getAdapter().getCount());
		// Deleting removes the customer's chat and its log from ChatService's message helper, not
		// only the row.
		assertNull(ChatService.messageHelper.getCustomerChat(23006));
		assertTrue(ChatService.messageHelper.getChatLogList(23006, 0).isEmpty());
	}

	@Test
	public void aMessageComingWhileThePhoneIsOfflineStillReachesTheList() throws Exception {
		ListView list = chatTab("13900002305");
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the phone look offline to the app.
		shadowOf(net).setActiveNetworkInfo(null);
		ChatCustomer customer = new ChatCustomer(Host.chat.getUrl(), 23005);
		customer.sendText(23005, "在吗？");
		assertTrue(waitShown(list, "在吗？"));
	}

	@Test
	public void theQrButtonShowsTheAdvisersWeChatCode() {
		ListView list = chatTab("13900002310");
		// With no chats, the empty-list text is found on the list's root view, which also holds
		// the QR entry.
		assertTrue(waitShown(list.getRootView(), "暂时没有聊天记录"));
		list.getRootView().findViewById(R.id.ll_qr_codes).performClick();
		Activity qr = Host.next(3000);
		assertTrue(qr instanceof ActivityQRCode);
	}
}
