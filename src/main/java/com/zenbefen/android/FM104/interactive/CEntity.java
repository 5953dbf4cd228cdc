/*
 * Only groups the two callbacks used around an upload: progress and completion.
 */
package com.zenbefen.android.FM104.interactive;

/**
 * 上传报料/求助时的回调接口
 */
public class CEntity {

	/**
	 * 已写出的字节数（累计）
	 */
	public interface ProgressListener {
		void transferred(long num);
	}

	/**
	 * 服务器返回后调用一次
	 */
	public interface CompleteListener {
		void complete();
	}
}
