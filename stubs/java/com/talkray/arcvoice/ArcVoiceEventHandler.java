// Stand-in for the ArcVoice voice-chat SDK (com.talkray.arcvoice.ArcVoiceEventHandler), which cannot be
// had here.
package com.talkray.arcvoice;

import java.util.Map;

public interface ArcVoiceEventHandler {
	void onRegister();

	void onError(ArcError arcError);

	void onCallStatusUpdate(Map callStatusMap);

	void onCallDisconnected();

	void onCallConnected();

	void onGroupJoined(String groupId);

	void onGroupLeft(String groupId);
}
