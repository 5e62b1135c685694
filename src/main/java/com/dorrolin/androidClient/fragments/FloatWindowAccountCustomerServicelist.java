/*
 * Shows a scrolling list of FAQ titles for one interface id, fetched page by page from the URL in
 * the "customer_service_faqlist_url" string resource. onCreateView builds a vertical container
 * inside the ScrollView, clears it, and requests the first page; its entries are cached in
 * mjsonList and rendered by addMessageView. onStart attaches a bottom listener that calls
 * bootomAdd, which replaces the trailing footer with the next page's rows and a new footer. A page
 * with fewer than 15 entries gets the "no more" footer, a full page the "more" footer. Tapping a
 * row opens a detail fragment for that entry's title and id.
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

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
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

/**
 * Paged FAQ list for one interface id. The first request asks for page 0, and each scroll to the
 * bottom asks for currentPageNum, counting up from 1. Every page ends with a footer bar that is
 * swapped out when the next page arrives. The constructor keeps the name and id in the arguments,
 * which the system hands back when it makes the page again through the no-argument constructor.
 */
public class FloatWindowAccountCustomerServicelist extends IFragment {
	public static String TAG = "FloatWindowAccountCustomerServicelist";
	private ImageView backimage;
	private RelativeLayout mLayout;
	private FloatWindowRefreshBaseView bbsView;
	private ScrollView contentView;
	private LinearLayout mLinerlayout;
	private LayoutInflater inflater;
	private JSONArray data;
	private TextView textview;
	private String intterfaceid;
	private String intterfaceName;
	private String doUrl;
	/**
	 * The next page index to request on scroll; the first request passes 0 itself, so page 1 is
	 * the first load-more.
	 */
	private int currentPageNum = 1;
	/**
	 * True while no load-more request is pending.
	 */
	private boolean isrefresh = true;
	/**
	 * Holds only first-page entries; load-more pages are rendered straight from their reply
	 * without being added here.
	 */
	List<JSONObject> mjsonList = new ArrayList<JSONObject>();
	public FloatWindowAccountCustomerServicelist(String name,String intterfaceid) {
		Bundle args = new Bundle();
		args.putString("interfaceid", intterfaceid);
		args.putString("interfaceName", name);
		setArguments(args);
	}

	public FloatWindowAccountCustomerServicelist() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments set by the two-argument constructor; without them getArguments()
		// returns null and these reads throw.
		this.intterfaceid = getArguments().getString("interfaceid");
		this.intterfaceName = getArguments().getString("interfaceName");
	}

	@Override
	public View onCreateView(LayoutInflater minflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for addMessage and the footer bars, which run later from network callbacks.
		inflater = minflater;
		View rootView = inflater.inflate(getResources().getIdentifier(
				"customer_service_faqlist_page", "layout",
				MainActivity.GetMainActivity().getPackageName()), container,
				false);
		mLayout = (RelativeLayout) rootView.findViewById(getResources()
				.getIdentifier(
						"RelativeLayout_background_ledo_float_window_account_faqlist_page",
						"id", MainActivity.GetMainActivity().getPackageName()));
		contentView = (ScrollView) rootView.findViewById(getResources()
				.getIdentifier("linear_layout_view", "id",
						MainActivity.GetMainActivity().getPackageName()));
		backimage = (ImageView) rootView.findViewById(getResources()
				.getIdentifier(
						"ImageView_all_plate_ledo_float_window_account_faqlist_page",
						"id", MainActivity.GetMainActivity().getPackageName()));
		bbsView = (FloatWindowRefreshBaseView) rootView
				.findViewById(getResources().getIdentifier("refreshable_view",
						"id", MainActivity.GetMainActivity().getPackageName()));
		 textview=(TextView)rootView
					.findViewById(getResources()
							.getIdentifier(
									"TextView_all_plate_ledo_float_window_account_faqlist_page",
									"id",
									MainActivity.GetMainActivity()
											.getPackageName()));
		floatWindowFragmentSize(mLayout);

		backimage.setOnClickListener(new returnListener());
		// Must run before initValue, because initValue clears the container that addLayout
		// creates.
		addLayout(mLayout, contentView);
		textview.setText(intterfaceName);
		
		doUrl = getActivity()
				.getString(
						getActivity()
								.getResources()
								.getIdentifier("customer_service_faqlist_url",
										"string",
										getActivity().getPackageName()));
		try {
			initValue();
			NetTaskManager.GetNetManager().RequestKeFulistItem(intterfaceid,0, doUrl,
					new INetTaskListener() {

						@Override
						public void onNetInterrupt() {
							// Ends the refresh indicator whether or not data arrived.
							bbsView.finishRefreshing();
						}

						@Override
						public String getResult(String result) {
							bbsView.finishRefreshing();
							LedoSdkLog.i(TAG, "result" + result, false, false);
							JSONArray jsonArray;
							try {
								JSONObject json = new JSONObject(result);
								jsonArray = json.getJSONArray("faq_list");
								
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = jsonArray
											.getJSONObject(i);
									mjsonList.add(jsonObj);
								}
								// Passes this page's size so that a first page shorter than 15
								// ends with the "no more" footer.
								addMessageView(jsonArray.length());
							} catch (JSONException e) {
								e.printStackTrace();
							}

							return null;
						}
					});
		} catch (Exception e) {
		}
		
		StatisticPageTime.getStatisticPageTime().statisticTime("sus_service_questionList_time");
		return rootView;
	}

	/**
	 * Removes every row and footer, empties the cache and sets the next load-more back to page 1.
	 */
	public void initValue()
	{
		mLinerlayout.removeAllViews();
		mjsonList.clear();
		currentPageNum = 1;
	}
	@Override
	public void onStart() {
		super.onStart();
		// onRefresh does nothing, so only onBottom fetches data.
		bbsView.setOnRefreshListener(new FloatWindowRefreshBaseView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onBottom() {
				// Allows one load-more request at a time. The flag is set back in the result and
				// interrupt callbacks.
				if (isrefresh) {
					isrefresh = false;
					bootomAdd();
				}
			}
		}, 0);
	}

	/**
	 * A ScrollView holds a single child, so every row and footer goes into this one vertical
	 * layout; the alpha of 100 out of 255 makes the white background translucent.
	 */
	public void addLayout(RelativeLayout root, ScrollView contentView) {
		mLinerlayout = new LinearLayout(MainActivity.GetMainActivity());
		contentView.addView(mLinerlayout);
		mLinerlayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mLinerlayout.setBackgroundColor(Color.argb(100, 255, 255, 255));
		mLinerlayout.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Renders every cached entry, then one footer, then scrolls to the top. Example: 15 entries
	 * get the "more" footer, 14 get the "no more" footer.
	 */
	public void addMessageView(int msize) {
		for (int i = 0; i < mjsonList.size(); i++) {
			addMessage(mLinerlayout, mjsonList.get(i));
		}
		if (msize < 15) {
			addNOMessageBar(mLinerlayout);
		} else {
			addMoastMessageBar(mLinerlayout);
		}
		if (contentView != null) {
			contentView.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	private void addMessage(LinearLayout layout, JSONObject jsonObj) {
		// Network callbacks can arrive after the fragment is detached; getResources() would then
		// throw, so the row is not built.
		if (!isAdded()) {
			return;
		}

		View customer_service_interface_item = inflater.inflate(
				getResources().getIdentifier("customer_service_interface_item",
						"layout", MainActivity.GetMainActivity()
								.getPackageName()), layout, false);
		// If "faq_title" is missing, the row is added with no text and no click handler; if only
		// "faq_id" is missing, it gets text but no click handler.
		try {
			TextView textview=(TextView)customer_service_interface_item.findViewById(getResources()
					.getIdentifier(
							"TextView_customer_service_item",
							"id",
							MainActivity.GetMainActivity()
									.getPackageName()));
			textview.setText(jsonObj.getString("faq_title"));
			customer_service_interface_item.setOnClickListener(new itemListener(jsonObj.getString("faq_title"),jsonObj.getString("faq_id")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		layout.addView(customer_service_interface_item);
	}

	private void addMoastMessageBar(LinearLayout layout) {
		if (!isAdded()) {
			return;
		}
		View bbsListItem = inflater.inflate(getResources().getIdentifier(
				"bbs_listitem_morst_bar", "layout",
				MainActivity.GetMainActivity().getPackageName()), layout, false);
		layout.addView(bbsListItem);
	}

	private void addNOMessageBar(LinearLayout layout) {
		if (!isAdded()) {
			return;
		}
		View bbsListItem = inflater.inflate(getResources().getIdentifier(
				"bbs_listitem_nomore_bar", "layout",
				MainActivity.GetMainActivity().getPackageName()), layout, false);
		layout.addView(bbsListItem);
	}

	private void bootomAdd() {
		try {

			NetTaskManager.GetNetManager().RequestKeFulistItem(intterfaceid,currentPageNum, doUrl,
					new INetTaskListener() {

						@Override
						public void onNetInterrupt() {
							isrefresh = true;
						}

						@Override
						public String getResult(String result) {
							JSONArray jsonArray;
							try {
								// The last child is the footer added after the previous page, so
								// it is removed before new rows are appended.
								if (mLinerlayout.getChildCount() >= 1) {
									mLinerlayout.removeViewAt(mLinerlayout
											.getChildCount() - 1);
								}
								LedoSdkLog.i(TAG, "bootomAdd" + currentPageNum,
										false, false);
								// The flag is reset and the page counter advanced before parsing,
								// so a reply that fails to parse still frees the next request and
								// moves on. Example: the reply for page 1 sets the counter to 2,
								// so the next scroll asks for page 2.
								isrefresh = true;
								currentPageNum++;
								JSONObject json = new JSONObject(result);
								jsonArray = json.getJSONArray("faq_list");

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = jsonArray
											.getJSONObject(i);
									addMessage(mLinerlayout, jsonObj);
								}
								if (jsonArray.length() < 15) {
									addNOMessageBar(mLinerlayout);
								} else {
									addMoastMessageBar(mLinerlayout);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							return null;
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the paging counter so a new view would start again from page 1.
		contentView = null;
		currentPageNum = 1;
		RecordEventUtil.ledoSdkRecordEvent("sus_service_questionList_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
	
	/**
	 * Holds one entry's title and id. A click adds a detail fragment on top of container_main,
	 * keeping this list underneath, and pushes it on the back stack so that back returns here; it
	 * then records the click event.
	 */
	class itemListener implements View.OnClickListener
	{
		String title;
		String num;
		public itemListener(String title,String num)
		{
			this.title=title;
			this.num=num;
		}
    	@Override
		public void onClick(View v) {
    		FloatWindowAccountCustomerServiceDetail that = new FloatWindowAccountCustomerServiceDetail(title,num);
			getFragmentManager()
			.beginTransaction()
			.add(getResources().getIdentifier("container_main", "id",
							MainActivity.GetMainActivity()
									.getPackageName()), that)
			.addToBackStack(null).commit();
			RecordEventUtil.ledoSdkRecordEvent("sus_service_questionList_question_click", true);
		}
	
    }
}
