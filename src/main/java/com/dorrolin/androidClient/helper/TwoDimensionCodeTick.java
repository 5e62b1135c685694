/*
 * Runs the countdown for a QR-code payment. Each tick writes the remaining time as mm:ss between
 * two string resources, and every third tick asks the server for the order's state unless a query
 * is still pending. An answer with ret 0 cancels the timer and adds the success page on top of the
 * main container. If time runs out first, the counter shows the expired text. The tick callbacks
 * and the network callback share mIsPaid and mIsQuerying.
 */
package com.dorrolin.androidClient.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fragments.PayCheckoutCounterTwoDimensionCodeTo;
import com.dorrolin.androidClient.manager.NetTaskManager;

import org.json.JSONObject;

/**
 * 扫码支付倒计时：显示剩余时间，并定时查询订单支付状态，支付成功后打开支付成功页面
 */
public class TwoDimensionCodeTick extends CountDownTimer {
	private static final String TAG = "TwoDimensionCodeTick";
	/* 每隔几次计时查询一次支付状态 */
	private static final int QUERY_TICKS = 3;
	private TextView mCounter;
	private String mPlatorder;
	private String mBody;
	private String mAmount;
	private int mCurrentPage;
	private String mRealAmount;
	private int mTickCount = 0;
	/**
	 * Set before each request and cleared on every answer, interruption or send failure, so at
	 * most one query is pending at a time.
	 */
	private boolean mIsQuerying = false;
	/**
	 * Once set, ticks, onFinish and late answers stop changing the screen.
	 */
	private boolean mIsPaid = false;

	public TwoDimensionCodeTick(long millisInFuture, long countDownInterval, TextView counter, String platorder,
			String body, String amount, int currentPage) {
		this(millisInFuture, countDownInterval, counter, platorder, body, amount, currentPage, null);
	}

	/**
	 * A null realAmount makes showPaySuccess use the page constructor without it.
	 */
	public TwoDimensionCodeTick(long millisInFuture, long countDownInterval, TextView counter, String platorder,
			String body, String amount, int currentPage, String realAmount) {
		super(millisInFuture, countDownInterval);
		mCounter = counter;
		mPlatorder = platorder;
		mBody = body;
		mAmount = amount;
		mCurrentPage = currentPage;
		mRealAmount = realAmount;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mIsPaid) {
			return;
		}
		// For example, 125400 ms left gives 125 s, shown as "02:05".
		long seconds = millisUntilFinished / 1000;
		String time = String.format("%02d:%02d", seconds / 60, seconds % 60);
		mCounter.setText(getString("pay_checkout_counter_two_dimension_code_start_counter") + time
				+ getString("pay_checkout_counter_two_dimension_code_end_counter"));

		mTickCount++;
		// mTickCount starts at 0 and is incremented before the test, so the first query goes out
		// on the third tick.
		if (mTickCount % QUERY_TICKS == 0 && !mIsQuerying) {
			queryPayState();
		}
	}

	@Override
	public void onFinish() {
		if (!mIsPaid) {
			mCounter.setText(getString("pay_checkout_counter_two_dimension_code_coundown_over"));
		}
	}

	/**
	 * 查询订单支付状态，返回 ret 为 0 表示已支付
	 */
	private void queryPayState() {
		mIsQuerying = true;
		try {
			NetTaskManager.GetNetManager().RequestPayResultState(getString("pay_get_two_dimension_state"), mPlatorder,
					new INetTaskListener() {
						@Override
						public String getResult(String result) {
							mIsQuerying = false;
							// 二维码页面已关闭则不再处理
							if (mIsPaid || !mCounter.isAttachedToWindow()) {
								return null;
							}
							try {
								JSONObject object = new JSONObject(result);
								// ret is read as a string and parsed. A missing or non-numeric ret
								// throws and is only logged, so the countdown keeps going and the
								// next query tries again.
								if (Integer.parseInt(object.getString("ret")) == 0) {
									mIsPaid = true;
									// Stopping the timer here means no further ticks run and
									// onFinish is never called, so the expired text cannot replace
									// the success state.
									cancel();
									showPaySuccess();
								}
							} catch (Exception e) {
								if (e != null) {
									LedoSdkLog.w(TAG, "queryPayState::" + e.toString(), true, true);
								}
							}
							return null;
						}

						@Override
						public void onNetInterrupt() {
							mIsQuerying = false;
							LedoSdkLog.w(TAG, "queryPayState::onNetInterrupt", true, false);
						}
					});
		} catch (Exception e) {
			// Cleared here as well, so a send that throws does not block every later query.
			mIsQuerying = false;
			if (e != null) {
				LedoSdkLog.w(TAG, "queryPayState::" + e.toString(), true, true);
			}
		}
	}

	private void showPaySuccess() {
		LedoSdkLog.i(TAG, "showPaySuccess::platorder=" + mPlatorder, true, true);
		PayCheckoutCounterTwoDimensionCodeTo nextPage;
		if (mRealAmount != null) {
			nextPage = new PayCheckoutCounterTwoDimensionCodeTo(mBody, mAmount, mCurrentPage, mRealAmount);
		} else {
			nextPage = new PayCheckoutCounterTwoDimensionCodeTo(mBody, mAmount, mCurrentPage);
		}
		MainActivity main = MainActivity.GetMainActivity();
		// The page is added rather than replacing the current one, and goes on the back stack, so
		// Back returns to the QR-code page.
		main.getFragmentManager().beginTransaction()
				.add(main.getResources().getIdentifier("container_main", "id", main.getPackageName()), nextPage)
				.addToBackStack(null).commit();
	}

	/**
	 * Finds a string by resource name through the counter view's context.
	 */
	private String getString(String name) {
		return mCounter.getContext().getResources().getString(
				mCounter.getContext().getResources().getIdentifier(name, "string", mCounter.getContext().getPackageName()));
	}
}
