// Stand-in for the ArcVoice voice-chat SDK (com.talkray.arcvoice.ArcAudioMessage), which cannot be had
// here. Messages come from the voice server, so the stand-in never delivers one.
package com.talkray.arcvoice;

public class ArcAudioMessage {
	private String filePath;
	private String senderId;
	private long length;

	public String getFilePath() {
		return filePath;
	}

	public String getSenderId() {
		return senderId;
	}

	public long getLength() {
		return length;
	}
}
