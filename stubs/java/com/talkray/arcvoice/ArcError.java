// Stand-in for the ArcVoice voice-chat SDK (com.talkray.arcvoice.ArcError), which cannot be had here.
package com.talkray.arcvoice;

public enum ArcError {
	/** The voice server is needed and there is none. */
	SERVER_UNAVAILABLE,
	/** Recording and playback need the SDK's audio codec, which the stand-in does not have. */
	AUDIO_UNAVAILABLE
}
