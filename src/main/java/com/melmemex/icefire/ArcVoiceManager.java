/*
 * Static bridge between the game's native layer (GameJNILib) and the ArcVoice SDK for voice
 * sessions, groups and recorded voice clips. InitInfo must run first: it resolves the audio
 * directory, clears old clips, stores the user id, builds the ArcVoice instance and then the audio
 * recorder from it, and every other method reads those static fields. Callers pass bare clip
 * names, which become .tmf paths inside audioFileDirectory. Results come back later through the
 * SDK handlers, which pass them to GameJNILib, mostly through GameApp.mView's event queue, and
 * resume the game mixer that playback and recording suspend.
 */
package com.melmemex.icefire;

import android.util.Log;

import com.talkray.arcvoice.ArcAudioMessage;
import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcMessagingEventHandler;
import com.talkray.arcvoice.ArcRegion;
import com.talkray.arcvoice.ArcSessionState;
import com.talkray.arcvoice.ArcVoice;
import com.talkray.arcvoice.ArcVoiceEventHandler;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.util.Map;

public class ArcVoiceManager {
	private static String mFoldPath;
	public final static String TAG = "ArcVoiceManager";
	private static ArcVoice arcVoice;
	private static ArcVoiceEventHandler eventHandler;
	public static final String ARC_APP_ID = "YOUR_ARC_APP_ID";
	public static final String ARC_APP_CREDENTIALS = "YOUR_ARC_APP_CREDENTIALS";
	public static String userId = "";
	private static String uploadedUrl = "";
	public static String uploadFileName = "";
	/**
	 * Initial value only; InitInfo recomputes it with a cache-directory fallback before any SDK
	 * setup reads it.
	 */
	public static String audioFileDirectory = UpdateEngineActivity.getAssetsOutDir() + "/talkray";
	/**
	 * Full .tmf path of the one download that should start playback when it finishes, or null when
	 * none is waiting; volatile so the value written by DownloadArcAudioFromUrlAndPlay is seen by
	 * the download handlers, which may run on another thread.
	 */
	private static volatile String pendingPlayDownloadFile = null;
	/**
	 * Bare clip name handed to StartPlayingAudioRecording when the pending download matches; it is
	 * not cleared after use.
	 */
	private static volatile String pendingPlayFileName = null;
	
	public static void InitInfo(String UserId)
	 {
		
		 String outDir = UpdateEngineActivity.getAssetsOutDir();
		 // When the asset output directory is null this gives <cacheDir>/talkray instead.
		 audioFileDirectory = (outDir != null ? outDir : GameApp.getApp().getCacheDir().getPath()) + "/talkray";
		 // Clearing comes before setupArc, which recreates the folder, so the SDK starts with an
		 // empty directory.
		 cleanAllAudioFiles();
		 // userId must be set before setupArc, which passes it to ArcVoice.getInstance.
		 userId = UserId;
		 setupArc();
		 // Needs the arcVoice built by setupArc, so these two calls keep this order.
		 setupArcVoiceAudioRecorder();
		 mFoldPath = getStoragePath();
		 // Resets the separate voice folder and leaves an empty open file in it.
		 cleanCacheData(mFoldPath);

	 }
	 
	 public static void JoinSession(String sessionId)
	 {
		 // Like the other wrappers, this needs InitInfo to have run, since arcVoice is null before
		 // that; a connection is reported later through onCallConnected.
		 arcVoice.joinSession(sessionId);
	 }
	 
	 public static void LeaveSession()
	 {
		 arcVoice.leaveSession();
	 }
	 
	 public static void MuteSelf()
	 {
		 arcVoice.muteSelf();
	 }
	 
	 public static void UnMuteSelf()
	 {
		 arcVoice.unmuteSelf();
	 }
	 
	 public static void MuteOthers()
	 {
		 arcVoice.muteOthers();
	 }
	 
	 public static void UnmuteOthers()
	 {
		 arcVoice.unmuteOthers();
	 }
	 
	 
	 public static void JoinGroup(String groupId)
	 {
		 arcVoice.joinGroup(groupId);
	 }
	 
	 public static void LeaveGroup(String groupId)
	 {
		 arcVoice.leaveGroup(groupId);
	 }
	 
	 public static Boolean IsInSession()
	 {
		 // True only in CONNECTED; every other session state reads as false.
		 return arcVoice.getArcSessionState() == ArcSessionState.CONNECTED ? true : false;
	 }
	 
	 public static void SendAudioMsgToUser(String userId, String filePath)
	 {
		 // A base name such as "a1" becomes audioFileDirectory + "/a1.tmf"; the send, upload,
		 // download and play methods all build paths this way, so one name works across all of
		 // them.
		 String currentUploadFile = audioFileDirectory + "/" + filePath + ".tmf";
		 arcVoice.sendAudioMessageToUser(currentUploadFile, userId);
	 }
	 
	 public static void SendAudioMsgToGroup(String groupId, String filePath)
	 {
		 String currentUploadFile = audioFileDirectory + "/" + filePath + ".tmf";
		 arcVoice.sendAudioMessageToGroup(currentUploadFile, groupId);
	 }
	 
	 public static void UploadArcAudio(String filePath)
	 {
		 // Keeps the bare name of the most recent upload; the URL arrives later in
		 // onAudioFileUploadSuccess.
		 uploadFileName = filePath;
		 String currentUploadFile = audioFileDirectory + "/" + filePath + ".tmf";
		 arcVoice.uploadArcAudioFile(currentUploadFile);
	 }
	 
	 public static void DownloadArcAudioFromUrlAndPlay(String url, String filePath)
	 {
		 String currentDownloadFile = audioFileDirectory + "/" + filePath + ".tmf";
		 // StartPlayingAudioRecording builds the full path itself; it runs once the download succeeds
		 pendingPlayFileName = filePath;
		 pendingPlayDownloadFile = currentDownloadFile;
		 // Only one play-after-download is tracked: a second call before the first finishes
		 // overwrites both fields, so the earlier download completes without playing.
		 arcVoice.downloadArcAudioFile(url, currentDownloadFile);
	 }
	 
	 public static void DownloadArcAudioFromUrl(String url, String filePath)
	 {
		 String currentDownloadFile = audioFileDirectory + "/" + filePath + ".tmf";
		 // Download only; the result reaches native code through onOnlyDownloadAudio and nothing
		 // is played.
		 arcVoice.downloadArcAudioFile(url, currentDownloadFile);
	 }
	 
	 public static void StartPlayingAudioRecording(String filepath)
	 {
		 // The mixer is resumed in onAudioPlaybackFinished or onAudioPlaybackFailed, or by
		 // StopPlayingandResumeMusic.
		 GameJNILib.onMixerSuspend();
		 String currentPlayingFile = audioFileDirectory + "/" + filepath + ".tmf";
		 
		 audioRecorder.startPlayingAudioRecording(currentPlayingFile);
	 }
	 
	 public static void StartRecordingAudio(String tmfFilePath, String pcmFilePath)
	 {
		 GameJNILib.onMixerSuspend();
		 String currentRecordingTmfFile =audioFileDirectory + "/" + tmfFilePath + ".tmf";
		 String currentRecordingPcmFile =audioFileDirectory + "/" +pcmFilePath +".pcm";
		 // Records to a .tmf and a .pcm file at once, both under audioFileDirectory.
		 audioRecorder.startRecordingAudio(currentRecordingTmfFile, currentRecordingPcmFile);
		 // Success (0) is reported as soon as recording starts; a later failure arrives separately
		 // as onStartRecord(-1) from onAudioRecordingFailed.
		 GameApp.mView.queueEvent(new Runnable(){
				@Override
				public void run() {
					GameJNILib.onStartRecord(0);
				}});
	 }
	 
	 public static void StopPlayingAudioRecording()
	 {
		 audioRecorder.stopPlayingAudioRecording();
		 // Leaves the mixer as it is; StopPlayingandResumeMusic is the variant that also resumes
		 // it.
		 GameJNILib.onStopRecord(0);
	 }

     public static void StopPlayingandResumeMusic() {
         GameJNILib.onMixerResume();
         audioRecorder.stopPlayingAudioRecording();
         GameJNILib.onStopRecord(0);
     }
	 
	 public static void StopRecordingAudio()
	 {
		 audioRecorder.stopRecordingAudio();
		 // The stop notice and the mixer resume run through mView's queue, in that order, after
		 // the recorder has stopped.
		 GameApp.mView.queueEvent(new Runnable(){
				@Override
				public void run() {
					GameJNILib.onStopRecord(0);
                    GameJNILib.onMixerResume();
				}});
	 }
	 public static String GetDownLoadUrl()
	 {
		 // Last URL from onAudioFileUploadSuccess; empty until the first upload succeeds, and a
		 // failed upload does not clear it.
		 return uploadedUrl;
	 }
	 
	/**
	 * Taken from arcVoice in setupArcVoiceAudioRecorder and null until InitInfo runs, so the play
	 * and record methods need InitInfo first.
	 */
	protected static ArcVoice.AudioRecorder audioRecorder;
	public static void setupArcVoiceAudioRecorder() {
		ArcVoice.AudioRecorderHandler audioRecordingHandler = new ArcVoice.AudioRecorderHandler() {

			@Override
			public void onAudioPlaybackFinished(final String filePath) {
				Log.d(TAG, "audioPlaybackFinished"+filePath);	
				// Each recorder callback hands its work to mView's queue and resumes the mixer
				// suspended by StartPlayingAudioRecording or StartRecordingAudio.
				GameApp.mView.queueEvent(new Runnable(){
					@Override
					public void run() {
						GameJNILib.onFinishPlay(0, filePath);
                        GameJNILib.onMixerResume();
					}});
			}

			@Override
			public void onAudioRecordingFailed(String filePath,
					ArcError arcError) {
				Log.d(TAG, "onAudioRecordingFailed recording to:" + filePath);
				GameApp.mView.queueEvent(new Runnable(){
					@Override
					public void run() {
						// A recording failure is reported through the start callback with -1.
						GameJNILib.onStartRecord(-1);
                        GameJNILib.onMixerResume();
					}});
			}

			@Override
			public void onAudioPlaybackFailed(final String filePath,
					ArcError arcError) {
				Log.d(TAG, "onAudioPlaybackFailed palying:" + filePath);
				GameApp.mView.queueEvent(new Runnable(){
					@Override
					public void run() {
						GameJNILib.onFinishPlay(-1, filePath);
                        GameJNILib.onMixerResume();
					}});
			}
			

		};

		audioRecorder = arcVoice.getAudioRecorder(audioRecordingHandler);

	}

	public static void setupArc() {

		// Only connect and disconnect reach native code, each with result 0; the other session
		// events are just logged.
		eventHandler = new ArcVoiceEventHandler() {

			@Override
			public void onRegister() {
				Log.d(TAG, "onRegister");
			}

			@Override
			public void onError(ArcError arcError) {
				Log.d(TAG, "onError");
			}

			@Override
			public void onCallStatusUpdate(Map callStatusMap) {
				Log.d(TAG, "onCallStatusUpdate");
			}

			@Override
			public void onCallDisconnected() {
				// Called directly in the handler, not through mView's queue as the recorder
				// callbacks are.
				GameJNILib.leaveSessionCallBack(0);
				Log.d(TAG, "onCallDisconnected");
			}

			@Override
			public void onCallConnected() {
				GameJNILib.joinSessionCallBack(0);	
				Log.d(TAG, "onCallConnected");
			}

			@Override
			public void onGroupJoined(String groupId) {
				Log.d(TAG, groupId + " Group was Joined");
			}

			@Override
			public void onGroupLeft(String groupId) {
				Log.d(TAG, groupId + " Group was Left");
			}
		};

		// Send and receive events are only logged; upload and download results are forwarded to
		// native code.
		ArcMessagingEventHandler arcMessagingEventHandler = new ArcMessagingEventHandler() {

			@Override
			public void onAudioMessageReceived(ArcAudioMessage audioMessage) {
				Log.d(TAG, "onAudioMessageReceived "
						+ audioMessage.getFilePath() + " from "
						+ audioMessage.getSenderId() + " length "
						+ audioMessage.getLength());

			}

			@Override
			public void onAudioMessageSendSuccess(String file) {
				Log.d(TAG, "onAudioMessageSendSuccess " + file);

			}

			@Override
			public void onAudioMessageSendFailure(String file, ArcError error) {
				Log.d(TAG, "onAudioMessageSendFailure " + file
						+ " with error: " + error.name());

			}

			@Override
			public void onAudioMessageReceiveFailure(ArcError error, Exception e) {
				Log.d(TAG, "onAudioMessageReceiveFailure "
						+ " with error: " + error.name());
				if (e != null)
					e.printStackTrace();

			}

			@Override
			public void onAudioFileUploadSuccess(final String url, final String filePath) {
				Log.d(TAG, "onAudioFileUploadSuccess: " + url);
				// Stored before the queued callback, so GetDownLoadUrl already returns it when
				// native code reacts.
				uploadedUrl = url;
				GameApp.mView.queueEvent(new Runnable(){
					@Override
					public void run() {
						GameJNILib.onUploadAudio(0, url, filePath);
					}});
				
			}

			@Override
			public void onAudioFileUploadFailure(final String filePath, ArcError arcError) {
				Log.d(TAG, "onAudioFileUploadFailure with error: "
						+ arcError.name());
				GameApp.mView.queueEvent(new Runnable(){
					@Override
					public void run() {
						// Failure passes -1 with an empty URL and the local path.
						GameJNILib.onUploadAudio(-1, "", filePath);
					}});
			}

			@Override
			public void onAudioFileDownloadSuccess(String url, String filePath) {
				Log.d(TAG, "onAudioFileDownloadSuccess: " + filePath);	
				// Every finished download is reported here, including one that will also be
				// played.
				GameJNILib.onOnlyDownloadAudio(0, filePath);
				// Compares full .tmf paths, so only the download started by
				// DownloadArcAudioFromUrlAndPlay matches; clearing the field first means playback
				// starts once.
				if (filePath != null && filePath.equals(pendingPlayDownloadFile)) {
					pendingPlayDownloadFile = null;
					StartPlayingAudioRecording(pendingPlayFileName);
				}
			}

			@Override
			public void onAudioFileDownloadFailure(String url, final String filePath,
					ArcError arcError, Exception e) {
				Log.d(TAG, "onAudioMessageReceiveFailure "
						+ " with error: " + arcError.name());
				if (e != null)
					e.printStackTrace();
				// Every failed download is reported; a waiting play also gets onFinishPlay(-1)
				// below.
				GameJNILib.onOnlyDownloadAudio(-1, filePath);
				if (filePath != null && filePath.equals(pendingPlayDownloadFile)) {
					pendingPlayDownloadFile = null;
					// the play that waited for this download ends as a failed play
					GameApp.mView.queueEvent(new Runnable(){
						@Override
						public void run() {
							GameJNILib.onFinishPlay(-1, filePath);
						}});
				}
			}
			
			

		};

		// mkdir creates only the last folder, so the parent of audioFileDirectory must already
		// exist before the SDK is given this directory.
		File audioFolder = new File(audioFileDirectory);
		if (!audioFolder.exists()) {
			audioFolder.mkdir();
		}
		// Built with the fixed region BEIJING and the userId set by InitInfo; every wrapper method
		// uses the instance returned here.
		arcVoice = ArcVoice.getInstance(GameApp.getApp(), ARC_APP_ID,
				ARC_APP_CREDENTIALS, ArcRegion.BEIJING, userId, eventHandler,
				audioFileDirectory, arcMessagingEventHandler);
	}
	
	public static void cleanAllAudioFiles() {
		Log.d(TAG, "cleanAllAudioFiles");
		// Hands the whole talkray directory to RemoveDir; setupArc recreates it.
		UpdateEngineActivity.RemoveDir(audioFileDirectory);
	}
	
	
	
    /**
     * Same fallback as audioFileDirectory but with a voice subfolder, e.g. <assets out dir>/voice.
     */
    public static String getStoragePath() {
        String strPath = "";
        if (UpdateEngineActivity.getAssetsOutDir() != null){
            strPath = UpdateEngineActivity.getAssetsOutDir() + "/voice";
        } else {
            strPath = GameApp.getApp().getCacheDir() + "/voice";
        }
        
        return strPath;
    }
    private static void cleanCacheData(String path) {
            File dstFile = new File(path);
            if (dstFile.exists()) {
            	UpdateEngineActivity.RemoveDir(path);
            }
            // mkdirs recreates the folder, with any missing parents, after the removal.
            dstFile.mkdirs();
            //创建文件 open 
            String fpath = path + "/open";
            File openfile = new File(fpath);
            // Errors while creating the marker file are swallowed, so a missing open file goes
            // unreported.
            try {
				openfile.createNewFile();
			} catch (Throwable e) {
			}

    }
    
}
