/*
 * Runs a checkout screen for a payment started by the host game. onCreateView reads the order
 * fields from the activity's intent extras, shows the commodity name and price, embeds the
 * payment-options child fragment and asks the server how many cash coupons are usable. The order
 * data sits in static fields that the anonymous network callbacks read, and DataBean holds the
 * coupon state. setCashCoupon re-renders the price labels from the selected coupon's JSON and
 * shows or hides the options page's pay section. OrderQuery creates a platform order, either plain
 * or with a voucher, and pays with the voucher alone when it covers the whole price. Failures
 * report "-1" to the game app.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.LedoSdkVersion;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.loggather.LogRecord;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;
import com.dorrolin.androidClient.sdkevent.UserDefinedMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCheckoutCounter extends IFragment
{
	public static boolean mIsShare = true;
	private static String TAG = "PayCheckoutCounter";
	
	private ImageView mButtonReturn;
	private TextView mCouponNumber;
	private TextView mcommodityAmountText;
	private TextView mcommodityOldAmountText;
	private TextView mCommoditytNameText;
	private ImageView mSelectCashCoupon;

	public LinearLayout mParentLayout;
	public RelativeLayout mCashBgLayout;
	
	private String mCommoditytName;
	private String mCommodityAmount;
	private String mCommodityActualvalue;
	private String mCanUseNumber;
	private String mNotHasCashCoupon;
	private String mCashCouponPayText;
	private String mCurrencyYuan;
	private String mRmbSymbol;
	private String mOnlyRmbSymbol;

	/**
	 * These order fields are static, so every instance and every callback shares them. onDestroy
	 * nulls the first six, but mUserLevel, mVoucherCount and mLoadingFinish keep their last values
	 * until the next checkout overwrites them.
	 */
	private static String mGameorder;
	private static String mSubject;
	private static String mBody;
	private static String mExt;
	private static String mAmount;
	private static Intent mCurrentIntent;
	private static String mUserLevel;
	private static String mVoucherCount;
	private static String mTextYuan;
	private static String mBtnAliPay;
	private static String mBtnYeePay;
	private static String mBtnNotBankPay;
	private static String mBtnWechatPay;
	/**
	 * Set to false just before the coupon request and set to true when a response arrives,
	 * whatever it holds. setCashCoupon uses it to choose between a blank coupon label and a coupon
	 * message.
	 */
	private static boolean mLoadingFinish;
	/**
	 * The order amount converted from hundredths to a decimal price, for example "1999" becomes
	 * 19.99.
	 */
	private double mPrice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Layouts, ids and strings are resolved by name at runtime through getIdentifier, which
		// returns 0 for a missing name. Every name used in this class must therefore exist in the
		// host package.
		View rootView = inflater.inflate(getActivity().getResources().getIdentifier("ledo_checkout_counter", "layout", getActivity().getPackageName()), container,
				false);

		mParentLayout = (LinearLayout)rootView.findViewById(getActivity().
				getResources().getIdentifier("linearlayout_parent_ledo_checkout_counter", "id", getActivity().getPackageName()));
		mCashBgLayout = (RelativeLayout)rootView.findViewById(getActivity().
				getResources().getIdentifier("Relativelayout_cash_coupon_bg_ledo_checkout_counter", "id", getActivity().getPackageName()));
		mButtonReturn = (ImageView)rootView.findViewById(getActivity().
				getResources().getIdentifier("button_return_ledo_checkout_counter", "id", getActivity().getPackageName()));
		mCommoditytNameText = (TextView)rootView.findViewById(getActivity().
				getResources().getIdentifier("TextView_Name_ledo_checkout_counter", "id", getActivity().getPackageName()));
		mcommodityAmountText = (TextView)rootView.findViewById(getActivity().
				getResources().getIdentifier("TextView_amount_ledo_checkout_counter", "id", getActivity().getPackageName()));
		mcommodityOldAmountText = (TextView)rootView.findViewById(getActivity().
				getResources().getIdentifier("TextView_old_amount_ledo_checkout_counter", "id", getActivity().getPackageName()));
		mSelectCashCoupon = (ImageView)rootView.findViewById(getActivity().
				getResources().getIdentifier("ImageView_select_ledo_cash_coupon", "id", getActivity().getPackageName()));
		mCouponNumber = (TextView)rootView.findViewById(getActivity().
				getResources().getIdentifier("TextView_coupon_avaiable_number_ledo_checkout_counter", "id", getActivity().getPackageName()));
		// The label strings are resolved once here. getString throws if a name resolved to 0.
		mCanUseNumber = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("can_use_number", "string", getActivity().getPackageName()));
		mNotHasCashCoupon = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("not_has_cash_coupon", "string", getActivity().getPackageName()));
		mCashCouponPayText = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("cash_coupon_pay", "string", getActivity().getPackageName()));
		mCommoditytName = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("pay_checkout_counter_conmodity_name", "string", getActivity().getPackageName()));
		mCommodityAmount = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("pay_checkout_counter_conmodity_value", "string", getActivity().getPackageName()));
		mCommodityActualvalue = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("pay_checkout_counter_conmodity_value_actual", "string", getActivity().getPackageName()));
		mCurrencyYuan = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("pay_checkout_counter_conmodity_yuan", "string", getActivity().getPackageName()));
		mRmbSymbol = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("pay_checkout_counter_rmb_symbol", "string", getActivity().getPackageName()));
		mOnlyRmbSymbol = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("pay_checkout_counter_only_rmb_symbol", "string", getActivity().getPackageName()));
		mBtnAliPay = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("button_aliPay_pay", "string", getActivity().getPackageName()));
		mBtnYeePay = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("button_bank_pay", "string", getActivity().getPackageName()));
		mBtnNotBankPay = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("button_not_bank_pay_pay", "string", getActivity().getPackageName()));
		mBtnWechatPay = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("button_wechat_pay", "string", getActivity().getPackageName()));
		mTextYuan = getActivity().getResources().
				getString(getActivity().getResources().getIdentifier("cash_coupon_page_yuan", "string", getActivity().getPackageName()));
		

		// Tapping the coupon area opens the coupon page through SelectLedoCahsCoupon.
		mCashBgLayout.setOnClickListener(new SelectLedoCahsCoupon());
		

		// The back button asks for confirmation rather than leaving at once. The first dialog
		// listener reports "-1" (cancelled) to the game, while the second only records an event
		// and keeps the user on this page.
		mButtonReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RecordEventUtil.ledoSdkRecordEvent("pay_back_dialog", true);
				
				DialogInvoke.payBackDialog(getActivity(), new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");

									RecordEventUtil.ledoSdkRecordEvent("pay_back_dialog_n_click", true);
									
									LedoSdkLog.i(TAG, "payBackDialog-true", true, false);
								}
								
							}, 
							new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									RecordEventUtil.ledoSdkRecordEvent("pay_back_dialog_p_click", true);
									
									LedoSdkLog.i(TAG, "payBackDialog-false", true, false);
								}
								
							}
							);
			}
		});

		// Without an intent there is no order, so the game is told "-1" and no view is returned.
		// The click listeners above are already attached by this point.
		mCurrentIntent = getActivity().getIntent();
		if(mCurrentIntent == null)
		{
			NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
			
			rootView = null;
			
			return rootView;
		}
		// All extras are read as strings. "amount" is expected to be an integer string in
		// hundredths, which later code parses with Integer.parseInt.
		mGameorder = mCurrentIntent.getExtras().getString("gameorder");
		mSubject = mCurrentIntent.getExtras().getString("commodity");
		mBody = mCurrentIntent.getExtras().getString("commodityBody");
		mExt = mCurrentIntent.getExtras().getString("ext");
		mAmount = mCurrentIntent.getExtras().getString("amount");
		mUserLevel = mCurrentIntent.getExtras().getString("UserLevel");
		


		try
		{
			mCommoditytNameText.setText(mCommoditytName + " " +mSubject);

			// Worked example: the amount "1999" gives 1999 / 1 = 1999, rounded to 1999, then
			// divided by 100.0 to give 19.99. A null or non-numeric amount throws here, and the
			// catch reports "-1" and returns no view.
			int TempAmount = Integer.parseInt(mAmount);
			mPrice = Math.round(TempAmount / 1) / 100.0;
			
			mcommodityAmountText.setText(mCommodityAmount + " " +mPrice + mCurrencyYuan);
			mcommodityOldAmountText.setText(mCommodityAmount + " " +mPrice + mCurrencyYuan);
		}
		catch (Exception e)
		{
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "initialize::" + e.toString(), true, true);
				NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
				return null;
			}
		}

		// The child fragment is attached before the coupon state is reset. The selected coupon
		// JSON is cleared before the request, so a selection left from an earlier checkout cannot
		// change this price.
		setDefaultFragment();

		mLoadingFinish = false;
		DataBean.GetDataBean().setmCashCouponJson(null);
		getCashCoupon(mAmount, mUserLevel);
		
		RecordEventUtil.ledoSdkRecordEvent("pay_page", true);
		
		// Starts the page timer under "pay_time". onDestroy stops it by passing null.
		StatisticPageTime.getStatisticPageTime().statisticTime("pay_time") ;
		
		LedoSdkLog.i(TAG, "onCreateView", true, false);
		
		LedoSdkLog.i(TAG, "onCreateView::mGameorder=" + mGameorder + "mSubject=" + mSubject + "mBody=" + mBody + "mAmount" + mAmount + "mUserLevel" + mUserLevel, false, true);

		return rootView;
	}
	
	/**
	 * Queries usable coupons for this amount and user level. On a ret_code of 0, a count of 0
	 * shows the gray "no coupon" text, and any other count shows the count plus a suffix in red.
	 * Parse errors are only logged, and an interrupted request does nothing.
	 */
	public void getCashCoupon(String Amount, String UserLevel)
	{
		LedoSdkLog.i(TAG, "getCashCoupon", true, true);
		
		NetTaskManager.GetNetManager().requestCashCoupon(Amount, UserLevel, new INetTaskListener()
		{
			@Override
			public String getResult(String result)
			{
				// The flag is set before parsing, so even a malformed response counts as finished
				// loading.
				mLoadingFinish = true;
				
				try
				{
					JSONObject object = new JSONObject(result);
					String retCode = object.getString("ret_code");
					
					if (Integer.parseInt(retCode) == 0)
					{
						mVoucherCount = object.getString("enable_voucher_count");
						if(Integer.parseInt(mVoucherCount) == 0)
						{
							mCouponNumber.setText(mNotHasCashCoupon);
							mCouponNumber.setTextColor(Color.GRAY);
						}
						else
						{
							mCouponNumber.setText(mVoucherCount + mCanUseNumber);
							mCouponNumber.setTextColor(Color.RED);
						}
					}
				}
				catch (Exception e)
				{
					if (e != null)
					{
						e.printStackTrace();
						LedoSdkLog.w(TAG, "requestCashCoupon::e=" + e.toString(), true, true);
					}
				}
				
				try
				{
					// This has its own try block, so the raw result still reaches NetTaskManager
					// when parsing above failed. Its exceptions are ignored.
					NetTaskManager.GetNetManager().responseCashCoupon(result);
				}
				catch (Exception e)
				{
				}
				
				LedoSdkLog.i(TAG, "getCashCoupon::result=" + result, true, true);

				return null;
			}

			@Override
			public void onNetInterrupt()
			{
			}
		});
	}
	
	/**
	 * Places PayCheckoutCounterPaymentOptions in the page container under the tag
	 * "PayCheckoutCounterPaymentOptions" and gives it the intent and this fragment. setCashCoupon
	 * finds it by that same tag, so the two strings must match. A failed transaction reports "-1"
	 * to the game.
	 */
	private void setDefaultFragment()
	{
		try
		{
			PayCheckoutCounterPaymentOptions NextFragment = new PayCheckoutCounterPaymentOptions();
			
			NextFragment.setIntentBundle(mCurrentIntent,this);
			
			getFragmentManager().beginTransaction().
			replace(getActivity().getResources().getIdentifier("RelativeLayout_fragement_page_ledo_checkout_counter", "id", getActivity().getPackageName()), NextFragment, "PayCheckoutCounterPaymentOptions").commit();
		}
		catch (Exception e)
		{
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "setDefaultFragment::" + e.toString(), true, true);
				NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
			}
		}
	}
	
	/**
	 * Rebuilds the coupon and actual-price labels from DataBean. It then shows or hides the
	 * options page's pay section depending on whether money is still owed. Any exception is only
	 * logged, and labels set before it stay as they are.
	 */
	public void setCashCoupon()
	{
		LedoSdkLog.i(TAG, "setCashCoupon", true, false);

		try
		{
			// The outer branch depends on whether a usable coupon list was loaded. The inner
			// branch depends on whether a coupon is selected.
			if(DataBean.GetDataBean().getmUsAbleCashCoupon() != null)
			{
				if(DataBean.GetDataBean().getmCashCouponJson() != null)
				{
					double amount = DataBean.GetDataBean().getmCashCouponJson().getDouble("showAmount");
					
					// Both amounts are in hundredths. With an amount of 1000 and a coupon of 300,
					// the difference 700 is above 0, so the label shows "- showAmount" and the
					// actual price becomes getDoubleAmount("700") = 7.0. With a coupon of 1500,
					// the else branch shows the whole mPrice as the discount and an actual price
					// of 0.0.
					if((Integer.parseInt(mAmount) - Integer.parseInt(DataBean.GetDataBean().getmCashCouponJson().getString("amount"))) > 0)
					{
						// A showAmount of 0 only logs and leaves both labels unchanged.
						if (amount == 0) 
						{
							LedoSdkLog.i(TAG, "setCashCoupon:amount=0", true, true);
						}
						else
						{
							mCouponNumber.setText("- " + amount + mTextYuan);
							
							String showPayPrice = "";
							// getPayPrice returns null when its own parse fails. The empty string
							// used then would make getDoubleAmount throw, which ends in the catch
							// below.
							if (getPayPrice() != null) 
							{
								showPayPrice = getPayPrice();
							}
							
							mcommodityOldAmountText.setText(mCommodityActualvalue + " " + getDoubleAmount(showPayPrice) + mTextYuan);
						}
					}
					else
					{
						mCouponNumber.setText("- " + mPrice + mTextYuan);
						mcommodityOldAmountText.setText(mCommodityActualvalue + " 0.0" + mTextYuan);
					}
				}
				else
				{
					// No coupon is selected. Once loading has finished, the label shows the usable
					// count again; before that it stays blank. In both cases the price is restored
					// to the full mPrice.
					if(mLoadingFinish)
					{
						if(Integer.parseInt(mVoucherCount) == 0)
						{
							mCouponNumber.setText(mNotHasCashCoupon);
						}
						else
						{
							mCouponNumber.setText(mVoucherCount + mCanUseNumber);
						}
					}
					else
					{
						mCouponNumber.setText("");
					}
					
					mcommodityOldAmountText.setText(mCommodityActualvalue + " " + mPrice + mCurrencyYuan);
				}
			}
			else
			{
				if(mLoadingFinish)
				{
					mCouponNumber.setText(mNotHasCashCoupon);
				}
				else
				{
					mCouponNumber.setText("");
				}
				
				mcommodityOldAmountText.setText(mCommodityActualvalue + " " + mPrice + mCurrencyYuan);
			}
			

			// The options page is looked up through MainActivity's fragment manager by the tag set
			// in setDefaultFragment. The pay section is hidden only when a selected coupon covers
			// the whole amount; it stays visible when no coupon is selected.
			PayCheckoutCounterPaymentOptions optionsPage = (PayCheckoutCounterPaymentOptions)
					MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("PayCheckoutCounterPaymentOptions");
			if (optionsPage != null)
			{
				JSONObject object = DataBean.GetDataBean().getmCashCouponJson();
				
				if(object != null)
				{
					if((Integer.parseInt(mAmount) - Integer.parseInt(DataBean.GetDataBean().getmCashCouponJson().getString("amount"))) > 0)
					{
						optionsPage.mOptionPay.setVisibility(View.VISIBLE);
					}
					else
					{
						optionsPage.mOptionPay.setVisibility(View.GONE);
					}
				}
				else
				{
					optionsPage.mOptionPay.setVisibility(View.VISIBLE);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			LedoSdkLog.w(TAG, "setCashCoupon::mCouponNumber.setText::e=" + e.toString(), false, true);
		}
	}
	
	/**
	 * Callback used by OrderQuery. getOrder receives the platform order for a plain payment.
	 * getCashOrder receives the platform order and the remaining amount in hundredths when a
	 * coupon covers part of the price. Their return values are not read here.
	 */
	public interface ReturnOrder
	{
		public String getOrder(String platorder);
		public String getCashOrder(String platorder,String cashAmount);
	}

	/**
	 * Shows a progress dialog, then takes the plain path when no coupon is selected or the voucher
	 * path otherwise. Each outcome either closes the dialog or hands the order to listener.
	 */
	public void OrderQuery(final ReturnOrder listener)
	{
		showProgressDialog(null);
		
		if (DataBean.GetDataBean().getmCashCouponJson() == null) 
		{
			final String url_pay = getActivity().getResources().
					getString(getActivity().getResources().getIdentifier("Pay_url", "string", getActivity().getPackageName()));
			
			NetTaskManager.GetNetManager().RequestPay(url_pay, mGameorder, mExt,
					mAmount, new INetTaskListener()
			{
				@Override
				public String getResult(String result)
				{
					// Both start empty. If "ret" parses but "platorder" is missing, the
					// JSONException arrives with ret already set, and the codes below pick a
					// message. When "ret" itself is missing, ret stays empty and no message is
					// shown.
					String ret = "";
					String platorder = "";
	
					try
					{
						JSONObject object = new JSONObject(result);
						ret = object.getString("ret");
						platorder = object.getString("platorder");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						if (ret.equals("0"))
						{
							String pay_exception_str = "获取订单号错误";
							Toast.makeText(getActivity(), pay_exception_str, Toast.LENGTH_LONG).show();
						}
						else if (ret.equals("901"))
						{
							String pay_exception_str = getActivity().getResources().
									getString(getActivity().getResources().getIdentifier("pay_realname_empty", "string", getActivity().getPackageName()));
							Toast.makeText(getActivity(), pay_exception_str, Toast.LENGTH_LONG).show();
						}
						else if (ret.equals("902"))
						{
							String pay_exception_str = getActivity().getResources().
									getString(getActivity().getResources().getIdentifier("pay_realname_age_08", "string", getActivity().getPackageName()));
							Toast.makeText(getActivity(), pay_exception_str, Toast.LENGTH_LONG).show();
						}
						else if (ret.equals("903"))
						{
							String pay_exception_str = getActivity().getResources().
									getString(getActivity().getResources().getIdentifier("pay_realname_age_816_singal_limit", "string", getActivity().getPackageName()));
							Toast.makeText(getActivity(), pay_exception_str, Toast.LENGTH_LONG).show();
						}
						else if (ret.equals("904"))
						{
							String pay_exception_str = getActivity().getResources().
									getString(getActivity().getResources().getIdentifier("pay_realname_age_816_total_limit", "string", getActivity().getPackageName()));
							Toast.makeText(getActivity(), pay_exception_str, Toast.LENGTH_LONG).show();
						}
						else if (ret.equals("905"))
						{
							String pay_exception_str = getActivity().getResources().
									getString(getActivity().getResources().getIdentifier("pay_realname_age_1618_singal_limit", "string", getActivity().getPackageName()));
							Toast.makeText(getActivity(), pay_exception_str, Toast.LENGTH_LONG).show();
						}
						else if (ret.equals("906"))
						{
							String pay_exception_str = getActivity().getResources().
									getString(getActivity().getResources().getIdentifier("pay_realname_age_1618_total_limit", "string", getActivity().getPackageName()));
							Toast.makeText(getActivity(), pay_exception_str, Toast.LENGTH_LONG).show();
						}
						
						closeDialog();
						
						return null;
					}
	
					// On success the order goes to listener and the dialog is left open here. Any
					// other ret closes the dialog without a message.
					if (ret.equals("0"))
					{
						listener.getOrder(platorder);
						
						// Inside the anonymous listener, toString() is the listener's own, not the
						// fragment's.
						LogRecord.GetLogRecord().WriterLog(toString() + " platorder: " + platorder);
						
						UserDefinedMessage.getUserDefinedMessage().sendSdkVersion("order_create", LedoSdkVersion.BUILD);
					}
					else
					{
						closeDialog();
					}
					
					LedoSdkLog.i(TAG, "OrderQuery::platorder=" + platorder + "mGameorder=" + mGameorder + "mSubject=" + mSubject + "mBody=" + mBody + "mAmount" + mAmount, false, true);

					return null;
				}
	
				@Override
				public void onNetInterrupt()
				{
					closeDialog();
					
					// Keeps this listener so that a confirmed retry resends the same request with
					// the same callback, including this interruption handling.
					final INetTaskListener o = this;
					
					showConfirmDialog(new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							NetTaskManager.GetNetManager().RequestPay(url_pay, mGameorder, mExt, mAmount, o);
						}
					});				
				}
			});
		}
		else
		{
			String url_pay = null;
			String voucher = null;

			try
			{
				url_pay = getActivity().getResources().
						getString(getActivity().getResources().getIdentifier("query_voucher_pay_order", "string", getActivity().getPackageName()));
				
				// Worked example: a coupon "amount" of 300 on an order of 1000 stores "700" in
				// actualPayAmount. A coupon of 1500 stores "-500", and the response handler then
				// takes the voucher-only branch. Any failure here reports "-1" to the game and
				// closes the dialog.
				int couponAmount = Integer.parseInt(DataBean.GetDataBean().getmCashCouponJson().getString("amount"));
				int gameAmount = Integer.parseInt(mAmount);
				actualPayAmount = String.valueOf(gameAmount - couponAmount);
				
				voucher = DataBean.GetDataBean().getmCashCouponJson().getString("voucherId");
			}
			catch(Exception e1)
			{
				NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
				closeDialog();
				return;
			}
			
			// Sends the reduced amount along with the original mAmount, the user level and the
			// voucher id.
			NetTaskManager.GetNetManager().RequestCashCouponPay(url_pay, mGameorder, mExt, actualPayAmount, mUserLevel, voucher, mAmount, new INetTaskListener()
			{
				@Override
				public void onNetInterrupt()
				{
					closeDialog();
				}
				
				@Override
				public String getResult (String result)
				{
					try
					{
						String ret = "";
						String platorder = "";
					
						try
						{
							JSONObject object = new JSONObject(result);
							// This response uses "ret_code", while the plain path reads "ret".
							// After a parse failure, ret stays empty and the branches below do
							// nothing except log.
							ret = object.getString("ret_code");
							platorder = object.getString("platorder");
						}
						catch (JSONException e)
						{
							closeDialog();
							
							e.printStackTrace();
							
							Toast.makeText(getActivity(), "获取订单号错误", Toast.LENGTH_LONG).show();
						}
						
						// The coupon covers the whole price: pay with the voucher only
						if ((Integer.parseInt(mAmount) - Integer.parseInt(DataBean.GetDataBean().getmCashCouponJson().getString("amount"))) <= 0) 
						{
							// The coupon covers everything, so the platform order is paid with the
							// voucher alone and the result goes straight to the game.
							if (ret.equals("0"))
							{
								NetTaskManager.GetNetManager().requestVoucherPay(platorder, DataBean.GetDataBean().getmCashCouponJson().getString("voucherId"), new INetTaskListener()
								{
									@Override
									public String getResult (String result)
									{
										closeDialog();
										
										try 
										{
											JSONObject object = new JSONObject(result);
											
											String ret_code = object.getString("ret_code");
									
											// A non-zero ret_code reports "-1". A zero code
											// reports "0" through the temporary-user variant when
											// the last user type equals the usertype_temp string,
											// and through the normal call otherwise.
											String userType = DataManager.GetDataManager().GetLastUserType();
											String userTypeTemp = getActivity().getResources().getString(getActivity().getResources()
													.getIdentifier("usertype_temp", "string", getActivity().getPackageName()));
											
											if (!ret_code.equals("0"))
											{
												MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
											}
											else if (userType.equals(userTypeTemp)) 
											{
												MainActivity.GetMainActivity().ReturnPayResultToGameAppTempUser("0");
											}
											else
											{
												MainActivity.GetMainActivity().ReturnPayResultToGameApp("0");
											}
										}
										catch (JSONException e) 
										{
											e.printStackTrace();
											

											Toast.makeText(
													getActivity(),
													"获取订单号错误", Toast.LENGTH_LONG).show();
										}

										return null;
									}
									
									@Override
									public void onNetInterrupt()
									{
										closeDialog();
									}
								});
								
								// This event is sent as soon as the voucher request is issued,
								// before its result is known.
								UserDefinedMessage.getUserDefinedMessage().sendSdkVersion("order_create", LedoSdkVersion.BUILD);
							}
							else
							{
								closeDialog();
							}
						}
						else
						{
							// Part of the price is still owed. The dialog is closed, then listener
							// receives the order and the remaining amount in hundredths.
							closeDialog();
							
							if (ret.equals("0"))
							{
								listener.getCashOrder(platorder, actualPayAmount);
								
								LogRecord.GetLogRecord().WriterLog(toString() + "voucher_platorder: " + platorder);
								
								UserDefinedMessage.getUserDefinedMessage().sendSdkVersion("order_create", LedoSdkVersion.BUILD);
							}
						
							LedoSdkLog.i(TAG, "Voucher_Order_Query::platorder=" + platorder + "mGameorder=" + mGameorder + "mSubject=" + mSubject + "mBody=" + mBody + "mAmount" + mAmount, false, true);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					return null;
				}
			});
		}
	}
	
	/**
	 * Returns the remaining amount in hundredths as a string only when it is positive. For
	 * example, 1000 and 300 give "700", while 1000 and 1000 give null. It also returns null when
	 * no coupon is selected or parsing fails.
	 */
	public String getPayPrice()
	{
		String s = null;
		
		if (DataBean.GetDataBean().getmCashCouponJson() != null)
		{
			try
			{
				int couponAmount = DataBean.GetDataBean().getmCashCouponJson().getInt("amount");
				int productAmount = Integer.parseInt(mAmount);

				if (productAmount - couponAmount > 0) 
				{
					int temp = productAmount - couponAmount;
					
					s = String.valueOf(temp);
				}
			}
			catch (Exception e)
			{
			}
		}
		
        return s;
	}
	
	/**
	 * Converts hundredths to a decimal price, for example "700" gives 7.0 and "1999" gives 19.99.
	 * A null, empty or non-integer string throws NumberFormatException.
	 */
	public double getDoubleAmount(String amount)
	{
		double newAmount ;
		
		int TempAmount = Integer.parseInt(amount);
		newAmount = Math.round(TempAmount / 1) / 100.0;
		
		return newAmount;
	}

	/**
	 * Clears the static order fields and the coupon state in DataBean, so the next checkout starts
	 * without a selected coupon. It then asks for the last pay channel and stops the page timer.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		mGameorder = null;
		mSubject = null;
		mBody = null;
		mExt = null;
		mAmount = null;
		mCurrentIntent = null;
		
		DataBean.GetDataBean().setmUsAbleCashCoupon(null);
		DataBean.GetDataBean().setmUnUsAbleCashCoupon(null);
		DataBean.GetDataBean().setmCashCouponJson(null);
		
		NetTaskManager.GetNetManager().requestLastPayChannel();
		
		RecordEventUtil.ledoSdkRecordEvent("pay_back_click", true);
		
		StatisticPageTime.getStatisticPageTime().statisticTime(null) ;
	}
	
	/**
	 * Reports "-1" (cancelled) to the game when clicked.
	 */
	class ReturnListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
		}
	}
	
	/**
	 * Reuses a CashCouponPage already registered under its tag, or creates a new one. It passes
	 * the parent layout's current size, the loading flag, the order amount, the user level and
	 * this fragment. The page is added over container_main on the back stack, so Back returns to
	 * this checkout.
	 */
	class SelectLedoCahsCoupon implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			CashCouponPage that = null;
			
			try
			{
				that = (CashCouponPage) MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("CashCouponPage");
			}
			catch(Exception e)
			{
			}
			
			if (that == null)
			{
				that = new CashCouponPage();
			}
			
			int width = mParentLayout.getWidth();
			int height = mParentLayout.getHeight();
			that.setWidthAndHeight(width, height, mLoadingFinish, mAmount, mUserLevel,PayCheckoutCounter.this);
			
			getFragmentManager()
					.beginTransaction()
					.add(getActivity().
							getResources().getIdentifier("container_main", "id", getActivity().getPackageName()),
							that, "CashCouponPage").addToBackStack(null).commit();
		}
	}
	

	/**
	 * Remaining amount in hundredths for the voucher path. OrderQuery writes it before sending the
	 * request, and the response callbacks read it.
	 */
	String actualPayAmount = null; 
}
