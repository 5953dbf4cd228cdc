/*
 * Queues upload requests that arrive as intents and sends each one as a multipart HTTP POST on its
 * own thread, one request at a time. onHandleIntent copies the "REQUEST" bundle into a map and
 * appends it to the static queue. The handler then picks a pending item, stores it in the shared
 * map field and starts Cthread. Cthread builds the body from the item's photos, video, audio and
 * text fields, posts it and broadcasts start, success or failure. At the end it clears the static
 * isUploading flag and messages the handler again, so the queue drains item by item.
 */
package com.zenbefen.android.FM104.interactive;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UploadService extends IntentService {

	/**
	 * Scratch copies of the latest intent's extras; they are copied into a fresh map per request,
	 * so a later intent cannot change an item already waiting in the queue.
	 */
	private String id, content, videoPath, recordPath, lat, lng, account_id,
			url;
	/**
	 * The item the running Cthread is uploading; the handler sets it before starting the thread,
	 * and the thread reads it throughout and, on failure, removes it from the queue.
	 */
	private HashMap<String, Object> map;
	private ArrayList<String> mFilePath;
	/**
	 * Replaced with an empty list in every onCreate, so items queued in an earlier service
	 * instance are dropped. The worker thread adds to it while the handler iterates it on the main
	 * thread, so it is a copy-on-write list.
	 */
	private static CopyOnWriteArrayList<HashMap<String, Object>> mUpLoadItems;
	private long totalSize;
	/**
	 * Static guard for one upload at a time: the handler starts a thread only while it is false,
	 * and the thread clears it when it finishes either way.
	 */
	private static boolean isUploading = false;
	private static int progress = 0;

	public UploadService(String name) {
		super(name);
	}

	/**
	 * Services are created by the system through a public no-argument constructor; this one names
	 * the worker thread.
	 */
	public UploadService() {
		super("fm_service");
	}

	@Override
	public void onCreate() {
		// The queue is created before super.onCreate, so it exists before any intent reaches
		// onHandleIntent.
		mUpLoadItems = new CopyOnWriteArrayList<HashMap<String, Object>>();
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the IntentService worker thread, one intent at a time. The intent must carry a
		// "REQUEST" bundle, or the next line throws.
		Bundle bundle = intent.getBundleExtra("REQUEST");
		id = bundle.getString("id");
		content = bundle.getString("edit");
		videoPath = bundle.getString("pathOfVideo");
		recordPath = bundle.getString("pathOfAudio");
		lat = bundle.getString("lat");
		lng = bundle.getString("lon");
		account_id = bundle.getString("account_id");
		// Without a "pathOfPhotos" extra this is null; the upload thread's loop over it then
		// throws and the item takes the error path.
		mFilePath = bundle.getStringArrayList("pathOfPhotos");
		url = bundle.getString("url");
		
		HashMap<String, Object> map_item = new HashMap<String, Object>();
		map_item.put("id", id);
		map_item.put("content", content);
		map_item.put("video_path", videoPath);
		map_item.put("record_path", recordPath);
		map_item.put("lat", lat);
		map_item.put("lng", lng);
		map_item.put("mFilePath", mFilePath);
		// The flag is a string; the handler compares it with "false", and a successful upload sets
		// it to "true".
		map_item.put("isUpLoaded", "false");
		map_item.put("url", url);
		map_item.put("account_id", account_id);
		mUpLoadItems.add(map_item);
		
		// If an upload is running, the new item just waits, because the running thread messages
		// the handler when it finishes.
		if(!isUploading){
			handler.sendEmptyMessage(0);
		}
	}
	
	// Starts the upload of the next pending item unless one is already running
	private Handler handler = new Handler(){
		// Iterates a snapshot of the copy-on-write list. Once the first pending item sets
		// isUploading, the rest are skipped; with three pending items only the first starts, and
		// the others follow one per completion message.
		public void handleMessage(android.os.Message msg) {
			for (HashMap<String, Object> item_map : mUpLoadItems) {
				if(item_map.get("isUpLoaded").equals("false")){
					if(!isUploading){
						map = item_map;
						isUploading = true;
						new Cthread().start();
					}
				}
			}
			super.handleMessage(msg);
		};
	};

	class Cthread extends Thread {

		public HttpClient httpClient;
		
		public void run() {
			try {

				isUploading = true;
				
				// Broadcast before any network work, so listeners hear of the start even if
				// building the request fails.
				sendBroadcast(new Intent("com.zenbefen.android.fm104.SUBMIT_UPLOAD_START"));
				
				httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost((String) map.get("url"));

				// The listener receives the running byte count as the body is written; this one
				// ignores it.
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
							}
						});
				
				// Each photo path becomes its own "photos[]" part; an empty list adds none.
				for (String string : ((ArrayList<String>)map.get("mFilePath"))) {
					multipartContent.addPart("photos[]", new FileBody (
							new File(string)));
				}
				if (map.get("video_path") != null
						&& !map.get("video_path").equals("")) {
					multipartContent.addPart("videofile", new FileBody(
							new File((String) map.get("video_path"))));
					multipartContent.addPart("video[]", new FileBody(
							new File((String) map.get("video_path"))));
				}
				// The audio file is sent under the same two part names as the video.
				if (map.get("record_path") != null
						&& !map.get("record_path").equals("")) {
					multipartContent.addPart("videofile", new FileBody(
							new File((String) map.get("record_path"))));
					multipartContent.addPart("video[]", new FileBody(
							new File((String) map.get("record_path"))));
				}
				// The text goes out as both "content" and "title", encoded as UTF-8.
				multipartContent
						.addPart("content", new StringBody((String) map.get("content"),
								Charset.forName("UTF-8")));
				multipartContent
						.addPart("title", new StringBody((String) map.get("content"),
								Charset.forName("UTF-8")));
				if (!TextUtils.isEmpty((String) map.get("account_id"))) {
					multipartContent.addPart("account_id", new StringBody((String) map.get("account_id")));
				}
				// Coordinates are sent only when both are present.
				if (!TextUtils.isEmpty((String) map.get("lat")) && !TextUtils.isEmpty((String) map.get("lng"))) {
					multipartContent.addPart("baidu_latitude", new StringBody((String) map.get("lat")));
					multipartContent.addPart("baidu_longitude", new StringBody((String) map.get("lng")));
				}

				totalSize = multipartContent.getContentLength();

				httpPost.setEntity(multipartContent);
				// Blocks this thread until the server answers; the whole body is read into a
				// string before the connection manager is shut down.
				HttpResponse response = httpClient.execute(httpPost,
						localContext);
				String serverResponse = EntityUtils.toString(response
						.getEntity());
				httpClient.getConnectionManager().shutdown();

				System.out.println("response:"+serverResponse);
				// An error status is a failed upload, reported as one below.
				if (response.getStatusLine().getStatusCode() >= 300) {
					throw new IOException(response.getStatusLine().toString());
				}
				// This runs on the worker thread right after a successful response. Marking the
				// item done and clearing isUploading must come before the message so the handler
				// can start the next pending item.
				CEntity.CompleteListener completeListener = new CEntity.CompleteListener() {
					@Override
					public void complete() {
						Intent intent = new Intent("com.zenbefen.android.fm104.SUBMIT_UPLOAD_COMPLETE");
						Bundle bundle = new Bundle();
						bundle.putString("submit_complete","上传成功！");
						intent.putExtra("RESPONSE", bundle);
						sendBroadcast(intent);
						map.put("isUpLoaded","true");
						
						progress = 0;
						isUploading = false;
						handler.sendEmptyMessage(0);
						notificationComplete();
					}
				};
				// Called right away on this thread, so the success steps run before run() returns.
				completeListener.complete();

			} catch (Exception e) {
				// Any exception here lands in this block, including a missing file, a null extra
				// or an error status.
				e.printStackTrace();
				Intent intent = new Intent("com.zenbefen.android.fm104.SUBMIT_UPLOAD_ERROR");
				Bundle bundle = new Bundle();
				bundle.putString("submit_error","上传失败");
				intent.putExtra("RESPONSE", bundle);
				sendBroadcast(intent);
				// The client is null when the failure happened before it was built.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
				// The user is told of the failure and sends again, so the failed item leaves the
				// queue and the next pending one starts.
				mUpLoadItems.remove(map);
				
				// As on success, clearing the flag and then messaging the handler lets the next
				// pending item start.
				progress = 0;
				isUploading = false;
				handler.sendEmptyMessage(0);
			}
		}
	}

	public void notificationComplete() {
		
	}

	/**
	 * A multipart body whose bytes are counted as they are written to the connection.
	 */
	class CustomMultipartEntity extends MultipartEntity {

		private final CEntity.ProgressListener listener;

		public CustomMultipartEntity(final CEntity.ProgressListener listener) {
			super();
			this.listener = listener;
		}

		public CustomMultipartEntity(final HttpMultipartMode mode,
				final CEntity.ProgressListener listener) {
			super(mode);
			this.listener = listener;
		}

		public CustomMultipartEntity(HttpMultipartMode mode,
				final String boundary, final Charset charset,
				final CEntity.ProgressListener listener) {
			super(mode, boundary, charset);
			this.listener = listener;
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			// The wrapper is created on each write, so a repeated write restarts the count at
			// zero.
			super.writeTo(new CountingOutputStream(outstream, this.listener));
		}
	}

	/**
	 * Forwards every write to the wrapped stream and then reports the running total; writes of
	 * 4096 and then 100 bytes report 4096 and then 4196.
	 */
	public static class CountingOutputStream extends FilterOutputStream {

		private final CEntity.ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out,
				final CEntity.ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		/**
		 * Overridden so arrays pass through in one call; the inherited version writes one byte at
		 * a time.
		 */
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			this.transferred += len;
			this.listener.transferred(this.transferred);
		}

		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}
}
