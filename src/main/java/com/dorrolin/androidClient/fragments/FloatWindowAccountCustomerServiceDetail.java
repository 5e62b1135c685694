/*
 * Shows one FAQ entry in the floating window. onCreate copies the id and title out of the
 * arguments. onCreateView then inflates the page, initView binds the views and sets the title, and
 * initData wires the back and contact buttons before requesting the entry's body with mfaq_id. The
 * body comes from the first "faq_info" item of the reply. Page timing starts in onCreateView and
 * is closed in onDestroy.
 */
package com.dorrolin.androidClient.fragments;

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

import org.json.JSONObject;

/**
 * Shows one FAQ entry: its title comes from the constructor and its body text is fetched from the
 * server. The constructor keeps the title and id in the arguments, which the system hands back when
 * it makes the page again through the no-argument constructor.
 */
public class FloatWindowAccountCustomerServiceDetail extends IFragment {

	/* 父布局 */
	private RelativeLayout mLayout;// 二级背景

	/**
	 * Read in onCreate and sent with the content request. The fields are only filled from the
	 * arguments, never directly by the constructor.
	 */
	private String mfaq_id;

	private String mfaq_name;

	public static String TAG = "FloatWindowAccountCustomerServiceDetail";

	private ImageView backimage;

	private LayoutInflater inflater;

	private View rootView;

	private TextView textview;

	private TextView textviewcontent;

	private LinearLayout mTextViewCustomerService;

	/**
	 * The parameter mfaq_id hides the field of the same name. It goes into the Bundle only, and
	 * the field is set later in onCreate.
	 */
	public FloatWindowAccountCustomerServiceDetail(String faq_name, String mfaq_id) {
		Bundle args = new Bundle();
		args.putString("faq_id", mfaq_id);
		args.putString("faq_name", faq_name);
		setArguments(args);
	}

	public FloatWindowAccountCustomerServiceDetail() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments to be set. A page built with the no-argument constructor and no
		// setArguments has null arguments, and this line would then throw.
		this.mfaq_id = getArguments().getString("faq_id");
		this.mfaq_name = getArguments().getString("faq_name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getActivity().getResources().getIdentifier("customer_service_detail_page",
				"layout", MainActivity.GetMainActivity().getPackageName()), container, false);

		initView();
		initData();
		StatisticPageTime.getStatisticPageTime().statisticTime("sus_service_questionDetail_time");
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return rootView;
	}

	private void initView() {
		mLayout = (RelativeLayout) rootView.findViewById(getResources().getIdentifier(
				"RelativeLayout_background_ledo_float_window_account_detail_page", "id",
				MainActivity.GetMainActivity().getPackageName()));

		backimage = (ImageView) rootView.findViewById(getResources().getIdentifier(
				"ImageView_all_plate_ledo_float_window_account_detail_page", "id", MainActivity.GetMainActivity()
						.getPackageName()));

		textview = (TextView) rootView.findViewById(getResources().getIdentifier(
				"TextView_all_plate_ledo_float_window_account_detail_page", "id", MainActivity.GetMainActivity()
						.getPackageName()));

		textviewcontent = (TextView) rootView.findViewById(getResources().getIdentifier(
				"TextView_content_ledo_float_window_account_detail_page", "id", MainActivity.GetMainActivity()
						.getPackageName()));

		mTextViewCustomerService = (LinearLayout) rootView.findViewById(getResources().getIdentifier(
				"RelativeLayout_send_post_ledo_float_window_account_interface", "id", MainActivity.GetMainActivity()
						.getPackageName()));

		// 加载二级面板的大小
		floatWindowFragmentSize(mLayout);
		// The title comes straight from the arguments. Only the body text waits for the network.
		textview.setText(mfaq_name);
	}

	private void initData() {
		// 加载返回按鈕
		backimage.setOnClickListener(new returnListener());

		// Same handler as the question-type page, but it records the detail page's contact event.
		mTextViewCustomerService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					FloatWindowAccountCustomerServiceLive that = new FloatWindowAccountCustomerServiceLive();
					getFragmentManager().beginTransaction()
							.add(getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()), that)
							.addToBackStack(null).commit();
					RecordEventUtil.ledoSdkRecordEvent("sus_service_questionDetail_contactService_click", true);
				} catch (Exception e) {
					if (e != null) {
						e.printStackTrace();
					}
				}
			}
		});

		String doUrl = getActivity().getString(
				getActivity().getResources().getIdentifier("customer_service_faqinfo_url", "string",
						getActivity().getPackageName()));
		try {
			// The entry id and the URL from the faqinfo string resource are passed to the request.
			NetTaskManager.GetNetManager().RequestKeFulistinfo(mfaq_id, doUrl, new INetTaskListener() {

				@Override
				public void onNetInterrupt() {
				}

				@Override
				public String getResult(String result) {
					try {
						// Expects {"faq_info":[{"faq_content":...}]} and reads only index 0. A
						// missing key, an empty array or bad JSON is swallowed, and the body is
						// left unchanged.
						String contenttext = new JSONObject(result).getJSONArray("faq_info").getJSONObject(0)
								.getString("faq_content");
						textviewcontent.setText(contenttext);
					} catch (Exception e) {
					}
					return null;
				}
			});
		} catch (Exception e) {
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		// The back event is recorded on every destroy.
		RecordEventUtil.ledoSdkRecordEvent("sus_service_questionDetail_back_click", true);
		// The null call closes the timing that was started with the detail page's name in
		// onCreateView.
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

}
