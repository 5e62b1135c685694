// Stand-in for the ArcVoice voice-chat SDK (com.talkray.arcvoice.ArcMessagingEventHandler), which
// cannot be had here.
package com.talkray.arcvoice;

public interface ArcMessagingEventHandler {
	void onAudioMessageReceived(ArcAudioMessage audioMessage);

	void onAudioMessageSendSuccess(String file);

	void onAudioMessageSendFailure(String file, ArcError error);

	void onAudioMessageReceiveFailure(ArcError error, Exception e);

	void onAudioFileUploadSuccess(String url, String filePath);

	void onAudioFileUploadFailure(String filePath, ArcError arcError);

	void onAudioFileDownloadSuccess(String url, String filePath);

	void onAudioFileDownloadFailure(String url, String filePath, ArcError arcError, Exception e);
}
