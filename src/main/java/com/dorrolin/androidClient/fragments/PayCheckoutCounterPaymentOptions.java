/*
 * Shows the checkout counter's list of payment channels, marks the channel the user paid with
 * last, and on a tap queries an order through the owning PayCheckoutCounter before handing off to
 * the chosen channel's flow. setIntentBundle must run before onCreateView, because the order
 * extras and the counter instance are read from static fields it fills. With no intent the view is
 * dropped. Each click listener stores a channel code in the static mCurrentPage and calls
 * payIDConfirm. The order callback later switches on that value to start a network request or add
 * a follow-up fragment to container_main, and onDestroy clears the shared static order state.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.pay.PayThirdPlatFromNewWecharPay;
import com.dorrolin.androidClient.pay.PayThirdPlatFromNotBankCardPay;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class PayCheckoutCounterPaymentOptions extends com.dorrolin.androidClient.IFragment
{
	
	private static String TAG = "PayCheckoutCounterPaymentOptions";
	/**
	 * Static, so the counter set through setIntentBundle is shared by every instance of this
	 * fragment until onDestroy nulls it; most flows here call back into it for the order query,
	 * the pay price or the parent layout size.
	 */
	private static PayCheckoutCounter mCheckoutCounterInstance;
	private RelativeLayout mCashPay;
	private RelativeLayout mAliPay;
	private RelativeLayout mWechat;
	private RelativeLayout mYeePay;
	private RelativeLayout mNotBankPay;
	private ImageView mPayLastAli;
	private ImageView mPayLastWechat;
	private ImageView mPayLastYee;
	private ImageView mPayLastNoBank;
	private ImageView mPayLastWechatTwo;
	private ImageView mPayLastAliTwo;
	public LinearLayout mOptionPay;
	private RelativeLayout mAliPayCode;
	private RelativeLayout mWechatCode;
	/**
	 * The order extras below are copied from this intent in onCreateView; all are static and
	 * outlive the instance until onDestroy clears them.
	 */
	private static Intent mIntent;
	private static String mSubject;
	private static String mBody;
	private static String mAmount;
	private static String mUserLevel;
	private static String mGameorder;
	private static String mExt;
	/**
	 * Channel codes stored in mCurrentPage; the cash option uses 0, which matches no case in
	 * swichToWay.
	 */
	public static final int ALIPAY_PAYMENT = 1;
	public static final int WECHAT_PAYMENT = 2;
	public static final int YEEPAY_PAYMENT = 3;
	public static final int NOTBANKPAY_PAYMENT = 4;
	/**
	 * Last channel tapped: written by a click listener before the order query, read when the query
	 * answers, and passed on to the code-payment fragment.
	 */
	public static int mCurrentPage = 0;
	public static final int ALIPAYCODE_PAYMENT = 5;
	public static final int WECHATCODE_PAYMENT = 6;
	/**
	 * The chosen price divided by 100, computed by alipay and notbankPay.
	 */
	private double mTotalFee;


	
	/**
	 * Must be called before the view is created, since onCreateView reads mIntent and calls into
	 * the counter; both are kept in static fields.
	 */
	public void setIntentBundle(Intent data, PayCheckoutCounter checkoutCounter) {
		mIntent = data;
		mCheckoutCounterInstance = checkoutCounter;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
          // Layout and view ids are looked up by name at run time, so renaming a resource is not
          // caught at compile time; getIdentifier returns 0 for a name it cannot find.
          View root =  inflater.inflate(getActivity().getResources().getIdentifier("pay_checkout_counter_payment_options", "layout", getActivity().getPackageName()), container, false);
          
          mCashPay = (RelativeLayout)root.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_cash_pay_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          mOptionPay = (LinearLayout)root.findViewById(getActivity().getResources().getIdentifier("LinearLayout_payoption_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          
          mAliPay = (RelativeLayout)root.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_alipay_pay_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          mWechat = (RelativeLayout)root.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_wechat_pay_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          mYeePay = (RelativeLayout)root.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_yeepay_pay_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          mNotBankPay = (RelativeLayout)root.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_not_bank_pay_pay_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          mAliPayCode = (RelativeLayout)root.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_alipay_pay_two_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          mWechatCode = (RelativeLayout)root.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_wechat_pay_two_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          mPayLastAli = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_alipay_pay_lasttag_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          mPayLastWechat = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_wechat_pay_lasttag_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          mPayLastYee = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_yeepay_pay_lasttag_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          mPayLastNoBank = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_not_bank_pay_pay_lasttag_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          mPayLastAliTwo = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_alipay_pay_lasttag_two_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          mPayLastWechatTwo = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_wechat_pay_lasttag_two_checkout_counter_payment_options", "id", getActivity().getPackageName()));
          // Without an intent there is no order data, so the method returns null, the fragment
          // shows no view and no listener is attached.
          if (null != mIntent) {
        	  // Each extra is read by key; a key absent from the bundle leaves that field null.
        	  mGameorder = mIntent.getExtras().getString("gameorder");
              mSubject = mIntent.getExtras().getString("commodity");
              mBody = mIntent.getExtras().getString("commodityBody");
              mExt = mIntent.getExtras().getString("ext");
              mAmount = mIntent.getExtras().getString("amount");
              mUserLevel = mIntent.getExtras().getString("UserLevel");
              mCashPay.setOnClickListener(new CashListener());
              mAliPay.setOnClickListener(new AliPayListener());
              mYeePay.setOnClickListener(new YeePayListener());
              mNotBankPay.setOnClickListener(new NotBankPayListener());
              mWechat.setOnClickListener(new WechatListener());
              mAliPayCode.setOnClickListener(new AliPayCodeListener());
              mWechatCode.setOnClickListener(new WechatCodeListener());
              mCheckoutCounterInstance.setCashCoupon();
              RecordEventUtil.ledoSdkRecordEvent("pay_option",true);
              StatisticPageTime.getStatisticPageTime().statisticTime("pay_option_time");
              LedoSdkLog.i(TAG,"onCreateView::mGameorder="+mGameorder+"mSubject="+mSubject+"mBody="+mBody+"mAmount"+mAmount,false,true);   
              // Runs after the views above are bound, because it only changes their visibility.
              setLastChannel();
		}else{
			LedoSdkLog.i(TAG,"mIntent==null",true,false);
			root = null;
		}
    	return root;
    }
    
    /*
     * 显示用户上次使用的充值渠道
     */
    private void setLastChannel() {
    	// Compares the stored channel name with each known value and shows the matching marker;
    	// for example "alipay_scancode" shows mPayLastAliTwo. A null or unknown name shows no
    	// marker, and any exception is swallowed so the option list still appears.
    	try {
    		// No data bean means there is no stored channel to mark.
    		if (null == DataBean.GetDataBean()) {
				return;
			}
    		String lastPay = DataBean.GetDataBean().getmUserPayChannel();
        	if(null != lastPay){
        		if ("nowpay_scancode".equals(lastPay)) {
    				mPayLastWechatTwo.setVisibility(View.VISIBLE);
    			}
        		if ("alipay_scancode".equals(lastPay)) {
    				mPayLastAliTwo.setVisibility(View.VISIBLE);
    			}
        		if ("alipay".equals(lastPay)) {
    				mPayLastAli.setVisibility(View.VISIBLE);
    			}
        		if ("nowpay".equals(lastPay)) {
        			mPayLastWechat.setVisibility(View.VISIBLE);
                }
        		if ("yeepay".equals(lastPay)) {
        			mPayLastYee.setVisibility(View.VISIBLE);
    			}
        		if ("yeepayNoCard".equals(lastPay)) {
        			mPayLastNoBank.setVisibility(View.VISIBLE);
    			}
			}
		} catch (Exception e) {
			
		}
    	
	}

	/**
	 * Cash option: sets 0, which no case in swichToWay handles, so the order query still runs but
	 * its callbacks only close the dialog.
	 */
	class CashListener implements View.OnClickListener
    {
		@Override
		public void onClick(View v) 
		{
			mCurrentPage = 0;
			payIDConfirm();
		}
    }
    
    /**
     * Each listener below follows the same pattern: store its channel code, then start the order
     * query.
     */
    class AliPayListener implements View.OnClickListener
    {
		@Override
		public void onClick(View v) 
		{
			mCurrentPage = ALIPAY_PAYMENT;
			payIDConfirm();
		}
    }
    
    class AliPayCodeListener implements View.OnClickListener
    {
		@Override
		public void onClick(View v) 
		{
			mCurrentPage = ALIPAYCODE_PAYMENT;
			payIDConfirm();
		}
    }
    
    class WechatCodeListener implements View.OnClickListener
    {
		@Override
		public void onClick(View v) 
		{
			mCurrentPage = WECHATCODE_PAYMENT;
			payIDConfirm();
		}
    }
    
    class WechatListener implements View.OnClickListener
    {
		@Override
		public void onClick(View v) 
		{
				mCurrentPage = WECHAT_PAYMENT;
				payIDConfirm();
		}
    }
    
    class YeePayListener implements View.OnClickListener
    {
		@Override
		public void onClick(View v) 
		{
			mCurrentPage = YEEPAY_PAYMENT;
			payIDConfirm();
		}
    }
    
    
    class NotBankPayListener implements View.OnClickListener
    {
		@Override
		public void onClick(View v) 
		{
			mCurrentPage = NOTBANKPAY_PAYMENT;
			payIDConfirm();
		}
    }

    
    class ReturnListener implements View.OnClickListener
    {
		@Override
		public void onClick(View v) 
		{
			NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
		}
    }
    
    /**
     * Only delegates to swichToWay.
     */
    public void payIDConfirm() {
    	swichToWay();
    }
    
    /**
     * 点击"支付"之后根据用户选择的支付方式下一步跳转到各种支付
     */
    public void swichToWay() {
    	// The counter performs the order query and answers through one of two callbacks. Both
    	// close the dialog first, each in its own try, so a failed close still lets the switch
    	// run.
    	mCheckoutCounterInstance.OrderQuery(new PayCheckoutCounter.ReturnOrder() { 

			@Override
			public String getOrder(String strret) {
				try {
					closeDialog();
				} catch (Exception e) {
				}
				try {
			        // Dispatches on the channel stored at click time; both code options share
			        // paycode, which passes mCurrentPage on so the next fragment can tell them
			        // apart.
			        switch (mCurrentPage) {
			        case ALIPAY_PAYMENT:
			        	alipay(strret);
			        	break;
			        case YEEPAY_PAYMENT:
			        	yeePay(strret);
			        	break;
			        case NOTBANKPAY_PAYMENT:
			        	notbankPay(strret);
			        	break;
			        case WECHAT_PAYMENT:
			        	wechatPay(strret); 
			        	break;
			        case ALIPAYCODE_PAYMENT:
			        	paycode(strret);
			        	break;
			        case WECHATCODE_PAYMENT:
			        	paycode(strret);
			        	break;
					}
				} catch (Exception e) {
					// Exceptions from a channel flow are logged and not rethrown, so the user
					// stays on the option list.
					if (null != e) {
						LedoSdkLog.w(TAG, "ConfirmPayListener::"+e.toString(), true, true);
					}
				}
				
				// The return value is always null here.
				return null;
			}

			@Override
			public String getCashOrder(String strret, String realamount) {
				try {
					closeDialog();
				} catch (Exception e) {
				}
				try {
			        // Same dispatch as getOrder, except that the two code options also receive
			        // realamount; the other channels ignore it.
			        switch (mCurrentPage) {
			        case ALIPAY_PAYMENT:
			        	alipay(strret);
			        	break;
			        case YEEPAY_PAYMENT:
			        	yeePay(strret);
			        	break;
			        case NOTBANKPAY_PAYMENT:
			        	notbankPay(strret);
			        	break;
			        case WECHAT_PAYMENT:
			        	wechatPay(strret); 
			        	break;
			        case ALIPAYCODE_PAYMENT:
			        	paycode(strret, realamount);
			        	break;
			        case WECHATCODE_PAYMENT:
			        	paycode(strret, realamount);
			        	break;
					}
				} catch (Exception e) {
					if (null != e) {
						LedoSdkLog.w(TAG, "ConfirmPayListener::"+e.toString(), true, true);
					}
				}
				
				return null;
			}
    		
    	});
    }


    /*
     * 支付宝支付
     */
    private void alipay(String platorder){
    	RecordEventUtil.ledoSdkRecordEvent("pay_ali_click",true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		int temp;
		// A price from the counter, when present, overrides the amount extra; a non-numeric string
		// makes parseInt throw, which the calling callback catches and logs.
		if (null != mCheckoutCounterInstance.getPayPrice()) {
			temp = Integer.parseInt(mCheckoutCounterInstance.getPayPrice());
		} else {
			temp = Integer.parseInt(mAmount);
		}
		// temp/1 leaves the integer unchanged, so the result is the value divided by 100: 1250
		// gives 12.5 and 99 gives 0.99.
		mTotalFee = Math.round(temp/1)/100.0;
		// The request carries both the platform order from the query and the game order from the
		// intent.
		NetTaskManager.GetNetManager().ResponsePay(platorder,mGameorder, 
				getActivity(),mSubject, mBody, mTotalFee);	
		LedoSdkLog.i(TAG,"AliPayListener::platorder="+platorder+"mGameorder="+mGameorder+"mSubject="+mSubject+"mBody="+mBody+"mTotalFee"+mTotalFee,false,true);    
    }
    
    /*
     * 易宝支付
     */
    private void yeePay(String platorder){
		RecordEventUtil.ledoSdkRecordEvent("pay_yibao_click",true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		// Unlike alipay, the price is passed on as the raw string, not divided by 100.
		String temp;
		if (null != mCheckoutCounterInstance.getPayPrice()) {
			temp = mCheckoutCounterInstance.getPayPrice();
		} else {
			temp = mAmount;
		}
		NetTaskManager.GetNetManager().RequestYeePayEncrypt(platorder,mGameorder, temp,mSubject,
				new INetTaskListener(){
			    @Override
				public String getResult(String result) {
			    	// On a response the dialog is closed and the result goes to ResponseYeePay.
			    	closeDialog();
					NetTaskManager.GetNetManager().ResponseYeePay(result);
					LedoSdkLog.i(TAG,"YeePayListener::platorder="+platorder+"mGameorder="+mGameorder+"mSubject="+mSubject+"mBody="+mBody+"mAmount"+mAmount,false,true);   
					return null;
				}
				@Override
				public void onNetInterrupt() {
					// Keeps this listener so the retry can reuse it; each confirmed retry sends
					// the same request again and may end up here once more.
					final INetTaskListener listener = this;
					showConfirmDialog(
							new DialogInterface.OnClickListener() { 
						          @Override 
								public void onClick(DialogInterface dialogInterface, int i) { 
						        	  NetTaskManager.GetNetManager().RequestYeePayEncrypt(platorder,mGameorder, temp,mSubject,listener);
						          } 
					    });  
				}
		});
    }
    
    /*
     * 其他支付
     */
    private void notbankPay(String platorder){
    	// The whole flow is wrapped, so a parse or layout failure leaves the option list in place
    	// with nothing logged.
    	try {
			RecordEventUtil.ledoSdkRecordEvent("pay_qita_click",true);
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
			int temp;
			if (null != mCheckoutCounterInstance.getPayPrice()) {
				temp = Integer.parseInt(mCheckoutCounterInstance.getPayPrice());
			} else {
				temp = Integer.parseInt(mAmount);
			}
			mTotalFee = Math.round(temp/1)/100.0;
			PayThirdPlatFromNotBankCardPay NextFragment = new PayThirdPlatFromNotBankCardPay();
			// The parent layout's current size is handed to the next fragment; before layout has
			// run both values are 0.
			int ParentLayoutWidth = mCheckoutCounterInstance.mParentLayout.getWidth();
			int ParentLayoutHeight = mCheckoutCounterInstance.mParentLayout.getHeight();
			NextFragment.setResult(platorder,mTotalFee, mGameorder,ParentLayoutWidth,ParentLayoutHeight);
			// Added without a back stack entry, unlike the fragment in wechatPay.
			getFragmentManager().beginTransaction()
	    		.add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), NextFragment)
	    		.commit();	
	    	LedoSdkLog.i(TAG,"NotBankPayListener::platorder="+platorder+"mGameorder="+mGameorder+"mSubject="+mSubject+"mBody="+mBody+"mTotalFee"+mTotalFee,false,true);    
		} catch (Exception e) {
		}
    }
    
    /*
     * 微信支付
     */
    private void wechatPay(String platorder){
		RecordEventUtil.ledoSdkRecordEvent("pay_weixin_click",true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		try {
			// Amounts above 500000 stop here with a toast; for example "600000" is rejected while
			// "500000" continues. The check reads the amount extra, not the counter's pay price,
			// and an unparsable amount is only logged, so the flow goes on.
			if(Integer.parseInt(mAmount) > 500000){
				String wechatAmountOverStep = getActivity().getResources().getString(getActivity().getResources().getIdentifier("pay_wechat_ammount_overstep", "string", getActivity().getPackageName()));
				Toast.makeText(getActivity(), wechatAmountOverStep, Toast.LENGTH_LONG).show();
				return;
			}
		} catch (Exception e) {
			if (null != e) {
				LedoSdkLog.w(TAG, "WechatListener::Exception::platorder="+platorder+"mGameorder="+mGameorder+"mSubject="+mSubject+"mBody="+mBody+"mAmount"+mAmount,false,true);
			}
		}
		String temp;
		// Same price fallback as yeePay, kept as a string.
		if (null != mCheckoutCounterInstance.getPayPrice()) {
			temp = mCheckoutCounterInstance.getPayPrice();
		} else {
			temp = mAmount;
		}
		PayThirdPlatFromNewWecharPay NextFragment = new PayThirdPlatFromNewWecharPay();
		NextFragment.setResult(platorder,temp,mSubject,mBody);	
		// Added to the back stack, so Back removes this fragment.
		getFragmentManager().beginTransaction()
    		.add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), NextFragment).addToBackStack(null)
    		.commit();	
    	// WecharPay is called directly after commit, which only schedules the add.
    	NextFragment.WecharPay(getActivity());
    	
		LedoSdkLog.i(TAG,"WechatListener::platorder="+platorder+"mGameorder="+mGameorder+"mSubject="+mSubject+"mBody="+mBody+"mAmount"+mAmount,false,true);    
    }
    
    /**
     * Used from getCashOrder: passes realamount, together with the intent, counter, channel code
     * and platform order, to the code-payment fragment.
     */
    private void paycode(String platorder, String realamount){
		PayCheckoutCounterTwoDimensionCode NextFragment = new PayCheckoutCounterTwoDimensionCode();
    	NextFragment.setIntentBundle(mIntent,mCheckoutCounterInstance, mCurrentPage,platorder,realamount);
    	// The tag lets this fragment be found later by that name.
    	getFragmentManager().beginTransaction()
    		.add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), NextFragment, "PayCheckoutCounterTwoDimensionCode")
    		.commit();	
    }
    
    
    
    /**
     * Used from getOrder: the same hand-off without a real amount.
     */
    private void paycode(String platorder){
		PayCheckoutCounterTwoDimensionCode NextFragment = new PayCheckoutCounterTwoDimensionCode();
    	NextFragment.setIntentBundle(mIntent,mCheckoutCounterInstance, mCurrentPage,platorder);
    	getFragmentManager().beginTransaction()
    		.add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), NextFragment, "PayCheckoutCounterTwoDimensionCode")
    		.commit();	
    	
    }
    
 
    /**
     * 销毁时清空订单数据
     */
    @Override
	public void onDestroy ()
    {
        // Clears the static order state so a later instance does not reuse this order;
        // setIntentBundle has to run again before the next view is built.
        super.onDestroy();
        mGameorder = null;
        mSubject = null;
        mBody = null;
        mExt = null;
        mAmount = null;
        mIntent = null;
        mCheckoutCounterInstance = null;
        // Resets to 0, the code the cash option uses.
        mCurrentPage = 0;
        StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }
}
