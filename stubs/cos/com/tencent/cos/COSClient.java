// Replacement written for this project, not the real Tencent COS SDK. The cloud bucket can't be
// reached, so an upload copies the source file into a folder on this machine, at the request's
// cos path. The folder is the system property "cos.dir" (default: <files dir>/cos). The access URL
// is the system property "cos.url" + cos path when that is set, else the file:// URL of the copy.
// Uploads run one after another on a worker thread and report through the request's listener.
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class COSClient {
	public static final int CODE_SRC_MISSING = -1;
	public static final int CODE_EXISTS = -2;
	public static final int CODE_IO_ERROR = -3;
	public static final int CODE_CANCELLED = -4;

	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "cos-upload");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Set<Integer> cancelled = Collections.synchronizedSet(new HashSet<Integer>());

	private final Context context;
	private final String appid;
	private final COSClientConfig config;

	/**
	 * The config and persistenceId are dropped, so the end point set on the config has no effect
	 * here, unlike the real SDK, which sends uploads to that region.
	 */
	public COSClient(Context context, String appid, COSClientConfig config, String persistenceId) {
		this.context = context;
		this.appid = appid;
		this.config = config;
	}

	public void putObject(final PutObjectRequest request) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				upload(request);
			}
		});
	}

	public void cancelTask(int requestId) {
		cancelled.add(requestId);
	}

	/**
	 * The request's sign is never read, so any signature is accepted, unlike the COS service,
	 * which refuses an upload whose signature does not match.
	 */
	private void upload(PutObjectRequest request) {
		IUploadTaskListener listener = request.getListener();
		String srcPath = request.getSrcPath();
		File src = srcPath == null ? null : new File(srcPath);
		if (cancelled.remove(request.getRequestId())) {
			cancel(request, listener);
			return;
		}
		if (src == null || !src.isFile()) {
			fail(request, listener, CODE_SRC_MISSING, "source file not found: " + srcPath);
			return;
		}
		String cosPath = request.getCosPath() == null ? src.getName() : request.getCosPath();
		File dest = new File(rootDir(), cosPath);
		if ("1".equals(request.getInsertOnly()) && dest.exists()) {
			fail(request, listener, CODE_EXISTS, "file already exists: " + cosPath);
			return;
		}
		File part = new File(dest.getPath() + ".part");
		long total = src.length();
		long done = 0;
		InputStream in = null;
		OutputStream out = null;
		try {
			dest.getParentFile().mkdirs();
			in = new FileInputStream(src);
			out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				if (cancelled.remove(request.getRequestId())) {
					close(in, out);
					part.delete();
					cancel(request, listener);
					return;
				}
				out.write(buf, 0, n);
				done += n;
				if (listener != null) {
					listener.onProgress(request, done, total);
				}
			}
			close(in, out);
			if (dest.exists() && !dest.delete() || !part.renameTo(dest)) {
				throw new IOException("can't store " + dest);
			}
		} catch (IOException e) {
			close(in, out);
			part.delete();
			fail(request, listener, CODE_IO_ERROR, e.getMessage());
			return;
		}
		PutObjectResult result = new PutObjectResult();
		result.code = 0;
		result.msg = "SUCCESS";
		result.request_id = String.valueOf(request.getRequestId());
		result.resource_path = "/" + appid + "/" + request.getBucket() + cosPath;
		String base = System.getProperty("cos.url");
		result.access_url = base != null && base.length() > 0 ? base + cosPath
				: dest.toURI().toString();
		result.url = result.access_url;
		if (listener != null) {
			listener.onSuccess(request, result);
		}
	}

	private File rootDir() {
		String dir = System.getProperty("cos.dir");
		if (dir != null && dir.length() > 0) {
			return new File(dir);
		}
		return new File(context.getFilesDir(), "cos");
	}

	private static void fail(PutObjectRequest request, IUploadTaskListener listener, int code,
			String msg) {
		if (listener != null) {
			PutObjectResult result = new PutObjectResult();
			result.code = code;
			result.msg = msg;
			result.request_id = String.valueOf(request.getRequestId());
			listener.onFailed(request, result);
		}
	}

	private static void cancel(PutObjectRequest request, IUploadTaskListener listener) {
		if (listener != null) {
			COSResult result = new COSResult();
			result.code = CODE_CANCELLED;
			result.msg = "cancelled";
			listener.onCancel(request, result);
		}
	}

	private static void close(InputStream in, OutputStream out) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException ignored) {
		}
		try {
			if (out != null) {
				out.close();
			}
		} catch (IOException ignored) {
		}
	}
}
