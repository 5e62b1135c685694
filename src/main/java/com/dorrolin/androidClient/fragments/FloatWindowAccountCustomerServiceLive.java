/*
 * Builds a contact page whose layout and views are looked up by resource name at run time, then
 * fills it from one network request. The reply's "work_time" goes into the bottom text. Each entry
 * of "kefu_infos" with a non-empty "kefu_info" shows one of four rows, chosen by its "kefu_type"
 * string. A phone entry also stores its number in telnum, which the phone text's click handler
 * reads to open the dialer. Page timing starts when the view is built and is cleared in onDestroy,
 * which also records a back event.
 */
package com.dorrolin.androidClient.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatWindowAccountCustomerServiceLive extends IFragment{
	public static String TAG="FloatWindowAccountCustomerServiceLive";
	private RelativeLayout mLayout;
	private LinearLayout mLinLayoutPhone;
	private LinearLayout mLinLayoutemail;
	private LinearLayout mLinLayoutqq;
	private LinearLayout mLinLayoutwechat;
	
	private TextView mTextviewPhone;
	private TextView mTextviewEmail;
	private TextView mTextviewQQ;
	private TextView mTextviewWechat;
	private TextView mWorkTime;
	private ImageView backimage;
	/**
	 * Set only by a "kefu_type" "3" entry, so it stays null until such an entry is parsed.
	 */
	private String telnum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every layout and id here is resolved with getIdentifier against the host package name,
		// which returns 0 when a name is not found, so these resource names must exist exactly as
		// written.
		View rootView = inflater.inflate(getActivity().getResources()
				.getIdentifier("customer_service_live", "layout",
						MainActivity.GetMainActivity().getPackageName()),
				container, false);
		mLayout = (RelativeLayout) rootView
				.findViewById(getResources()
						.getIdentifier(
								"RelativeLayout_background_ledo_float_window_account_live",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		backimage=(ImageView)rootView
				.findViewById(getResources()
						.getIdentifier(
								"ImageView_all_plate_ledo_float_window_account_live",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		mLinLayoutPhone=(LinearLayout)rootView
				.findViewById(getResources()
						.getIdentifier(
								"linearlayout_phone_account_live",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		mLinLayoutemail=(LinearLayout)rootView
				.findViewById(getResources()
						.getIdentifier(
								"linearlayout_mail_account_live",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		mLinLayoutqq=(LinearLayout)rootView
				.findViewById(getResources()
						.getIdentifier(
								"linearlayout_qq_account_live",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		mLinLayoutwechat=(LinearLayout)rootView
				.findViewById(getResources()
						.getIdentifier(
								"linearlayout_wechat_account_live",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		
		mTextviewPhone=(TextView)rootView
				.findViewById(getResources()
						.getIdentifier(
								"TextView_phone_account_live",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		mTextviewEmail=(TextView)rootView
				.findViewById(getResources()
						.getIdentifier(
								"TextView_mail_account_live",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		mTextviewQQ=(TextView)rootView
				.findViewById(getResources()
						.getIdentifier(
								"TextView_qq_account_live",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		mTextviewWechat=(TextView)rootView
				.findViewById(getResources()
						.getIdentifier(
								"TextView_wechat_account_live",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		mWorkTime=(TextView)rootView
				.findViewById(getResources()
						.getIdentifier(
								"TextView_bottom_ledo_float_window_account_live",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		floatWindowFragmentSize(mLayout);
		backimage.setOnClickListener(new returnListener());
		// An empty click listener makes the background layout clickable, so taps on it are
		// consumed and do not reach views behind this fragment.
		mLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// The request URL is read from the string resource "customer_service_kefuinfo_url".
		String doUrl = getActivity()
				.getString(
						getActivity()
								.getResources()
								.getIdentifier("customer_service_kefuinfo_url",
										"string",
										getActivity().getPackageName()));
		try {
			NetTaskManager.GetNetManager().RequestKeFuinfo(doUrl,
					new INetTaskListener() {

						@Override
						public void onNetInterrupt() {
						}

						@Override
						public String getResult(String result) {
							
							// A reply that is not a JSON object stops processing, so the bottom
							// text and all four rows keep their layout defaults.
							JSONObject json=null;
							try {
								json = new JSONObject(result);
							} catch (Exception e1) {
								return null;
							}
							// A missing "work_time" is ignored so the contact entries are still
							// read.
							try {
								mWorkTime.setText(json.getString("work_time"));
							} catch (Exception e) {
								
							}
							 JSONArray jsonArray;
							// Without "kefu_infos" processing stops here, but the work time set
							// above stays.
							try {
								jsonArray = json.getJSONArray("kefu_infos");
							} catch (Exception e) {
								return null;
							}
							
							// Each entry has its own try, so a malformed entry skips only itself.
							// Example: [{"kefu_type":"3","kefu_info":"123"},{"kefu_type":"50"}]
							// shows the phone row with 123, while the second entry throws on the
							// missing "kefu_info" and is skipped.
							for(int i=0;i<jsonArray.length();i++)
							{
								try {
									
									// Entries with an empty "kefu_info" are skipped, and a missing
									// key throws and is caught below. Types "3", "2", "21" and
									// "50" select the phone, mail, qq and wechat rows; any other
									// type shows nothing.
									if(jsonArray.getJSONObject(i).getString("kefu_info")!=null&&!"".equals(jsonArray.getJSONObject(i).getString("kefu_info")))
									{
										if(jsonArray.getJSONObject(i).getString("kefu_type").equals("3"))
										{
											mLinLayoutPhone.setVisibility(View.VISIBLE);
											mTextviewPhone.setText(jsonArray.getJSONObject(i).getString("kefu_info"));
											// A later phone entry overwrites both the shown text
											// and telnum, so the last one wins.
											telnum=jsonArray.getJSONObject(i).getString("kefu_info");
										}
										if(jsonArray.getJSONObject(i).getString("kefu_type").equals("2"))
										{
											mLinLayoutemail.setVisibility(View.VISIBLE);
											mTextviewEmail.setText(jsonArray.getJSONObject(i).getString("kefu_info"));
										}
										if(jsonArray.getJSONObject(i).getString("kefu_type").equals("21"))
										{
											mLinLayoutqq.setVisibility(View.VISIBLE);
											mTextviewQQ.setText(jsonArray.getJSONObject(i).getString("kefu_info"));
										}
										if(jsonArray.getJSONObject(i).getString("kefu_type").equals("50"))
										{
											mLinLayoutwechat.setVisibility(View.VISIBLE);
											mTextviewWechat.setText(jsonArray.getJSONObject(i).getString("kefu_info"));
										}
									}
								} catch (Exception e) {
									
								}
							}
							return null;
						}
					});
		} catch (Exception e1) {
		}
		mTextviewPhone.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call; the click event is recorded after the activity is started.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:"+telnum);
				intent.setData(data);
				startActivity(intent);
				RecordEventUtil.ledoSdkRecordEvent("sus_service_contaceServiceView_phone_click", true);
			}
		});
		// Starts timing this page; onDestroy passes null to the same call.
		StatisticPageTime.getStatisticPageTime().statisticTime("sus_service_ contaceServiceView _time");
		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		// Recorded on every destroy of the fragment, not only when the back image is tapped.
		RecordEventUtil.ledoSdkRecordEvent("sus_service_contaceServiceView_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
}
