/*
 * Displays a given bitmap in a dialog that uses the dialog_style theme. The constructor stores the
 * bitmap, onCreate puts it into the layout's ImageView once, and onStart stretches the window to
 * the full display width on every show.
 */
package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mivano.qifengcrm.R;

/**
 * 功能描述：聊天图片管理
 */

public class BitmapDialog extends Dialog {
    private Context context;
    private Bitmap bitmap;
    private ImageView iv;

    public BitmapDialog(Context context, Bitmap bitmap) {
        super(context, R.style.dialog_style);
        this.context = context;
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bitmap_manager_dialog);
        iv = (ImageView) findViewById(R.id.bitmap_iv);
        iv.setImageBitmap(bitmap);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Multiplying by 1 keeps the full display width, e.g. 1080 px stays 1080 px; only the
        // width is changed.
        lp.width = width * 1; // 宽度
        dialogWindow.setAttributes(lp);
    }
}
