/*
 * Loads bitmaps off the main thread, with a cache lookup order of memory, then disk, then network.
 * load runs on a shared pool of five threads: it checks the static in-memory map, then a file
 * named by the URL's MD5 under the static path, then downloads when connected, and writes any
 * fetched image to disk. The result goes through _handler to the callback set by
 * setOnCompleteListener. The Context constructor must have set path before load runs, and the
 * instance must be built on a thread with a Looper, since the Handler binds to the constructing
 * thread.
 */
package com.zenbefen.android.FM104.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.library.basehz.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncImageLoader {
	private static final int THREAD_NUM = 5;
	/**
	 * Static, so every loader instance shares these five worker threads.
	 */
	private static final ExecutorService _executorService = Executors.newFixedThreadPool(THREAD_NUM);
	
	/**
	 * Runs on the thread that created the loader, so onComplete is delivered there rather than on
	 * a worker thread.
	 */
	private Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			// Null after cancel() or before a listener is set, in which case the result is
			// dropped.
			if(_callback != null){
				_callback.onComplete(bitmap);
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Shared by all instances; soft values let the collector reclaim bitmaps under memory
	 * pressure, and the synchronized wrapper covers concurrent access from the pool threads.
	 */
	private static Map<String, SoftReference<Bitmap>> _imageCache = Collections.synchronizedMap(new WeakHashMap<String, SoftReference<Bitmap>>());
	private BufferedInputStream _stream;
	private CompleteCallback2 _callback;
	/**
	 * Static, so the last Context constructor to run decides the cache directory for every
	 * instance.
	 */
	private static String path;
	private FileOutputStream fos;
	public void load(final Context context, final String url){
		_executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmap = null;
				File file = new File(path, Util.md5(url));
				SoftReference<Bitmap> cached = _imageCache.get(url);
				if(cached != null){
					bitmap = cached.get();
				}
				if(bitmap == null && file.exists()){
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					// A file that does not decode counts as a miss and is downloaded again.
					if(bitmap != null){
						bitmap = Bitmap.createBitmap(bitmap);
						_imageCache.put(url, new SoftReference<Bitmap>(bitmap));
					}
				}

				// With no connection and no cached copy, bitmap stays null and the callback
				// receives null.
				if(bitmap == null && Util.isConnected(context)) {
                    bitmap = loadBitmap(url);
                    _imageCache.put(url, new SoftReference<Bitmap>(bitmap));
                }

                // Message what is 0 and obj is the bitmap, which may be null.
                _handler.sendMessage(_handler.obtainMessage(0, bitmap));
			}
		});
	}

    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        InputStream instream = null;
        try {
            URL mURL = new URL(url);
            HttpGet httpRequest = new HttpGet(mURL.toURI());
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httpRequest);
            HttpEntity entity = response.getEntity();
            BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
            instream = bufHttpEntity.getContent();

            bitmap = BitmapFactory.decodeStream(instream);
            // An error page or other body that is no image is not cached.
            if (bitmap == null) {
                return null;
            }
            // Creates the cache directory on the first download, then names the file by the URL's
            // MD5 so the disk lookup in load finds it again.
            File tmp = new File(path);
            if(!tmp.exists()){
                tmp.mkdirs();
            }
            tmp = new File(tmp, Util.md5(url));

            if (!tmp.exists()) {
                tmp.createNewFile();
            }

            fos = new FileOutputStream(tmp);
            // PNG is lossless, so the quality argument of 50 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }
	
	public void setOnCompleteListener(CompleteCallback2 callback){
		_callback = callback;
	}
	
	public void cancel(){
		// Clearing the callback makes any result still in flight get discarded by the handler.
		_callback = null;
		if (_stream == null) {
			return;
		}
		try {
			_stream.close();
		} catch (IOException e) {}
	}
	
	public static interface CompleteCallback2{
		public void onComplete(Bitmap bitmap);
	}
	
	public AsyncImageLoader(){
		
	}
	
	
	public AsyncImageLoader(Context context){
		// Prefers an app-specific cache folder on mounted external storage, otherwise uses the
		// internal cache directory.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path = Environment.getExternalStorageDirectory() + "/Android/data/"
					+ context.getPackageName()
					+ "/cache/http/";
		}else{
			path = "" + context.getCacheDir();
		}
	}
}
