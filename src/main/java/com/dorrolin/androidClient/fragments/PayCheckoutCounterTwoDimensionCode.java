/*
 * Shows a payment QR code for Alipay or WeChat, chosen by mCurrentPage, and counts down while the
 * user pays. The caller must call setIntentBundle before the view is created, because onCreateView
 * reads the static mIntent and returns no view when it is null. onCreateView fills the labels,
 * picks the request URL and starts a loading animation. It then clicks the code image itself,
 * which makes ConfirmGetListener call getTwoDimensionCode. That method's listener decodes the
 * returned Base64 image, shows it and starts a one-hour TwoDimensionCodeTick. Order data lives in
 * static fields that every instance shares, and onDestroy clears them.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.TwoDimensionCodeTick;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**二维码支付页面
 */
public class PayCheckoutCounterTwoDimensionCode extends IFragment {
	/** LOG TAG */
    private static String TAG = "PayCheckoutCounterTwoDimensionCode";
    /**
     * Static, so setIntentBundle on any instance replaces the intent and counter seen by every
     * instance of this page.
     */
    private static PayCheckoutCounter mCheckoutCounterInstance;
	private static Intent mIntent;
	private static Bitmap mTwoDimensionCodePicture;
	// 当前支付页面，5 为支付宝二维码支付，其余为微信
    private int mCurrentPage;

    /**
     * Order fields read from the intent extras in onCreateView and sent with the QR request;
     * onDestroy nulls them so the next page does not reuse an old order.
     */
    private static String mGameorder;
    private static String mSubject;
    private static String mBody;
    private static String mExt;
    private static String mAmount;
    private static String mShareAppid;
    private static String mCurrentPlatforOrder;

    /**
     * Set true once a code image is shown and reset in onDestroy; while true, ConfirmGetListener
     * makes no new request, so a tap cannot replace a displayed code.
     */
    public static boolean mIsGetCode = false;

    // 二维码
	private ImageView mTwoDimensionCode;
	/**
	 * Overlay image that plays the loading animation until a code arrives, then is hidden.
	 */
	private ImageView mTwoDimensionCodeHand;

	/* 增加倒计时 */
	private TextView mCounterText;
	/**
	 * Hidden until a code is shown, then made visible together with the countdown text.
	 */
	private Button mTimeClock;
	private Animation mAnimation;
	/**
	 * Countdown for the shown code; a new one replaces it on each successful fetch and onDestroy
	 * cancels it.
	 */
	private TwoDimensionCodeTick mTimeTick;

	private TextView mTitleText;// 标题

	/* 增加帮助 */
	private TextView mHelpTitleText;
	private TextView mHelpText;
	private ImageView mImagePayType;

    // 返回按钮
    private Button mback;

    // 支付方式图标的资源id
    private int mPayTypeWechatResource;
    /**
     * Drawable ids found by name in onCreateView; getIdentifier yields 0 when the name is missing.
     */
    private int mPayTypeAlipayResource;
    
    // 支付宝界面使用的文字
	private String mAliPayTypeTitleText;
	/**
	 * Holds the same string resource as mAliPayTypeTitleText, used for the help title instead of
	 * the page title.
	 */
	private String mAliPayTypeTitle;
	private String mAliPayTypeHelpText;
	/**
	 * Nothing in this class reads or writes this value.
	 */
	private int mPayTypeAlipay;
	
	// 微信界面使用的文字
	private String mWechatPayTypeTitleText;
	/**
	 * Same string resource as mWechatPayTypeTitleText, used for the help title.
	 */
	private String mWechatPayTypeTitle;
	private String mWechatPayTypeHelpText;

    /**
     * Request address from string resources, chosen by page in onCreateView; plat is the platform
     * order that setIntentBundle supplies to the request.
     */
    private String url;
    private String plat;

	/**
	 * When non-null, TwoDimensionCodeTick is built with this extra argument; otherwise the shorter
	 * constructor is used.
	 */
	private String mRealamount;

	public PayCheckoutCounterTwoDimensionCode() {
		super();
	}


	/**
	 * 对页面获取数据
	 * 
	 * @param intent
	 *            传递数据
	 * @param checkoutCounter
	 *            当前实例 用于开启关闭
	 */
	public void setIntentBundle(Intent intent, PayCheckoutCounter checkoutCounter, int currentpage, String platorder,
								String realamount) {
		// The four-argument overload resets mRealamount to null, so the value must be set after
		// this call, not before.
		setIntentBundle(intent, checkoutCounter, currentpage, platorder);
		mRealamount = realamount;
	}

	/**
	 * 对页面获取数据
	 * 
	 * @param intent
	 *            传递数据
	 * @param checkoutCounter
	 *            当前实例 用于开启关闭
	 */
	public void setIntentBundle(Intent intent, PayCheckoutCounter checkoutCounter, int currentpage, String platorder) {
		mIntent = intent;
		mCheckoutCounterInstance = checkoutCounter;
		mCurrentPage = currentpage;
		plat = platorder;
		// Cleared so a realamount from an earlier call does not carry into a page opened without
		// one.
		mRealamount = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		// Layouts, ids, strings and drawables are all found by name at runtime; a missing name
		// gives id 0, and inflate or getString then throws.
		rootView = inflater.inflate(getActivity().getResources().getIdentifier(
				"pay_checkout_counter_two_dimension_code", "layout", getActivity().getPackageName()), container, false);

		mTwoDimensionCode = (ImageView) rootView.findViewById(getActivity().getResources().getIdentifier(
				"ImageView_two_dimension_code_two_dimension_code", "id", getActivity().getPackageName()));

		mTwoDimensionCodeHand = (ImageView) rootView.findViewById(getActivity().getResources().getIdentifier(
				"ImageView_two_dimension_code_hand_two_dimension_code", "id", getActivity().getPackageName()));

		/* 获取倒计时 */
		mTimeClock = (Button) rootView.findViewById(getActivity().getResources().getIdentifier(
				"Button_time_clock_checkout_counter_two_dimension_code", "id", getActivity().getPackageName()));
		mCounterText = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier(
				"TextView_coundown_pay_checkout_counter_two_dimension_code", "id", getActivity().getPackageName()));
		/* 获取标题 */
		mTitleText = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier(
				"TextView_title_pay_checkout_counter_two_dimension_code", "id", getActivity().getPackageName()));
		/* 增加帮助 */
		mHelpTitleText = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier(
				"TextView_paytype_checkout_counter_two_dimension_code", "id", getActivity().getPackageName()));
		mHelpText = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier(
				"TextView_user_help_pay_checkout_counter_two_dimension_code", "id", getActivity().getPackageName()));
		mImagePayType = (ImageView) rootView.findViewById(getActivity().getResources().getIdentifier(
				"Image_paytype_checkout_counter_two_dimension_code", "id", getActivity().getPackageName()));
		
		mback=(Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_return_pay_checkout_counter_two_dimension_code", "id", getActivity().getPackageName()));

		/* 添加帮助 */
		mAliPayTypeTitleText = getActivity().getResources()
				.getString(
						getActivity().getResources().getIdentifier("TextView_alipay_pay_two_checkout_counter_payment_options", "string",
								getActivity().getPackageName()));
		mAliPayTypeTitle = getActivity().getResources()
				.getString(
						getActivity().getResources().getIdentifier("TextView_alipay_pay_two_checkout_counter_payment_options", "string",
								getActivity().getPackageName()));
		mAliPayTypeHelpText = getActivity().getResources()
				.getString(
						getActivity()
								.getResources()
								.getIdentifier("pay_checkout_counter_two_dimension_code_user_help_alipay", "string", getActivity()
										.getPackageName()));
		
		mWechatPayTypeTitleText = getActivity().getResources()
				.getString(
						getActivity().getResources().getIdentifier("TextView_wechat_pay_two_checkout_counter_payment_options", "string",
								getActivity().getPackageName()));
		mWechatPayTypeTitle = getActivity().getResources()
				.getString(
						getActivity().getResources().getIdentifier("TextView_wechat_pay_two_checkout_counter_payment_options", "string",
								getActivity().getPackageName()));
		mWechatPayTypeHelpText = getActivity().getResources()
				.getString(
						getActivity()
								.getResources()
								.getIdentifier("pay_checkout_counter_two_dimension_code_user_help_wechat", "string", getActivity()
										.getPackageName()));

		/* 添加支付方式图片 */
		mPayTypeAlipayResource=getActivity().getResources().getIdentifier("alipay_twopay", "drawable", getActivity().getPackageName());
		mPayTypeWechatResource=getActivity().getResources().getIdentifier("wechat_twopay", "drawable", getActivity().getPackageName());

		// Without an intent from setIntentBundle the view stays empty and no request is sent.
		if (mIntent != null) {
			// The intent must carry extras; getExtras() returning null would throw here.
			mGameorder = mIntent.getExtras().getString("gameorder");
            mSubject = mIntent.getExtras().getString("commodity");
            mBody = mIntent.getExtras().getString("commodityBody");
            mExt = mIntent.getExtras().getString("ext");
            mAmount = mIntent.getExtras().getString("amount");
            mShareAppid = mIntent.getExtras().getString("payShareAppId");

            /**
             * 对标题和帮助赋值
             */
            if(mCurrentPage== PayCheckoutCounterPaymentOptions.ALIPAYCODE_PAYMENT){
            	/* 赋值 */
            	mTitleText.setText(mAliPayTypeTitleText);
            	mHelpTitleText.setText(mAliPayTypeTitle);
            	mHelpText.setText(mAliPayTypeHelpText);
            	mImagePayType.setImageResource(mPayTypeAlipayResource);
            }else {
				/* 赋值 */
				mTitleText.setText(mWechatPayTypeTitleText);
				mHelpTitleText.setText(mWechatPayTypeTitle);
				mHelpText.setText(mWechatPayTypeHelpText);
				mImagePayType.setImageResource(mPayTypeWechatResource);
			}

            /**
             * 获取二维码支付链接地址
             */
            if(mCurrentPage==PayCheckoutCounterPaymentOptions.ALIPAYCODE_PAYMENT){
                url = getActivity().getResources().getString(
                        getActivity().getResources().getIdentifier("pay_get_two_dimension_code_ali", "string", getActivity().getPackageName()));
            }else{
                url = getActivity().getResources().getString(
                        getActivity().getResources().getIdentifier("pay_get_two_dimension_code", "string", getActivity().getPackageName()));
            }

			// The listener must be in place before callOnClick below, or the automatic first
			// request would not be sent.
			mTwoDimensionCode.setOnClickListener(new ConfirmGetListener());
            // A placeholder image is shown until the decoded code replaces it.
            mTwoDimensionCode.setImageResource(getActivity().getResources().getIdentifier("ledo_get_two_dimension_code_bgg", "drawable", getActivity().getPackageName()));

			// 返回按钮点击事件
			mback.setOnClickListener(new BackButtonListener());
         // 加载动画
        	new AnimationUtils();
            // The loading animation runs on the hand overlay and is cancelled when a code is
            // shown.
            mAnimation = AnimationUtils.loadAnimation(getActivity(),getActivity().getResources().getIdentifier("ledo_pay_two_anim_new_loading", "anim", getActivity().getPackageName()));
            
            
            mTwoDimensionCodeHand.setAnimation(mAnimation);
            mAnimation.start();

            // Sends the first request automatically by running ConfirmGetListener, which dims the
            // image and fetches a code for plat.
            mTwoDimensionCode.callOnClick();

            RecordEventUtil.ledoSdkRecordEvent("pay_weixin",true);
            StatisticPageTime.getStatisticPageTime().statisticTime("pay_weixin_time");
            LedoSdkLog.i(TAG, "onCreateView::mGameorder="+mGameorder+"mSubject="+mSubject+"mBody=" + mBody+"mAmount"+mAmount,false,true);
		}
		else{
			LedoSdkLog.i(TAG, "mIntent==null",true,false);
			// The fragment is shown with no view when no intent was given.
			rootView = null;
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Static fields outlive the instance, so they are cleared here to keep the next page from
		// seeing this order.
		mGameorder = null;
		mSubject = null;
		mBody = null;
		mExt = null;
		mAmount = null;
		mIntent = null;
		mTwoDimensionCodePicture = null;
		mShareAppid = null;
		mCurrentPlatforOrder = null;
        StatisticPageTime.getStatisticPageTime().statisticTime(null);
		mIsGetCode = false;

		// Cancelled so the countdown stops writing to mCounterText after the page is gone.
		if(mTimeTick != null) {
			mTimeTick.cancel();
			mTimeTick = null;
		}

		LedoSdkLog.i(TAG, "onDestroy::mGameorder="+mGameorder+"mSubject="+mSubject+"mBody=" + mBody,false,true);
	}

	private void getTwoDimensionCode(final String platformOrder) {
		// 向二维码信息获取
		NetTaskManager.GetNetManager().getTwoDimensionCodeFromService(url, mAmount, mBody, mSubject, platformOrder, new INetTaskListener() {
			private Bitmap bm;

			public String getResult(String result) {
				try{
					// The progress dialog is closed first on every reply, and a failure to close
					// it is only logged.
					closeDialog();
				}catch (Exception e){
					LedoSdkLog.w(TAG, "closeDialog::"+e.toString(),true,true);
				}

				// A reply can arrive after the fragment is detached; then there is nothing to
				// update.
				if (getActivity() == null) {
					return null;
				}

				JSONObject object;
				String status = "";
				String scanCode = "";
				// Both keys are read in order. Example: {"ret":"3"} fills status with "3", then
				// fails on scanCode, and processing goes on with status "3".
				try {
					object = new JSONObject(result);
					status = object.getString("ret");
					scanCode = object.getString("scanCode");
				} catch (JSONException e) {
					if (e != null) {
						e.printStackTrace();
						LedoSdkLog.w(TAG, "getTwoDimensionCodeFromService::" + e.toString(), true, true);
					}

					mTwoDimensionCode.setClickable(true);
					// If "ret" is missing, status stays empty and the reply is dropped; the image
					// is clickable again so a tap can retry.
					if (status.isEmpty()) {
						return null;
					}
				}

				LedoSdkLog.i(TAG, "getTwoDimensionCodeFromService::ret="+status, true, false);

				// 获取到二维码讯息
				if (Integer.parseInt(status) == 0) {
					try {
						mTwoDimensionCodePicture = base64ToBitmap(scanCode);
						// Scaled to a fixed 900 by 750 pixels without filtering, whatever the
						// source size. If decoding gave null, scaling throws and the catch shows a
						// toast.
						bm = Bitmap.createScaledBitmap(mTwoDimensionCodePicture, 900, 750, false);
					} catch (Exception e) {
						String toast = getActivity().getResources()
								.getString(getActivity().getResources().getIdentifier("toast_two_dimension_code_getErr", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
						LedoSdkLog.w(TAG, "getTwoDimensionCodeFromService1::获取二维码失败。" + e.toString(), true, true);
					}

					// bm stays null when decoding or scaling failed; the image is made clickable,
					// and mIsGetCode is still false, so a tap requests again.
					if (bm == null) {
						String toast = getActivity().getResources()
								.getString(getActivity().getResources().getIdentifier("toast_two_dimension_code_getErr", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
						mTwoDimensionCode.setClickable(true);
					}
					else {
						try{
							mTwoDimensionCode.setImageDrawable(null);
						}catch (Exception e){

						}
						// 显示二维码并开启计时器
						mTwoDimensionCode.setImageBitmap(bm);
						// Undoes the 0.1 dimming applied by ConfirmGetListener while loading.
						mTwoDimensionCode.setAlpha(1.0f);
						mAnimation.cancel();
						mTwoDimensionCodeHand.setVisibility(View.GONE);
						mCurrentPlatforOrder = platformOrder;
						
						// From here on, taps on the image send no more requests.
						mIsGetCode = true;
						
						mTimeClock.setVisibility(ImageView.VISIBLE);

						if(mRealamount != null){
							try{
								if (mTimeTick == null) {
									// 3600000 ms total with 1000 ms steps is one hour in 3600
									// one-second ticks.
									mTimeTick = new TwoDimensionCodeTick(3600000, 1000, mCounterText, platformOrder, mBody,
											mAmount,mCurrentPage, mRealamount);
								}
								else {
									// The old tick is cancelled before replacement so two
									// countdowns never write to the same text view.
									mTimeTick.cancel();
									mTimeTick = new TwoDimensionCodeTick(3600000, 1000, mCounterText, platformOrder, mBody,
											mAmount,mCurrentPage, mRealamount);
								}
							}catch (Exception e){

							}
						}
						else{
							try{
								// 倒计时为1小时
								if (mTimeTick == null) {
									mTimeTick = new TwoDimensionCodeTick(3600000, 1000, mCounterText, platformOrder, mBody,
											mAmount,mCurrentPage);
								}
								else {
									mTimeTick.cancel();
									mTimeTick = new TwoDimensionCodeTick(3600000, 1000, mCounterText, platformOrder, mBody,
											mAmount,mCurrentPage);
								}
							}catch (Exception e){

							}
						}
						mTimeTick.start();
					}
				}
				else {
					// Non-zero codes are handed to XmlManager, then this page is popped from the
					// back stack.
					XmlManager.GetXmlManager().handleResult(status);
					getActivity().getFragmentManager().popBackStack();
				}

				return null;
			}

			/* 网络中断，提示重新发送 */
			public void onNetInterrupt() {
				// Runs when the request is interrupted; a detached fragment has no dialog to show.
				if (getActivity() == null) {
					return;
				}
				// This listener is kept so a retry reports to the same callback and its shown-code
				// logic.
				final INetTaskListener listener=this;
				showConfirmNoCancerDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 不重新发送，返回上一页
						getActivity().getFragmentManager().popBackStack();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						//重新发送
						NetTaskManager.GetNetManager().getTwoDimensionCodeFromService(url, mAmount, mBody, mSubject, platformOrder, listener,mCurrentPage);
					}
				});
			}
		}, mCurrentPage);
	}

	/**
	 * 对后台返回的二维码数据进行解析
	 *
	 * @param s
	 *            后台返回的二维码数据
	 * @return 解析之后的二维码图片
	 */
	private Bitmap base64ToBitmap(String s) {
		Bitmap bitmap = null;
		try {
			// The reply is URL-decoded before Base64 decoding, so "%2B" becomes "+" first. Any
			// failure is logged and null is returned.
			String b64 = URLDecoder.decode(s, "UTF-8");
			byte[] bitmapArray;
			bitmapArray = Base64.decode(b64, Base64.DEFAULT);
			// decodeByteArray gives null for bytes that are not an image, and the caller treats
			// that as a failed fetch.
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "base64ToBitmap::" + e.toString(), true, true);
			}
		}
		return bitmap;
	}

	/**
	 * 二维码页面返回键事件
	 */
	class BackButtonListener implements View.OnClickListener {

		public void onClick(View view) {
			// The back button does not close the page itself; it records an event and asks the
			// user in a dialog.
			RecordEventUtil.ledoSdkRecordEvent("pay_back_dialog",true);

			DialogInvoke.payBackDialog(getActivity(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// This choice reports "-1" to the game app through mRoot; the other
							// choice only records and logs.
							NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
							RecordEventUtil.ledoSdkRecordEvent("pay_back_dialog_n_click",true);
							LedoSdkLog.i(TAG, "payBackDialog-true",true,false);
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							RecordEventUtil.ledoSdkRecordEvent("pay_back_dialog_p_click",true);
							LedoSdkLog.i(TAG, "payBackDialog-false",true,false);
						}
					});
		}
	}

	class ConfirmGetListener implements View.OnClickListener {

		public void onClick(View view) {
			try{
				RecordEventUtil.ledoSdkRecordEvent("pay_weixin_getcode",true);
				// Exceptions here are swallowed, so a failed request start leaves the image dimmed
				// with no message.
				if (!mIsGetCode) {
					// 隐藏状态并重新加载
					mTwoDimensionCode.setAlpha(0.1f);
					getTwoDimensionCode(plat);
				}
			}catch (Exception e){

			}
		}
	}
}
