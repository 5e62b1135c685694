/*
 * Shows a scrollable list of notices inside a floating window, fetched page by page through
 * NetTaskManager. onCreateView builds one vertical LinearLayout inside the ScrollView and requests
 * page 0. The pull-to-refresh listener set in onStart repeats that request, and reaching the
 * bottom asks for page currentPageNum. A page-0 result clears the layout and the three lists
 * through initValue, sorts the entries into top, ordinary and game lists, and addMessageView draws
 * them followed by a trailing status bar. Bottom pages remove that trailing bar, append their
 * items as ordinary messages, and add a new bar. Tapping an item pushes a
 * FloatWindowNoticePageDetail onto the back stack.
 */
package com.dorrolin.androidClient.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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

public class FloatWindowNoticePage extends IFragment {
	public static String TAG = "FloatWindowNoticePage";

	private RelativeLayout mLayout;
	private LinearLayout mLinerlayout;
	private ScrollView contentView;
	
	private LayoutInflater inflater;
	private String url;
	private int iSize;
	private FloatWindowBbsView bbsView;
	/**
	 * Next page index for bottom loads. initValue resets it to 1 after page 0, and each bottom
	 * result that yields a noticeInfo array adds one. Because it is static, every instance of this
	 * class shares it.
	 */
	private static int currentPageNum = 1;
	/**
	 * Allows only one bottom load at a time. onBottom clears it, and it is set again when a
	 * page result arrives or the load fails. It is static and shared like currentPageNum.
	 */
	private static boolean isrefresh = true;
	/**
	 * Entries with "top" true. Like the two lists below, it is filled only from page-0 results;
	 * bottom pages are drawn directly and never stored here.
	 */
	List<JSONObject> mTopjsonList = new ArrayList<JSONObject>();
	/**
	 * Entries with "top" false and "gameNotice" false.
	 */
	List<JSONObject> mjsonList = new ArrayList<JSONObject>();
	/**
	 * Entries with "top" false and "gameNotice" true.
	 */
	List<JSONObject> mGamejsonList = new ArrayList<JSONObject>();

	
	@Override
	public View onCreateView(LayoutInflater minflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflater = minflater;
		// Layouts and ids are resolved by name with getIdentifier against the main activity's
		// package, so renaming a resource in XML also needs the matching string changed here.
		View rootView = inflater.inflate(getResources().getIdentifier("ledo_float_window_notice", "layout",MainActivity.GetMainActivity().getPackageName()), container, false);
		mLayout = (RelativeLayout) rootView.findViewById(getResources().getIdentifier("RelativeLayout_background_ledo_float_window_notice", "id",MainActivity.GetMainActivity().getPackageName()));
		contentView = (ScrollView) rootView.findViewById(getResources().getIdentifier("linear_layout_view_notice", "id",MainActivity.GetMainActivity().getPackageName()));
		bbsView = (FloatWindowBbsView) rootView.findViewById(getResources().getIdentifier("refreshable_view_notice", "id",MainActivity.GetMainActivity().getPackageName()));
		floatWindowFragmentSize(mLayout);
		// Swallow clicks so they don't reach views underneath
		mLayout.setOnClickListener(new  View.OnClickListener(){
			public void onClick(View v)
			{
				
		   	}
		});		
		
		url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("notice_showlist", "string", getActivity().getPackageName()));
		// addLayout must run before requestInfo, because both of its result handlers call
		// initValue, which calls removeAllViews on mLinerlayout.
		addLayout(contentView);
		requestInfo();
		StatisticPageTime.getStatisticPageTime().statisticTime("sus_announcement_time");
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registered in onStart, so pull-to-refresh and bottom loads only work after the fragment
		// has started.
		bbsView.setOnRefreshListener(new FloatWindowBbsView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					// A refresh handles page 0 exactly like requestInfo, so the list is rebuilt
					// from scratch.
					url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("notice_showlist", "string", getActivity().getPackageName()));
					NetTaskManager.GetNetManager().RequestNoticeItem(0, url,new INetTaskListener(){

						@Override
						public void onNetInterrupt() {
							// On a network failure the list is emptied and only the retry bar is
							// shown.
							bbsView.finishRefreshing();
							initValue();
							addRequestAgainBar(mLinerlayout);
						}

						@Override
						public String getResult(String result) {
							bbsView.finishRefreshing();
							try {
								LedoSdkLog.i(TAG, result, false, false);
								initValue();
								JSONObject object = new JSONObject(result);
								// The value is unused, but a missing "ret" key throws here and
								// skips addMessageView, which leaves the list blank because
								// initValue has already cleared it.
								object.getString("ret");
								JSONArray jsonArray = (JSONArray)object.get("noticeInfo");		
								iSize = jsonArray.length();							
									for (int i = 0; i < iSize; i++){
										JSONObject jsonObj = jsonArray.getJSONObject(i);
										// For example, {top:true} goes to mTopjsonList,
										// {top:false, gameNotice:true} to mGamejsonList, and
										// {top:false, gameNotice:false} to mjsonList. A missing
										// key throws JSONException, which ends the loop and skips
										// drawing.
										if(jsonObj.getBoolean("top") == false){
											if(jsonObj.getBoolean("gameNotice") == true ){
												mGamejsonList.add(jsonObj);
											}
											else 
											{
												mjsonList.add(jsonObj);
											}
										}
										else
											mTopjsonList.add(jsonObj);
									}
								addMessageView();
							} catch (JSONException e) {
								e.printStackTrace();
							} 
							return null;
						}});
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			@Override
			public void onBottom() {
				if(isrefresh){
					isrefresh = false;
					bootomAdd();
				}
			}
		}, 0);	
	}
	/**
	 * Requests page 0. Called on creation and by the retry bar's button; its handling matches
	 * onRefresh.
	 */
	public void requestInfo(){
		try  {
			NetTaskManager.GetNetManager().RequestNoticeItem(0, url,new INetTaskListener(){

				@Override
				public void onNetInterrupt() {
					bbsView.finishRefreshing();
					initValue();
					addRequestAgainBar(mLinerlayout);
				}

				@Override
				public String getResult(String result) {
					bbsView.finishRefreshing();
					try {
						LedoSdkLog.i(TAG, result, false, false);
						initValue();
						JSONObject object = new JSONObject(result);
						object.getString("ret");
						JSONArray jsonArray = (JSONArray)object.get("noticeInfo");		
						iSize = jsonArray.length();							
							for (int i = 0; i < iSize; i++){
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								if(jsonObj.getBoolean("top") == false){
									if(jsonObj.getBoolean("gameNotice") == true ){
										mGamejsonList.add(jsonObj);
									}
									else 
									{
										mjsonList.add(jsonObj);
									}
								}
								else
									mTopjsonList.add(jsonObj);
							}
						addMessageView();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					return null;
				}});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns to a blank state before page 0 is redrawn. It also sets currentPageNum back to 1, so
	 * the next bottom load asks for page 1.
	 */
	public void initValue() {
		
		mLinerlayout.removeAllViews();
		mjsonList.clear();
		mTopjsonList.clear();
		mGamejsonList.clear();
		currentPageNum = 1;
	}
	
	/**
	 * The ScrollView holds a single child, so every item goes into this one vertical layout. Its
	 * background is white at alpha 100 of 255.
	 */
	public void addLayout(ScrollView contentView){
		mLinerlayout = new LinearLayout(MainActivity.GetMainActivity());
		contentView.addView(mLinerlayout);
		mLinerlayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		mLinerlayout.setBackgroundColor(Color.argb(100, 255, 255, 255));
		mLinerlayout.setOrientation(LinearLayout.VERTICAL);
	}	
	
	/**
	 * Draw order is top items, ordinary items, the gap bar, game items, and then one status bar,
	 * which always ends up as the last child. iSize is the raw length of the page-0 array. For
	 * example, 0 entries shows only the no-message bar, 3 entries end with the no-more bar, and 5
	 * or more end with the more bar.
	 */
	public void addMessageView(){
		if(iSize == 0){
			addNoMessageBar(mLinerlayout);
			}else {
				
				for(int i = 0; i < mTopjsonList.size(); i++)
					addTopMessage(mLinerlayout, mTopjsonList.get(i));
				
				for(int i = 0; i < mjsonList.size(); i++)
					addMessage(mLinerlayout, mjsonList.get(i));

				addGapMessageBar(mLinerlayout);
				
				for(int i = 0; i < mGamejsonList.size(); i++)
					addGameMessage(mLinerlayout, mGamejsonList.get(i));				
				if(iSize > 0 && iSize < 5){
					addNomoreMessageBar(mLinerlayout);
				}
				else {
					addMoastMessageBar(mLinerlayout);
				}
				if(contentView != null)
					contentView.fullScroll(View.FOCUS_UP);
				
			}		
		
	}
	

	private void addTopMessage(LinearLayout layout, JSONObject jsonObj) {

		View bbsListItem = null;
		ViewHolder mHolder = new ViewHolder();			
		// A network result can arrive after the fragment is detached, so drawing is skipped unless
		// it is still added. getResources needs an attached fragment.
		if(isAdded() == true ){
			bbsListItem = inflater.inflate(getResources().getIdentifier("notice_listitem", "layout",MainActivity.GetMainActivity().getPackageName()), layout, false);
			try {
				setholder(mHolder,bbsListItem,jsonObj);
				bbsListItem.setTag(mHolder);
				// If "title" or "noticeUrl" is missing, the item is still added but has no click
				// listener.
				bbsListItem.setOnClickListener(new itemListener(jsonObj.getString("title"),jsonObj.getString("noticeUrl")));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			layout.addView(bbsListItem);
		}	
	}	
	
	private void addMessage(LinearLayout layout, JSONObject jsonObj) {

		View bbsListItem = null;

		if(isAdded() == true ){
			bbsListItem = inflater.inflate(getResources().getIdentifier("notice_listitem", "layout",MainActivity.GetMainActivity().getPackageName()), layout, false);
			ViewHolder mHolder = new ViewHolder();
			setholder(mHolder,bbsListItem,jsonObj);
			// Ordinary items hide the button. Top items keep the layout's default, and game items
			// relabel it.
			mHolder.butt.setVisibility(View.GONE);
			try{
				
				bbsListItem.setTag(mHolder);
				bbsListItem.setOnClickListener(new itemListener(jsonObj.getString("title"),jsonObj.getString("noticeUrl")));

				}catch (JSONException e1) {
					if(e1 != null)
					e1.printStackTrace();
				}
			layout.addView(bbsListItem);
		}
	}
	private void addGameMessage(LinearLayout layout, JSONObject jsonObj) {

		View bbsListItem = null;	
		ViewHolder mHolder = new ViewHolder();		
		if(isAdded() == true ){
			bbsListItem = inflater.inflate(getResources().getIdentifier("notice_listitem", "layout",MainActivity.GetMainActivity().getPackageName()), layout, false);	
			setholder(mHolder,bbsListItem,jsonObj);
			mHolder.butt.setText(getActivity().getString(getActivity().getResources().getIdentifier("ledo_float_window_notice_game", "string", getActivity().getPackageName())));
			// Game items get the game label on an opaque orange background.
			mHolder.butt.setBackgroundColor(0xFFFF9900);
			try {
				bbsListItem.setTag(mHolder);
				bbsListItem.setOnClickListener(new itemListener(jsonObj.getString("title"),jsonObj.getString("noticeUrl")));
				} catch (JSONException e1) {
					if(e1 != null)
						e1.printStackTrace();
				}
			layout.addView(bbsListItem);
		}
	}	
	
	 /**
	  * Fills the holder's views from "title", "noticeDate" and "littleContent". A missing key
	  * stops at that field, so later fields keep the layout's default text.
	  */
	 public void setholder(ViewHolder mHolder, View bbsListItem, JSONObject jsonObj){
		    mHolder.butt = (Button) bbsListItem.findViewById(getResources().getIdentifier("Button_title_photos_notice_listitem", "id",MainActivity.GetMainActivity().getPackageName()));
			mHolder.title = (TextView) bbsListItem.findViewById(getResources().getIdentifier("TextView_title_content_notice_listitem", "id",MainActivity.GetMainActivity().getPackageName()));
			mHolder.date = (TextView) bbsListItem.findViewById(getResources().getIdentifier("TextView_title_data_notice_listitem", "id",MainActivity.GetMainActivity().getPackageName()));
			mHolder.count = (TextView) bbsListItem.findViewById(getResources().getIdentifier("TextView_bottom_content_notice_listitem", "id",MainActivity.GetMainActivity().getPackageName()));
			try {
				
					mHolder.title.setText(jsonObj.getString("title"));
					mHolder.date.setText(jsonObj.getString("noticeDate"));
					mHolder.count.setText(jsonObj.getString("littleContent"));
			} catch (JSONException e1) {
				if(e1 != null)
					e1.printStackTrace();
			}
	 }
	
	private void addMoastMessageBar(LinearLayout layout) {
		View bbsListItem = null;
		
		if(isAdded() == true ){
			bbsListItem = inflater.inflate(getResources().getIdentifier("bbs_listitem_morst_bar", "layout",MainActivity.GetMainActivity().getPackageName()), layout, false);
			layout.addView(bbsListItem);
		}
	}
	
	/**
	 * Separator placed between the ordinary notices and the game notices.
	 */
	private void addGapMessageBar(LinearLayout layout) {
		
		View bbsListItem = null;
		
		if(isAdded() == true ){
			bbsListItem = inflater.inflate(getResources().getIdentifier("notice_listitem_gap_bar", "layout",MainActivity.GetMainActivity().getPackageName()), layout, false);
			layout.addView(bbsListItem);
		}
	}
	private void addNomoreMessageBar(LinearLayout layout) {
		
		View bbsListItem = null;
		
		if(isAdded() == true ){
			bbsListItem = inflater.inflate(getResources().getIdentifier("notice_listitem_nomore_bar", "layout",MainActivity.GetMainActivity().getPackageName()), layout, false);
			layout.addView(bbsListItem);
		}
	}
	private void addNoMessageBar(LinearLayout layout) {
		
		View bbsListItem = null;
		
		if(isAdded() == true ){
			bbsListItem = inflater.inflate(getResources().getIdentifier("notice_listitem_no_bar", "layout",MainActivity.GetMainActivity().getPackageName()), layout, false);
			layout.addView(bbsListItem);
		}
	}
	
	private void addRequestAgainBar(LinearLayout layout) {

		View bbsListItem = null;
		
		if(isAdded() == true ){
			bbsListItem = inflater.inflate(getResources().getIdentifier("bbs_listitem_refresh_net_bar", "layout",MainActivity.GetMainActivity().getPackageName()), layout, false);
			
			Button netBt = (Button) bbsListItem.findViewById(getResources().getIdentifier("button_refresh_again_net_bar", "id",MainActivity.GetMainActivity().getPackageName()));
			// Retrying reloads page 0, which clears the layout again through initValue whether it
			// succeeds or fails.
			netBt.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					requestInfo();
				}});
			layout.addView(bbsListItem);
		}
	}		

	
	/**
	 * Requests page currentPageNum. onBottom clears isrefresh before calling this; both callbacks
	 * set it back, so another bottom load can start.
	 */
	private void bootomAdd() {
		try {
			NetTaskManager.GetNetManager().RequestNoticeItem(currentPageNum, url,new INetTaskListener(){

				private int isSize = 0;
				@Override
				public void onNetInterrupt() {

					bbsView.finishRefreshing();
					isrefresh = true;
					// A failed bottom load discards everything already shown, exactly as a failed
					// first load does.
					initValue();
					addRequestAgainBar(mLinerlayout);
				}

				@Override
				public String getResult(String result) {
					bbsView.finishRefreshing();
					try {
							// Drop the trailing status bar before appending the next page
							if(mLinerlayout.getChildCount() >= 1 ){
								// Assumes the last child is the status bar added by addMessageView
								// or by an earlier bottom load.
								mLinerlayout.removeViewAt(mLinerlayout.getChildCount() - 1);
							}		
							// Reset before parsing, so a malformed page still allows the next
							// bottom load.
							isrefresh = true;
							JSONObject object = new JSONObject(result);
							// Any failure reading noticeInfo is swallowed. isSize then stays 0 and
							// currentPageNum is not advanced, so the same page is asked for again.
							try{
								
								JSONArray jsonArray = (JSONArray)object.get("noticeInfo");	
								isSize = jsonArray.length();	
								currentPageNum += 1;
								for (int i = 0; i < isSize; i++){		
									JSONObject jsonObj = jsonArray.getJSONObject(i);	
									addMessage(mLinerlayout,jsonObj);
									
								}
									
							} catch (Exception e) {
							}
							// For example, 7 items ends with the more bar and 3 items with the
							// no-more bar. 0 items ends with the no-message bar only if all three
							// page-0 lists are empty; otherwise it ends with the no-more bar.
							if(isSize == 0 && mTopjsonList.size() == 0 && mjsonList.size() == 0 && mGamejsonList.size() == 0)
								addNoMessageBar(mLinerlayout);
							else if(isSize < 5)
								addNomoreMessageBar(mLinerlayout);
							else if(isSize > 5 || isSize == 5)
								addMoastMessageBar(mLinerlayout);

					} catch (JSONException e) {
						e.printStackTrace();
					} 

					return null;
				}});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the title and URL captured when the item was drawn. A click records the event, ends
	 * the page timing, and adds the detail page into container_main on the back stack. Because it
	 * uses add, this list stays underneath.
	 */
	class itemListener implements View.OnClickListener{
		String title ;
		String mUrl;

		public itemListener(String mtitle, String murl){
			title = mtitle;
			mUrl = murl;
		}
		
		@Override
		public void onClick(View v) {		
			
			RecordEventUtil.ledoSdkRecordEvent("sus_announcement_item_click", true);
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
			
			FloatWindowNoticePageDetail that = new FloatWindowNoticePageDetail(title,mUrl);
			
			getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id",MainActivity.GetMainActivity().getPackageName()), that).addToBackStack(null).commit();	
			
		}		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		contentView = null;
	}	
	/**
	 * Per-item view references, filled by setholder and stored as the item view's tag.
	 */
	static class ViewHolder {
		public Button butt;
		public TextView title;
		public TextView date;
		public TextView count;
	}	
}
