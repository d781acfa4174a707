/*
 * Walks the car library from entry 3 of the "me" grid: brand rows in the brand list, then the
 * models of a tapped brand in a popup over the same screen, then the styles of a tapped model on
 * the next screen. Brand and style rows are found through the shared list steps. Model rows live
 * in a RecyclerView inside the popup, so model lays that list out by hand before reading its
 * children.
 */
package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarStyleChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.view.refresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The car library of the "me" tab: brands, a brand's models, a model's styles (seed.json). */
@RunWith(RobolectricTestRunner.class)
public class CarLibraryTest {

	static {
		// Runs once, when the class loads, before its first test.
		Host.servers();
	}

	/** The row of the popup's model list that shows text, once it is laid out. */
	static View model(final RecyclerView models, final String text) {
		// One-element array, so the anonymous Callable can hand the found row back out.
		final View[] row = new View[1];
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				if (models.getAdapter() == null) {
					return false;
				}
				// A RecyclerView makes row views only during layout, so each poll measures and
				// lays it out at a fixed 1080 by 1920 before counting children.
				models.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
				models.layout(0, 0, 1080, 1920);
				for (int i = 0; i < models.getChildCount(); i++) {
					if (MeSteps.shows(models.getChildAt(i), text)) {
						row[0] = models.getChildAt(i);
						return true;
					}
				}
				return false;
			}
		}, 5000));
		// Never null here, because the assertion fails first when no row shows text within 5000
		// ms.
		return row[0];
	}

	@Test
	public void brandThenModelThenStylesOfTheLibrary() {
		Activity brands = MeSteps.open(MeSteps.me("13900001701"), 3);
		assertEquals(ActivityCarsChoice.class, brands.getClass());
		XListView brandList = (XListView) brands.findViewById(R.id.country_lvcountry);
		assertTrue(MeSteps.waitRow(brandList, "丰田"));
		assertTrue(MeSteps.waitRow(brandList, "本田"));
		// Null means tapping a brand opens no new screen, and its models come up in the popup
		// instead.
		assertEquals(null, MeSteps.tapRow(brandList, "大众"));

		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(pop);
		assertTrue(pop.isShowing());
		RecyclerView models = (RecyclerView) pop.getContentView().findViewById(R.id.rv_car);
		model(models, "帕萨特");
		model(models, "朗逸").performClick();

		Activity styles = Host.next(3000);
		assertEquals(ActivityCarStyleChoice.class, styles.getClass());
		ListView styleList = (ListView) styles.findViewById(R.id.lv_car_style);
		assertTrue(MeSteps.waitRow(styleList, "2023款 1.5L 自动舒适版"));
		assertTrue(MeSteps.waitRow(styleList, "2023款 1.5L 自动豪华版"));
		// -1 means no row shows that text, so the list holds only the styles the test expects for
		// the tapped model.
		assertEquals(-1, MeSteps.row(styleList, "2023款 330TSI 精英版"));
	}
}
