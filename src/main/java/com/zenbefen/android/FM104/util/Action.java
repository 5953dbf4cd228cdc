/*
 * Defines the broadcast action strings for a file-upload submission (start, progress, complete,
 * error) and a matching integer code for each. getCode turns a received action string into its
 * code, so callers can switch on an int instead of comparing strings.
 */
package com.zenbefen.android.FM104.util;

public final class Action {
	
	public class Name{
		/*
		 * 发送文件提交，起始
		 * */
		public static final String SUBMIT_UPLOAD_START = "com.zenbefen.android.fm104.SUBMIT_UPLOAD_START";
		
		/*
		 * 发送文件提交，进度
		 * */
		public static final String SUBMIT_UPLOAD_PROGRESS = "com.zenbefen.android.fm104.SUBMIT_UPLOAD_PROGRESS";
		
		/*
		 * 发送文件提交，完成
		 * */
		public static final String SUBMIT_UPLOAD_COMPLETE = "com.zenbefen.android.fm104.SUBMIT_UPLOAD_COMPLETE";
		
		/*
		 * 发送文件提交，错误
		 * */
		public static final String SUBMIT_UPLOAD_ERROR = "com.zenbefen.android.fm104.SUBMIT_UPLOAD_ERROR";
		
	}
	
	
	public class Code{
		public static final int NULL = 0;
		
		public static final int SUBMIT_UPLOAD_START = 5001;
		
		public static final int SUBMIT_UPLOAD_PROGRESS = 5002;
		
		public static final int SUBMIT_UPLOAD_COMPLETE = 5003;
		
		public static final int SUBMIT_UPLOAD_ERROR = 5004;
	}
	
	/**
	 * Compares against each known name in turn; null or any unknown string falls through and
	 * returns Code.NULL (0).
	 */
	public static int getCode(String name){
		int code = Code.NULL;
		
		if (Name.SUBMIT_UPLOAD_START.equals(name)) {
			code = Code.SUBMIT_UPLOAD_START;
		}else if(Name.SUBMIT_UPLOAD_PROGRESS.equals(name)) {
			code = Code.SUBMIT_UPLOAD_PROGRESS;
		}else if(Name.SUBMIT_UPLOAD_COMPLETE.equals(name)) {
			code = Code.SUBMIT_UPLOAD_COMPLETE;
		}else if(Name.SUBMIT_UPLOAD_ERROR.equals(name)) {
			code = Code.SUBMIT_UPLOAD_ERROR;
		}
		
		return code;
	}

}
