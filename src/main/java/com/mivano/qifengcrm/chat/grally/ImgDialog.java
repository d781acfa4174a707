package com.mivano.qifengcrm.chat.grally;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Full-screen dialog showing a picture view, built through Builder: setView, then show; dismiss
 * closes it.
 */
public class ImgDialog extends Dialog {

	public ImgDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	public static class Builder {
		private Context context;
		private View view;
		private ImgDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public ImgDialog show() {
			dialog = new ImgDialog(context);
			dialog.setContentView(view);
			dialog.show();
			return dialog;
		}

		public void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
