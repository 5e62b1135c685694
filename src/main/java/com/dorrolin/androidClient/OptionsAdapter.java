/*
 * Backs a dropdown list of previously used accounts and leaves all actions to the caller. Each row
 * shows a user name from the users list, with a left icon from the drawable named at the same
 * index in the logo list. Taps are reported through the Handler: a row tap sends a Message with
 * what 1 and the row index under "selIndex", and a tap on the delete icon sends what 2 with
 * "delIndex". The lists are held by reference, so changes the caller makes to them show up when
 * rows are next bound.
 */
package com.dorrolin.androidClient;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 登录过的账号下拉列表适配器：每行显示账号图标和用户名，点击行选择账号（what 1, selIndex），
 * 点击删除图标删除账号（what 2, delIndex）
 */
public class OptionsAdapter extends BaseAdapter {

	private Activity mActivity;
	private Handler mHandler;
	private ArrayList<String> mUsers;
	private ArrayList<String> mLogo;
	/**
	 * Its current height is copied to every row on each bind, so rows match the input field the
	 * list drops down from.
	 */
	private LinearLayout mParentLayout;

	public OptionsAdapter(Activity activity, Handler handler, ArrayList<String> users, ArrayList<String> logo,
			LinearLayout parentLayout) {
		mActivity = activity;
		mHandler = handler;
		mUsers = users;
		mLogo = logo;
		mParentLayout = parentLayout;
	}

	@Override
	public int getCount() {
		// Only the user list sets the row count; the logo list may be shorter.
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row inflates option_item by resource name and caches its views
		// in a ViewHolder tag, while a reused row only reads the tag back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					mActivity.getResources().getIdentifier("option_item", "layout", mActivity.getPackageName()), null);
			holder.layout = convertView.findViewById(
					mActivity.getResources().getIdentifier("relativelayout_item_option_item", "id", mActivity.getPackageName()));
			holder.textView = (TextView) convertView.findViewById(
					mActivity.getResources().getIdentifier("item_text", "id", mActivity.getPackageName()));
			holder.delImage = (ImageView) convertView.findViewById(
					mActivity.getResources().getIdentifier("delImage", "id", mActivity.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 每行与输入框等高，下拉框显示三行
		convertView.setMinimumHeight(mParentLayout.getHeight());
		holder.textView.setText(mUsers.get(position));
		// 账号类型图标显示在用户名左侧
		if (position < mLogo.size()) {
			// The logo entry is a drawable name resolved at runtime; an unknown name gives id 0,
			// which leaves no left icon.
			holder.textView.setCompoundDrawablesWithIntrinsicBounds(
					mActivity.getResources().getIdentifier(mLogo.get(position), "drawable", mActivity.getPackageName()), 0, 0, 0);
		}

		// Listeners are set again on every bind, so the captured position always matches the data
		// the row currently shows.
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

		holder.delImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				Bundle data = new Bundle();
				msg.what = 2;
				data.putInt("delIndex", position);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});

		return convertView;
	}

	/**
	 * Views are looked up once per inflated row and then reused while scrolling.
	 */
	class ViewHolder {
		View layout;
		TextView textView;
		ImageView delImage;
	}

}
