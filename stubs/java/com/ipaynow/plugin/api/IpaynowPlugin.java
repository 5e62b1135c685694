// Stand-in for the ipaynow pay plugin (com.ipaynow.plugin.api.IpaynowPlugin), used for WeChat pay:
// no pay channel is present, so every payment is reported to the receiver, on the main thread, as
// cancelled (respCode "02"), never paid.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {

	private static IpaynowPlugin instance;

	private Activity mActivity;
	private IpaynowLoading mLoading;
	private ReceivePayResult mReceiver;

	public static synchronized IpaynowPlugin getInstance() {
		if (instance == null) {
			instance = new IpaynowPlugin();
		}
		return instance;
	}

	public IpaynowPlugin init(Activity activity) {
		mActivity = activity;
		mLoading = null;
		return this;
	}

	public void unCkeckEnvironment() {
	}

	public IpaynowLoading getDefaultLoading() {
		if (mLoading == null) {
			mLoading = new IpaynowLoading(mActivity);
		}
		return mLoading;
	}

	public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
		mLoading = loading;
		return this;
	}

	public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
		mReceiver = receiver;
		return this;
	}

	public void pay(String requestMessage) {
		final ReceivePayResult receiver = mReceiver;
		if (receiver == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ResponseParams resp = new ResponseParams();
				resp.respCode = "02";
				resp.errorCode = "";
				resp.respMsg = "cancelled: no pay channel";
				receiver.onIpaynowTransResult(resp);
			}
		});
	}

	public void onActivityDestroy() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
		mActivity = null;
		mReceiver = null;
	}
}
