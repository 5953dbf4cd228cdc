/*
 * Base module fragment that, once created, holds its hosting activity as context plus its own HTTP
 * client, database handle and image fetcher, built the same way as BaseActivity's.
 */
package com.zenbefen.android.library.basehz;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.common.Variable;
import com.zenbefen.android.library.basehz.component.CustomToast;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.ImageFetcher;

/**
 * @description 模块Fragment基类：网络、数据库、图片加载
 */
public class BaseFragment extends Fragment {
	/**
	 * 模块id
	 */
	protected String mModuleId;
	protected Context mContext;
	/**
	 * 根布局，子类在onCreateView中创建
	 */
	protected View mContentView;
	protected FinalHttp fh;
	protected FinalDb fdb;
	protected ImageFetcher mImageFetcher;

	/**
	 * The framework recreates fragments through this constructor, and in that case mModuleId stays
	 * null.
	 */
	public BaseFragment() {
	}

	public BaseFragment(String moduleId) {
		mModuleId = moduleId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext and the helpers are null until onCreate runs, so showToast needs the fragment
		// to be created first.
		mContext = getActivity();
		fh = new FinalHttp();
		fdb = FinalDb.create(mContext, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, null);
		mImageFetcher = FinalBitmap.getImageFetcher(mContext, R.drawable.loading_default_bg);
	}

	/**
	 * 左滑到右的手势，默认不处理
	 */
	public void left2Right() {
	}

	public void showToast(int resId) {
		CustomToast.makeText(mContext, getString(resId), Toast.LENGTH_SHORT).show();
	}

	public void showToast(String msg) {
		CustomToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
