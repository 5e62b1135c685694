/*
 * Shows a drop-down list of card names under an anchor layout and writes the chosen name into a
 * TextView. The calls must run in order: CreateInstance loads the names and shows the first one.
 * GetPullDownList stores the anchor, popup content, list view and activity in static fields and
 * returns the instance. initWedget then builds the adapter and popup from those fields and shows
 * it. A Message with what 1 and an index under "selIndex" sets the text and closes the popup.
 */
package com.dorrolin.androidClient.helper;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrolin.androidClient.pay.OptionsAdapterCardItem;
import com.dorrolin.androidClient.pay.PayThirdPlatFromNotBankCardPay;

import java.util.ArrayList;

/**
 * 卡类型下拉选择列表
 */
public class PullDownList implements Handler.Callback {
	/**
	 * Static, so it holds the popup from the latest initWedget call, whichever instance made it.
	 */
	public static PopupWindow mSelectWindow = null;// 显示框
	private static Activity mActivity;// 上下文
	private static View mWindow;// 第二整个大的weidget
	private static TextView mEditText;
	/**
	 * Set only by CreateInstance; GetPullDownList returns this, so it is null if CreateInstance
	 * never ran.
	 */
	private static PullDownList mInstance;
	private static OptionsAdapterCardItem mOptionAdaptor = null;// 自定义适配器
	private static ListView mListView;// 列表
	/**
	 * Assigned in initWedget before initPopuWindow, so the adapter receives a live handler rather
	 * than null.
	 */
	private Handler mHandler = null;

	private static LinearLayout mLinearLayout;// 显示的图形界面
	private ArrayList<String> mUsers = new ArrayList<String>();

	public PullDownList(TextView EditText) {
		// Static, so a later GetPullDownList call replaces this target view.
		mEditText = EditText;
		mUsers.clear();

		mUsers.clear();
		// Names are copied once here; later changes to mCardNameList are not reflected in this
		// instance.
		for (String cardName : PayThirdPlatFromNotBankCardPay.mCardNameList) {
			mUsers.add(cardName);
		}
		// Throws IndexOutOfBoundsException if the card-name list is empty.
		mEditText.setText(mUsers.get(0));
	}

	/**
	 * 创建实例
	 * 
	 * @param EditText
	 * @return PullDownList
	 */
	public static PullDownList CreateInstance(TextView EditText) {
		mInstance = new PullDownList(EditText);
		return mInstance;
	}

	/**
	 * 获得列表选择
	 * 
	 * @param EditiText
	 * @param mOptionsView
	 * @param Window
	 * @param ListView
	 * @param Activity
	 * @return PullDownList
	 */
	public static PullDownList GetPullDownList(TextView EditiText,
			LinearLayout mOptionsView, View Window, ListView ListView,
			Activity Activity) {
		mEditText = EditiText;
		mLinearLayout = mOptionsView;
		mWindow = Window;
		mListView = ListView;
		mActivity = Activity;
		// Does not create anything; it returns the last instance made by CreateInstance.
		return mInstance;
	}

	/**
	 * 初始化数据
	 * 
	 * @return void
	 */
	public void initWedget() {

		// 处理listview点击事件
		mHandler = new Handler(this);
		// 创建popupWindow选择列表
		initPopuWindow();

		// popupwindow展示
		popupWindwShowing();
	}

	/**
	 * 初始化下拉列表
	 * 
	 * @return void
	 */
	private void initPopuWindow() {

		// listview确定数据，参与适配
		mOptionAdaptor = new OptionsAdapterCardItem(mActivity, mHandler,
				mUsers, mLinearLayout);
		mListView.setAdapter(mOptionAdaptor);

		// PopupWindow浮动下拉框布局
		int TheEditTextWidth = mLinearLayout.getWidth();
		// Width matches the anchor layout, which is 0 if the anchor has not been laid out yet. The
		// final true makes the popup focusable.
		mSelectWindow = new PopupWindow(mWindow, TheEditTextWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mSelectWindow.setBackgroundDrawable(mActivity
				.getResources()
				.getDrawable(
						mActivity
								.getResources()
								.getIdentifier("textfield", "drawable",
										mActivity.getPackageName())));
		mSelectWindow.setOutsideTouchable(true);
		// Three anchor heights tall; for example, a 40 px anchor gives a 120 px popup.
		mSelectWindow.setHeight(mLinearLayout.getHeight() * 3);
		// Replaces the drawable looked up by name above, so the popup ends with an empty
		// BitmapDrawable background.
		mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 展示Popupwindow
	 * 
	 * @return void
	 */
	public void popupWindwShowing() {
		mSelectWindow.showAsDropDown(mLinearLayout, 0, 0);
	}

	/**
	 * listview引起popupwindow消失
	 * 
	 * @return void
	 */
	public void dismiss() {
		// Needs initPopuWindow to have run; otherwise mSelectWindow is null.
		mSelectWindow.dismiss();
	}

	/**
	 * 更新界面
	 * 
	 * @param Hmessage
	 * @return
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message Hmessage) {
		Bundle data = Hmessage.getData();
		// Only what == 1 is handled; other messages skip to the adapter refresh.
		switch (Hmessage.what) {
		case 1:
			// 更新选择项
			int selIndex = data.getInt("selIndex");
			// selIndex indexes mUsers, so an index outside the list throws.
			mEditText.setText(mUsers.get(selIndex));
			dismiss();
			break;
		}

		// Runs for every message, whatever its what value.
		mOptionAdaptor.notifyDataSetChanged();
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
