/*
 * Keeps one progress dialog at a time for the whole app behind a lazily created singleton, and
 * rebuilds it when the calling activity changes.
 */
package com.mivano.qifengcrm.util;

import android.app.Activity;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;

public class PgDialog {

	private ProgressDialog pg;
	private Activity owner;
	private static PgDialog instance = null;

	public static PgDialog getInstace() {
		if (instance == null) {
			synchronized (PgDialog.class) {
				if (instance == null) {
					instance = new PgDialog();
				}
			}
		}
		return instance;
	}

	public void showProgressDialog(Activity context) {
		// Rebuild when there is none, it belongs to another activity, or the given activity is finishing.
		if (pg == null || owner != context || context.isFinishing()) {
			// The old dialog is closed before its reference is replaced.
			dismiss();
			pg = new ProgressDialog(context, R.style.dialog_style);
			owner = context;
		}
		try {
			if (!pg.isShowing()) {
				pg.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If showing fails, one fresh dialog for the same activity is tried; owner stays as
			// set above.
			pg = new ProgressDialog(context, R.style.dialog_style);
			pg.show();
		}
	}

	public void dismiss() {
		if (pg != null) {
			try {
				pg.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
