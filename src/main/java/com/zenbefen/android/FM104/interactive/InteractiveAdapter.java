/*
 * Binds a list of HelpBean rows into interactive_list_item views. Each row shows the title, a
 * formatted create time, and a marker when the audit value equals "已审核". Tapping a row opens
 * SubmitDetailActivity with that bean's data id. The adapter keeps the caller's list by reference,
 * so addList grows that same list. Calling notifyDataSetChanged afterwards is left to the caller.
 */
package com.zenbefen.android.FM104.interactive;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.bean.HelpBean;
import com.zenbefen.android.library.basehz.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.bitmap.core.ImageFetcher;

public class InteractiveAdapter extends BaseAdapter {

	private ArrayList<Serializable> list;
	private Context mContext;
	private ImageFetcher mImageFetcher;

	public InteractiveAdapter(Context context,
			ArrayList<Serializable> data_list, ImageFetcher fetcher) {
		this.mContext = context;
		this.list = data_list;
		this.mImageFetcher = fetcher;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		HelpBean bean = (HelpBean) list.get(position);
		// The data id string is parsed as a long, so a non-numeric id throws
		// NumberFormatException.
		return Long.parseLong(bean.getDataId());
	}

	public void addList(ArrayList<Serializable> data_list) {
		list.addAll(data_list);
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// Each row view is inflated once, and its child views are cached in a ViewHolder tag for
		// later binds.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.interactive_list_item, null);
			holder.timeTv = (TextView) contentView.findViewById(R.id.interactive_time_tv);
			holder.titleTv = (TextView) contentView.findViewById(R.id.interactive_title_tv);
			holder.is_replyImg = (ImageView) contentView.findViewById(R.id.interactive_is_reply_img);
			holder.imgLayout = (LinearLayout) contentView.findViewById(R.id.interactive_img_layout);
			contentView.setTag(holder);
		} else
			holder = (ViewHolder) contentView.getTag();
		
		final HelpBean bean = (HelpBean) list.get(position);
		holder.titleTv.setText(bean.getTitle());
		// An empty create_time clears the time text, so a recycled row shows no earlier time.
		if(!TextUtils.isEmpty(bean.getCreate_time()))
			holder.timeTv.setText(Util.converTime(bean.getCreate_time()));
		else
			holder.timeTv.setText("");
		
		// The literal is compared first, so a null audit value simply hides the marker; GONE also
		// frees its space.
		if("已审核".equals(bean.getAudit())){
			holder.is_replyImg.setVisibility(View.VISIBLE);
		}else{
			holder.is_replyImg.setVisibility(View.GONE);
		}
		// The listener is rebound on every bind, so a recycled row opens the bean it currently
		// shows.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SubmitDetailActivity.class);
				intent.putExtra("id", bean.getDataId());
				mContext.startActivity(intent);
			}
		});
		return contentView;
	}

	class ViewHolder {
		TextView titleTv,timeTv;
		ImageView is_replyImg;
		LinearLayout imgLayout;
	}
}
