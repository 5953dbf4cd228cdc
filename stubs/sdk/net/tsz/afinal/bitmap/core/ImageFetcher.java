/* Stand-in for the afinal library's ImageFetcher: loads images from URLs into ImageViews.
 * Shows the loading image meanwhile, fetches on background threads, keeps a memory cache (LruCache)
 * and a disk cache (ImageCache.getDiskCacheDir(context, "http"), files named by the MD5 of the url). */
package net.tsz.afinal.bitmap.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

public class ImageFetcher {

	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageFetcher");
			t.setDaemon(true);
			return t;
		}
	});

	private final File diskCacheDir;
	private final Handler handler;
	private int loadingResId;
	private Bitmap loadingBitmap;

	public ImageFetcher(Context context, int loadingResId) {
		this.diskCacheDir = ImageCache.getDiskCacheDir(context, "http");
		this.handler = new Handler(Looper.getMainLooper());
		this.loadingResId = loadingResId;
	}

	/** Replaces the loading image; null shows nothing while loading. */
	public void setLoadingImage(Bitmap bitmap) {
		loadingBitmap = bitmap;
		loadingResId = 0;
	}

	/** data is the image url. The view is tagged with it, so a reused view only gets its latest image. */
	public void loadImage(Object data, final ImageView imageView) {
		final String url = data == null ? "" : data.toString();
		imageView.setTag(url);
		Bitmap cached = url.length() == 0 ? null : memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (loadingBitmap != null) {
			imageView.setImageBitmap(loadingBitmap);
		} else if (loadingResId != 0) {
			imageView.setImageResource(loadingResId);
		} else {
			imageView.setImageDrawable(null);
		}
		if (url.length() == 0) {
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Empties the memory cache and deletes the disk cache files. */
	public void clearCache() {
		memoryCache.evictAll();
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** The bitmap from the disk cache, downloading it there first if needed; null on failure. */
	private Bitmap fetch(String url) {
		File file = new File(diskCacheDir, md5(url));
		if (!file.exists()) {
			try {
				download(url, file);
			} catch (IOException e) {
				return null;
			}
		}
		Bitmap bitmap = decode(file);
		if (bitmap == null) {
			file.delete();
		}
		return bitmap;
	}

	// decoded from a stream closed here: decodeFile closes its own stream in a way Robolectric's native graphics refuses
	private static Bitmap decode(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void download(String url, File file) throws IOException {
		file.getParentFile().mkdirs();
		File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				in.transferTo(out);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!tmp.renameTo(file)) {
			tmp.delete();
		}
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
