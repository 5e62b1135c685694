/*
 * Shows a native forum page inside a floating window. It loads board categories into a spinner,
 * fetches posts for the chosen board, and builds each row by hand into a vertical LinearLayout
 * inside a ScrollView, without an adapter. onCreateView finds every view by resource name, wires
 * the personal-page and new-post buttons, and creates the post container. onStart registers the
 * pull-to-refresh and bottom-load callbacks and requests the categories. A spinner selection sets
 * mfid and mtype, which refresh, bottom loading, both buttons and row clicks then read. Page 1 is
 * split into pinned and normal posts before rendering, and later pages are appended by bootomAdd.
 */
package com.dorrolin.androidClient.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.floatwindow.FloatShowRedUtil;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetBbsTypes;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowBbsNativePage extends IFragment {

	private LinearLayout mly;// 包含所有内容的view
	private ScrollView contentView;// 滚动内容的view
	private LayoutInflater inflater;
	/**
	 * Raw category array from getNativeBbstypes; each entry is read for its type, name and fid
	 * strings. settitle builds row titles from it, and the personal page receives it as well.
	 */
	private JSONArray data;// 全站类型分类
	public static String TAG = "FloatWindowBbsNativePage";

	private TextView mTextView;
	private Spinner sp;
	private int tid;
	private int mtype;// 板块分类id
	private String mfid;// 板块id
	/**
	 * Pinned posts beyond this count stay hidden behind the expand bar; with 5 pinned posts, 3 are
	 * shown and the bar toggles the other 2.
	 */
	private int topShowcount = 3;// 默认显示多少条置顶帖
	/**
	 * Static, so it is shared by every instance of this page; initValue resets it on each page 1
	 * load.
	 */
	private static boolean isopen = false;// 置顶帖是否展开
	private LinearLayout myList;// 个人主页按钮
	private LinearLayout newList;// 新帖按钮
	private RelativeLayout mLayout;// 创建bbs的fragment的main_view
	private ImageView mImageView;// 展开置顶的组件
	/**
	 * Created by addLayout on each onCreateView and emptied by initValue; bootomAdd compares
	 * against it to tell whether the list was rebuilt while a request was pending.
	 */
	private LinearLayout mLinerlayout;// 内容view
	private FloatWindowBbsView bbsView;
	/**
	 * Static latch that lets only one bottom load run at a time. onBottom and the fill load in
	 * addMessageView clear it, and a result or network interruption in bootomAdd sets it again.
	 */
	private static boolean isrefresh = true;// 控制是否刷新最后一个item

	private String userType;// 用户类型
	private String userTypeTemp;// 游客类型

	private ImageView rednnote;// 论坛回复红点
	// 置顶帖子
	List<JSONObject> mTopjsonList = new ArrayList<JSONObject>();
	// 普通帖子
	List<JSONObject> mjsonList = new ArrayList<JSONObject>();

	/**
	 * Static next page number for bootomAdd. It starts at 2 because page 1 comes from refresh or a
	 * spinner selection, initValue sets it back to 2, and bootomAdd advances it only when a result
	 * is accepted.
	 */
	private static int currentPageNum = 2;

	/**
	 * Item count of the last page 1 response, pinned posts included; addMessageView compares it
	 * with 20 to choose the footer bar.
	 */
	private int ifirstSize = 0;

	@Override
	public View onCreateView(LayoutInflater minflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept because rows are inflated later, from network callbacks, after this method has
		// returned.
		inflater = minflater;

		// Layouts and ids are resolved by name through getIdentifier with the main activity's
		// package, so a renamed resource gives id 0 and fails at run time instead of at compile
		// time.
		View rootView = inflater.inflate(getResources()
				.getIdentifier("ledo_float_window_native_bbs", "layout",
						MainActivity.GetMainActivity().getPackageName()),
				container, false);
		mLayout = (RelativeLayout) rootView
				.findViewById(getResources()
						.getIdentifier(
								"RelativeLayout_background_ledo_float_window_native_bbs",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));

		contentView = (ScrollView) rootView
				.findViewById(getResources()
						.getIdentifier("linear_layout_view", "id",
								MainActivity.GetMainActivity()
										.getPackageName()));

		mTextView = (TextView) rootView
				.findViewById(getResources()
						.getIdentifier(
								"TextView_all_plate_ledo_float_window_native_bbs",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		sp = (Spinner) rootView.findViewById(getResources()
				.getIdentifier("Spinner_all_plate_ledo_float_window_native_bbs",
						"id", MainActivity.GetMainActivity().getPackageName()));

		myList = (LinearLayout) rootView
				.findViewById(getResources()
						.getIdentifier(
								"RelativeLayout_my_page_ledo_float_window_native_bbs",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));

		rednnote = (ImageView) rootView
				.findViewById(getResources()
						.getIdentifier(
								"ImageView_my_red_ledo_float_window_native_bbs",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));

		newList = (LinearLayout) rootView
				.findViewById(getResources()
						.getIdentifier(
								"RelativeLayout_send_post_ledo_float_window_native_bbs",
								"id",
								MainActivity.GetMainActivity()
										.getPackageName()));
		bbsView = (FloatWindowBbsView) rootView
				.findViewById(getResources()
						.getIdentifier("refreshable_view", "id",
								MainActivity.GetMainActivity()
										.getPackageName()));

		userTypeTemp = getResources().getString(
				getResources().getIdentifier("usertype_temp", "string",
						MainActivity.GetMainActivity().getPackageName()));
		// Read once per view creation; both buttons compare it with userTypeTemp to decide whether
		// the user gets the guest dialog.
		userType = DataManager.GetDataManager().GetLastUserType();

		// 当fragment页面改变时统一在floatWindowFragmentSize修改
		floatWindowFragmentSize(mLayout);

		// Mirrors the shared reply flag in DataBean; the personal-page button clears both the flag
		// and this dot.
		if (DataBean.GetDataBean().getmIsShowReply()) {
			rednnote.setVisibility(View.VISIBLE);
		} else {
			rednnote.setVisibility(View.INVISIBLE);
		}

		// 点击事件需要拦截
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 个人主页按钮
		myList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Guest branch: the dialog's confirm button clears the account-safety red dot,
					// sets BindUserPhone.isFloatBind, adds the phone binding page over
					// container_main and records the click event; cancel does nothing.
					if (userType.equals(userTypeTemp)) {
						String messenger = getResources()
								.getString(
										getResources()
												.getIdentifier(
														"ledo_float_window_native_bbs_mypage_dialog_title",
														"string",
														MainActivity
																.GetMainActivity()
																.getPackageName()));
						String rightValue = getResources()
								.getString(
										getResources()
												.getIdentifier(
														"ledo_float_window_native_bbs_replyPage_dialog_ok",
														"string",
														MainActivity
																.GetMainActivity()
																.getPackageName()));
						String cancelValue = getResources()
								.getString(
										getResources()
												.getIdentifier(
														"ledo_float_window_native_bbs_replyPage_dialog_cancel",
														"string",
														MainActivity
																.GetMainActivity()
																.getPackageName()));

						DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									DataBean.GetDataBean().setmAccountSafetyRedDot(false);
									BindUserPhone that = new BindUserPhone();
									BindUserPhone.isFloatBind = true;
									getFragmentManager()
											.beginTransaction()
											.add(getActivity()
													.getResources()
													.getIdentifier(
															"container_main",
															"id",
															getActivity()
																	.getPackageName()),
													that, null)
											.addToBackStack(null).commit();
									RecordEventUtil.ledoSdkRecordEvent(
											"suspend_accountView_accountSafetyBtn_click",
											true);

								} catch (Exception e) {
									if (e != null) {
										e.printStackTrace();
										LedoSdkLog.w(
												TAG,
												"AccountSafetyListener::"
														+ e.toString(), true,
												true);
									}
								}
							}
						};
						DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						};

						DialogInvoke.bbsReplyPageDialog(MainActivity
								.GetMainActivity(), messenger, rightValue,
								cancelValue, positiveListener, cancelListener);
					} else {
						// mfid stays null until a spinner item has been selected, so before that
						// the click only logs.
						if (mfid != null) {
							try {
								// Opening the personal page consumes the reply notice: the
								// DataBean flag, this dot and the float window's "bbs_message" red
								// info are cleared before navigating.
								if (DataBean.GetDataBean().getmIsShowReply()) {
									// 消除红点
									DataBean.GetDataBean().setmIsShowReply(
											false);
									rednnote.setVisibility(View.INVISIBLE);

									FloatShowRedUtil.getInstence()
											.cleanFloatRedInfo("bbs_message");
								}
								FloatWindowBbsMyPage that = new FloatWindowBbsMyPage(
										data,
										mfid,
										DataManager.GetDataManager()
												.GetLastUserid());
								// add leaves this page's view alive underneath, so going back
								// shows the same rows.
								getFragmentManager()
										.beginTransaction()
										.add(getResources().getIdentifier(
												"container_main", "id",
												MainActivity
														.GetMainActivity()
														.getPackageName()), that)
										.addToBackStack(null).commit();
							} catch (Exception e) {
								if (e != null) {
									e.printStackTrace();
									LedoSdkLog.w(TAG,
											"startFloatWindowBbsMyPage::"
													+ e.toString(), true, true);
								}
							}
						}
					}
					LedoSdkLog.i(TAG, "myList", true, true);
				} catch (Exception e) {
					if (e != null) {
						e.printStackTrace();
						LedoSdkLog.w(TAG,
								" myList.setOnClickListener::" + e.toString(),
								true, true);
					}
				}
			}
		});

		// 新帖按钮
		newList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Same guest dialog as the personal-page button, only with the reply-page
					// title string.
					if (userType.equals(userTypeTemp))// 游客
					{
						String messenger = getResources()
								.getString(
										getResources()
												.getIdentifier(
														"ledo_float_window_native_bbs_replyPage_dialog_title",
														"string",
														MainActivity
																.GetMainActivity()
																.getPackageName()));
						String rightValue = getResources()
								.getString(
										getResources()
												.getIdentifier(
														"ledo_float_window_native_bbs_replyPage_dialog_ok",
														"string",
														MainActivity
																.GetMainActivity()
																.getPackageName()));
						String cancelValue = getResources()
								.getString(
										getResources()
												.getIdentifier(
														"ledo_float_window_native_bbs_replyPage_dialog_cancel",
														"string",
														MainActivity
																.GetMainActivity()
																.getPackageName()));

						DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									DataBean.GetDataBean().setmAccountSafetyRedDot(false);
									BindUserPhone that = new BindUserPhone();
									BindUserPhone.isFloatBind = true;
									getFragmentManager()
											.beginTransaction()
											.add(getActivity()
													.getResources()
													.getIdentifier(
															"container_main",
															"id",
															getActivity()
																	.getPackageName()),
													that, null)
											.addToBackStack(null).commit();
									RecordEventUtil.ledoSdkRecordEvent(
											"suspend_accountView_accountSafetyBtn_click",
											true);

								} catch (Exception e) {
									if (e != null) {
										e.printStackTrace();
										LedoSdkLog.w(
												TAG,
												"AccountSafetyListener::"
														+ e.toString(), true,
												true);
									}
								}
							}
						};
						DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						};

						DialogInvoke.bbsReplyPageDialog(MainActivity
								.GetMainActivity(), messenger, rightValue,
								cancelValue, positiveListener, cancelListener);
					} else {
						// Without a selected board there is nowhere to post, so the click only
						// logs.
						if (mfid != null) {
							try {
								FloatWindowBbsReplyPage that = new FloatWindowBbsReplyPage(
										mfid);
								// replace tears down this page's view; coming back runs
								// onCreateView again, and addLayout then builds a new
								// mLinerlayout, which is the case bootomAdd checks for.
								getFragmentManager()
										.beginTransaction()
										.replace(getResources().getIdentifier(
												"container_main", "id",
												MainActivity
														.GetMainActivity()
														.getPackageName()), that)
										.addToBackStack(null).commit();

							} catch (Exception e) {
								if (e != null) {
									e.printStackTrace();
									LedoSdkLog.w(TAG,
											"startFloatWindowBbsMyPage::"
													+ e.toString(), true, true);
								}
							}
						}
					}
					LedoSdkLog.i(TAG, "newList", true, true);
				} catch (Exception e) {
					if (e != null) {
						e.printStackTrace();
						LedoSdkLog.w(TAG," newList.setOnClickListener::" + e.toString(),
								true, true);
					}
				}
			}
		});

		addLayout(mLayout, contentView);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered in onStart, so it is set again each time the page starts.
		bbsView.setOnRefreshListener(new FloatWindowBbsView.PullToRefreshListener() {
			public void onRefresh() {
				if (mfid != null) {
					// Refresh always reloads page 1 of the current board and category.
					FloatGetInformation.getGetInformation().getNativeItem(mfid,
							mtype, 1, new INetTaskListener() {
								public void onNetInterrupt() {
									// 此处应该弹出一个网络错误
									bbsView.finishRefreshing();
								}

								public String getResult(String result) {
									// Called before parsing so the refresh header is released even
									// if the JSON is bad.
									bbsView.finishRefreshing();
									try {
										// Clears old rows and lists and resets the page counter,
										// so refreshed content replaces the list instead of
										// appending to it.
										initValue();
										JSONArray jsonArray = new JSONArray(
												result);
										ifirstSize=jsonArray.length();
										for (int j = 0; j < ifirstSize; j++) {
											JSONObject jsonObj = jsonArray
													.getJSONObject(j);
											// "0" marks a normal post, "3" is put at the front of
											// the pinned list and any other value is appended.
											// Example: values 1, 3, 0, 2, 3 for posts a to e give
											// pinned [e, b, a, d] and normal [c].
											if (jsonObj.getString(
													"displayorder").equals("0")) {
												mjsonList.add(jsonObj);
											} else if (jsonObj.getString(
													"displayorder")
													.equals("3")) {
												mTopjsonList.add(0, jsonObj);
											} else {
												mTopjsonList.add(jsonObj);
											}
										}

										addMessageView();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									return null;
								}
							});
				}
			}

			@Override
			public void onBottom() {
				// The latch is cleared before loading so bottom events that arrive while the
				// request is pending are ignored.
				if (((isrefresh) == true)) {
					isrefresh = false;
					bootomAdd();
				}
			}

		}, 0);
		// Categories are requested on every start; the spinner listener set in the result is what
		// loads the posts.
		FloatGetInformation.getGetInformation().getNativeBbstypes(
				LedoCore.gameID_, new INetBbsTypes() {
					private ArrayAdapter<String> arr_adapter;

					@Override
					public void onNetInterrupt() {
					}

					@SuppressLint("NewApi")
					@Override
					public String getResult(JSONArray jarry, List<String> list) {
						// Post rows are normally built only after a spinner selection, which comes
						// after this assignment, so settitle finds the categories set.
						data = jarry;
						final List<String> mlist = list;

						arr_adapter = new ArrayAdapter<String>(
								MainActivity.GetMainActivity(),
								getResources().getIdentifier(
										"bbs_style_list_topitem", "layout",
										MainActivity.GetMainActivity()
												.getPackageName()), mlist);
						arr_adapter
								.setDropDownViewResource(getResources()
										.getIdentifier(
												"bbs_style_list_item",
												"layout",
												MainActivity
														.GetMainActivity()
														.getPackageName()));

						// The spinner takes the place of the placeholder text once the categories
						// arrive.
						sp.setVisibility(View.VISIBLE);
						sp.setDropDownVerticalOffset(3);
						mTextView.setVisibility(View.INVISIBLE);
						sp.setAdapter(arr_adapter);
						// The listener gets both the JSON entries and their display names so it
						// can map a selected position back to a category.
						sp.setOnItemSelectedListener(new mItemListener(jarry,
								list));
						return null;
					}
				});
	}

	/**
	 * Prepares for a fresh page 1: rows and both lists are emptied, and the static expand flag and
	 * page counter are reset, which also affects any other instance.
	 */
	public void initValue() {
		mLinerlayout.removeAllViews();
		mjsonList.clear();
		mTopjsonList.clear();
		isopen = false;
		currentPageNum = 2;
	}

	/**
	 * 新建一个线性布局用于放置帖子列表
	 */

	public void addLayout(RelativeLayout root, ScrollView contentView) {
		// Built in code and made the ScrollView's single child; every post row and footer bar is
		// added here.
		mLinerlayout = new LinearLayout(MainActivity.GetMainActivity());
		contentView.addView(mLinerlayout);
		mLinerlayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Alpha 100 of 255 makes the background white at about 39% opacity.
		mLinerlayout.setBackgroundColor(Color.argb(100, 255, 255, 255));
		mLinerlayout.setOrientation(LinearLayout.VERTICAL);

	}

	/**
	 * Child order after this call: up to topShowcount pinned rows, the expand bar if there are
	 * more pinned posts, all normal rows, then one footer bar. With 5 pinned and 10 normal posts
	 * the children are 3 pinned rows, the bar, 10 rows and the footer.
	 */
	public void addMessageView() {
		for (int i = 0; i < mTopjsonList.size(); i++) {
			// Once i reaches topShowcount the bar is added and the loop stops; the remaining
			// pinned posts are inserted only when the bar is tapped.
			if (i >= topShowcount) {
				addMessageBar(mLinerlayout, i);
				break;
			}
			addTopMessage(mLinerlayout, mTopjsonList.get(i));

		}

		for (int i = 0; i < mjsonList.size(); i++) {
			addMessage(mLinerlayout, mjsonList.get(i));
		}
		//判断当前是否还有包含帖子列表
		if (ifirstSize < 20) {
			// Fewer than 20 items on page 1, pinned included, is taken to mean there are no
			// further pages.
			addNOMessageBar(mLinerlayout);
		} else {
			// 20 or more items, so this footer marks that more pages can follow; bootomAdd removes
			// it again before appending.
			addMoastMessageBar(mLinerlayout);
		}
		//计算当前屏幕所占空间是否满屏 
		if (mjsonList.size()<8&&contentView!=null) {
			// Fewer than 8 normal posts is taken to mean the list does not fill the screen, so
			// page 2 is requested at once, with the latch cleared first so a bottom event cannot
			// start a second load.
			isrefresh = false;
			bootomAdd();
		}
		if (contentView != null) {
			// A rebuilt list starts at its top.
			contentView.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	/**
	 * 添加置顶帖子
	 */
	private void addTopMessage(LinearLayout layout, JSONObject jsonObj) {
		ViewTopHolder mHolder = new ViewTopHolder();
		// Network results can arrive after the fragment is detached, when getResources would
		// throw, so rows are only built while it is added.
		if (isAdded()) {
			View bbsListItem = inflater
					.inflate(
							getResources()
									.getIdentifier(
											"bbs_top_listitem",
											"layout",
											MainActivity.GetMainActivity()
													.getPackageName()), layout,
							false);
			try {
				setTopholder(mHolder, bbsListItem, jsonObj);
				// An attachment value of "0" hides the picture icon.
				if (jsonObj.getString("attachment").equals("0")) {
					mHolder.photo.setVisibility(View.GONE);
				}
				bbsListItem.setTag(mHolder);
				// Tapping the row opens the post detail with its subject and tid.
				bbsListItem.setOnClickListener(new itemListener(jsonObj
						.getString("subject"), jsonObj.getString("tid")));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			layout.addView(bbsListItem);
		}
	}

	/**
	 * 添加置顶帖子
	 */
	private void addTopMessageNext(LinearLayout layout, int position,
			JSONObject jsonObj) {

		// Unlike addTopMessage, this inserts at a given index, so the expand bar can place hidden
		// pinned posts just after the visible ones.
		if (isAdded()) {
			View bbsListItem = inflater
					.inflate(
							getResources()
									.getIdentifier(
											"bbs_top_listitem",
											"layout",
											MainActivity.GetMainActivity()
													.getPackageName()), layout,
							false);
			ViewTopHolder mHolder = new ViewTopHolder();
			setTopholder(mHolder, bbsListItem, jsonObj);
			try {
				if (jsonObj.getString("attachment").equals("0")) {
					mHolder.photo.setVisibility(View.GONE);
				}
				bbsListItem.setTag(mHolder);
				bbsListItem.setOnClickListener(new itemListener(jsonObj
						.getString("subject"), jsonObj.getString("tid")));
			} catch (JSONException e1) {
				if (e1 != null) {
					e1.printStackTrace();
				}
			}

			// The expand bar passes topShowcount + j in increasing order, so pinned order is kept
			// and the bar moves down below the inserted rows.
			layout.addView(bbsListItem, position);
		}
	}

	/**
	 * 添加正常帖子
	 */
	private void addMessage(LinearLayout layout, JSONObject jsonObj) {
		if (isAdded()) {
			View bbsListItem = inflater.inflate(getResources().getIdentifier(
					"bbs_listitem", "layout",
					MainActivity.GetMainActivity().getPackageName()), layout,
					false);
			ViewHolder mHolder = new ViewHolder();
			setholder(mHolder, bbsListItem, jsonObj);
			// Normal rows always hide this button.
			mHolder.butt.setVisibility(View.GONE);
			try {
				if (jsonObj.getString("attachment").equals("0")) {
					mHolder.photo.setVisibility(View.GONE);
				}
				bbsListItem.setTag(mHolder);
				bbsListItem.setOnClickListener(new itemListener(jsonObj
						.getString("subject"), jsonObj.getString("tid")));
			} catch (JSONException e1) {
				if (e1 != null) {
					e1.printStackTrace();
				}
			}

			layout.addView(bbsListItem);
		}
	}

	/**
	 * If a field is missing, the JSONException skips the remaining setText calls and the fields
	 * already set stay as they are.
	 */
	public void setholder(ViewHolder mHolder, View bbsListItem,
			JSONObject jsonObj) {
		mHolder.photo = (ImageView) bbsListItem.findViewById(getResources()
				.getIdentifier("ImageView_title_photos_bbs_listitem", "id",
						MainActivity.GetMainActivity().getPackageName()));
		mHolder.butt = (Button) bbsListItem.findViewById(getResources()
				.getIdentifier("Button_title_photos_bbs_listitem", "id",
						MainActivity.GetMainActivity().getPackageName()));
		;
		mHolder.title = (TextView) bbsListItem.findViewById(getResources()
				.getIdentifier("TextView_title_content_bbs_listitem", "id",
						MainActivity.GetMainActivity().getPackageName()));
		mHolder.user = (TextView) bbsListItem.findViewById(getResources()
				.getIdentifier("TextView_bottom_content_bbs_listitem", "id",
						MainActivity.GetMainActivity().getPackageName()));
		mHolder.date = (TextView) bbsListItem.findViewById(getResources()
				.getIdentifier("TextView_bottom_data_bbs_listitem", "id",
						MainActivity.GetMainActivity().getPackageName()));
		mHolder.count = (TextView) bbsListItem.findViewById(getResources()
				.getIdentifier("TextView_commentCount_bbs_listitem", "id",
						MainActivity.GetMainActivity().getPackageName()));
		mHolder.num = (TextView) bbsListItem.findViewById(getResources()
				.getIdentifier("TextView_CountNuM_bbs_listitem", "id",
						MainActivity.GetMainActivity().getPackageName()));
		try {
			mHolder.title.setText(settitle(jsonObj.getString("typeid"),
					jsonObj.getString("subject")));
			mHolder.user.setText(jsonObj.getString("author"));
			// The date string is parsed as HTML so markup or entities from the server show as
			// text.
			mHolder.date.setText(Html.fromHtml(jsonObj.getString("dateline")));
			mHolder.count.setText(jsonObj.getString("replies"));
			// The row shows the post's tid in its number field.
			mHolder.num.setText(jsonObj.getString("tid"));
		} catch (JSONException e1) {
			if (e1 != null) {
				e1.printStackTrace();
			}
		}

	}

	/**
	 * Pinned rows are filled with their title only; the other views keep their layout defaults
	 * unless the caller changes them.
	 */
	public void setTopholder(ViewTopHolder mHolder, View bbsListItem,
			JSONObject jsonObj) {
		mHolder.photo = (ImageView) bbsListItem.findViewById(getResources()
				.getIdentifier("ImageView_title_photos_bbs_listitem", "id",
						MainActivity.GetMainActivity().getPackageName()));
		mHolder.butt = (Button) bbsListItem.findViewById(getResources()
				.getIdentifier("Button_title_photos_bbs_listitem", "id",
						MainActivity.GetMainActivity().getPackageName()));
		;
		mHolder.title = (TextView) bbsListItem.findViewById(getResources()
				.getIdentifier("TextView_title_content_bbs_listitem", "id",
						MainActivity.GetMainActivity().getPackageName()));
		try {
			mHolder.title.setText(settitle(jsonObj.getString("typeid"),
					jsonObj.getString("subject")));
		} catch (JSONException e1) {
			if (e1 != null) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 添加上下展开的button
	 */
	private void addMessageBar(LinearLayout layout, int position) {
		// Saved so the bar's click handler works on the same layout the rows were added to.
		mly = layout;
		if (isAdded()) {
			View bbsListItem = inflater.inflate(getResources().getIdentifier(
					"bbs_listitem_bar", "layout",
					MainActivity.GetMainActivity().getPackageName()), layout,
					false);
			mImageView = (ImageView) bbsListItem.findViewById(getResources()
					.getIdentifier(
							"ImageView_title_photos_bbs_listitem_bar", "id",
							MainActivity.GetMainActivity().getPackageName()));
			bbsListItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//使用try catch 保护一下，防止发生空指针异常
					try {
						// Expanding inserts the hidden pinned posts and collapsing removes the
						// same number of views from index topShowcount. With 5 pinned posts,
						// expanding inserts at indexes 3 and 4 and collapsing removes 2 views
						// starting at 3, which relies on the first children being the pinned rows
						// in order.
						if (!isopen) {
							for (int j = 0; j < mTopjsonList.size()
									- topShowcount; j++) {
								addTopMessageNext(mly, topShowcount + j,
										mTopjsonList.get(topShowcount + j));
							}
							mImageView.setImageResource(MainActivity
									.GetMainActivity()
									.getResources()
									.getIdentifier(
											"ledo_native_bbs_up_remove",
											"drawable",
											MainActivity.GetMainActivity()
													.getPackageName()));
							isopen = true;
						} else {
							mly.removeViews(topShowcount, mTopjsonList.size()
									- topShowcount);
							mImageView.setImageResource(MainActivity
									.GetMainActivity()
									.getResources()
									.getIdentifier(
											"ledo_native_bbs_down_add",
											"drawable",
											MainActivity.GetMainActivity()
													.getPackageName()));
							isopen = false;
							// After collapsing, the list jumps back to the top.
							contentView.fullScroll(ScrollView.FOCUS_UP);
						}
					} catch (Exception e) {

					}

				}
			});

			layout.addView(bbsListItem);
		}
	}

	/**
	 * 添加更多帖子
	 */
	private void addMoastMessageBar(LinearLayout layout) {
		// Footer bars are the last child of the list, which lets bootomAdd remove them by
		// position.
		if (isAdded()) {
			View bbsListItem = inflater.inflate(getResources().getIdentifier(
					"bbs_listitem_morst_bar", "layout", MainActivity
							.GetMainActivity().getPackageName()), layout, false);
			layout.addView(bbsListItem);
		}
	}

	/**
	 * 添加底部bar
	 */
	private void addNOMessageBar(LinearLayout layout) {
		if (isAdded()) {
			View bbsListItem = inflater.inflate(getResources().getIdentifier(
					"bbs_listitem_nomore_bar", "layout", MainActivity
							.GetMainActivity().getPackageName()), layout, false);
			layout.addView(bbsListItem);
		}
	}

	/**
	 * 底部刷新加载数据
	 */
	private void bootomAdd() {
		// Captured so the result can tell whether initValue or a view rebuild happened while the
		// request was pending.
		final LinearLayout requestLayout = mLinerlayout;
		FloatGetInformation.getGetInformation().getNativeItem(mfid, mtype,
				currentPageNum, new INetTaskListener() {

					@Override
					public void onNetInterrupt() {
						// On a network failure only the latch is reopened; the page number stays
						// the same, so the next bottom event asks for the same page again.
						isrefresh = true;
					}

					@Override
					public String getResult(String result) {

						try {
							// A response for a list view that has since been rebuilt is ignored.
							if (requestLayout != mLinerlayout) {
								isrefresh = true;
								return null;
							}
							// Removes the footer bar added by addMessageView or by the previous
							// bootomAdd, so new rows go above a new footer.
							if (mLinerlayout.getChildCount() >= 1) {
								mLinerlayout.removeViewAt(mLinerlayout
										.getChildCount() - 1);
							}
							// The latch is reopened and the page advanced before parsing, so a
							// response that fails to parse still moves the counter on, with no
							// footer left in place.
							isrefresh = true;
							currentPageNum++;
							JSONArray jsonArray = new JSONArray(result);
							int iSize = jsonArray.length();
							for (int j = 0; j < iSize; j++) {
								JSONObject jsonObj = jsonArray.getJSONObject(j);
								// Every item on a later page is added as a normal row, whatever
								// its displayorder.
								addMessage(mLinerlayout, jsonObj);
							}
							// Same 20-item test as addMessageView, applied to this page's item
							// count.
							if (iSize < 20) {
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
	}

	/**
	 * 设置主题 参数 要判断的 分类id 要返回的标题
	 */
	public String settitle(String typeId, String subject) {
		// Rebuilds the type-to-name map from data on each call. Example: with an entry of type "1"
		// and name "A", typeId "1" and subject "Hi" give "[A]Hi", and an unknown typeId gives
		// "[其他]Hi". A JSON error stops the map at that entry and keeps the earlier ones.
		JSONArray jarry = data;
		HashMap<String, String> map = new HashMap<String, String>();
		int i = 0;
		int iSize = jarry.length();

		if (iSize != 0) {
			for (; i < iSize;) {
				JSONObject jsonObj = null;
				try {
					jsonObj = jarry.getJSONObject(i);
					String key = jsonObj.getString("type");
					String name = jsonObj.getString("name");
					map.put(key, name);
					i++;
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
			}
		}

		if (typeId != null || typeId.equals("")) {
			if (map.containsKey(typeId)) {
				return "[" + map.get(typeId) + "]" + subject;
			} else {
				return "[其他]" + subject;
			}
		}
		return "[其他]" + subject;
	}

	/**
	 * Maps the selected spinner position to a category and reloads page 1 of that board.
	 */
	class mItemListener implements AdapterView.OnItemSelectedListener {
		private JSONArray mjarry;
		private List<String> mlist;
		private String mitemname;

		public mItemListener(JSONArray jarry, List<String> list) {
			mjarry = jarry;
			mlist = list;
		}

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int i = 0;
			int iSize = mjarry.length();
			// Every entry is checked without breaking, so if several entries share the selected
			// name the last one sets mtype and mfid.
			for (; i < iSize; i++) {
				try {
					JSONObject jsonObj = mjarry.getJSONObject(i);
					if (mlist.get(position).equals(jsonObj.getString("name"))) {
						// The type field must hold a decimal integer for parseInt.
						mtype = Integer.parseInt(jsonObj.getString("type"));
						mfid = jsonObj.getString("fid");
					}
				} catch (JSONException e) {
					if (e != null) {
						e.printStackTrace();
					}
				}
			}

			// Page 1 is requested even when no name matched, in which case the previous mfid and
			// mtype are used.
			FloatGetInformation.getGetInformation().getNativeItem(mfid, mtype,
					1, new INetTaskListener() {
						public void onNetInterrupt() {
							// 此处应该弹出一个网络错误
						}

						@Override
						public String getResult(String result) {
							// Clears the old list before parsing, so new rows replace those of the
							// previous board.
							initValue();
							try {
								JSONArray jsonArray = new JSONArray(result);
								ifirstSize=jsonArray.length(); 
								for (int j = 0; j < ifirstSize; j++) {
									JSONObject jsonObj = jsonArray
											.getJSONObject(j);
									if (jsonObj.getString("displayorder")
											.equals("0")) {
										mjsonList.add(jsonObj);
									} else if (jsonObj.getString("displayorder")
											.equals("3")) {
										mTopjsonList.add(0, jsonObj);
									} else {
										mTopjsonList.add(jsonObj);
									}
								}
								addMessageView();

							} catch (JSONException e) {
								if (e != null) {
									e.printStackTrace();
								}
							}
							return null;
						}

					});
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Holds one row's subject and tid; mfid is read at click time, so the detail page gets the
	 * board selected at that moment.
	 */
	class itemListener implements View.OnClickListener {
		String title;
		String num;

		public itemListener(String title, String num) {
			this.title = title;
			this.num = num;
		}

		@Override
		public void onClick(View v) {
			FloatWindowBbsMessageDetail that = new FloatWindowBbsMessageDetail(
					title, mfid, num);
			// add keeps the list view underneath, and the back stack entry lets back return to it.
			getFragmentManager()
					.beginTransaction()
					.add(getResources().getIdentifier(
							"container_main", "id",
							MainActivity.GetMainActivity().getPackageName()),
							that).addToBackStack(null).commit();

		}

	}

	/* 内部类保存item的item */
	static class ViewHolder {
		/**
		 * Filled by setholder for normal rows; addMessage then hides butt and possibly photo.
		 */
		public Button butt;
		public TextView title;
		public ImageView photo;
		public TextView user;
		public TextView date;
		public TextView count;
		public TextView num;

	}

	static class ViewTopHolder {
		/**
		 * Subset of row views for pinned rows, filled by setTopholder.
		 */
		public Button butt;
		public TextView title;
		public ImageView photo;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// addMessageView checks contentView for null, so results that arrive after destruction
		// skip the fill load and the scroll to top.
		contentView = null;
	}

}
