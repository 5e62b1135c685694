// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): there is no QQ client to share through,
// so it keeps each share request it is handed (in `sharedToQQ` / `sharedToQzone`) and ends every
// share in the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tencent {

	/**
	 * The share requests handed on, in order.
	 */
	public static final List<Bundle> sharedToQQ = new CopyOnWriteArrayList<Bundle>();
	public static final List<Bundle> sharedToQzone = new CopyOnWriteArrayList<Bundle>();

	private String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		sharedToQQ.add(params);
		notShared(listener, "shareToQQ");
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		sharedToQzone.add(params);
		notShared(listener, "shareToQzone");
	}

	private void notShared(IUiListener listener, String what) {
		if (listener != null) {
			listener.onError(new UiError(-1, "no QQ client", what + " appid=" + mAppId));
		}
	}
}
