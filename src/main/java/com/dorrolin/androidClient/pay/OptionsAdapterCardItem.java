/*
 * Fills a drop-down list with card names, one row per name. Rows are reused through a ViewHolder,
 * and the layout and view ids are found by name at run time. A click on a row sends message what 1
 * with the row's index under "selIndex" to the given handler, which does the selecting.
 */
package com.dorrolin.androidClient.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 充值卡类型下拉列表适配器：每行显示卡名，点击行选择（what 1, selIndex）
 */
public class OptionsAdapterCardItem extends BaseAdapter {

	private Activity mActivity;
	private Handler mHandler;
	private ArrayList<String> mCardNames;
	private LinearLayout mParentLayout;

	public OptionsAdapterCardItem(Activity activity, Handler handler, ArrayList<String> cardNames,
			LinearLayout parentLayout) {
		mActivity = activity;
		mHandler = handler;
		mCardNames = cardNames;
		mParentLayout = parentLayout;
	}

	@Override
	public int getCount() {
		return mCardNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mCardNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no view to reuse. Its holder is stored as the tag
		// so reused rows skip the id lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					mActivity.getResources().getIdentifier("option_pay_card_item", "layout", mActivity.getPackageName()), null);
			holder.layout = convertView.findViewById(mActivity.getResources().getIdentifier(
					"linearlayout_item_option_pay_card_item", "id", mActivity.getPackageName()));
			holder.textView = (TextView) convertView.findViewById(mActivity.getResources().getIdentifier(
					"textview_item_text_option_pay_card_item", "id", mActivity.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 每行与输入框等高，下拉框显示三行
		convertView.setMinimumHeight(mParentLayout.getHeight());
		holder.textView.setText(mCardNames.get(position));

		// A new listener is set on every bind, so a reused row reports its current position rather
		// than the one it was first built for.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				Bundle data = new Bundle();
				msg.what = 1;
				data.putInt("selIndex", position);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});

		return convertView;
	}

	class ViewHolder {
		View layout;
		TextView textView;
	}

}
