// Stand-in for the ArcVoice voice-chat SDK (com.talkray.arcvoice.ArcRegion), which cannot be had here.
package com.talkray.arcvoice;

public enum ArcRegion {
	BEIJING
}
