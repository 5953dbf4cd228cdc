/*
 * Parses JSON strings off the main thread and hands the resulting list to a completion callback on
 * the thread that built the instance. Each handleData or handleDataArr call submits one task to a
 * static pool. The task posts its list as message 0 through the Handler. handleMessage then passes
 * that list to onComplete. A parse failure posts an empty list instead, so the callback still
 * fires once per submitted string. Set the listener before results arrive, or they are dropped.
 */
package com.zenbefen.android.FM104.interactive;

import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.library.basehz.bean.HelpBean;
import com.zenbefen.android.library.basehz.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * * 使用线程池来解析从网络获取到的json字符串
 */
public class AsyncHandleData {

	private static final int THREAD_NUM = 3;
	/**
	 * Static, so every instance shares these three threads; at most three parses run at once and
	 * later tasks wait in the queue.
	 */
	private static final ExecutorService _executorService = Executors
			.newFixedThreadPool(THREAD_NUM);

	private CompleteCallback _callback;
	
	public void setOnCompleteListener(CompleteCallback callback){
		_callback = callback;
	}
	
	public interface CompleteCallback{
		void onComplete(ArrayList<Serializable> data_list);
	}
	
	/**
	 * Created without a Looper argument, so it binds to the constructing thread's looper, and
	 * onComplete runs there.
	 */
	private Handler _handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the list posted by the worker task; handleMessage ignores the message
			// code.
			ArrayList<Serializable> data_list = (ArrayList<Serializable>)msg.obj;
			if(_callback != null){
				_callback.onComplete(data_list);
			}
			super.handleMessage(msg);
		}
	};
	
	public void handleData(final String data){
		_executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				// A parse failure is printed, and the callback gets an empty list for that string.
				try {
					List<HelpBean> data_list = JsonUtil.getHelpBeanList(data);
					_handler.sendMessage(_handler.obtainMessage(0,data_list));
				} catch (Exception e) {
					e.printStackTrace();
					_handler.sendMessage(_handler.obtainMessage(0,new ArrayList<Serializable>()));
				}
			}
		});
	}
	
	public void handleDataArr(final String data){
		_executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Same flow as handleData, with a different JsonUtil parser; a thrown
					// exception again yields an empty list.
					ArrayList<Serializable> data_list = JsonUtil.getDataJsonArrayList1(data);
					_handler.sendMessage(_handler.obtainMessage(0,data_list));
				} catch (Exception e) {
					e.printStackTrace();
					_handler.sendMessage(_handler.obtainMessage(0,new ArrayList<Serializable>()));
				}
			}
		});
	}
	
}
