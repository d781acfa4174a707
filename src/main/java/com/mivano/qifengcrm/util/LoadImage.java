/*
 * Shows a bitmap for an ImageView by URL. It first checks a static in-memory LruCache, then looks
 * for a same-named file in the external cache directory, and then hands the URL to VolleyHttp
 * together with imageCache. Bitmaps that Volley stores through imageCache become the files the
 * second lookup finds later. Cache file names are the URL text after its last slash, while the
 * icon methods use the caller's name as is.
 */
package com.mivano.qifengcrm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.mivano.qifengcrm.volleyhttp.VolleyHttp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LoadImage {

	private Context context;

	public LoadImage(Context context) {
		this.context = context;

	}

	/**
	 * 依次从内存、缓存目录加载图片，并通过网络下载
	 */
	public void loadImage(String str_url, ImageView iv) {
		final String url = str_url;

		// Null or empty URLs leave the view untouched. Neither cache hit returns, so every other
		// URL still reaches the Volley request.
		if (url != null && url.length() > 0) {
			// 先在一级缓存中找
			Bitmap bitmap = this.getBitmapFromCache(url);
			if (bitmap != null) {
				System.out.println("来源于内存");
				iv.setImageBitmap(bitmap);
			}
			// 在二级缓存中找
			bitmap = this.getBitmapFromCacheDir(url);
			if (bitmap != null) {
				// A file hit is put into memory so the next call for this URL stops at the first
				// lookup.
				cache.put(url, bitmap);
				System.out.println("来源于文件");
				iv.setImageBitmap(bitmap);
			}
			// 执行下载
			System.out.println("load_url:" + url);
			VolleyHttp volley = new VolleyHttp(context);
			volley.addImage(url, imageCache, iv);

		}

	}

	/**
	 * Static, so all instances share it. sizeOf counts the bytes of each bitmap, so the limit is
	 * 3,145,728 bytes.
	 */
	private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			3 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Bytes per row times rows: a 100x100 ARGB_8888 bitmap counts 400 * 100 = 40,000
			// bytes.
			return value.getRowBytes() * value.getHeight();
		}
	};

	/**
	 * Volley reads and fills this cache by key. Every bitmap it stores is also written to a file
	 * named by the part of that key after its last slash.
	 */
	private ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			cache.put(key, bitmap);
			saveCacheFile(bitmap, key.substring(key.lastIndexOf("/") + 1));// 存到文件
		}

		@Override
		public Bitmap getBitmap(String url) {
			return cache.get(url);
		}

	};

	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		return null;
	}

	public Bitmap getBitmapFromCacheDir(String url) {
		File[] _files;
		String _fname = url.substring(url.lastIndexOf("/") + 1);
		File _file = context.getExternalCacheDir();
		if (_file == null) {
			return null;
		}
		_files = _file.listFiles();
		File _want = null;
		// Names are unique within one directory, so at most one file matches.
		for (File f : _files) {
			if (f.getName().equals(_fname)) {
				_want = f;
			}
		}
		if (_want == null) {
			return null;
		}
		// decodeFile yields null when the file cannot be decoded, so a damaged file counts as a
		// miss.
		Bitmap bitmap = BitmapFactory.decodeFile(_want.getAbsolutePath());
		if (bitmap == null) {
			return null;
		} else {
			return bitmap;
		}
	}

	/**
	 * Writes a quality-100 JPEG into getExternalCacheDir() under f_name as given. Write errors are
	 * only printed.
	 */
	public void saveCacheFile(final Bitmap bitmap, final String f_name) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			return;
		}
		if (!dir.exists()) {
			// mkdir creates only this last directory level.
			dir.mkdir();
		}
		try {
			OutputStream outStream = new FileOutputStream(new File(dir, f_name));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike putBitmap, which cuts the key down, this uses the name unchanged;
	 * getIconBitmapFromCacheDir looks files up by that same unchanged name.
	 */
	public void saveCacheFileIcon(final Bitmap bitmap, final String f_name) {
		saveCacheFile(bitmap, f_name);
	}

	public Bitmap getIconBitmapFromCacheDir(String url) {
		File[] _files;
		String _fname = url;
		File _file = context.getExternalCacheDir();
		if (_file == null) {
			return null;
		}
		_files = _file.listFiles();
		File _want = null;
		for (File f : _files) {
			if (f.getName().equals(_fname)) {
				_want = f;
			}
		}
		if (_want == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(_want.getAbsolutePath());
		if (bitmap == null) {
			return null;
		} else {
			return bitmap;
		}
	}

}
