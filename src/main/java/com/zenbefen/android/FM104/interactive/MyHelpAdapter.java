/*
 * Binds a list of help-request records to rows showing a title, an optional account name, a
 * creation time and a reply marker, and opens a detail screen when a row is tapped. The list is
 * held by reference, so addList grows the same list the caller passed in, and the caller must call
 * notifyDataSetChanged afterwards. Every element is cast to HelpBean whenever an id or a row is
 * read.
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
import android.widget.TextView;

import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.bean.HelpBean;
import com.zenbefen.android.library.basehz.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class MyHelpAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Serializable> list;
	
	public MyHelpAdapter(Context mContext, ArrayList<Serializable> list) {
		super();
		this.mContext = mContext;
		this.list = list;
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
		// The record id is a numeric string parsed to a long; a non-numeric id throws
		// NumberFormatException.
		HelpBean bean = (HelpBean) list.get(position);
		return Long.parseLong(bean.getDataId());
	}
	
	public void addList(ArrayList<Serializable> data_list) {
		list.addAll(data_list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row has its views looked up once and stored as its tag, and a
		// reused row takes them back from that tag.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_help_list_item, null);
			holder = new ViewHolder();
			holder.contentTv = (TextView) convertView.findViewById(R.id.my_help_content_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.my_help_time_tv);
			holder.isReplyImg = (ImageView) convertView.findViewById(R.id.my_help_is_reply_img);
			holder.accountTv = (TextView) convertView.findViewById(R.id.my_help_account_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HelpBean bean = (HelpBean) list.get(position);
		holder.contentTv.setText(bean.getTitle());
		// The account name and the label beside it are shown or hidden together, using INVISIBLE
		// so the row keeps its layout space.
		if (isValidata(bean.getAccount_name())) {
			holder.accountTv.setText(bean.getAccount_name());
			holder.accountTv.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.my_help_seek_tv).setVisibility(View.VISIBLE);
		}else {
			holder.accountTv.setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.my_help_seek_tv).setVisibility(View.INVISIBLE);
		}
		
		if (isValidata(bean.getCreate_time())) {
			// Appending "000" to the text multiplies the value by 1000 before conversion, e.g.
			// "1500" is parsed as 1500000.
			holder.timeTv.setText(Util.convertTime(Long.parseLong(bean.getCreate_time()+"000")));
		}else {
			holder.timeTv.setText("");
		}
		//是否有回复
		if (!TextUtils.isEmpty(bean.getIs_reply()) && "1".equals(bean.getIs_reply())) {
			holder.isReplyImg.setVisibility(View.VISIBLE);
		}else {
			holder.isReplyImg.setVisibility(View.GONE);
		}
		// A new listener is set on every bind so that a recycled row opens the record it now
		// shows, passing that record's id as the "id" extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HelpDetailActivity.class);
				intent.putExtra("id", bean.getDataId());
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	/**
	 * Treats empty text and the literal string "null" as missing, so a JSON null that arrived as
	 * text is never displayed.
	 */
	private boolean isValidata(String data){
		return !TextUtils.isEmpty(data) && !"null".equals(data);
	}

	class ViewHolder{
		TextView contentTv;
		TextView timeTv;
		ImageView isReplyImg;
		TextView accountTv;
	}
}
