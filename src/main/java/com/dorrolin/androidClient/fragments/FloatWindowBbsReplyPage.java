/*
 * Shows a form inside the floating window for posting a new thread to a board, with a title, a
 * body, a post-type spinner and a photo panel. When the view is built, it asks FloatGetInformation
 * for the board's post types and fills the spinner, and picking a row sets typeid. The send button
 * checks the fields in a fixed order, joins the photo ids that the photo panel collects in blist,
 * and calls NetTaskManager.RequestBbsSend. The reply shows a toast and pops the page off the back
 * stack. The bitmaps in ImageFiles, shared with the photo panel, are recycled after a send result
 * or interruption and again on destroy.
 */
package com.dorrolin.androidClient.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.manager.NetTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout and every view id are looked up by name in the host package at runtime through
 * getIdentifier, not through generated R constants.
 */
@SuppressLint({"ValidFragment", "ShowToast"})
public class FloatWindowBbsReplyPage extends IFragment {
	public static String TAG = "FloatWindowBbsReplyPage";
	private View rootView;
	private RelativeLayout mLayout;
	private EditText title, content;
	private ImageView back,mselecelt;
	private Button send;
	private FrameLayout mFrameLayout;
	private Spinner sp;
	private LinearLayout mbgLinearLayout,mLinearLayout;
	String file = null;
	String mfid;// 版块编号
	String typeid;// 版块类型
	String subject;// 标题
	String messaage;//內容
	private InputMethodManager imm;
	// Photo ids filled by the photo panel, which receives this same list, and sent joined with "-"
	// as one string.
	List<String> blist = new ArrayList<String>();
	private int imageIds[];
	// Bitmaps shared with the photo panel, which receives this same map; every non-null bitmap in
	// it that is not yet recycled gets recycled after the send reply, on a network interruption,
	// and in onDestroy.
	HashMap<Long, Bitmap> ImageFiles = new HashMap<Long, Bitmap>();
	private FloatWindowBbsReplyEmojiView mev;
	StringBuffer finalMessage;

	// The board id is used both to load the post types and as the target of the send request.
	// It is kept in the arguments, which the system hands back when it makes the page again
	// through the no-argument constructor.
	public FloatWindowBbsReplyPage(String id) {
		Bundle args = new Bundle();
		args.putString("fid", id);
		setArguments(args);
	}

	public FloatWindowBbsReplyPage() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the bundle set by the id constructor or restored by the system; if that bundle
		// lacks "fid", mfid is null and the type and send requests go out with a null board id.
		mfid = getArguments().getString("fid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(getActivity()
				.getResources()
				.getIdentifier("ledo_float_window_native_bbs_replypage",
						"layout", getActivity().getPackageName()), container,
				false);
		mLayout = (RelativeLayout) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"RelativeLayout_background_ledo_float_window_native_bbs_replypage",
								"id", getActivity().getPackageName()));
		back = (ImageView) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"ImageView_all_plate_ledo_float_window_native_bbs_bbs_replypage",
								"id", getActivity().getPackageName()));
		send = (Button) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"TextView_send_ledo_float_window_native_bbs_bbs_replypage",
								"id", getActivity().getPackageName()));
		title = (EditText) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"EditText_content_title_bbs_replay_detail_footer_replypage",
								"id", getActivity().getPackageName()));
		content = (EditText) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"EditText_content_bbs_replay_detail_footer_replypage",
								"id", getActivity().getPackageName()));
		sp = (Spinner) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"Spinner_all_plate_ledo_float_window_native_bbs_replypage",
								"id", getActivity().getPackageName()));
		mbgLinearLayout = (LinearLayout) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"LinearLayout_bgreplay_detail_footera_replypage",
								"id", getActivity().getPackageName()));
		mLinearLayout = (LinearLayout) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"bbs_replay_detail_footera_replypage",
								"id", getActivity().getPackageName()));
		mselecelt = (ImageView) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"ImageView_title_photos_bbs_listitem_replypage",
								"id", getActivity().getPackageName()));
		mFrameLayout = (FrameLayout) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"FrameLayout_message_bbs_replay_detail_footer_replypage",
								"id", getActivity().getPackageName()));
		// Both calls use the views found above, so they must follow the lookups; initview also
		// sets imm, which the send listener uses.
		initview();
		initEvient();
		// The spinner stays empty until this reply arrives, and typeid stays null until the user
		// picks a row, so sending is refused before then.
		FloatGetInformation.getGetInformation().getNativeBbssendtypes(mfid,
				new INetTaskListener() {
					private ArrayAdapter<String> arr_adapter;

					@Override
					public void onNetInterrupt() {

					}

					@Override
					public String getResult(String result) {
						// The page may have been left before the types came.
						if (getActivity() == null) {
							return result;
						}
						try {
							final JSONArray jarry = new JSONArray(result);
							final List<String> mlist = new ArrayList<String>();
							final int iSize = jarry.length();
							for (int i = 0; i < iSize; i++) {
								String name = jarry.getJSONObject(i).getString(
										"name");
								mlist.add(name);
							}
							// The placeholder takes row 0, so spinner position p matches jarry
							// entry p-1; for example, two types give rows placeholder, first,
							// second.
							mlist.add(0, "请选择板块");
							arr_adapter = new ArrayAdapter<String>(
									getActivity(),
									getResources()
											.getIdentifier(
													"bbs_style_list_topitem_reply",
													"layout", MainActivity
															.GetMainActivity()
															.getPackageName()),
									mlist);
							arr_adapter
									.setDropDownViewResource(getResources()
											.getIdentifier(
													"bbs_style_list_item",
													"layout", MainActivity
															.GetMainActivity()
															.getPackageName()));
							sp.setAdapter(arr_adapter);
							sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {
									// Choosing the placeholder again leaves typeid as it was.
									// Matching is by name, not index, so if two types share a name
									// the later entry's typeid wins.
									if (position != 0) {
										for (int i = 0; i < iSize; i++) {
											JSONObject jsonObj = null;
											try {
												jsonObj = jarry
														.getJSONObject(i);
												if (mlist.get(position)
														.equals(jsonObj
																.getString("name"))) {
													typeid = jsonObj
															.getString("typeid");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {

								}
							});
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						return null;
					}
				});
		return rootView;
	}

	public void initview() {
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		floatWindowFragmentSize(mLayout);
	}

	public void initEvient() {
		// An empty click listener makes the view clickable, so taps on the background are consumed
		// here and do not reach views below it.
		mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mbgLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Toggles the photo panel. Each opening builds a new photo view over the shared
		// ImageFiles, blist and send button and replaces whatever the container held, while the
		// map and list keep their contents between openings.
		mselecelt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFrameLayout.isShown()) {
					mFrameLayout.setVisibility(View.GONE);
				} else {
					mFrameLayout.setVisibility(View.VISIBLE);
					try {

						FloatWindowBbsReplyPhotoView mv = new FloatWindowBbsReplyPhotoView(
								ImageFiles, blist, send, false);
						getFragmentManager()
								.beginTransaction()
								.replace(
										getResources()
												.getIdentifier(
														"FrameLayout_message_bbs_replay_detail_footer_replypage",
														"id",
														getActivity()
																.getPackageName()),
										mv, "reFloatWindowBbsReplyPhotoView")
								.commit();
					} catch (Exception e) {
						if (e != null)
							e.printStackTrace();
					}

				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Of the two listeners, only the first acts: it hides the keyboard when needed and
				// then closes this page.
				DialogInvoke.BbsReplyBackDialog(getActivity(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								try {
									// The keyboard is hidden by hand only when the main window's
									// softInputMode is 0, the unspecified state; any failure here
									// is ignored so the page still closes.
									if (MainActivity
											.GetMainActivity()
											.getWindow()
											.getAttributes().softInputMode == 0) {
										//强制隐藏键盘
										InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
									}
								} catch (Exception e) {

								}
								getActivity().getFragmentManager().popBackStack();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
			}
		});
		// The checks run in this order, and the first one that fails shows its toast and stops:
		// type chosen, title not empty, no emoji in the title, body not empty, body at most 1000
		// chars, title 2 to 40 chars. For example, a one-char title "A" passes the first three
		// checks and gets toast_bbs_editTitlelimit.
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 强制隐藏键盘
				imm.hideSoftInputFromWindow(mLayout.getWindowToken(), 0);
				try {
					subject = title.getText().toString();
					messaage = content.getText().toString();
					if (typeid == null) {
						String toast = getActivity().getResources().getString(
								getActivity().getResources().getIdentifier(
										"toast_bbs_editType", "string",
										getActivity().getPackageName()));
						DialogInvoke.ToastShowShort(getActivity(), toast);
					} else if (subject.equals("")) {
						String toast = getActivity().getResources().getString(
								getActivity().getResources().getIdentifier(
										"toast_bbs_editTitle", "string",
										getActivity().getPackageName()));
						DialogInvoke.ToastShowShort(getActivity(), toast);
					} else if (containsEmoji(subject)) {
						String toast = getActivity().getResources().getString(
								getActivity().getResources().getIdentifier(
										"toast_bbs_editnoemoji", "string",
										getActivity().getPackageName()));
						DialogInvoke.ToastShowShort(getActivity(), toast);
					} else if (messaage.equals("")) {
						String toast = getActivity().getResources().getString(
								getActivity().getResources().getIdentifier(
										"toast_bbs_editcontent", "string",
										getActivity().getPackageName()));
						DialogInvoke.ToastShowShort(getActivity(), toast);
					} else if (messaage.length() <= 1000 && messaage.length() >= 1) {
						if (subject.length() <= 40 && subject.length() >= 2) {
							// Joins the photo ids with "-": ["12", "34"] becomes "12-34", and an
							// empty list sends "".
							StringBuilder spandaids = new StringBuilder();
							for (int i = 0; i < blist.size(); i++) {
								spandaids.append(blist.get(i));
								if (i != blist.size() - 1) {
									spandaids.append("-");
								}
							}
							// Blocks a second tap while the request is pending; every callback
							// path below makes the button clickable again.
							send.setClickable(false);
							// Emoji in the body are not rejected, unlike in the title; filterEmoji
							// turns them into escaped hex text before sending.
							NetTaskManager.GetNetManager().RequestBbsSend(mfid,
									typeid, subject,
									filterEmoji(messaage).toString(), file,
									spandaids.toString(),
									new INetTaskListener() {
										private String ret;

										@Override
										public void onNetInterrupt() {
											// An interrupted send keeps the page open with its
											// text, but the bitmaps are recycled, even though they
											// stay in ImageFiles.
											send.setClickable(true);
											for (Map.Entry<Long, Bitmap> entry : ImageFiles
													.entrySet()) {
												Bitmap bitmap = entry.getValue();
												if (bitmap != null
														&& !bitmap.isRecycled()) {
													bitmap.recycle();
												}

											}
											System.gc();

										}

										@Override
										public String getResult(String result) {
											// The button is made clickable again before the
											// activity check, so it is usable even when the page
											// is already detached.
											send.setClickable(true);
											if (getActivity() == null) {
												return result;
											}
											try {
												// The reply must be a JSON object with a "result"
												// field. "success" shows the fixed success toast,
												// and any other value is shown as it stands.
												ret = new JSONObject(result)
														.getString("result");
												if (ret.equals("success")) {
													Toast.makeText(getActivity(), "发帖成功", Toast.LENGTH_LONG).show();
												} else {
													Toast.makeText(getActivity(), ret, Toast.LENGTH_LONG).show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// The page closes after any reply the activity is
											// still attached for, including a failed result or
											// JSON that cannot be parsed.
											getActivity().getFragmentManager()
													.popBackStack();
											for (Map.Entry<Long, Bitmap> entry : ImageFiles
													.entrySet()) {
												Bitmap bitmap = entry.getValue();
												if (bitmap != null
														&& !bitmap.isRecycled()) {
													bitmap.recycle();
												}

											}
											System.gc();
											return result;
										}
									});
						} else {
							String toast = getActivity().getResources()
									.getString(
											getActivity().getResources().getIdentifier(
													"toast_bbs_editTitlelimit",
													"string",
													getActivity()
															.getPackageName()));
							DialogInvoke.ToastShowShort(getActivity(), toast);

						}
					} else {
						String toast = getActivity().getResources().getString(
								getActivity().getResources().getIdentifier(
										"toast_bbs_editlimit", "string",
										getActivity().getPackageName()));
						DialogInvoke.ToastShowShort(getActivity(), toast);
					}
				} catch (Exception e) {
					// Any exception in the checks or while starting the request makes the button
					// clickable again, so the user can retry.
					if (e != null)
						e.printStackTrace();
					send.setClickable(true);

				}
			}
		});

	}

	/**
	 * 检测是否包含emoji表情
	 */
	public static boolean containsEmoji(String source) {
		// TextUtils.isEmpty is true for both null and "", so either returns false. The scan works
		// on UTF-16 units, so a supplementary character is seen as two surrogate units.
		if (!TextUtils.isEmpty(source)) {
			int len = source.length();
			for (int i = 0; i < len; i++) {
				char codePoint = source.charAt(i);
				if (isEmojiCharacter(codePoint)) {
					// 如果不能匹配,则该字符是Emoji表情
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 判断是否是Emoji
	 * 
	 * @param codePoint
	 *            比较的单个字符
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// Returns true for any unit outside the listed ranges. That covers control chars other
		// than NUL, tab, LF and CR, surrogate halves from 0xD800 to 0xDFFF, and 0xFFFE and 0xFFFF.
		// For example, 0x1 and 0xD83D count, while 'a' (0x61) and 0xE000 do not.
		return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
	}

	/**
	 * 过滤emoji 或者 其他非文字类型的字符
	 */
	public static String filterEmoji(String source) {

		// The early return sends back the same instance unchanged, which includes null and "".
		if (!containsEmoji(source)) {
			return source;// 如果不包含，直接返回
		}
		// 到这里铁定包含
		StringBuilder buf = null;

		int len = source.length();

		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			source.charAt(i);
			if (i < len - 1) {
				source.charAt(i + 1);
			}
			if (isEmojiCharacter(codePoint)) {
				if (buf == null) {
					buf = new StringBuilder(source.length());
				}
				// The literal yields two backslash chars, then "u", then lowercase hex without
				// padding. So the pair 0xD83D 0xDE00 after "a" becomes a, two backslashes,
				// "ud83d", two backslashes, "ude00".
				buf.append("\\\\u" + Integer.toHexString(codePoint));
			} else {
				if (buf == null) {
					buf = new StringBuilder(source.length());
				}
				buf.append(codePoint);
				
			}
		}
		// At this point the source held at least one unit, so buf has been created.
		if (buf == null) {
			return "";
		} else {
			return buf.toString();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycles whatever bitmaps remain when the page is destroyed; the isRecycled check skips
		// any that a send callback already freed.
		for (Map.Entry<Long, Bitmap> entry : ImageFiles.entrySet()) {
            Bitmap bitmap = entry.getValue();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            
        }
		System.gc();
	}

}
