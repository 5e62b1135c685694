// Stand-in for the Alipay app-pay SDK (com.alipay.sdk.app.PayTask): no Alipay client is present,
// so every payment ends unpaid with the "cancelled by user" status 6001 (only tests may set another).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	/** Tests only, to check the paid branch: the status payV2 answers instead of "6001" (e.g. "9000" paid). */
	public static volatile String testResultStatus = null;

	public PayTask(Activity activity) {
	}

	/**
	 * Blocking call (run off the main thread); answers resultStatus "6001" (cancelled), never paid,
	 * unless a test set testResultStatus.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		String status = testResultStatus;
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status == null ? "6001" : status);
		result.put("result", "");
		result.put("memo", status == null ? "cancelled: no Alipay client" : "set by a test");
		return result;
	}
}
