/*
 * Loads a bitmap for a URL on a shared pool of worker threads. It reads the bitmap from a cache
 * folder when a usable file is there; otherwise it downloads and decodes it and saves it there as
 * PNG. The result, or null on failure, is posted to a Handler, whose handleMessage passes it to
 * the callback set with setOnCompleteListener. cancel clears that callback, so results that arrive
 * later are dropped. Cache files are named by the md5 of the URL under Variable.path.
 */
package com.zenbefen.android.FM104.weather;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.FM104.util.Util;
import com.zenbefen.android.FM104.util.Variable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description 异步下载图片，带缓存
 */
public class AsyncImageLoader {

    // 异步下载图片,设置最大线程数
    private static final int THREAD_NUM = 5;
    /**
     * Static, so every loader instance shares these five threads, and further requests wait in the
     * pool's queue.
     */
    private static final ExecutorService _executorService = Executors
            .newFixedThreadPool(THREAD_NUM);
    private CompleteCallback _callback;
    /**
     * Moves each result off the worker thread to the thread this Handler is bound to before the
     * callback runs; if the callback is null at delivery time, the result is discarded.
     */
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap result = (Bitmap) msg.obj;
            if (_callback != null) {
                _callback.onComplete(result);
            }

            super.handleMessage(msg);
        }
    };

    private BufferedInputStream _stream;
    private FileOutputStream fos;

    /**
     * 有缓存则读取缓存，否则从网络下载
     *
     * @param url
     */
    public void load(final String url) {
        _executorService.submit(new Runnable() {

            public void run() {

                // loadBitmap uses the same md5 naming when saving, so a given URL always maps to
                // one cache file.
                File cacheImage = new File(Variable.path, Util.md5(url));
                Bitmap bitmap = null;
                // A zero-length or undecodable cache file counts as a miss and is downloaded again.
                if (cacheImage.exists() && cacheImage.length() > 0) {
                    bitmap = BitmapFactory.decodeFile(cacheImage.getAbsolutePath());
                }
                if (bitmap != null) {
                    bitmap = Bitmap.createBitmap(bitmap);
                } else {
                    bitmap = loadBitmap(url);
                }
                // handleMessage reads only obj, so the what value of 0 carries no meaning.
                _handler.sendMessage(_handler.obtainMessage(0, bitmap));
            }
        });
    }

    /**
     * 加载网络图片并缓存到SD卡中
     *
     * @param url 地址
     * @return
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bitmap;
        try {
            _stream = new BufferedInputStream(new URL(url).openConnection()
                    .getInputStream());
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel with no alpha channel, half the memory of
            // ARGB_8888.
            opt.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // If decoding yields null, the compress call below throws, and the catch returns null.
            // At most an empty cache file is left behind, which load treats as a miss.
            bitmap = BitmapFactory.decodeStream(_stream, null, opt);
            _stream.close();
            // The cache folder is created on first use.
            File folder = new File(Variable.path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String fileName = Util.md5(url);
            File cacheImage = new File(folder, fileName);
            if (!cacheImage.exists()) {
                cacheImage.createNewFile();
            }
            fos = new FileOutputStream(cacheImage);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception mE) {
            Util.closeStream(_stream);
            Util.closeStream(fos);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 下载图片完毕的回调
     */
    public interface CompleteCallback {
        void onComplete(Bitmap result);
    }

    /**
     * 设置下载完成后的回调
     *
     * @param callback
     */
    public void setOnCompleteListener(CompleteCallback callback) {
        _callback = callback;
    }

    /**
     * 释放资源,取消回调
     */
    public void cancel() {
        // The callback is cleared first, so a result posted afterwards is dropped by the handler.
        // Closing the stream can make a download in progress throw, and that error is caught and
        // turned into a null result.
        this._callback = null;
        if (_stream == null) {
            return;
        }
        try {
            _stream.close();
        } catch (IOException mE) {
        }

    }
}
