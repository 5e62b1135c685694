/*
 * Maps SDK user-action results onto native calls. Login, logout, real-name and account-binding
 * successes each notify JniProxy, an exit request tears down the process, and other codes are
 * ignored.
 */
package com.tortatix.mini.dod.ldad;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.JniProxy;
import com.tortatix.mini.updateengine.Utils;

import java.util.HashMap;

import fendebex.framework.enumtype.UserActionResultCode;
import fendebex.framework.listener.UserActionListener;
import fendebex.framework.protocol.FendeBexAgent;

class MyUserActionListener extends UserActionListener {

	@Override
	public void onUserActionResult(UserActionResultCode code, String msg, HashMap<String, String> info) {

		switch (code) {
			case kLoginSuccess: 
			{
				// 登录成功
				JniProxy.onLogined(0);

				break;
			}
		    case kLogoutSuccess: 
		    {
				JniProxy.onLogout();
				break;
		    }
			case kExitGame: 
		    {
				//最好在此，释放渠道的资源
				if (Utils.currentActivity != null && FendeBexAgent.getAgent()._activity != Utils.currentActivity) {
					Utils.currentActivity.finish();
				}
				
				JniProxy.release();
				GameApp.getApp().finish();

				// Native resources are released and the activity finished before the process
				// exits; nothing after this runs.
				System.exit(0);
				break;
		    }
		    case kRealNameSuccess: 
		    {
				JniProxy.onRealName();
				break;
		    }
		    case kBindAccountSuccess: 
		    {
				JniProxy.onGuestRegistered(0);
				break;
		    }
				default:
					break;
		}
	}
}
