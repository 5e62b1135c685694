// Stand-in for the ArcVoice voice-chat SDK (com.talkray.arcvoice.ArcSessionState), which cannot be had here.
package com.talkray.arcvoice;

public enum ArcSessionState {
	CONNECTED,
	DISCONNECTED
}
