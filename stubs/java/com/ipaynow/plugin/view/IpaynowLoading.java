// Stand-in for the ipaynow pay plugin's loading view (com.ipaynow.plugin.view.IpaynowLoading): a plain
// progress dialog with a message.
package com.ipaynow.plugin.view;

import android.app.ProgressDialog;
import android.content.Context;

public class IpaynowLoading {

	private ProgressDialog mDialog;

	public IpaynowLoading(Context context) {
		mDialog = new ProgressDialog(context);
		mDialog.setCancelable(false);
	}

	public void setLoadingMsg(String msg) {
		mDialog.setMessage(msg);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
