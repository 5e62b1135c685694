// Stand-in for the ArcVoice voice-chat SDK (com.talkray.arcvoice.ArcVoice), which cannot be had here.
// There is no voice server and no audio codec: the session never connects, and every call that needs
// the server or the codec reports its failure to the handler, later on the main thread as the SDK's
// callbacks would arrive. Muting has no session to act on.
package com.talkray.arcvoice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * getInstance keeps one shared instance but replaces its two handlers on every call, and each
 * queued failure reads the handler field only when it runs, so a failure posted before a later
 * getInstance reaches the newer handler; every failure goes through post() to the main looper, and
 * sendAudioMessageToGroup fails through the user-message callback.
 */
public class ArcVoice {
	private static ArcVoice sInstance;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private ArcVoiceEventHandler mEventHandler;
	private ArcMessagingEventHandler mMessagingEventHandler;

	public static ArcVoice getInstance(Context context, String appId, String appCredentials, ArcRegion region,
			String userId, ArcVoiceEventHandler eventHandler, String audioDirectory,
			ArcMessagingEventHandler messagingEventHandler) {
		if (sInstance == null) {
			sInstance = new ArcVoice();
		}
		sInstance.mEventHandler = eventHandler;
		sInstance.mMessagingEventHandler = messagingEventHandler;
		return sInstance;
	}

	public ArcSessionState getArcSessionState() {
		return ArcSessionState.DISCONNECTED;
	}

	public void joinSession(String sessionId) {
		reportError();
	}

	public void leaveSession() {
	}

	public void joinGroup(String groupId) {
		reportError();
	}

	public void leaveGroup(String groupId) {
		reportError();
	}

	public void muteSelf() {
	}

	public void unmuteSelf() {
	}

	public void muteOthers() {
	}

	public void unmuteOthers() {
	}

	public void sendAudioMessageToUser(final String file, String userId) {
		post(new Runnable() {
			@Override
			public void run() {
				mMessagingEventHandler.onAudioMessageSendFailure(file, ArcError.SERVER_UNAVAILABLE);
			}
		});
	}

	public void sendAudioMessageToGroup(final String file, String groupId) {
		sendAudioMessageToUser(file, groupId);
	}

	public void uploadArcAudioFile(final String filePath) {
		post(new Runnable() {
			@Override
			public void run() {
				mMessagingEventHandler.onAudioFileUploadFailure(filePath, ArcError.SERVER_UNAVAILABLE);
			}
		});
	}

	public void downloadArcAudioFile(final String url, final String filePath) {
		post(new Runnable() {
			@Override
			public void run() {
				mMessagingEventHandler.onAudioFileDownloadFailure(url, filePath, ArcError.SERVER_UNAVAILABLE, null);
			}
		});
	}

	public AudioRecorder getAudioRecorder(AudioRecorderHandler handler) {
		return new AudioRecorder(handler);
	}

	private void reportError() {
		post(new Runnable() {
			@Override
			public void run() {
				mEventHandler.onError(ArcError.SERVER_UNAVAILABLE);
			}
		});
	}

	private void post(Runnable runnable) {
		mMainHandler.post(runnable);
	}

	public interface AudioRecorderHandler {
		void onAudioPlaybackFinished(String filePath);

		void onAudioRecordingFailed(String filePath, ArcError arcError);

		void onAudioPlaybackFailed(String filePath, ArcError arcError);
	}

	public class AudioRecorder {
		private final AudioRecorderHandler mHandler;

		AudioRecorder(AudioRecorderHandler handler) {
			mHandler = handler;
		}

		public void startRecordingAudio(final String tmfFilePath, String pcmFilePath) {
			post(new Runnable() {
				@Override
				public void run() {
					mHandler.onAudioRecordingFailed(tmfFilePath, ArcError.AUDIO_UNAVAILABLE);
				}
			});
		}

		public void stopRecordingAudio() {
		}

		public void startPlayingAudioRecording(final String filePath) {
			post(new Runnable() {
				@Override
				public void run() {
					mHandler.onAudioPlaybackFailed(filePath, ArcError.AUDIO_UNAVAILABLE);
				}
			});
		}

		public void stopPlayingAudioRecording() {
		}
	}
}
