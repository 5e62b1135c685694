/*
 * Builds the login home screen from a layout picked by LedoCore.isOldVersion_, with every view,
 * string and drawable looked up by resource name at runtime. With no saved tokens it shows the
 * login-method choices. Otherwise it shows a saved-account selector and a continue button.
 * initDatas fills three parallel lists (mUsers, mLogo, mKeys) from DataManager's token map. The
 * dropdown's OptionsAdapter gets this fragment's Handler, and handleMessage treats what 1 as a
 * selection and what 2 as a delete request. The continue button verifies the chosen token through
 * NetTaskManager behind the static isOnClick guard, and the other listeners add login fragments
 * over this one on the back stack.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.OptionsAdapter;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Fragment and Handler callback in one: the handler built in initWedget routes list messages back
 * into this instance's handleMessage.
 */
public class PlaceholderFragment extends IFragment implements Handler.Callback{
	private LinearLayout mLedoQuicklyLogin; //快速登录布局
	private LinearLayout mMainLoginLayout;
	private LinearLayout mQQLoginLayout;// QQ 第三方登录布局
	private LinearLayout mMailLoginLayout;// 邮箱注册登录布局
	private LinearLayout mRealNameLayout;

	private TextView mMailLoginTextView;// 邮箱注册登录
	private TextView mPhoneLoginTextView;// 手机注册登录
	private TextView mRealNameTextView;
	private TextView mQQLoginTextView; // 显示QQ 第三方登录
	private TextView mQuickLoginTextView;// 快速登陆
	private TextView mOtherAccountTextView;//其他账号登录
	private RelativeLayout mSelectOtherLoginLayout;//其它账号登录

	private Button mBackButton;
	private Button mPhoneLogin; // 手机号登录按钮
	private Button mQuickLogin;//快速登录按钮
	private Button mLastLogin;//最近一次登录继续玩

	private LinearLayout mOtherLoginLineLayout;//标识其他登录方式的那条线
	private LinearLayout mLedoPhoneLogin;//上面显示
	private LinearLayout mParentLayout;	//包括文本编辑框和箭头
	private EditText mTextUserId;	//显示用户名
	private ImageView mImageViewLogo;//显示用户名前面的小图标
	private ImageView mArrowImage;
	private LinearLayout mHasListLedoLoginLayout;
	/**
	 * Display names of saved accounts; the same index in mLogo and mKeys refers to the same
	 * account, so every add or remove must touch all three lists together.
	 */
	private ArrayList<String> mUsers = new ArrayList<String>();
	/**
	 * Drawable resource names, resolved with getIdentifier each time a logo is shown.
	 */
	private ArrayList<String> mLogo = new ArrayList<String>();
	/**
	 * Token map key for the account at the same index in mUsers.
	 */
	private ArrayList<String> mKeys = new ArrayList<String>();
	/**
	 * Index in mUsers of the account shown in the input field.
	 */
	private int mSelIndex = 0;
	/**
	 * Maps a user name to its token key. Each put replaces an earlier one with the same name, so
	 * with duplicate names only the last one added in initDatas stays reachable here; this is why
	 * the continue button prefers mKeys.
	 */
	private LinkedHashMap<String,String> mDictionary = new LinkedHashMap<String,String>();
	/**
	 * Static, so the guard is shared by every instance and outlives view recreation; onDestroy
	 * sets it back to true.
	 */
	public static boolean isOnClick = true;
	private View rootView;

	/**
	 * Null until initWedget runs; passed to OptionsAdapter as the channel for selection and delete
	 * messages.
	 */
	private Handler mHandler = null;
	/**
	 * Becomes true once initWedget has filled the lists; because fields survive while the instance
	 * lives, a later onCreateView reuses the lists instead of adding the accounts a second time.
	 */
	private boolean mFlag = false;
	/**
	 * Content view of the dropdown popup, inflated once per onCreateView and reused by each
	 * PopupWindow that initPopuWindow builds.
	 */
	private View mLoginWindow;
	private OptionsAdapter mOptionAdaptor;
	private PopupWindow mSelectWindow;// 下拉的内容框
	private ListView mListView;// 下拉列表框

	/**
	 * Compared against UserInfo.userType in initDatas to pick a logo; any type matching none of
	 * the three gets the mLogoNameLedo logo.
	 */
	private String mUserTypeWeibo;
	private String mUserTypeQQ;
	private String mUserTypeTempAccount;

	private String mLogoNameWeibo;
	private String mLogoNameQQ;
	private String mLogoNameLedo;
	private String mLogoNameTempAccount;
	
	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Inflates the view, wires the listeners and picks which block is visible from the token pool
	 * state, DataBean's real-name level and the mail and QQ switches, then records the page event
	 * and starts the page timer.
	 */
	@Override
	public View onCreateView ( final LayoutInflater inflater, final ViewGroup container,
							   Bundle savedInstanceState ) {
		if(LedoCore.isOldVersion_){
			rootView = inflater.inflate(getActivity().getResources().getIdentifier("ledo_fragment_main_old_version", "layout", getActivity().getPackageName()), container, false);
		} else{
			rootView = inflater.inflate(getActivity().getResources().getIdentifier("ledo_fragment_main", "layout", getActivity().getPackageName()), container, false);
		}

		// Each lookup goes by name through getIdentifier, so renaming an id in the layout means
		// changing the matching string here.
		mParentLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("parent", "id", getActivity().getPackageName()));
		mHasListLedoLoginLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Linearlayout_login_fragment_main", "id", getActivity().getPackageName()));
		mTextUserId = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("edittext", "id", getActivity().getPackageName()));
		mImageViewLogo = (ImageView) rootView.findViewById(getActivity().getResources().getIdentifier("enterprise_logo", "id", getActivity().getPackageName()));
		mArrowImage = (ImageView) rootView.findViewById(getActivity().getResources().getIdentifier("btn_select", "id", getActivity().getPackageName()));
		mLastLogin = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("button_LastLogin_fragment_main", "id", getActivity().getPackageName()));
		mBackButton = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_back_ledo_fragment_main","id",getActivity().getPackageName()));
		mPhoneLogin = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("button_phone_login_fragment_main", "id", getActivity().getPackageName()));
		mQuickLogin = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("button_quicklyLogin_fragment_main","id", getActivity().getPackageName()));
		mQuickLoginTextView = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier("TextView_quicklyLogin_fragment_main","id", getActivity().getPackageName()));
		mLedoQuicklyLogin = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_quicklylogin_ledo_fragment_main", "id", getActivity().getPackageName()));
		mMainLoginLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_ledoLogin_fragment_main", "id", getActivity().getPackageName()));
		mLedoPhoneLogin = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Linearlayout_phone_login_ledo_fragment_main", "id", getActivity().getPackageName()));
		mQQLoginLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_qq_login_ledo_fragment_main", "id", getActivity().getPackageName()));
		mMailLoginLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_mail_login_ledo_fragment_main", "id", getActivity().getPackageName()));
		mRealNameLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_real_name_login_ledo_fragment_main", "id", getActivity().getPackageName()));
		mOtherLoginLineLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_line_width_fragment_main", "id", getActivity().getPackageName()));
		mRealNameTextView = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier("TextView_real_name_login_ledo_fragment_main", "id", getActivity().getPackageName()));
		mMailLoginTextView = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier("TextView_mail_login_ledo_fragment_main", "id", getActivity().getPackageName()));
		mPhoneLoginTextView = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier("TextView_phone_login_fragment_main", "id", getActivity().getPackageName()));
		mOtherAccountTextView = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier("TextView_other_account_ledo_fragment_main", "id", getActivity().getPackageName()));
		mQQLoginTextView = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier("TextView_qq_login_ledo_fragment_main", "id", getActivity().getPackageName()));
		mSelectOtherLoginLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_select_login_ledo_fragment_main", "id", getActivity().getPackageName()));
		
		// These strings must be loaded before initWedget runs further down, because initDatas
		// compares account types against them.
		mUserTypeWeibo = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_weibo", "string", getActivity().getPackageName()));
		mUserTypeQQ = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_QQ", "string", getActivity().getPackageName()));
		mUserTypeTempAccount = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_temp", "string", getActivity().getPackageName()));
		
		mLogoNameWeibo = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_Weibo", "string", getActivity().getPackageName()));
		mLogoNameQQ = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_QQ", "string", getActivity().getPackageName()));
		mLogoNameLedo = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_ledo", "string", getActivity().getPackageName()));
		mLogoNameTempAccount = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_temp", "string", getActivity().getPackageName()));

		// Passing container supplies layout params, but attachToRoot is false, so the popup
		// content is never added to the container itself.
		mLoginWindow = inflater.inflate(getActivity().getResources().getIdentifier("options", "layout", getActivity().getPackageName()),
				container, false);
		mListView = (ListView) mLoginWindow.findViewById(getActivity().getResources().getIdentifier("list", "id", getActivity().getPackageName()));

		// Cleared on every build; RealNameLoginListener and MailLoginListener set it again just
		// before opening their fragments.
		DataBean.GetDataBean().setmIsLoginIDcard(false);
		// Non-empty only when this instance already filled its lists in an earlier onCreateView.
		if(mUsers.size()!=0){
			mMainLoginLayout.setVisibility(View.GONE);
		}
		mLedoQuicklyLogin.setVisibility(View.GONE);

		mRealNameTextView.setOnClickListener(new RealNameLoginListener());
		mMailLoginTextView.setOnClickListener(new MailLoginListener());
		mQQLoginTextView.setOnClickListener(new QQLoginListener());
		mQuickLogin.setOnClickListener(new QuickLoginListener());
		mQuickLoginTextView.setOnClickListener(new QuickLoginListener());
		mPhoneLogin.setOnClickListener(new PhoneLoginListener());
		mPhoneLoginTextView.setOnClickListener(new PhoneLoginListener());
		mOtherAccountTextView.setOnClickListener(new otherLoginListener());
		mBackButton.setOnClickListener(new BackListener());
		
		mLastLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {

				// Blocks repeat taps while a verification is running; the guard is released on a
				// failed lookup, on a network interruption, or in onDestroy.
				if(isOnClick){
					isOnClick = false;
					RecordEventUtil.ledoSdkRecordEvent("switch_enter_click", true);
					String LastUid = mTextUserId.getText().toString();
					// Uses the parallel key when the selected index is valid and the field still
					// shows that index's name; otherwise falls back to a name lookup. Example:
					// mUsers ["a","b"], mKeys ["k2","k1"], mSelIndex 1 and text "b" give "k1".
					final String TempTime = mSelIndex < mKeys.size() && LastUid.equals(mUsers.get(mSelIndex)) ? mKeys.get(mSelIndex) : mDictionary.get(LastUid);
					DataManager.UserInfo Temp = DataManager.GetDataManager().GetTokens().get(TempTime);
					// No saved entry matched, so the guard is released and the tap does nothing
					// more.
					if(Temp == null){
						isOnClick = true;
						return;
					}
					final String Uid = Temp.userUID;
					final String Token = Temp.userToken;
					final String UserName = Temp.userName;
					final String UserType = Temp.userType;
					final String RealName = Temp.userRealName;
					final String Age = Temp.userAge;

					final String Url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("VerifyToken_url","string",getActivity().getPackageName()));

					// Both callbacks below close this dialog.
					showProgressDialog(null);
					NetTaskManager.GetNetManager().RequestVerifytoken(Uid, Token, Url, UserType, RealName, Age, new INetTaskListener(){
						@Override
						public void onNetInterrupt() {
	
							isOnClick = true;
							closeDialog();
							final INetTaskListener retryListener = this;
							showConfirmDialog(new DialogInterface.OnClickListener() {	
								@Override
								public void onClick(DialogInterface dialog, int which) {
									NetTaskManager.GetNetManager().RequestVerifytoken(Uid, Token, Url, UserType, RealName, Age, retryListener);
								}
							});
						}

						@Override
						public String getResult(String Jsoncontent) {

							closeDialog();
							NetTaskManager.GetNetManager().ResponseVerifytoken(Jsoncontent, Uid, Token, UserName, UserType);
							return null;
						}
					});
				}
			}					
		});

		// Empty pool: hide the selector, the continue button and the saved-list block, leaving the
		// login-method choices.
		if (DataManager.GetDataManager().IsTokenPoolEmpty()) {
			// 初始化页面
			mParentLayout.setVisibility(View.GONE);
			mLastLogin.setVisibility(View.GONE);
			mHasListLedoLoginLayout.setVisibility(View.GONE);
			
			try {
				// Level "2" shows the real-name entry and "3" hides it; any other value leaves the
				// visibility set by the layout.
				if("2".equals(DataBean.GetDataBean().getmReallevel())){
					mRealNameLayout.setVisibility(View.VISIBLE);
				}else if("3".equals(DataBean.GetDataBean().getmReallevel())){
					mRealNameLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				
			}
		} else {
			// Saved accounts: the method choices start hidden, and otherLoginListener shows them
			// again.
			mSelectOtherLoginLayout.setVisibility(View.INVISIBLE);
			mMainLoginLayout.setVisibility(View.INVISIBLE);
			try {
				
				if("2".equals(DataBean.GetDataBean().getmReallevel())){
					mRealNameLayout.setVisibility(View.VISIBLE);
				}else if("3".equals(DataBean.GetDataBean().getmReallevel())){
					mRealNameLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				LedoSdkLog.w(" ","getUserInformation::"+DataBean.GetDataBean().getmReallevel()+e.toString(),false, false);
				
			}
			// Views were rebuilt on an instance that already has its lists, so the fresh views
			// need their dropdown listeners again and the first account is shown with the
			// selection reset to 0.
			if (mFlag) {
				mTextUserId.setOnClickListener(new listListener());
				mArrowImage.setOnClickListener(new listListener());
				mParentLayout.setOnClickListener(new listListener());
				if (!mUsers.isEmpty()) {
					mSelIndex = 0;
					mTextUserId.setText(mUsers.get(0));
					mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(0),"drawable",getActivity().getPackageName())));
				}
			}
			// The body runs at most once, because mFlag is set true at its end, so this acts as an
			// if.
			while (mFlag != true) { // 避免重复创建
				initWedget();
				mFlag = true; // 只创建一次
			}
		}

		// Mail and QQ entries are hidden when DataBean switches them off.
		if (!DataBean.GetDataBean().getmIsShowMailLogin()) {
			mMailLoginLayout.setVisibility(View.GONE);
		}
		if (!DataBean.GetDataBean().getmIsShowQqLogin()) {
			mQQLoginLayout.setVisibility(View.GONE);
		}

		// The divider is hidden only when real-name level is not "2" and both mail and QQ are off,
		// that is, when none of those entries is offered.
		if (!DataBean.GetDataBean().getmReallevel().equals("2") && !DataBean.GetDataBean().getmIsShowMailLogin() && !DataBean.GetDataBean().getmIsShowQqLogin()) {
			mOtherLoginLineLayout.setVisibility(View.GONE);
		} else {
			mOtherLoginLineLayout.setVisibility(View.VISIBLE);
		}
		RecordEventUtil.ledoSdkRecordEvent("home_page", true);
		StatisticPageTime.getStatisticPageTime().statisticTime("homepage_time");
		return rootView;

	}

	/**
	 * Creates the Handler on the calling thread, the UI thread here since onCreateView calls it,
	 * then wires the three dropdown triggers and fills the account lists.
	 */
	private void initWedget() {
		mHandler = new Handler(this);

		mTextUserId.setOnClickListener(new listListener());
		mArrowImage.setOnClickListener(new listListener());
		mParentLayout.setOnClickListener(new listListener());
	

		// 添加数据
		initDatas();
	}

	/**
	 * Builds the account order: the entry whose token equals the last token goes first, and the
	 * remaining keys follow in descending string order. Example: keys "100","200","300" with the
	 * last token on "200" give mKeys ["200","300","100"].
	 */
	private void initDatas() {
		// 获取数据，登陆过的用户
		Map<String, DataManager.UserInfo> userInfo = DataManager.GetDataManager().GetTokens();
		Set<String> keys = userInfo.keySet();
		// TreeSet sorts the token keys in natural String order.
		TreeSet<String> treeset = new TreeSet<String>();
		for (String nickName : keys) {
			treeset.add(nickName);
		}
		String lastToken = DataManager.GetDataManager().GetLastToken();
		// Without a last token, no entry is moved to the front and all keys come out in descending
		// order.
		if (lastToken != null && !lastToken.isEmpty()) {
			for (String nickName : treeset) {
				DataManager.UserInfo user = userInfo.get(nickName);
				if(user.userToken.equals(lastToken)){
					mDictionary.put(user.userName, nickName);
					mUsers.add(user.userName);
					mKeys.add(nickName);
					if (user.userType.equals(mUserTypeWeibo)){
						mLogo.add(mLogoNameWeibo);
					}else if(user.userType.equals(mUserTypeQQ)){
						mLogo.add(mLogoNameQQ);
					}else if(user.userType.equals(mUserTypeTempAccount)){
						mLogo.add(mLogoNameTempAccount);
					}else{
						mLogo.add(mLogoNameLedo);
					}
					// Removing from the set during the for-each loop would make the next iteration
					// throw ConcurrentModificationException, so the loop must break right after.
					treeset.remove(nickName);
					// 集合已被修改，不能继续遍历
					break;
				}
			}
		}

		// Each remaining key adds one entry to each of the four collections, keeping the lists
		// aligned by index.
		Iterator<String> iterator = treeset.descendingIterator();
		while (iterator.hasNext()) {
			String TempTime = iterator.next();
			DataManager.UserInfo TempUserInfo = userInfo.get(TempTime);
			mDictionary.put(TempUserInfo.userName, TempTime);
			mUsers.add(TempUserInfo.userName);
			mKeys.add(TempTime);
			if (TempUserInfo.userType.equals(mUserTypeWeibo)){
				mLogo.add(mLogoNameWeibo);
			}else if(TempUserInfo.userType.equals(mUserTypeQQ)){
				mLogo.add(mLogoNameQQ);
			}else if(TempUserInfo.userType.equals(mUserTypeTempAccount)){
				mLogo.add(mLogoNameTempAccount);
			}else{
				mLogo.add(mLogoNameLedo);
			}
		}

		// 默认显示第一个用户
		if (!mUsers.isEmpty()) {
			// Index 0 is the last-used account when one matched, otherwise the highest key.
			mTextUserId.setText(mUsers.get(0));
		}
		if (!mLogo.isEmpty()){
			mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(0),"drawable",getActivity().getPackageName())));
		}

	}

	// 初始化弹出窗口
	private void initPopuWindow() {
		mOptionAdaptor = new OptionsAdapter(getActivity(), mHandler, mUsers, mLogo,mParentLayout);
		mListView.setAdapter(mOptionAdaptor);
		mListView.setBackgroundColor(Color.parseColor("#ffffff")); // 设置下拉选项的背景色为白色
		int TheEditTextWidth = mParentLayout.getWidth();
		mSelectWindow = new PopupWindow(mLoginWindow, TheEditTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mSelectWindow.setOutsideTouchable(true);
		mSelectWindow.setHeight(mParentLayout.getHeight() * 3);
		// A non-null background lets setOutsideTouchable dismiss the popup on older Android
		// versions.
		mSelectWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * 用户下拉列表显示
	 */
	public void popupWindwShowing() {
		// Opening failures are printed and logged, not thrown, so a tap on the selector cannot
		// crash the screen.
		try{
			mSelectWindow.showAsDropDown(mParentLayout, 0, 0);
		}catch(Exception e){
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w("PlaceholderFragment","popupWindwShowing::"+e.toString(),true, true);
			}
		}
	}

	/**
	 * 销毁弹出框
	 */
	public void dismiss() {
		// Needs mSelectWindow, which only initPopuWindow creates.
		mSelectWindow.dismiss();
	}

	/**
	 * what 1 reads "selIndex" and shows that account; what 2 reads "delIndex" and asks for
	 * confirmation before deleting. Returning false lets Handler run its own handleMessage as
	 * well.
	 */
	@Override
	public boolean handleMessage(Message message) {
		final Bundle data = message.getData();
		switch (message.what) {
		case 1:
			// 得到列表项的序号，并显示对应的用户名和图标
			int selIndex = data.getInt("selIndex");
			// Recorded so the continue button can find the token through mKeys.
			mSelIndex = selIndex;
			mTextUserId.setText(mUsers.get(selIndex));
			mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(selIndex), "drawable", getActivity().getPackageName())));
			dismiss();
			break;
		case 2:
			RecordEventUtil.ledoSdkRecordEvent("switch_delete_click", true);
			// The delete index is read only when the user confirms, from the Bundle captured at
			// message time.
			DialogInvoke.customDialog(getActivity(), "确定要删除？", "确定", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							RecordEventUtil.ledoSdkRecordEvent("switch_confirm_delete", true);
							int delIndex = data.getInt("delIndex");
							String KeyName = mUsers.get(delIndex);
							// The token key must be read before mKeys.remove(delIndex),
							// because that call shifts the later keys down by one.
							String DeleteTime = mKeys.get(delIndex);
							// Drops the stored token by key, then removes the same index from all
							// three lists so they stay aligned.
							DataManager.GetDataManager().RemoveUser(DeleteTime);
							mKeys.remove(delIndex);
							mUsers.remove(delIndex);
							mLogo.remove(delIndex);
							// Selection goes back to the first entry, which is the one displayed
							// below.
							mSelIndex = 0;
							// Index 0 holds the last-token account when one matched, so deleting
							// it also clears the stored last-user info.
							if(delIndex == 0){
								DataManager.GetDataManager().ClearLastUserInfo();
							}
							// The last account is gone: switch to the same method-choice layout
							// that an empty token pool gives, and close the dropdown.
							if(mUsers.size() == 0){
								mParentLayout.setVisibility(View.GONE);
								mLastLogin.setVisibility(View.GONE);
								mHasListLedoLoginLayout.setVisibility(View.GONE);
								mMainLoginLayout.setVisibility(View.VISIBLE);
								mSelectOtherLoginLayout.setVisibility(View.VISIBLE);
								
								try {
									
									if("2".equals(DataBean.GetDataBean().getmReallevel())){
										mRealNameLayout.setVisibility(View.VISIBLE);
									}else if("3".equals(DataBean.GetDataBean().getmReallevel())){
										mRealNameLayout.setVisibility(View.GONE);
									}
								} catch (Exception e) {
									
								}
								mLedoPhoneLogin.setVisibility(View.VISIBLE);         	
								mSelectOtherLoginLayout.setVisibility(View.VISIBLE);
								dismiss();
							}else{
								// Otherwise show the new first entry, matching mSelIndex 0.
								mTextUserId.setText(mUsers.get(0));
								mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(0), "drawable", getActivity().getPackageName())));
							}
							// Refreshes the open dropdown after the lists have shrunk.
							mOptionAdaptor.notifyDataSetChanged();
						}
					}, new cancelListener());
			break;
		default:
			break;
		}
		return false;
	}
	/**
	 * Cancel does nothing beyond letting the dialog close.
	 */
	class cancelListener implements DialogInterface.OnClickListener{	
		@Override
		public void onClick(final DialogInterface arg0, final int arg1) {
		}		
	}

	/**
	 * 点击快速登录按钮时跳转快速登录界面
	 *
	 */
	class QuickLoginListener implements View.OnClickListener {
		@Override
		public void onClick ( final View v ) {
			getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), new LoginQuickly())
					.addToBackStack(null).commit();		
			RecordEventUtil.ledoSdkRecordEvent("home_quicklogin_click", true);
		}
	}
	
	/**
	 * Sets the ID-card flag before LoginCommon is added with tag "LoginCommon", so the new
	 * fragment sees the flag in effect.
	 */
	class RealNameLoginListener implements View.OnClickListener {
		@Override
		public void onClick ( final View v ) {
			
			DataBean.GetDataBean().setmIsLoginIDcard(true);
			
			getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), new LoginCommon(),"LoginCommon")
			.addToBackStack(null).commit();
			
			RecordEventUtil.ledoSdkRecordEvent("home_realname_login_click", true);
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
		}
	}
	/**
	 * 邮箱注册登录点击事件监听器
	 */
	class MailLoginListener implements View.OnClickListener {
		@Override
		public void onClick ( final View v ) {
			if("3".equals(DataBean.GetDataBean().getmReallevel())){
				DataBean.GetDataBean().setmIsLoginIDcard(true);

			}else{
				DataBean.GetDataBean().setmIsLoginIDcard(false);
			}
			getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), new MailLogin(),"MailLogin")
					.addToBackStack(null).commit();
			RecordEventUtil.ledoSdkRecordEvent("home_maillogin_click", true);
		}
	}
	
	/**
	 * qq登录点击事件监听器
	 */
	class QQLoginListener implements View.OnClickListener {
		@Override
		public void onClick ( final View v ) {
			getFragmentManager().beginTransaction()
					.add(getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), new ThirdPlatfromFragment_QQ())
					.addToBackStack(null).commit();
			RecordEventUtil.ledoSdkRecordEvent("home_qqlogin_click", true);
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
		}
	}
	
	/**
	 * 手机号登录点击事件监听器
	 */
	class PhoneLoginListener  implements View.OnClickListener{
		@Override
		public void onClick ( final View v ) {
			getFragmentManager()
					.beginTransaction()
					.add(getResources().getIdentifier("container_main", "id", getActivity().getPackageName()),
							new PhoneAccountLogin()).addToBackStack(null).commit();

			// 统计记录
			RecordEventUtil.ledoSdkRecordEvent("home_phonelogin_click", true);
		}

	}

	/**
	 * Does nothing until initWedget has run; each tap builds a new popup from the current lists
	 * before showing it.
	 */
	class listListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			if (mFlag) { // 初始化完成
				RecordEventUtil.ledoSdkRecordEvent("switch_click", true);
				initPopuWindow();
				popupWindwShowing();
			}
		}
		
	}
	
	/**
	 * Swaps the saved-account block for the method choices and shows the back button; BackListener
	 * reverses exactly these four views.
	 */
	class otherLoginListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			
			mSelectOtherLoginLayout.setVisibility(View.VISIBLE);         	
	    	mBackButton.setVisibility(View.VISIBLE);
	    	mMainLoginLayout.setVisibility(View.VISIBLE);
	    	mHasListLedoLoginLayout.setVisibility(View.GONE);
	    	
	        Set<String> keys = DataManager.GetDataManager().GetTokens().keySet();
	        Iterator<String> key = keys.iterator();
	        while (key.hasNext()) {
	            String temp = key.next();
	            DataManager.UserInfo info = DataManager.GetDataManager().GetTokens().get(temp);
	        }

		}		
	}
	/**
	 * Returns to the saved-account block by hiding what otherLoginListener showed.
	 */
	class BackListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			mBackButton.setVisibility(View.INVISIBLE);         	
	       	mSelectOtherLoginLayout.setVisibility(View.INVISIBLE);         	
	       	mMainLoginLayout.setVisibility(View.INVISIBLE); 
	       	mHasListLedoLoginLayout.setVisibility(View.VISIBLE);								
		}		
	}
	/**
	 * Resets the static guard so a later instance is not blocked by a verification left unfinished
	 * here, and calls statisticTime with null, as the real-name and QQ listeners do when leaving
	 * the page.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		isOnClick = true;
	}


}
