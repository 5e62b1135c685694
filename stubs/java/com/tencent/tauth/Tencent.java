// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): there is no QQ client to share through,
// so every share ends in the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	private String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notShared(listener, "shareToQQ");
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notShared(listener, "shareToQzone");
	}

	private void notShared(IUiListener listener, String what) {
		if (listener != null) {
			listener.onError(new UiError(-1, "no QQ client", what + " appid=" + mAppId));
		}
	}
}
