/*
 * Drives a payment through the Ipaynow plugin. setResult stores the order fields, and WecharPay
 * then reads two URLs from the main activity's resources, builds a sorted "key=value&..." request
 * string and sends its URL-encoded form to the encrypt URL. When the server answers with ret "0",
 * the returned lastMD5Result is appended to the unencoded string and passed to the plugin's pay
 * call with this fragment as receiver. onIpaynowTransResult turns the plugin's respCode into a
 * message for MainActivity. setResult must run before WecharPay, and WecharPay before onDestroy,
 * which cleans up the plugin instance WecharPay creates.
 */
package com.dorrolin.androidClient.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.utils.MerchantTools;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.LedoSdkVersion;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.UserDefinedMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayThirdPlatFromNewWecharPay extends IFragment implements
		ReceivePayResult {
	private static String TAG = "PayThirdPlatFromNewWecharPay";
	private IFragment fragment = this;

	private IpaynowPlugin mIpaynowplugin;
	private IpaynowLoading mLoadingDialog;
	/**
	 * Static, so the order number and amount are shared by every instance and keep the last values
	 * given to setResult.
	 */
	private static String mPlatorder;
	private static String mAmount;
	private String mNotifyUrl;
	private String mSubject;
	private String mBody;
	private String mEncryptUrl;
	private String mRequsetData;
	/**
	 * Kept as a field because the network callback later appends the server's signature to this
	 * exact unencoded string.
	 */
	private String preSignStr = null;

	/**
	 * Only stores values; nothing is sent until WecharPay reads them.
	 */
	public void setResult(String platorder, String amount, String subject,
			String body) {
		mPlatorder = platorder;
		mAmount = amount;
		mSubject = subject;
		mBody = body;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(getActivity().getResources()
				.getIdentifier("pay_wechar_pay", "layout",
						getActivity().getPackageName()), container, false);
		return mainView;
	}

	private void showLoading() {
		mLoadingDialog.setLoadingMsg("正在生成订单");
		mLoadingDialog.show();
	}

	/**
	 * Both URLs are resolved by resource name through MainActivity.GetMainActivity(), not through
	 * this fragment's own activity.
	 */
	public void WecharPay(Activity activity) {
		mEncryptUrl = MainActivity
				.GetMainActivity()
				.getResources()
				.getString(
						MainActivity
								.GetMainActivity()
								.getResources()
								.getIdentifier("pay_wechar_encrypt_url",
										"string",
										MainActivity.GetMainActivity()
												.getPackageName()));
		mNotifyUrl = MainActivity
				.GetMainActivity()
				.getResources()
				.getString(
						MainActivity
								.GetMainActivity()
								.getResources()
								.getIdentifier(
										"pay_wechar_notify_url",
										"string",
										MainActivity.GetMainActivity()
												.getPackageName()));
		// The plugin is bound to the activity argument, which may differ from getActivity().
		mIpaynowplugin = IpaynowPlugin.getInstance().init(activity);
		mIpaynowplugin.unCkeckEnvironment();

		mLoadingDialog = mIpaynowplugin.getDefaultLoading();
		// The loading dialog opens before the network request and is dismissed in both branches of
		// getResult.
		showLoading();

		String mhtOrderNo = mPlatorder;
		String orderName = mSubject;
		String orderAmt = mAmount;
		// Fourteen digits in year, month, day, hour, minute, second order, formatted with the
		// China locale.
		String mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA).format(new Date());
		// The notify URL resource value is passed through LedoCore.GetNewHttpAddress before being
		// placed in the request.
		String notifyUrl = LedoCore.GetNewHttpAddress(mNotifyUrl);
		String OrderDetail = mBody;
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("funcode", "WP001");
		reqParams.put("version", "1.0.3");
		reqParams.put("appId", "YOUR_IPAYNOW_APP_ID");
		reqParams.put("mhtOrderNo", mhtOrderNo);
		reqParams.put("mhtOrderName", orderName);
		reqParams.put("mhtOrderType", "01");
		reqParams.put("mhtCurrencyType", "156");
		reqParams.put("mhtOrderAmt", orderAmt);
		reqParams.put("mhtOrderDetail", OrderDetail);
		reqParams.put("mhtOrderTimeOut", "3600");
		reqParams.put("mhtOrderStartTime", mhtOrderStartTime);
		reqParams.put("notifyUrl", notifyUrl);
		reqParams.put("mhtCharset", "UTF-8");
		reqParams.put("deviceType", "01");
		reqParams.put("mhtLimitPay", "0");
		reqParams.put("mhtSignType", "MD5");
		reqParams.put("payChannelType", "13");
		reqParams.put("mhtReserved", "ledo");

		// Keys are sorted and values left unencoded, so the map {version=1.0.3, appId=X} becomes
		// "appId=X&version=1.0.3". Only the copy sent to the server is URL-encoded.
		preSignStr = createFormString(reqParams, true, false);
		mRequsetData = MerchantTools.urlEncode(preSignStr);
		NetTaskManager.GetNetManager().RequestWechatPay(fragment,
				mRequsetData, mEncryptUrl, new INetTaskListener() {
					// Captures the listener so that each interruption reissues the same request
					// with the same callback.
					final INetTaskListener that = this;

					@Override
					public void onNetInterrupt() {
						NetTaskManager.GetNetManager().RequestWechatPay(
								fragment, mRequsetData, mEncryptUrl, that);
					}

					@Override
					public String getResult(String result) {
						String ret = "";
						String lastMD5Result = "";
						// If parsing fails, ret stays "" and the error toast branch runs.
						try {
							JSONObject object = new JSONObject(result);
							ret = object.getString("ret");
							lastMD5Result = object.getString("lastMD5Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (ret.equals("0")) {
							mLoadingDialog.dismiss();
							// The message given to the plugin is the sorted string, then "&", then
							// the server's lastMD5Result value.
							String requestMessage = preSignStr + "&"
									+ lastMD5Result;
							mIpaynowplugin
									.setCustomLoading(mLoadingDialog)
									.setCallResultReceiver(
											PayThirdPlatFromNewWecharPay.this)
									.pay(requestMessage);

						} else {
							mLoadingDialog.dismiss();
							Toast.makeText(getActivity(), "报文错误", Toast.LENGTH_LONG).show();
						}

						return null;
					}
				});

	}

	/**
	 * Joins the entries as key=value pairs separated by "&", in sorted key order when sort is
	 * true. An empty map gives "", and a null value is written as the text "null".
	 */
	private static String createFormString(Map<String, String> para,
			boolean sort, boolean encode) {
		List<String> keys = new ArrayList<String>(para.keySet());
		if (sort) {
			Collections.sort(keys);
		}

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = para.get(key);
			// The last pair gets no trailing "&".
			if (i == keys.size() - 1) {
				sb.append(key).append("=").append(value);
			} else {
				sb.append(key).append("=").append(value).append("&");
			}
		}

		return sb.toString();
	}

	@Override
	public void onIpaynowTransResult(ResponseParams resp) {
		// A null response is reported to the game as the literal text "resp is null", and nothing
		// is logged.
		if (resp == null) {
			MainActivity.GetMainActivity().ReturnPayResultToGameApp(
					"resp is null");
		} else {
			String respCode = resp.respCode;
			String errorCode = resp.errorCode;
			String respMsg = resp.respMsg;
			String userType = DataManager.GetDataManager()
					.GetLastUserType();
			String userTypeTemp = getResources().getString(
					getResources().getIdentifier("usertype_temp", "string",
							getActivity().getPackageName()));
			StringBuilder temp = new StringBuilder();
			// The order_success event is sent for every "00" response, whatever the user type.
			if (respCode.equals("00")) {

				UserDefinedMessage.getUserDefinedMessage().sendSdkVersion(
						"order_success", LedoSdkVersion.BUILD);
			}
			// A "00" response is reported through the temp-user method only when the last user
			// type equals the usertype_temp resource. A "00" for any other user type falls through
			// to the final branch as "respCode=00".
			if (respCode.equals("00") && userType.equals(userTypeTemp)) {
				temp.append("交易状态:成功");
				MainActivity.GetMainActivity().ReturnPayResultToGameAppTempUser(
						respCode);

			} else if (respCode.equals("02")) {
				temp.append("交易状态:取消");
				MainActivity.GetMainActivity().ReturnPayResultToGameApp(temp
						.toString());
			} else if (respCode.equals("01")) {
				temp.append("交易状态:失败").append("\n").append("错误码:")
						.append(errorCode).append("原因:" + respMsg);

				MainActivity.GetMainActivity().ReturnPayResultToGameApp(temp
						.toString());

			} else if (respCode.equals("03")) {
				temp.append("交易状态:未知").append("\n").append("原因:" + respMsg);
				MainActivity.GetMainActivity().ReturnPayResultToGameApp(temp
						.toString());
			} else {
				// Any code other than 00, 01, 02 or 03 is reported raw together with respMsg.
				temp.append("respCode=").append(respCode).append("\n")
						.append("respMsg=").append(respMsg);
				MainActivity.GetMainActivity().ReturnPayResultToGameApp(temp
						.toString());
			}
			LedoSdkLog
					.i(TAG, " WecharPay: " + temp.toString(), true, true);
		}
	}

	@Override
	public void onDestroy() {
		// Releases the plugin before the fragment's own teardown.
		mIpaynowplugin.onActivityDestroy();
		super.onDestroy();
	}
}
