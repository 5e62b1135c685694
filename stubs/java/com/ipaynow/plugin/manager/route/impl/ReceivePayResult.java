// Stand-in for the ipaynow pay plugin's result callback (com.ipaynow.plugin.manager.route.impl.ReceivePayResult).
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {

	void onIpaynowTransResult(ResponseParams resp);
}
