package com.mivano.qifengcrm.chat.grally;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Picked pictures and their compression. drr holds the paths ImageGridActivity picked last; a
 * new pick replaces the list, so a caller may keep working on the one it read.
 */
public class Bimp {
	/** Longest side, in pixels, of a compressed copy. */
	private static final int MAX_SIDE = 1280;

	public static List<String> drr = new ArrayList<String>();

	/**
	 * Writes a JPEG copy of the picture at path, scaled down to at most MAX_SIDE pixels on its
	 * longest side, under /qicrm/img on the storage card, or the app cache when there is none.
	 * Safe to call from several threads at once; each call gets its own file.
	 */
	public static String getMinPath(Context context, String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (side / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("not a picture: " + path);
		}
		int decoded = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (decoded > MAX_SIDE) {
			float scale = (float) MAX_SIDE / decoded;
			int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "qicrm/img");
		if (!dir.exists() && !dir.mkdirs()) {
			dir = context.getCacheDir();
		}
		File out = new File(dir, "min_" + UUID.randomUUID() + ".jpg");
		FileOutputStream stream = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		} finally {
			stream.close();
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}
}
