package com.mivano.qifengcrm.util;

import android.content.Context;

import java.io.File;

/**
 * 头像缓存工具
 */
public class BitmapUtil {
    /**
     * The "me" fragments save the avatar with openFileOutput under this name.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";

    /**
     * 删除本地缓存的头像（退出登录时调用）
     */
    public static void deleteImg(Context context) {
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), IMAGE_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
    }
}
