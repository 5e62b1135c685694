// Stand-in for the Alipay app-pay SDK (com.alipay.sdk.app.PayTask): no Alipay client is present,
// so every payment ends unpaid with the "cancelled by user" status 6001.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Blocking call (run off the main thread); answers resultStatus "6001" (cancelled), never paid.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "cancelled: no Alipay client");
		return result;
	}
}
