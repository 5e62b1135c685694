/*
 * Binds a JSON array of role records to list rows, showing each record's roleName and serverName,
 * and reports taps on each row's third text view. getView inflates a fresh row from layout and id
 * names looked up through MainActivity.GetMainActivity(), fills it from the record at that
 * position and attaches a click listener. A tap sends a Message with what 0 and the row position
 * under "selectItem" to the Handler given to the constructor. The receiver must map that position
 * back to the array itself.
 */
package com.dorrolin.androidClient.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolin.androidClient.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsAdapter extends BaseAdapter {

	/**
	 * These fields are shared across rows. If a record lacks a key, the JSONException leaves
	 * earlier values in place, so a row missing serverName shows the previous row's server name
	 * (null for the first row).
	 */
	private String roleName = null;// 角色名
	private String roleid = null; // 角色编号
	private String serverName = null;// 服务器名

	private Handler mHandler;
	private JSONArray mArray;

	/**
	 * The array is kept by reference, so changes to it show up in getCount and getView.
	 */
	public RewardsAdapter(Handler Handler, JSONArray Array) {
		mHandler = Handler;
		mArray = Array;
	}

	/**
	 * Overwritten on every getView call; each row view keeps its own holder through setTag.
	 */
	ViewHolder holder = null;


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call inflates a new row.
		holder = new ViewHolder();

		View view = LayoutInflater.from(MainActivity.GetMainActivity())
				.inflate(MainActivity.GetMainActivity().getResources()
						.getIdentifier("back_rewards_item", "layout", MainActivity.GetMainActivity().getPackageName()), null);

		holder.textView1 = (TextView) view
				.findViewById(MainActivity.GetMainActivity().getResources()
						.getIdentifier("textview_rolename_back_rewards", "id", MainActivity.GetMainActivity().getPackageName()));
		holder.textView2 = (TextView) view
				.findViewById(MainActivity.GetMainActivity().getResources()
						.getIdentifier("textview_roleserver_back_rewards", "id", MainActivity.GetMainActivity().getPackageName()));
		holder.textView3 = (TextView) view
				.findViewById(MainActivity.GetMainActivity().getResources()
						.getIdentifier("textview_rolechose_back_rewards", "id", MainActivity.GetMainActivity().getPackageName()));

		view.setTag(holder);

		
		try {
			// 获取一个索引下的内容
			JSONObject thisItem = mArray.getJSONObject(position);
			roleName = thisItem.getString("roleName");
			serverName = thisItem.getString("serverName");
			roleid = thisItem.getString("roleid");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		holder.textView1.setText(roleName);
		holder.textView2.setText(serverName);

		holder.textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				Bundle data = new Bundle();
				// The receiver tells these taps apart by what 0 and reads the index from
				// "selectItem".
				msg.what = 0;
				data.putInt("selectItem", position);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});

		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON record.
		return position;
	}

	@Override
	public int getCount() {
		return mArray.length();
	}

	class ViewHolder {
		TextView textView1, textView2, textView3;
	}

}
