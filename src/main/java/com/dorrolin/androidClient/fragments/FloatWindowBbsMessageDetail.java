/*
 * Shows one forum thread in a web view, with a reply bar whose text box, attachment button and
 * send button sit under the page. onCreateView finds the views, wires their listeners through
 * initview and initEvent, then loads the thread page with the fid and tid arguments. The page can
 * call revertSubInvitation through the "Android" bridge; that posts mrunui to the UI thread, which
 * sets intPid and the hint for the chosen post. Send reads intPid, blist and the input text, and
 * on a "success" reply it resets them and reloads the page. Temporary users get a phone-binding
 * dialog instead of being able to attach or send.
 */
package com.dorrolin.androidClient.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.LedowebView;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments come through the constructor, so the ValidFragment lint check is suppressed. The
 * constructor keeps them in a Bundle, which the system hands back when it makes the page again
 * through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class FloatWindowBbsMessageDetail extends IFragment {
	
	private final String TAG = "FloatWindowBbsMessageDetail";
	public StringBuffer finalMessage;
	private LedowebView mBbsWebView;
	private TextView mtitle;
	private TextView reOrder;
	private ImageView mselecelt, mDialog, set;
	private Button mSend;
	public EditText mMesseage;
	/**
	 * mLoadUrl is written in onPageStarted with each URL the web view starts loading.
	 */
	private String mLoadUrl = "", userType;
	private String userTypeTemp;
	private LinearLayout mmLinearLayout;
	private RelativeLayout mLinearLayout;
	private FrameLayout mFrameLayout;
	/**
	 * Fetched in initview and used by the focus, attachment and send listeners to show or hide the
	 * soft keyboard.
	 */
	private InputMethodManager imm;
	private ImageView back;
	/**
	 * Post being replied to; set by mrunui from the page's "pid" value, sent with every reply and
	 * put back to 0 after a successful send.
	 */
	private int intPid;
	private String title, mfid = "", mtid = "";
	/**
	 * Passed as the file argument of each reply request; nothing in this class assigns it another
	 * value.
	 */
	private String file = "";
	/**
	 * Attachment ids sent with a reply, joined with "-"; the same list object is handed to the
	 * photo fragment opened from the attachment button.
	 */
	List<String> blist = new ArrayList<String>();
	/**
	 * Bitmaps handed to the photo fragment with blist; they are recycled in onDestroy and the map
	 * is cleared after a successful send.
	 */
	HashMap<Long, Bitmap> ImageFiles = new HashMap<Long, Bitmap>();
	// Shared by both sort-order listeners
	int angle = 360;

	/**
	 * Keeps the title, forum id and thread id in the arguments Bundle, which onCreate reads back
	 * into fields.
	 */
	public FloatWindowBbsMessageDetail(String title, String fid, String tid) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("fid", fid);
		args.putString("tid", tid);
		setArguments(args);
		LedoSdkLog.w(TAG, "" + tid, false, false);
	}

	public FloatWindowBbsMessageDetail() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every argument is read from the Bundle rather than from constructor fields, so the same
		// values come back when the system rebuilds the page through the no-argument constructor.
		this.title = getArguments().getString("title");
		this.mfid = getArguments().getString("fid");
		this.mtid = getArguments().getString("tid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and every view id are looked up by name in the host package's resources at
		// run time; getIdentifier returns 0 for a name it cannot find.
		View root = inflater
				.inflate(
						getActivity()
								.getResources()
								.getIdentifier(
										"ledo_float_bbs_message_detail_page",
										"layout",
										getActivity().getPackageName()),
						container, false);
		mLinearLayout = (RelativeLayout) root.findViewById(getActivity()
				.getResources().getIdentifier(
						"linearlayout_webview_ledo_float_bbs_messages_page",
						"id", getActivity().getPackageName()));
		mmLinearLayout = (LinearLayout) root.findViewById(getActivity()
				.getResources().getIdentifier("bbs_replay_detail_footera",
						"id", getActivity().getPackageName()));
		mFrameLayout = (FrameLayout) root.findViewById(getActivity()
				.getResources().getIdentifier(
						"FrameLayout_message_bbs_replay_detail_footer", "id",
						getActivity().getPackageName()));
		mDialog = (ImageView) root.findViewById(getActivity().getResources()
				.getIdentifier("ImageView_dialog_Ledo_float_bbs_messages_page",
						"id", getActivity().getPackageName()));
		back = (ImageView) root
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"ImageView_all_plate_ledo_float_window_native_bbs_messages_page",
								"id", getActivity().getPackageName()));
		mselecelt = (ImageView) root.findViewById(getActivity().getResources()
				.getIdentifier("ImageView_title_photos_bbs_listitem", "id",
						getActivity().getPackageName()));
		set = (ImageView) root
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"ImageView_down_ledo_float_window_native_bbs_messages_page",
								"id", getActivity().getPackageName()));
		mSend = (Button) root.findViewById(getActivity().getResources()
				.getIdentifier("Button_send_bbs_replay_detail_footer", "id",
						getActivity().getPackageName()));
		mMesseage = (EditText) root.findViewById(getActivity().getResources()
				.getIdentifier("EditText_content_bbs_replay_detail_footer",
						"id", getActivity().getPackageName()));
		mtitle = (TextView) root
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"TextView_title_plate_ledo_float_window_native_bbs_messages_page",
								"id", getActivity().getPackageName()));
		reOrder = (TextView) root
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"TextView_up_ledo_float_window_native_bbs_bbs_replypage",
								"id", getActivity().getPackageName()));
		mBbsWebView = (LedowebView) root.findViewById(getActivity()
				.getResources().getIdentifier("webView_bbs_messages_page",
						"id", getActivity().getPackageName()));

		// Both calls dereference the views found above, so they must run after all the
		// findViewById assignments.
		initview();
		initEvent();
		// An empty click listener makes the reply bar clickable, so taps on it are consumed there
		// instead of reaching the views behind it.
		mmLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mBbsWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps navigation inside the web
				// view instead of handing the link to an outside browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				try {
					// Cancelling the handler stops loading any page whose certificate fails.
					handler.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					LedoSdkLog.w(TAG, "onReceivedSslError::" + e.toString(),
							false, false);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mLoadUrl = url;
			}
		});
		// The thread's page calls revertSubInvitation("name=..&pid=..") to reply to one of its posts.
		mBbsWebView.addJavascriptInterface(new WebAppInterface(mMesseage, mselecelt), "Android");
		// Runs after initview has enabled JavaScript, so the thread page can use the bridge
		// registered just above; the query carries ledofrom=app, ledoaction=viewthread and the fid
		// and tid arguments.
		mBbsWebView.loadUrl(new UrlGenerator(getActivity().getString(getActivity().getResources().getIdentifier("bbs_url", "string", getActivity().getPackageName())))
				.appendPair("ledofrom", "app").setSeperator("&").appendPair("ledoaction", "viewthread").appendPair("fid", mfid).appendPair("tid", mtid).finish());
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return root;
	}

	public void initview() {

		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Starts the reply bar pinned to the bottom of its parent; the focus listener later moves
		// it to the top while typing.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		floatWindowFragmentSize(mLinearLayout);
		mtitle.setText(title);
		// JavaScript must be on for the page to call the "Android" bridge.
		mBbsWebView.getSettings().setJavaScriptEnabled(true);
		mmLinearLayout.setLayoutParams(mParams);

		back.setOnClickListener(new returnListener());
		mDialog.setVisibility(View.GONE);
		userType = DataManager.GetDataManager().GetLastUserType();
		userTypeTemp = getResources().getString(
				getResources().getIdentifier("usertype_temp", "string",
						getActivity().getPackageName()));

		// For a temporary user the text box can never take focus, so the keyboard and the focus
		// listener never come into play; the attachment and send buttons show the binding dialog
		// instead.
		if (userType.equals(userTypeTemp)) {
			mMesseage.setFocusable(false);
			mMesseage.setClickable(false);
		}
	}

	public void initEvent() {
		// Both the text label and the arrow icon use backOrder, and both update the shared angle
		// field, so clicking either flips the same state.
		reOrder.setOnClickListener(new backOrder());
		set.setOnClickListener(new backOrder());
		
		mMesseage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Gaining focus opens the keyboard, hides the attachment panel and moves the bar
				// to the top of the parent; losing focus hides the keyboard and moves the bar back
				// to the bottom.
				if (hasFocus) {
					imm.showSoftInput(v, 0);
					mFrameLayout.setVisibility(View.GONE);
					@SuppressWarnings("deprecation")
					RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					mmLinearLayout.setLayoutParams(mParams);
				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					@SuppressWarnings("deprecation")
					RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mmLinearLayout.setLayoutParams(mParams);
				}
			}
		});

		mselecelt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try{
				// A temporary user gets a dialog; its positive button clears the account-safety
				// red dot, sets BindUserPhone.isFloatBind and adds a BindUserPhone page to
				// container_main on the back stack, then records a click event.
				if (userType.equals(userTypeTemp)) {
					String messenger = getResources()
							.getString(
									getResources()
											.getIdentifier(
													"ledo_float_window_native_bbs_detailpage_dialog_title",
													"string",
													getActivity()
															.getPackageName()));
					String rightValue = getResources()
							.getString(
									getResources()
											.getIdentifier(
													"ledo_float_window_native_bbs_detailpage_dialog_ok",
													"string",
													getActivity()
															.getPackageName()));
					String cancelValue = getResources()
							.getString(
									getResources()
											.getIdentifier(
													"ledo_float_window_native_bbs_detailpage_dialog_cancel",
													"string",
													getActivity()
															.getPackageName()));
					DialogInvoke.bbsReplyPageDialog(
							MainActivity.GetMainActivity(), messenger,
							rightValue, cancelValue,

							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									try{
										DataBean.GetDataBean()
												.setmAccountSafetyRedDot(false);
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
										RecordEventUtil
												.ledoSdkRecordEvent(
														"suspend_accountView_accountSafetyBtn_click",
														true);
									}				
								 catch (Exception e) {
									if(e!=null){
										e.printStackTrace();
										LedoSdkLog.w(TAG,
												"AccountSafetyListener::" + e.toString(), true,
												true);
									}
									
								}		
									
								}
							},

							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				} else if (mFrameLayout.isShown()) {
					mFrameLayout.setVisibility(View.GONE);
				} else {
					// Clearing focus first runs the focus listener's "lost focus" branch, which
					// closes the keyboard before the panel opens.
					mMesseage.clearFocus();
					mFrameLayout.setVisibility(View.VISIBLE);
					// The photo view receives the same ImageFiles map and blist list this page
					// sends from, so send uses whatever ids that list holds at that time; replace
					// swaps out any earlier photo view in the panel.
					FloatWindowBbsReplyPhotoView that = new FloatWindowBbsReplyPhotoView(
							ImageFiles, blist, mSend, true);
					getFragmentManager().beginTransaction()
							.replace(getResources().getIdentifier("FrameLayout_message_bbs_replay_detail_footer", "id", getActivity().getPackageName()),
									that, "deFloatWindowBbsReplyPhotoView")
							.commit();
				}
					
				}catch (Exception e) {
					if(e!=null){
						e.printStackTrace();
					}
				}
				
				// Runs after every branch, the dialog branch included, so the keyboard is closed
				// and the bar is back at the bottom after any click.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				@SuppressWarnings("deprecation")
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mmLinearLayout.setLayoutParams(mParams);
			
			}
		});

		mSend.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				try {
				// Same binding dialog as the attachment button for temporary users.
				if (userType.equals(userTypeTemp)) {
					String messenger = getResources()
							.getString(
									getResources()
											.getIdentifier(
													"ledo_float_window_native_bbs_detailpage_dialog_title",
													"string",
													getActivity()
															.getPackageName()));
					String rightValue = getResources()
							.getString(
									getResources()
											.getIdentifier(
													"ledo_float_window_native_bbs_detailpage_dialog_ok",
													"string",
													getActivity()
															.getPackageName()));
					String cancelValue = getResources()
							.getString(
									getResources()
											.getIdentifier(
													"ledo_float_window_native_bbs_detailpage_dialog_cancel",
													"string",
													getActivity()
															.getPackageName()));
					DialogInvoke.bbsReplyPageDialog(
							MainActivity.GetMainActivity(), messenger,
							rightValue, cancelValue,

							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									try{
										DataBean.GetDataBean()
												.setmAccountSafetyRedDot(false);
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
										RecordEventUtil
												.ledoSdkRecordEvent(
														"suspend_accountView_accountSafetyBtn_click",
														true);
									}				
								 catch (Exception e) {
									if(e!=null){
										e.printStackTrace();
										LedoSdkLog.w(TAG,
												"AccountSafetyListener::" + e.toString(), true,
												true);
									}
									
								}	
								}
							},

							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				} else {
					String mmmessaage = mMesseage.getText().toString();
					// An empty box shows the "edit content" toast and sends nothing.
					if (mmmessaage.equals("")) {
						String toast = getActivity().getResources()
								.getString(
										getActivity()
												.getResources()
												.getIdentifier(
														"toast_bbs_editcontent",
														"string",
														getActivity()
																.getPackageName()));
						Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT)
								.show();
					} else {
						// The limit counts Java chars of the raw text: 100 passes and 101 is
						// refused. The count is taken before filterEmoji, which turns each emoji
						// char into its hex digits, so the text actually sent can be longer than
						// 100.
						if (mmmessaage.length() > 100 || mmmessaage.length() < 1) {
							String toast = getActivity()
									.getResources()
									.getString(
											getActivity()
													.getResources()
													.getIdentifier(
															"toast_bbsDetail_editlimit",
															"string",
															getActivity()
																	.getPackageName()));
							Toast.makeText(getActivity(), toast,
									Toast.LENGTH_SHORT).show();
						} else {

							// Attachment ids joined with "-"
							StringBuilder spandaids = new StringBuilder();
							// The "-" is skipped after the last item: ["11","12","13"] gives
							// "11-12-13", one id gives "11", and an empty list gives "".
							for (int i = 0; i < blist.size(); i++) {

								spandaids.append(blist.get(i));
								if (i != blist.size() - 1) {
									spandaids.append("-");
								}
							}

							// intPid is 0 unless the page bridge has picked a post, so the request
							// carries either 0 or that post's pid.
							NetTaskManager.GetNetManager().RequestBbsReplySend(
									mfid,
									mtid,
									intPid,
									filterEmoji(mmmessaage).toString(),
									file,
									spandaids.toString(),
									new INetTaskListener() {

										@Override
										public String getResult(String result) {
											// The page may have left its activity before the reply
											// arrives; without this check the UI and resource
											// calls below would have no activity to use.
											if (getActivity() == null) {
												return null;
											}
											// The box is emptied, the keyboard closed and the bar
											// moved down before the result is parsed, so this
											// happens for failure results too.
											mMesseage.clearFocus();
											mMesseage.setText("");
											imm.hideSoftInputFromWindow(
													mLinearLayout
															.getWindowToken(),
													0);
											@SuppressWarnings("deprecation")
											RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
													LayoutParams.MATCH_PARENT,
													LayoutParams.WRAP_CONTENT);
											mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
											mmLinearLayout
													.setLayoutParams(mParams);
											try {
												JSONObject temp = new JSONObject(
														result);
												String ret = temp
														.getString("result");
												// Only the exact value "success" resets the
												// attachments, the reply target and the hint, brings
												// back the attachment button and reloads the thread.
												if (ret.equals("success")) {
													blist.clear();
													ImageFiles.clear();
													mFrameLayout
															.setVisibility(View.GONE);
													intPid = 0;
													mMesseage.setHint("回复楼主");
													mselecelt
															.setVisibility(View.VISIBLE);
													mBbsWebView.reload();

													String toast = getActivity()
															.getResources()
															.getString(
																	getActivity()
																			.getResources()
																			.getIdentifier(
																					"toast_bbsDetail_replysucc",
																					"string",
																					getActivity()
																							.getPackageName()));
													Toast.makeText(
															getActivity(),
															toast,
															Toast.LENGTH_SHORT)
															.show();
													for (Map.Entry<Long, Bitmap> entry : ImageFiles
															.entrySet()) {
														Bitmap bitmap = entry
																.getValue();
														if (bitmap != null
																&& !bitmap.isRecycled()) {
															bitmap.recycle();
														}
													}
													System.gc();
												} else {
													// For any other value the server's result text
													// itself is shown as a long toast.
													Toast.makeText(
															getActivity(),
															ret,
															Toast.LENGTH_LONG)
															.show();
												}
											} catch (JSONException e) {
												if(e!=null){
													e.printStackTrace();
												}
												
											}
											return null;
										}

										@Override
										public void onNetInterrupt() {
										}
									});
						}
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns false for null or empty input; otherwise true as soon as one char passes
	 * isEmojiCharacter.
	 */
	public static boolean containsEmoji(String str) {
		boolean judge = false;
		if (!TextUtils.isEmpty(str)) {
			for (int i = 0; i < str.length(); i++) {
				char codePoint = str.charAt(i);
				if (isEmojiCharacter(codePoint)) {
					judge = true;
					break;
				} else {
					judge = false;
				}

			}
		}

		return judge;
	}

	// True for chars outside the valid XML character ranges (e.g. surrogate halves)
	private static boolean isEmojiCharacter(char codePoint) {
		// Works on a single char, so text outside the Basic Multilingual Plane arrives as two
		// surrogate halves (0xD800 to 0xDFFF), and each of those returns true; so do control chars
		// such as 0x1 and the values 0xFFFE and 0xFFFF.
		return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)

				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))

				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
	}

	// Replaces each emoji char with its hex code
	public static String filterEmoji(String str) {
		// Text with no such char is returned as the same object; otherwise each flagged char is
		// replaced by Integer.toHexString of its value, so 0xD83D becomes "d83d" while plain
		// letters are copied as they are.
		if (containsEmoji(str)) {
			StringBuilder buf = null;
			int len = str.length();

			for (int i = 0; i < len; i++) {
				char codePoint = str.charAt(i);

				if (!isEmojiCharacter(codePoint)) {
					if (buf == null) {
						buf = new StringBuilder(str.length());
					}

					buf.append(codePoint);
				} else {
					if (buf == null) {
						buf = new StringBuilder(str.length());
					}
					buf.append(Integer.toHexString(codePoint));

				}
			}

			if (buf == null) {
				return "";
			} else {
				return buf.toString();
			}

		} else {
			return str;
		}
	}

	// Reads a value from an "a=1&b=2" style string
	public static String getname(String src, String name) {
		// Splits on "&" and takes the first segment that contains the name anywhere, then removes
		// "name=" from it; for "name=Ann&pid=12", asking for "pid" gives "12". A name found in no
		// segment gives "".
		String result = "";
		String[] keyValue = src.split("&");
		for (String str : keyValue) {
			if (str.contains(name)) {
				result = str.replace(name + "=", "");
				break;
			}
		}
		return result;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		try {
			// createInstance must come before CookieSyncManager.getInstance, which fails if no
			// instance exists; removeAllCookie clears the web view cookies for the whole app, not
			// only for this page.
			CookieSyncManager.createInstance(getActivity());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
			// Recycles each attached bitmap that is still live, because the map holds them
			// directly.
			for (Map.Entry<Long, Bitmap> entry : ImageFiles.entrySet()) {
				Bitmap bitmap = entry.getValue();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			System.gc();
		} catch (Exception e) {
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "onDestroy::" + e.toString(), true, true);
			}
			
		} catch (OutOfMemoryError e) {
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "OutOfMemoryError::" + e.toString(), true, true);
			}
		}
	}
	
	/**
	 * Although it extends Thread, it is only passed to runOnUiThread, so run executes on the UI
	 * thread and the thread is never started.
	 */
	class mrunui extends Thread {

		public EditText tmMesseage;
		private ImageView mmselect;
		private String replyName, tempid;

		/**
		 * Runs on the bridge call's thread when the object is built: for "name=Ann&pid=12" it sets
		 * intPid to 12 at once and keeps "Ann" for the hint. A missing or non-numeric pid makes
		 * parseInt throw, and revertSubInvitation's catch takes that.
		 */
		public mrunui(EditText mmMesseage, ImageView mselect, String st) {
			tmMesseage = mmMesseage;
			mmselect = mselect;
			replyName = getname(st, "name");
			tempid = getname(st, "pid");
			intPid = Integer.parseInt(tempid);
			LedoSdkLog.i("huidiao:  ", st, false, false);
		}
		
		@SuppressLint("NewApi")
		@Override
		public void run() {
			super.run();
			// Requesting focus triggers the focus listener, which opens the keyboard and moves the
			// bar up; the attachment button is hidden while replying to a post and comes back
			// after a successful send.
			tmMesseage.setHint("回复:" + replyName);
			tmMesseage.requestFocus();
			tmMesseage.findFocus();
			tmMesseage.callOnClick();
			mmselect.setVisibility(View.GONE);
		}
	}
	
	public class WebAppInterface {

		public EditText mmMesseage;
		private ImageView mmselect;

		@JavascriptInterface
		@SuppressLint("NewApi")
		public void revertSubInvitation(final String id) {
			
			try{
				
			// Temporary users get the binding dialog, with a cancel label taken from a different
			// resource name than the buttons use; other users get the reply target set.
			if (userType.equals(userTypeTemp)) {
				String messenger = getResources()
						.getString(
								getResources()
										.getIdentifier(
												"ledo_float_window_native_bbs_detailpage_dialog_title",
												"string",
												getActivity()
														.getPackageName()));
				String rightValue = getResources()
						.getString(
								getResources()
										.getIdentifier(
												"ledo_float_window_native_bbs_detailpage_dialog_ok",
												"string",
												getActivity()
														.getPackageName()));
				String cancelValue = getResources()
						.getString(
								getResources()
										.getIdentifier(
												"ledo_float_window_native_bbs_replyPage_dialog_cancel",
												"string",
												MainActivity.GetMainActivity().getPackageName()));
				DialogInvoke.bbsReplyPageDialog(
						getActivity(), messenger,
						rightValue, cancelValue,

						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try{
									DataBean.GetDataBean().setmAccountSafetyRedDot(false);
									BindUserPhone that = new BindUserPhone();
									BindUserPhone.isFloatBind = true;
									getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), that, null).addToBackStack(null).commit();
									RecordEventUtil.ledoSdkRecordEvent("suspend_accountView_accountSafetyBtn_click", true);
								}				
								 catch (Exception e) {
									if(e!=null){
										e.printStackTrace();
										LedoSdkLog.w(TAG,
												"AccountSafetyListener::" + e.toString(), true,
												true);
									}
									
								}		
								
								
							}
						},

						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
			} else {

				// WebView runs bridge calls off the UI thread, so the view changes are posted to
				// the UI thread through mrunui.
				getActivity().runOnUiThread(new mrunui(mmMesseage, mmselect, id));
			}

  	        LedoSdkLog.i(TAG, "WebAppInterface", true, true);
			} 
		catch (Exception e) {
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, " revertSubInvitation" + e.toString(), true, true);
			}	
		}
		}

		public WebAppInterface(EditText mmMesseage, ImageView mselect) {

			this.mmMesseage = mmMesseage;
			mmselect = mselect;
		}
	}

	class backOrder implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// angle starts at 360 and grows by 180 on each click: 540 gives "正序" and 720 gives
			// "倒序", so the label alternates and the arrow turns half a circle each time. Only the
			// label and icon change here.
			angle = angle + 180;
			set.setRotation(angle);
			if (angle % 360 != 0) {
				reOrder.setText("正序");
			} else {
				reOrder.setText("倒序");
			}
		}

	}

}
