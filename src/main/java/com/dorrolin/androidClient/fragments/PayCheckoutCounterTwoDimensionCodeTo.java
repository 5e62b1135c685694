/*
 * Shows the confirmation page for a QR-code payment: the goods name, the amount converted from
 * cents to yuan, and an icon chosen by payment type. The constructors pack the values into the
 * fragment arguments, and onCreate unpacks them into fields before onCreateView uses them. Views
 * and drawables are looked up by resource name at run time. The confirm button records an event
 * and reports "TwoDimensionCode_payOK" to the main activity.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

public class PayCheckoutCounterTwoDimensionCodeTo extends IFragment {
	/**
	 * Fields filled from the arguments in onCreate; mRealamount stays null when the three-argument
	 * constructor was used.
	 */
	private String mgoodsName;
	private String mgoodsPrice;
	private String mRealamount;
	private int mcurrentpage;
	private Button mConfirm;
	private TextView mTextgoods;
	private TextView mTextPrice;
	private ImageView mImagePayType;
	private int mPayTypeAlipayResource;
	private int mPayTypeWechatResource;
	private static String TAG = "PayCheckoutCounterTwoDimensionCodeTo";
	// The values are kept in the arguments, which the system hands back when it makes the page
	// again through the no-argument constructor.
	public PayCheckoutCounterTwoDimensionCodeTo(String goodsName,
			String goodsPrice, int currentpage, String realamount) {
		Bundle args = new Bundle();
		args.putString("goodsName", goodsName);
		args.putString("goodsPrice", goodsPrice);
		args.putInt("currentpage", currentpage);
		args.putString("realamount", realamount);
		setArguments(args);
	}

	/**
	 * Passes a null real amount, so onCreateView falls back to goodsPrice for the displayed sum.
	 */
	public PayCheckoutCounterTwoDimensionCodeTo(String goodsName,
			String goodsPrice, int currentpage) {
		this(goodsName, goodsPrice, currentpage, null);
	}

	/**
	 * Used when the system re-creates the page; onCreate then reads the arguments it restores.
	 */
	public PayCheckoutCounterTwoDimensionCodeTo() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so the fields are set by the time the views are filled; a
		// missing "currentpage" key reads as 0.
		mgoodsName = getArguments().getString("goodsName");
		mgoodsPrice = getArguments().getString("goodsPrice");
		mcurrentpage = getArguments().getInt("currentpage");
		mRealamount = getArguments().getString("realamount");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout, view ids and drawables are resolved by name through getIdentifier, so each
		// name must exist in the host package's resources.
		View rootView = inflater
				.inflate(
						getActivity()
								.getResources()
								.getIdentifier(
										"pay_checkout_counter_two_dimension_code_to",
										"layout",
										getActivity().getPackageName()),
						container, false);
		mTextgoods = (TextView) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"TextView_goods_pay_twodimensioncode_to", "id",
						getActivity().getPackageName()));
		mTextPrice = (TextView) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"TextView_amount_pay_twodimensioncode_to", "id",
						getActivity().getPackageName()));
		mConfirm = (Button) rootView.findViewById(getActivity().getResources()
				.getIdentifier("button_confirm_pay_twodimensioncode_to", "id",
						getActivity().getPackageName()));
		mImagePayType = (ImageView) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"ImageButton_TitleView_pay_twodimensioncode_to", "id",
						getActivity().getPackageName()));
		mPayTypeAlipayResource = getActivity().getResources().getIdentifier(
				"pay_twodimensioncode_ok_ali", "drawable",
				getActivity().getPackageName());
		mPayTypeWechatResource = getActivity().getResources().getIdentifier(
				"pay_twodimensioncode_ok", "drawable",
				getActivity().getPackageName());
		mTextgoods.setText(mgoodsName);

		// Amounts are in cents; shown in yuan
		if (mRealamount != null) {
			int m_TempAmount = Integer.parseInt(mRealamount);
			// Dividing by 100.0 gives yuan as a double, e.g. "1999" shows as 19.99 and "1990" as
			// 19.9, because the double is turned into text without padding.
			double m_Price = (Math.round(m_TempAmount / 1)) / 100.0;
			mTextPrice.setText(m_Price + "");
		} else {
			int m_TempAmount = Integer.parseInt(mgoodsPrice);
			double m_Price = (Math.round(m_TempAmount / 1)) / 100.0;
			mTextPrice.setText(m_Price + "");
		}
		// Only ALIPAYCODE_PAYMENT selects the pay_twodimensioncode_ok_ali drawable; every other
		// page value shows pay_twodimensioncode_ok.
		if (mcurrentpage == PayCheckoutCounterPaymentOptions.ALIPAYCODE_PAYMENT) {
			mImagePayType.setImageResource(mPayTypeAlipayResource);
		} else {
			mImagePayType.setImageResource(mPayTypeWechatResource);
		}

		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event is recorded before the result is handed back to the game through the
				// main activity.
				RecordEventUtil.ledoSdkRecordEvent("pay_twodcode_confirm_click", true);
				MainActivity.GetMainActivity().ReturnPayResultToGameApp(
						"TwoDimensionCode_payOK");
				LedoSdkLog.i(TAG, "mConfirm_onclick", false, false);
			}
		});

		LedoSdkLog.i(TAG, "onCreateView", false, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, true);
	}

}
