/*
 * Shows a form for card payment. setResult stores the order data and layout size. onCreateView
 * sizes the form, loads card names from an XML resource into static collections and attaches a
 * pull-down list for choosing a card type. Confirm checks that the three text fields are filled,
 * looks up the chosen card name's code, and sends everything through
 * NetTaskManager.RequsetNotBankCardPay. The response goes to ResponseNotBankCardPay, while a
 * network interruption offers a dialog to retry. The return button asks through a dialog before
 * reporting "-1" to the game.
 */
package com.dorrolin.androidClient.pay;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.PullDownList;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class PayThirdPlatFromNotBankCardPay extends IFragment {

	/**
	 * Maps each card display name (first attribute of a data tag) to the code sent as FrpId
	 * (second attribute).
	 */
	private static Map<String, String> mCardName = new HashMap<String, String>();
	/**
	 * Public and static, so it is readable outside this class and shared by every instance. It
	 * lists names in XML order.
	 */
	public static List<String> mCardNameList = new ArrayList<String>();
	private EditText mCardAmount;
	private EditText mCardNumber;
	private EditText mCardPassword;
	private Button mConfirm;
	private Button mButtonReturn;
	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;
	private LinearLayout mParentLayoutCard;
	private int mParentLayoutHeight;
	private int mParentLayoutWidth;
	private ImageView mArrowImagepull;
	private LinearLayout mWindow;
	private ListView mListView;
	private TextView mTextCardName;
	private static int mX;
	private static int mY;
	private static String mPlatorder;
	private static double mAmount;
	private static String mGameorder;
	private static String mHintMessage;

	/**
	 * A zero width or height keeps the previously stored size. Because these two fields are per
	 * instance, a fresh fragment keeps 0.
	 */
	public void setResult(String platorder, double amount, String gameorder,
			int parentwidth, int parentheight) {
		mPlatorder = platorder;
		mAmount = amount;
		mGameorder = gameorder;

		if (parentwidth != 0) {
			mParentLayoutWidth = parentwidth;
		}
		if (parentheight != 0) {
			mParentLayoutHeight = parentheight;
		}
	}

	/**
	 * Always returns null. Its results are the filled static map and list.
	 */
	public ArrayMap getCardName() {
		Resources r = getActivity().getResources();
		XmlResourceParser xrp = r.getXml(getActivity().getResources()
				.getIdentifier("ledo_paycardname", "xml",
						getActivity().getPackageName()));

		try {
			// Clearing first stops repeated view creation from adding duplicate names.
			mCardName.clear();
			mCardNameList.clear();
			// Each start tag named data contributes its first two attributes by index. A parse or
			// IO error is printed, and names read before it are kept.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					if (xrp.getName().equals("data")) {
						mCardName.put(xrp.getAttributeValue(0),
								xrp.getAttributeValue(1));
						mCardNameList.add(xrp.getAttributeValue(0));
					}
				} else if (xrp.getEventType() == XmlResourceParser.END_TAG) {

				} else if (xrp.getEventType() == XmlResourceParser.TEXT) {

				}
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the parser whether or not parsing succeeded.
			xrp.close();
		}

		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(getActivity().getResources()
				.getIdentifier("pay_not_bank_card_pay", "layout",
						getActivity().getPackageName()), container, false);
		mCardAmount = (EditText) mainView.findViewById(getActivity()
				.getResources()
				.getIdentifier("EditText_card_amount_pay_not_bank_card_pay",
						"id", getActivity().getPackageName()));
		mCardNumber = (EditText) mainView.findViewById(getActivity()
				.getResources()
				.getIdentifier("EditText_card_number_pay_not_bank_card_pay",
						"id", getActivity().getPackageName()));
		mCardPassword = (EditText) mainView.findViewById(getActivity()
				.getResources()
				.getIdentifier("EditText_card_password_pay_not_bank_card_pay",
						"id", getActivity().getPackageName()));
		mConfirm = (Button) mainView.findViewById(getActivity().getResources()
				.getIdentifier("Button_confirm_pay_not_bank_card_pay", "id",
						getActivity().getPackageName()));
		mButtonReturn = (Button) mainView.findViewById(getActivity()
				.getResources()
				.getIdentifier("button_return_pay_not_bank_card_pay", "id",
						getActivity().getPackageName()));
		mMainLayout = (LinearLayout) mainView.findViewById(getActivity()
				.getResources()
				.getIdentifier(
						"LinearLayout_MainLayout_pay_not_bank_card_pay", "id",
						getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) mainView.findViewById(getActivity()
				.getResources()
				.getIdentifier(
						"Relativelayout_Parent_pay_not_bank_card_pay", "id",
						getActivity().getPackageName()));
		mHintMessage = getActivity()
				.getResources()
				.getString(
						getActivity()
								.getResources()
								.getIdentifier("pay_thirdplat_from_not_bank",
										"string",
										getActivity().getPackageName()));

		// Sizes the main layout to the stored parent dimensions. If its layout params are not
		// RelativeLayout params, the cast error is swallowed and the inflated size stays.
		try {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainLayout
					.getLayoutParams();
			params.height = mParentLayoutHeight;
			params.width = mParentLayoutWidth;
			mMainLayout.setLayoutParams(params);
		} catch (Exception e) {

		}

		mButtonReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecordEventUtil.ledoSdkRecordEvent("pay_back_dialog", true);
				DialogInvoke.payBackDialog(getActivity(),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// This listener reports "-1" to the game through NetTaskManager's
								// mRoot and records the n-click event. The second listener only
								// records the p-click event.
								NetTaskManager
										.GetNetManager()
										.mRoot
										.ReturnPayResultToGameApp("-1");

								RecordEventUtil.ledoSdkRecordEvent(
										"pay_back_dialog_n_click", true);
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								RecordEventUtil.ledoSdkRecordEvent(
										"pay_back_dialog_p_click", true);
							}
						});

			}
		});

		// Inflated without being attached. It becomes the popup content that PullDownList shows
		// with mListView.
		mWindow = (LinearLayout) inflater.inflate(getActivity().getResources()
				.getIdentifier("options", "layout",
						getActivity().getPackageName()), container, false);
		mListView = (ListView) mWindow.findViewById(getActivity()
				.getResources().getIdentifier("list", "id",
						getActivity().getPackageName()));
		mParentLayoutCard = (LinearLayout) mainView.findViewById(getActivity()
				.getResources()
				.getIdentifier(
						"LinearLayout_PullDownListData_pay_not_bank_pay", "id",
						getActivity().getPackageName()));
		mTextCardName = (TextView) mainView.findViewById(getActivity()
				.getResources()
				.getIdentifier("EditText_card_list_pay_not_bank_pay", "id",
						getActivity().getPackageName()));
		mArrowImagepull = (ImageView) mainView.findViewById(getActivity()
				.getResources()
				.getIdentifier("ImageView_card_list_pay_not_bank_pay", "id",
						getActivity().getPackageName()));

		// Runs before the listeners are wired, so the name-to-code map is filled before confirm
		// can read it.
		getCardName();

		PullDownList.CreateInstance(mTextCardName);

		// Tapping the row, the name text or the arrow each opens the same list.
		mParentLayoutCard.setOnClickListener(new PullList());
		mTextCardName.setOnClickListener(new PullList());
		mArrowImagepull.setOnClickListener(new PullList());

		// Any layout pass of the parent dismisses an open selection popup, and dismissal errors
		// are ignored.
		mParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (PullDownList.mSelectWindow != null) {
							try {
								PullDownList.mSelectWindow.dismiss();
							} catch (Exception e) {

							}

						}

					}
				});

		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String cardAmt = mCardAmount.getText().toString().trim();
				final String cardNo = mCardNumber.getText().toString().trim();
				final String cardPwd = mCardPassword.getText().toString()
						.trim();
				// FrpId is null when the displayed text is not a key in the map.
				final String FrpId = mCardName.get(mTextCardName.getText()
						.toString().trim());

				// Only amount, number and password are checked for emptiness. The card type is not
				// checked here.
				if (cardAmt.isEmpty() || cardNo.isEmpty() || cardPwd.isEmpty()) {
					String errorMessage = getActivity()
							.getResources()
							.getString(
									getActivity()
											.getResources()
											.getIdentifier(
													"need_card_message",
													"string",
													getActivity()
															.getPackageName()));
					Toast.makeText(getActivity(), errorMessage,
							Toast.LENGTH_SHORT).show();
				} else {
					// The progress dialog is closed in both the result and the interruption
					// callbacks.
					showProgressDialog(null);
					NetTaskManager.GetNetManager().RequsetNotBankCardPay(
							mPlatorder, mGameorder, cardAmt, cardNo, cardPwd,
							FrpId, mAmount, new INetTaskListener() {

								@Override
								public String getResult(String result) {
									closeDialog();
									NetTaskManager.GetNetManager()
											.ResponseNotBankCardPay(result);
									return null;
								}

								@Override
								public void onNetInterrupt() {
									closeDialog();
									// Keeps this listener so that the retry reuses it, and each
									// later interruption shows the dialog again.
									final INetTaskListener o = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {

											NetTaskManager
													.GetNetManager()
													.RequsetNotBankCardPay(
															mPlatorder,
															mGameorder,
															cardAmt,
															cardNo,
															cardPwd,
															FrpId,
															mAmount,
															o);

										}

									});
								}
							});
				}

			}
		});

		// 提示信息
		Toast.makeText(getActivity(), mHintMessage, Toast.LENGTH_LONG).show();

		// Starts page timing under "pay_qita_time". onDestroy passes null to the same timer.
		StatisticPageTime.getStatisticPageTime().statisticTime("pay_qita_time");

		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Records the back event on every destroy, however the fragment was left.
		RecordEventUtil.ledoSdkRecordEvent("pay_qita_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

	class PullList implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Each click gets the PullDownList for these views and rebuilds its widget.
			PullDownList
					.GetPullDownList(mTextCardName, mParentLayoutCard,
							mWindow, mListView, getActivity()).initWedget();
		}

	}
}
