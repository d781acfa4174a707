/*
 * Exercises the after-sale follow-up record screen end to end. Each test logs the adviser in
 * through SaScreens, opens a seeded car's detail, opens the record form from the action bar or the
 * detail's popup menu, fills it and saves with the right-hand button. It then checks the toast,
 * the records in Host's CRM store and what the detail's lists show afterwards. Photo tests point
 * uploads at a per-test temporary folder through the cos.dir property and count the files there to
 * know an upload finished. Each screen that finishes is handed back to its caller with
 * SaScreens.back before the caller is used again.
 */
package com.mivano.qifengcrm.sa;

import static com.mivano.qifengcrm.sa.SaScreens.carPage;
import static com.mivano.qifengcrm.sa.SaScreens.position;
import static com.mivano.qifengcrm.sa.SaScreens.record;
import static com.mivano.qifengcrm.sa.SaScreens.row;
import static com.mivano.qifengcrm.sa.SaScreens.rowTexts;
import static com.mivano.qifengcrm.sa.SaScreens.tap;
import static com.mivano.qifengcrm.sa.SaScreens.waitText;
import static com.mivano.qifengcrm.sa.SaScreens.waitToast;
import static com.mivano.qifengcrm.sa.SaScreens.popup;
import static com.mivano.qifengcrm.sa.SaScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.chat.grally.ImageGridActivity;
import com.mivano.qifengcrm.chat.grally.TestPicActivity;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;
import com.mivano.qifengcrm.sa.ui.car.ActivityCarDetail;
import com.mivano.qifengcrm.sa.ui.car.ActivityOrderDoneDetail;
import com.mivano.qifengcrm.sa.ui.car.FragmentAll;
import com.mivano.qifengcrm.sa.ui.car.FragmentLost;
import com.mivano.qifengcrm.sa.ui.car.FragmentMyCar;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentCustomerInfo;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentFollwIn;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentOrderRecode;
import com.mivano.qifengcrm.sa.ui.index.wxinsurance.ActivityConfirm;
import com.mivano.qifengcrm.view.dialog.Date_pickerDialog;
import com.mivano.qifengcrm.view.dialog.RecodeDialog;
import com.mivano.qifengcrm.volleyhttp.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A follow-up record (ActivityAddRecord) from the car detail: type, content and photos (camera and
 * album, uploaded through the COS replacement), its sections (loss, next visit, maintenance,
 * insurance through ActivityConfirm) and what they change on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddRecordTest {

	static {
		// Runs once when the class loads, so every test here shares this setup.
		Host.servers();
	}

	/**
	 * A fresh folder per test; its root is handed to the app as cos.dir, so upload counts never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder cos = new TemporaryFolder();

	/** A JPEG picture at path, as a camera or the album holds it. */
	static File picture(File file, int color) throws Exception {
		// Creates the parent folders first so the picture can be written under DCIM/Camera or
		// wherever the camera intent asked, even when they do not exist yet.
		file.getParentFile().mkdirs();
		// A 64 by 48 bitmap filled with one colour and written as a JPEG at quality 90 makes a
		// small but decodable picture.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Opens a car of "mine". */
	static ActivityCarDetail car(ActivityAfterSaleMain main, String plate) {
		// Page 1 of the cars tab is "mine".
		return car(carPage(main, 1, FragmentMyCar.class), plate);
	}

	/** Opens the car of a list. */
	static ActivityCarDetail car(ListView list, String plate) {
		tap(list, plate);
		// The cast fails the test if the tap opened any screen other than the car detail.
		ActivityCarDetail detail = (ActivityCarDetail) Host.next(3000);
		// The plate showing on the detail means it has loaded this car.
		assertTrue(waitText(SaScreens.root(detail), R.id.tv_car_no, plate));
		return detail;
	}

	static void tile(Activity record, int position) {
		// Taps a tile of the record's photo grid, passing the position as the item id too.
		GridView grid = (GridView) record.findViewById(R.id.gv);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The uploaded files under the COS folder. */
	static int uploads(File dir) {
		// Counts files in the folder and all folders below it; names ending in ".part" are not
		// counted, and a folder that cannot be listed counts 0. For example a.jpg and b.jpg.part
		// under one subfolder give 1.
		int n = 0;
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			n += f.isDirectory() ? uploads(f) : f.getName().endsWith(".part") ? 0 : 1;
		}
		return n;
	}

	@Test
	public void aRecordWithACameraAndAnAlbumPhotoIsSavedWithThePhotoLeftAfterDeletingOne() throws Exception {
		final File folder = cos.getRoot();
		// Set before login so the app uploads into this test's folder.
		System.setProperty("cos.dir", folder.getPath());
		// Storage is marked mounted so the app can use external storage for the camera and album
		// files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The album provider is given its one picture before it is registered.
		Host.Album.path = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/garage.jpg"), Color.BLUE)
				.getPath();
		Robolectric.setupContentProvider(Host.Album.class, MediaStore.AUTHORITY);
		ActivityAfterSaleMain main = SaScreens.login();
		ActivityCarDetail detail = car(main, "京A19M07");
		SaScreens.right(detail);
		final Activity record = Host.next(3000);
		assertTrue(record instanceof ActivityAddRecord);
		assertTrue(waitText(SaScreens.root(record), R.id.tv_car_no, "京A19M07"));

		record.findViewById(R.id.ll_talk_type).performClick();
		ListView types = (ListView) popup().findViewById(R.id.list);
		// Position 2 of the type popup is the type shown below, which the save stores as type_id
		// 3.
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
		assertEquals("呼入", SaScreens.text(SaScreens.root(record), R.id.tv_talk_type));
		// Saving before any content is entered is refused with a toast; the content is filled in
		// only after this check.
		SaScreens.right(record);
		assertTrue(waitToast("请输入跟进内容"));
		((EditText) record.findViewById(R.id.ed_content)).setText("客户来电，约好周末到店检查刹车");

		// a photo from the camera: it writes the picture where the app asked
		tile(record, 0);
		popup().findViewById(R.id.photo_take).performClick();
		// The camera intent is captured, not run; the test writes the picture to the path given in
		// EXTRA_OUTPUT itself and then returns RESULT_OK with no data, as a camera does when told
		// where to write.
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()), Color.RED);
		shadowOf(record).receiveResult(camera, Activity.RESULT_OK, null);
		// One file in the folder means the camera photo finished uploading.
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return uploads(folder) == 1;
			}
		}, 5000));

		// a photo from the album
		tile(record, 1);
		popup().findViewById(R.id.photo_sel).performClick();
		Activity albums = Host.next(3000);
		assertTrue(albums instanceof TestPicActivity);
		GridView buckets = (GridView) albums.findViewById(R.id.gridview);
		// Bucket 0 and picture 0 are the album's only entries, the file set in Host.Album.path.
		buckets.performItemClick(buckets.getAdapter().getView(0, null, buckets), 0, 0);
		Activity pictures = Host.next(3000);
		assertTrue(pictures instanceof ImageGridActivity);
		GridView grid = (GridView) pictures.findViewById(R.id.gv_image_grid);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Confirms the choice; the finished screens are then handed back in order, pictures to
		// albums, then albums to the record.
		SaScreens.right(pictures);
		SaScreens.back(albums, pictures);
		SaScreens.back(record, albums);
		// A second file means the album photo has uploaded as well.
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return uploads(folder) == 2;
			}
		}, 5000));
		// Gives the grid 300 ms to take up the new tile before it is counted.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 300);

		// the camera photo is deleted again with its "x"
		GridView photos = (GridView) record.findViewById(R.id.gv);
		// Three tiles: the two photos and the tile that opens the photo popup.
		assertEquals(3, photos.getAdapter().getCount());
		// Deletes the camera photo, the grid's first tile, through its "x".
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_delete).performClick();
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 100);
		// One photo and the popup tile are left.
		assertEquals(2, photos.getAdapter().getCount());

		SaScreens.right(record);
		assertTrue(waitToast("保存成功"));
		// Exactly one talk is saved for car 19007.
		List<JsonObject> talks = Host.crm.store().where("sa_talks", "car_id", 19007);
		assertEquals(1, talks.size());
		JsonObject talk = talks.get(0);
		assertEquals(3, talk.get("type_id").getAsInt());
		// Photo URLs are stored joined by ";", so one URL left means the deleted photo is not
		// saved.
		String[] urls = talk.get("image_urls").getAsString().split(";");
		assertEquals(1, urls.length);
		// The path holds the adviser's account, 19001, and the car id, 19007.
		assertTrue(urls[0], urls[0].startsWith(App.WxInfoUrl2 + "/1_1_app/19001_19007_talk/"));
		// Stripping the base URL leaves the file's path under the upload folder, so the saved URL
		// must point at a file uploaded there.
		assertTrue(new File(folder, urls[0].substring(App.WxInfoUrl2.length())).isFile());

		SaScreens.back(detail, record);
		ListView history = (ListView) SaScreens.fragment(detail, FragmentFollwIn.class).getView().findViewById(R.id.lv);
		// The new record is found in the detail's follow-up list by its content.
		View row = history.getAdapter().getView(row(history, "客户来电，约好周末到店检查刹车"), null, history);
		assertTrue(SaScreens.texts(row).contains("呼入"));
		GridView shown = (GridView) row.findViewById(R.id.item_gv);
		assertEquals(1, shown.getAdapter().getCount());
		// The history row shows the one saved photo, by the same URL that was stored.
		assertEquals(urls[0], shown.getAdapter().getItem(0));
	}

	@Test
	public void anAlbumFileThatIsNoPictureLetsTheNextPhotoUploadAndTheRecordSave() throws Exception {
		final File folder = cos.getRoot();
		System.setProperty("cos.dir", folder.getPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File note = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/note.jpg");
		note.getParentFile().mkdirs();
		FileOutputStream text = new FileOutputStream(note);
		text.write("not a picture".getBytes());
		text.close();
		// as a phone does, a file that is no picture decodes to nothing
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Host.Album.path = note.getPath();
		Robolectric.setupContentProvider(Host.Album.class, MediaStore.AUTHORITY);
		ActivityCarDetail detail = car(SaScreens.login(), "京A19M08");
		SaScreens.right(detail);
		Activity record = Host.next(3000);
		((EditText) record.findViewById(R.id.ed_content)).setText("客户发来行驶证照片");

		tile(record, 0);
		popup().findViewById(R.id.photo_sel).performClick();
		Activity albums = Host.next(3000);
		GridView buckets = (GridView) albums.findViewById(R.id.gridview);
		buckets.performItemClick(buckets.getAdapter().getView(0, null, buckets), 0, 0);
		Activity pictures = Host.next(3000);
		GridView grid = (GridView) pictures.findViewById(R.id.gv_image_grid);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		SaScreens.right(pictures);
		SaScreens.back(albums, pictures);
		SaScreens.back(record, albums);
		// The file that is no picture fails to upload and a toast says so.
		assertTrue(waitToast("上传出错"));
		// the file that was no picture is taken out again with its "x"
		GridView photos = (GridView) record.findViewById(R.id.gv);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_delete).performClick();
		// Only the popup tile is left, so tile 0 opens the photo popup next.
		assertEquals(1, photos.getAdapter().getCount());

		tile(record, 0);
		popup().findViewById(R.id.photo_take).performClick();
		Intent camera = started();
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
		shadowOf(record).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// One upload, the camera photo, since the failed file never reached the folder.
				return uploads(folder) == 1;
			}
		}, 5000));
		SaScreens.right(record);
		assertTrue(waitToast("保存成功"));
	}

	@Test
	public void aLossMovesTheCarToTheLostListAndANextVisitMakesAnInStoreTask() {
		ActivityAfterSaleMain main = SaScreens.login();
		// Page 2 of the cars tab is "all".
		ListView all = carPage(main, 2, FragmentAll.class);
		ActivityCarDetail detail = car(all, "京A19M11");
		detail.findViewById(R.id.iv_show_pop).performClick();
		// The detail's popup menu entry opens the follow-up record form.
		popup().findViewById(R.id.ll_pop_add_follow).performClick();
		Activity record = Host.next(3000);
		assertTrue(record instanceof ActivityAddRecord);
		((EditText) record.findViewById(R.id.ed_content)).setText("客户已搬往外地，车辆不再回店");

		record.findViewById(R.id.ll_lose).performClick();
		// The loss dialog takes a note; confirming it shows the loss date on the form.
		RecodeDialog loss = (RecodeDialog) SaScreens.dialog();
		loss.ed_note.setText("车主工作调动");
		loss.bt_qr.performClick();
		assertEquals(View.VISIBLE, record.findViewById(R.id.tv_failure_date).getVisibility());
		record.findViewById(R.id.ll_in_stroe).performClick();
		RecodeDialog visit = (RecodeDialog) SaScreens.dialog();
		// The next visit is confirmed with the dialog's defaults.
		visit.bt_qr.performClick();
		assertEquals(View.VISIBLE, record.findViewById(R.id.tv_instore_date).getVisibility());

		SaScreens.right(record);
		assertTrue(waitToast("保存成功"));
		JsonObject car = record("sa_cars", 19011);
		// The saved loss marks the car lost and keeps the note.
		assertEquals(1, car.get("is_lost").getAsInt());
		assertEquals("车主工作调动", car.get("failure_note").getAsString());
		List<JsonObject> tasks = Host.crm.store().where("visit_tasks", "car_id", 19011);
		assertEquals(1, tasks.size());
		// The next visit becomes one visit task with a set time.
		assertTrue(tasks.get(0).get("visit_time").getAsLong() > 0);

		// back in "all" the lost car is gone, and a car opened next from "mine" stays there
		SaScreens.back(detail, record);
		// The detail's left button closes it so it can be handed back to the main screen.
		detail.findViewById(R.id.ll_left).performClick();
		SaScreens.back(main, detail);
		// The lost car is gone from "all" on return.
		assertEquals(-1, position(all, "京A19M11"));
		ListView mine = carPage(main, 1, FragmentMyCar.class);
		ActivityCarDetail other = car(mine, "京A19M02");
		other.findViewById(R.id.ll_left).performClick();
		SaScreens.back(main, other);
		// Fails the test unless the car opened and closed from "mine" is still listed there.
		row(mine, "京A19M02");

		ListView lost = carPage(main, 3, FragmentLost.class);
		// The lost page shows the car with its loss note.
		assertTrue(rowTexts(lost, "京A19M11").contains("车主工作调动"));
	}

	@Test
	public void maintenanceAndInsuranceMakeDoneOrdersAndTodaysDealCanBeChanged() {
		ActivityAfterSaleMain main = SaScreens.login();
		ActivityCarDetail detail = car(main, "京A19M12");
		detail.findViewById(R.id.iv_show_pop).performClick();
		popup().findViewById(R.id.ll_pop_add_follow).performClick();
		Activity record = Host.next(3000);
		((EditText) record.findViewById(R.id.ed_content)).setText("到店保养并续保");

		record.findViewById(R.id.ll_by_done).performClick();
		RecodeDialog maintain = (RecodeDialog) SaScreens.dialog();
		maintain.ed_note.setText("更换机油");
		maintain.bt_qr.performClick();
		// The maintenance dialog refuses to confirm without an amount.
		assertTrue(waitToast("请输入金额"));
		maintain.ed_maintan_amount.setText("450.5");
		maintain.ed_maintan_mileage.setText("20000");
		maintain.bt_qr.performClick();
		// The form shows the confirmed maintenance amount in place of a date.
		assertEquals("450.5 元", SaScreens.text(SaScreens.root(record), R.id.tv_maintain_date));

		record.findViewById(R.id.ll_insurance).performClick();
		// The insurance section opens its own form for this car.
		Activity confirm = Host.next(3000);
		assertTrue(confirm instanceof ActivityConfirm);
		assertEquals("京A19M12", SaScreens.text(SaScreens.root(confirm), R.id.tv_car_no));
		confirm.findViewById(R.id.tv_next_insurance_date).performClick();
		((Date_pickerDialog) SaScreens.dialog()).ll_yes.performClick();
		confirm.findViewById(R.id.tv_insurance_company).performClick();
		tap((ListView) popup().findViewById(R.id.pop_lv), "人民财产保险");
		((EditText) confirm.findViewById(R.id.tv_commercial_insurance)).setText("2800");
		((EditText) confirm.findViewById(R.id.tv_compulsory_insurance)).setText("950");
		((EditText) confirm.findViewById(R.id.tv_insurance_amount)).setText("3500");
		SaScreens.right(confirm);
		SaScreens.back(record, confirm);
		// The typed premium 3500 comes back to the record in decimal form, "3500.0".
		assertEquals("3500.0 元", SaScreens.text(SaScreens.root(record), R.id.tv_next_insurance_date));

		SaScreens.right(record);
		assertTrue(waitToast("保存成功"));
		JsonObject car = record("sa_cars", 19012);
		assertEquals("人民财产保险", car.get("insurance_company").getAsString());
		Calendar expiry = Calendar.getInstance();
		// The stored date is in seconds, so it is multiplied by 1000 before it is read as
		// milliseconds.
		expiry.setTimeInMillis(car.get("next_insurance_date").getAsLong() * 1000);
		// The date picked with the dialog's defaults falls in next year.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, expiry.get(Calendar.YEAR));
		// Maintenance and insurance each make one done order, two in all.
		assertEquals(2, Host.crm.store().where("business_orders", "car_id", 19012).size());

		SaScreens.back(detail, record);
		((TabLayout) detail.findViewById(R.id.car_tab)).getTabAt(3).select();
		// Tab 3 of the detail holds the order records.
		ListView orders = (ListView) SaScreens.fragment(detail, FragmentOrderRecode.class).getView().findViewById(R.id.lv);
		// Fails the test unless the insurance order is listed as well.
		row(orders, "续保");
		tap(orders, "保养");
		Activity done = Host.next(3000);
		assertTrue(done instanceof ActivityOrderDoneDetail);
		assertTrue(SaScreens.waitTexts(SaScreens.root(done), "保养金额：  450.5 元"));
		assertTrue(SaScreens.texts(SaScreens.root(done)).contains("保养里程：  20000 公里"));

		SaScreens.right(done);
		// The right-hand button of the done-order screen opens the maintenance dialog, prefilled
		// with the saved amount.
		RecodeDialog change = (RecodeDialog) SaScreens.dialog();
		assertEquals("450.5", change.ed_maintan_amount.getText().toString());
		change.ed_maintan_amount.setText("480");
		change.bt_qr.performClick();
		assertTrue(waitToast("修改成功"));
		assertTrue(SaScreens.waitTexts(SaScreens.root(done), "保养金额：  480 元"));
		// The old amount no longer shows, so the change replaced it.
		assertFalse(SaScreens.texts(SaScreens.root(done)).contains("保养金额：  450.5 元"));

		// The detail's order list, still open, is used again to open the insurance order.
		tap(orders, "续保");
		Activity insured = Host.next(3000);
		assertTrue(SaScreens.waitTexts(SaScreens.root(insured), "实付保费：    3500.0"));
		String rows = SaScreens.texts(SaScreens.root(insured));
		assertTrue(rows, rows.contains("保险公司：    人民财产保险"));
		// The deal time label shows at most once: its first and last index are equal only when it
		// appears once or not at all.
		assertEquals(rows, rows.indexOf("成交时间"), rows.lastIndexOf("成交时间"));
	}

	@Test
	public void anInsuranceChangedToNoPremiumIsRefusedAndLeavesTheScreenFree() {
		ActivityAfterSaleMain main = SaScreens.login();
		ActivityCarDetail detail = car(main, "京A19M05");
		detail.findViewById(R.id.iv_show_pop).performClick();
		popup().findViewById(R.id.ll_pop_add_follow).performClick();
		Activity record = Host.next(3000);
		((EditText) record.findViewById(R.id.ed_content)).setText("续保未谈妥");
		record.findViewById(R.id.ll_insurance).performClick();
		Activity confirm = Host.next(3000);
		confirm.findViewById(R.id.tv_next_insurance_date).performClick();
		((Date_pickerDialog) SaScreens.dialog()).ll_yes.performClick();
		confirm.findViewById(R.id.tv_insurance_company).performClick();
		tap((ListView) popup().findViewById(R.id.pop_lv), "人民财产保险");
		((EditText) confirm.findViewById(R.id.tv_insurance_amount)).setText("3500");
		SaScreens.right(confirm);
		// A first insurance with a premium of 3500 is accepted and handed back to the record.
		SaScreens.back(record, confirm);

		// opened again, the premium is taken out and the form left with back
		record.findViewById(R.id.ll_insurance).performClick();
		Activity again = Host.next(3000);
		((EditText) again.findViewById(R.id.tv_insurance_amount)).setText("0");
		// The form is left with back instead of its save button, yet the zeroed premium still
		// makes the save below refuse.
		again.onBackPressed();
		SaScreens.back(record, again);
		SaScreens.right(record);
		assertTrue(waitToast("实付保费不能为0"));
		// The date picker shown earlier in this test makes the latest dialog non-null; none may be
		// left showing after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anInStoreRecordCountsAsTheCustomersVisit() {
		ActivityAfterSaleMain main = SaScreens.login();
		ActivityCarDetail detail = car(main, "京A19M09");
		detail.findViewById(R.id.iv_show_pop).performClick();
		// The popup's in-store entry opens the record form with the in-store type already set.
		popup().findViewById(R.id.ll_pop_add_instore).performClick();
		Activity record = Host.next(3000);
		assertTrue(record instanceof ActivityAddRecord);
		assertEquals("到店", SaScreens.text(SaScreens.root(record), R.id.tv_talk_type));
		((EditText) record.findViewById(R.id.ed_content)).setText("客户到店洗车");
		SaScreens.right(record);
		assertTrue(waitToast("保存成功"));
		// An in-store record is stored as type_id 4.
		assertEquals(4, Host.crm.store().where("sa_talks", "car_id", 19009).get(0).get("type_id").getAsInt());

		SaScreens.back(detail, record);
		ListView history = (ListView) SaScreens.fragment(detail, FragmentFollwIn.class).getView().findViewById(R.id.lv);
		// The follow-up history shows the new record with its in-store type.
		assertTrue(rowTexts(history, "客户到店洗车").contains("到店"));

		// opened again, the car's customer counts the visit
		detail.findViewById(R.id.ll_left).performClick();
		SaScreens.back(main, detail);
		ActivityCarDetail again = car(main, "京A19M09");
		((TabLayout) again.findViewById(R.id.car_tab)).getTabAt(1).select();
		View customer = SaScreens.fragment(again, FragmentCustomerInfo.class).getView();
		// The customer's in-store count becomes 1 once the car is opened again.
		assertTrue(waitText(customer, R.id.tv_instore_times, "1"));
	}
}
