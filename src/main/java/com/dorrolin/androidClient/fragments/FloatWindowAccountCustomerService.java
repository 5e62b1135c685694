/*
 * Builds the customer-service question-type page shown in the floating window. onCreateView
 * inflates the page, initView binds views and sets the bottom tabs and red dot from DataBean, and
 * initData wires the click handlers and requests the list of question types. The reply's
 * "interface" entries are stored in mjsonList, and addMessageView then inflates one clickable row
 * per entry into the vertical LinearLayout that addLayout put inside the ScrollView. Each row, the
 * contact button and both tabs add another page over container_main and push it on the back stack,
 * so Back returns here. Page timing starts in onCreateView and is closed in onDestroy.
 */
package com.dorrolin.androidClient.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatShowRedUtil;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowAccountCustomerService extends IFragment {

	/* 父布局 */
	private RelativeLayout mLayout;// 二级背景

	public static String TAG = "FloatWindowAccountCustomerService";

	private RelativeLayout rightlayout;
	/**
	 * 可刷新视图
	 */
	private FloatWindowRefreshBaseView bbsView;

	/**
	 * 内容布局
	 */
	private ScrollView contentView;

	private LinearLayout mLinerlayout;

	private LinearLayout mTextViewCustomerService;

	/**
	 * Question-type objects from the server reply, appended in getResult and walked in order by
	 * addMessageView.
	 */
	List<JSONObject> mjsonList = new ArrayList<JSONObject>();

	private TextView mTextViewLeftTap;

	private TextView mTextViewRightTap;

	private RelativeLayout mBottomTap;

	private View mBottomView;

	private ImageView backimage;

	private ImageView redimage;

	/**
	 * Kept from onCreateView so addMessage can still inflate rows when the network reply arrives
	 * later.
	 */
	private LayoutInflater inflater;


	private View rootView;

	@Override
	public View onCreateView(LayoutInflater minflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflater = minflater;
		// Layouts and ids are looked up by name at runtime with getIdentifier, which returns 0
		// when no resource of that name exists.
		rootView = inflater.inflate(getResources()
				.getIdentifier("customer_service_interface_page", "layout", MainActivity.GetMainActivity()
						.getPackageName()), container, false);
		// initView must run before initData, because initData attaches listeners to the views it
		// binds and the network callback uses bbsView.
		initView();
		initData();
		StatisticPageTime.getStatisticPageTime().statisticTime("sus_service_questionType_time");
		LedoSdkLog.i(TAG,"onCreate",true,true);
		return rootView;
	}

	private void initView() {
		mLayout = (RelativeLayout) rootView.findViewById(getResources().getIdentifier(
				"RelativeLayout_background_ledo_float_window_account_interface", "id", MainActivity.GetMainActivity()
						.getPackageName()));

		contentView = (ScrollView) rootView.findViewById(getResources().getIdentifier("linear_layout_view", "id",
				MainActivity.GetMainActivity().getPackageName()));

		backimage = (ImageView) rootView.findViewById(getResources().getIdentifier(
				"ImageView_all_plate_ledo_float_window_account_interface", "id", MainActivity.GetMainActivity()
						.getPackageName()));

		bbsView = (FloatWindowRefreshBaseView) rootView.findViewById(getResources().getIdentifier("refreshable_view",
				"id", MainActivity.GetMainActivity().getPackageName()));

		mTextViewCustomerService = (LinearLayout) rootView.findViewById(getResources().getIdentifier(
				"RelativeLayout_send_post_ledo_float_window_account_interface", "id", MainActivity.GetMainActivity()
						.getPackageName()));

		mTextViewLeftTap = (TextView) rootView.findViewById(getResources().getIdentifier(
				"TextView_tapleft_customer_service_item", "id", MainActivity.GetMainActivity().getPackageName()));

		mTextViewRightTap = (TextView) rootView.findViewById(getResources().getIdentifier(
				"TextView_tapRight_customer_service_item", "id", MainActivity.GetMainActivity().getPackageName()));

		mBottomTap = (RelativeLayout) rootView.findViewById(getResources().getIdentifier(
				"RelativeLayout_bottom_ledo_float_window_account_interface", "id", MainActivity.GetMainActivity()
						.getPackageName()));

		mBottomView = rootView.findViewById(getResources().getIdentifier(
				"View_bottom_ledo_float_window_account_interface", "id", MainActivity.GetMainActivity()
						.getPackageName()));

		redimage = (ImageView) rootView.findViewById(getResources().getIdentifier(
				"ImageView_taprighrt_service_red_dot_ledo_float_window_account", "id", MainActivity.GetMainActivity()
						.getPackageName()));

		rightlayout = (RelativeLayout) rootView.findViewById(getResources().getIdentifier(
				"Relativelayout_tapright_customer_service_item", "id", getActivity().getPackageName()));

		// A kefu game id of "0" hides the bottom tab bar and its divider. INVISIBLE keeps the
		// space they take in the layout.
		if (DataBean.GetDataBean().getKefu_gameid().equals("0")) {
			mBottomTap.setVisibility(View.INVISIBLE);
			mBottomView.setVisibility(View.INVISIBLE);
		} else {
			mBottomTap.setVisibility(View.VISIBLE);
			mBottomView.setVisibility(View.VISIBLE);
		}

		// The red dot is only switched on here. RightTapListener hides it again and clears the
		// flag.
		if (DataBean.GetDataBean().getmIsKefuMessage()) {
			redimage.setVisibility(View.VISIBLE);
		}
		// 加载内容布局
		addLayout(mLayout, contentView);

		// 加载二级面板的大小
		floatWindowFragmentSize(mLayout);
	}

	private void initData() {
		// 加载返回按鈕
		backimage.setOnClickListener(new returnListener());

		mTextViewLeftTap.setOnClickListener(new leftTapListener());

		mTextViewRightTap.setOnClickListener(new RightTapListener());
		// The right tab's text and its surrounding layout each get their own RightTapListener, so
		// a tap on either one opens the same page.
		rightlayout.setOnClickListener(new RightTapListener());

		mTextViewCustomerService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The live page is added on top of this one, not swapped in for it, and Back
					// pops it off.
					FloatWindowAccountCustomerServiceLive that = new FloatWindowAccountCustomerServiceLive();
					getFragmentManager().beginTransaction()
							.add(getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()), that)
							.addToBackStack(null).commit();
					LedoSdkLog.i(TAG, "mTextViewCustomerService", false, false);
					RecordEventUtil.ledoSdkRecordEvent("sus_service_questionType_contactService_click", true);
				} catch (Exception e) {
					if (e != null) {
						e.printStackTrace();
						LedoSdkLog.w(TAG, " mTextViewCustomerService.setOnClickListener::" + e.toString(), true, true);
					}
				}
			}
		});
		// The request URL comes from a string resource.
		String doUrl = getActivity().getString(getActivity().getResources().getIdentifier(
				"customer_service_interface_url", "string", getActivity().getPackageName()));
		try {
			NetTaskManager.GetNetManager().RequestKeFuInterfaceItem(doUrl, new INetTaskListener() {
				@Override
				public void onNetInterrupt() {
					// When the network fails, only the refresh state is ended and no rows are
					// added.
					bbsView.finishRefreshing();
				}

				@Override
				public String getResult(String result) {
					bbsView.finishRefreshing();
					try {
						LedoSdkLog.i(TAG, "result" + result, true, true);
						// The reply must be an object with an "interface" array. A missing key or
						// bad JSON throws JSONException, which is caught, so the page stays empty
						// but the refresh has already finished.
						JSONArray jsonArray = new JSONObject(result).getJSONArray("interface");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							mjsonList.add(jsonObj);
						}
						// Rows are built only after every entry of the array is in the list.
						addMessageView();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}
			});
		} catch (Exception e) {
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// 设置空的刷新监听
		bbsView.setOnRefreshListener(new FloatWindowRefreshBaseView.PullToRefreshListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onBottom() {

			}
		},0);
	}

	/**
	 * 给滚动视图添加内容线性布局
	 *
	 * @param root
	 * @param contentView
	 */
	public void addLayout(RelativeLayout root, ScrollView contentView) {
		// 创建线性布局的内容和属性
		mLinerlayout = new LinearLayout(MainActivity.GetMainActivity());
		// The LinearLayout becomes the ScrollView's only child. Its layout params are set
		// afterwards and replace the defaults from addView.
		contentView.addView(mLinerlayout);

		// FrameLayout.LayoutParams are used because ScrollView is a FrameLayout.
		mLinerlayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Alpha 100 out of 255 gives a semi-transparent white behind the rows.
		mLinerlayout.setBackgroundColor(Color.argb(100, 255, 255, 255));
		mLinerlayout.setOrientation(LinearLayout.VERTICAL);// 垂直布局
	}

	public void addMessageView() {
		// Rows keep the order of the server array. For example, entries A, B, C give rows A, B, C
		// from top to bottom.
		for (int j = 0; j < mjsonList.size(); j++) {
			// 引用消息本身的布局
			addMessage(mLinerlayout, mjsonList.get(j));
		}
		if (contentView != null) {
			// Scrolls back to the top after the rows are appended. The null check skips this once
			// onDestroy has cleared contentView.
			contentView.fullScroll(View.FOCUS_UP);
		}
	}

	// 添加一条问题类型条目
	private void addMessage(LinearLayout layout, JSONObject jsonObj) {
		// The reply can arrive after the fragment has left its activity, and getResources would
		// then throw. In that case the row is skipped.
		if (isAdded()) { // 如果该fragment已添加至activity则执行以下代码
			// The row is inflated against the parent so it gets that parent's layout params, but
			// it is not attached yet. It is added explicitly below.
			View customer_service_interface_item = inflater.inflate(
					getResources().getIdentifier("customer_service_interface_item", "layout", MainActivity
							.GetMainActivity().getPackageName()), layout, false);

			try {
				TextView textview = (TextView) customer_service_interface_item.findViewById(getResources()
						.getIdentifier("TextView_customer_service_item", "id",
								MainActivity.GetMainActivity().getPackageName()));

				// If "interfaceName" is missing, getString throws, and the row is still added but
				// with no text and no listener. If only "interfaceId" is missing, the text is set
				// but the row cannot be clicked.
				textview.setText(jsonObj.getString("interfaceName"));

				customer_service_interface_item.setOnClickListener(new itemListener(jsonObj.getString("interfaceName"),
						jsonObj.getString("interfaceId")));
 
			} catch (JSONException e) {
				e.printStackTrace();
			}

			layout.addView(customer_service_interface_item);
		}
	}

	/**
	 * Holds the row's name and id from the time the row is built, so a click opens the list for
	 * that entry.
	 */
	class itemListener implements View.OnClickListener {
		String name;
		String id;

		public itemListener(String name, String id) {
			this.name = name;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			try {
				// The list page gets the same name and id that were shown on the row.
				FloatWindowAccountCustomerServicelist that = new FloatWindowAccountCustomerServicelist(name, id);
				getFragmentManager()
						.beginTransaction()
						.add(getResources()
								.getIdentifier("container_main", "id", MainActivity.GetMainActivity()
										.getPackageName()), that).addToBackStack(null).commit();
				// Ids "1", "2" and "3" record the account, pay and game click events. Any other id
				// still opens the list page but records no event.
				if (id.equals("1")) {
					RecordEventUtil.ledoSdkRecordEvent("sus_service_questionType_account_click", true);
				} else if (id.equals("2")) {
					RecordEventUtil.ledoSdkRecordEvent("sus_service_questionType_pay_click", true);
				} else if (id.equals("3")) {
					RecordEventUtil.ledoSdkRecordEvent("sus_service_questionType_game_click", true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class RightTapListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			RecordEventUtil.ledoSdkRecordEvent("customer_service_myq_click", true);
			// Opening "my questions" hides the dot. If the unread flag is set, the stored float
			// red-dot entry is also cleared and the flag reset, so the dot does not come back on
			// the next open.
			redimage.setVisibility(View.INVISIBLE);
			if (DataBean.GetDataBean().getmIsKefuMessage()) {
				FloatShowRedUtil.getInstence().cleanFloatRedInfo("kefu_message");
				DataBean.GetDataBean().setmIsKefuMessage(false);
			}
			// The page is added with a tag equal to its class name, so it can be found later
			// through the fragment manager.
			FloatWindowAccounCustomerServiceMyAskWeb that = new FloatWindowAccounCustomerServiceMyAskWeb();
			getFragmentManager()
					.beginTransaction()
					.add(getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity()
							.getPackageName()), that, "FloatWindowAccounCustomerServiceMyAskWeb").addToBackStack(null)
					.commit();
		}

	}

	public class leftTapListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			RecordEventUtil.ledoSdkRecordEvent("customer_service_ask_click", true);
			// The ask page opens only when the role id, role name, server id and server name are
			// all non-null and non-empty. Otherwise a toast explains that no role information is
			// available.
			if (DataBean.GetDataBean().getmKeFuRoleId() != null && DataBean.GetDataBean().getmKeFuRoleName() != null
					&& DataBean.GetDataBean().getmKeFuServierId() != null
					&& DataBean.GetDataBean().getmKeFuServierName() != null
					&& !DataBean.GetDataBean().getmKeFuRoleId().equals("")
					&& !DataBean.GetDataBean().getmKeFuRoleName().equals("")
					&& !DataBean.GetDataBean().getmKeFuServierId().equals("")
					&& !DataBean.GetDataBean().getmKeFuServierName().equals("")) {
				FloatWindowAccounCustomerServiceAskWeb that = new FloatWindowAccounCustomerServiceAskWeb();
				getFragmentManager()
						.beginTransaction()
						.add(getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity()
								.getPackageName()), that, "FloatWindowAccounCustomerServiceAskWeb").addToBackStack(
								null).commit();
			} else {
				try {
					// getActivity returns null once the fragment is detached. The resulting
					// exception is caught, so a late click only logs a stack trace.
					Toast.makeText(
							getActivity(),
							getActivity().getString(
									getActivity()
											.getResources()
											.getIdentifier("ledo_float_window_account_customer_no_role_info",
													"string", getActivity().getPackageName())), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing contentView makes addMessageView skip the scroll if a reply comes in after the
		// page is gone.
		contentView = null;
		LedoSdkLog.i(TAG,"onDestroy",false,false);
		// The back event is recorded on every destroy, however the page was left.
		RecordEventUtil.ledoSdkRecordEvent("sus_service_questionType_back_click", true);
		// The null call is paired with the named call in onCreateView.
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

}
