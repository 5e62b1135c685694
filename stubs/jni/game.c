/*
 * Stand-in for the native game engine (lib<gameso_name>.so, loaded by GameJNILib.loadLib), which
 * cannot be had here. It holds every native method of GameJNILib, JniProxy, GameApp and
 * UpdateEngineActivity; each does nothing and returns a plain default (false, 0, NULL), except
 * initGame, which reports that the engine started, so the Java paths that wait for a started
 * engine (touch, key and controller input, the resource-version check) run.
 * The build compiles it with gcc into target/jni/libgame.so ("game" is the string gameso_name).
 */
#include <jni.h>

/* com.melmemex.icefire.GameJNILib */
JNIEXPORT jboolean JNICALL Java_com_melmemex_icefire_GameJNILib_initGame(JNIEnv *env, jclass clazz, jobject am, jint width, jint height)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_setAssetsPath(JNIEnv *env, jclass clazz, jstring AssetPath, jstring externalAssetPath)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_setWritablePath(JNIEnv *env, jclass clazz, jstring pszWritePath)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_resetWindowSize(JNIEnv *env, jclass clazz, jint w, jint h)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_renderframe(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_tick(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_Destory(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onPause(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onResume(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_enableEnterButton(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_OnNodeDetectSucceed(JNIEnv *env, jclass clazz, jboolean bFileDown)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_SetMemory(JNIEnv *env, jclass clazz, jlong memory)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_touchBegin(JNIEnv *env, jclass clazz, jint id, jint x, jint y, jint touchCount)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_touchEnd(JNIEnv *env, jclass clazz, jint id, jint x, jint y, jint touchCount)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_touchMove(JNIEnv *env, jclass clazz, jint id, jint x, jint y, jint touchCount)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onJavaCodeVersion(JNIEnv *env, jclass clazz, jint iVer)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_nativeKeyDown(JNIEnv *env, jclass clazz, jint keyCode)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_nativeKeyUp(JNIEnv *env, jclass clazz, jint keyCode)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_pushPhoneBackBtn(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_SetHasNewVersion(JNIEnv *env, jclass clazz, jboolean hasNewVersion, jboolean forceUpdate)
{
}

JNIEXPORT jboolean JNICALL Java_com_melmemex_icefire_GameJNILib_isWindowNameEmpty(JNIEnv *env, jclass clazz)
{
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_OnQiniuUploadResult(JNIEnv *env, jclass clazz, jstring fileName, jboolean result)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_OnQiniuDownloadFail(JNIEnv *env, jclass clazz, jstring key, jint sessionId)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_OnQiniuDownloadSuccess(JNIEnv *env, jclass clazz, jstring key, jint sessionId)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onStartRecord(JNIEnv *env, jclass clazz, jint sessionId)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onUploadAudio(JNIEnv *env, jclass clazz, jint sessionId, jstring fileKey, jstring tokenKey)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onStopRecord(JNIEnv *env, jclass clazz, jint sessionId)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onRecognizeResult(JNIEnv *env, jclass clazz, jint sessionId, jstring result, jstring pcmPath)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onSetGameServerIp(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onFinishPlay(JNIEnv *env, jclass clazz, jint sessionId, jstring status)
{
}

JNIEXPORT jstring JNICALL Java_com_melmemex_icefire_GameJNILib_getMsgByID(JNIEnv *env, jclass clazz, jint msgId)
{
	return NULL;
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_setUCVipState(JNIEnv *env, jclass clazz, jint vipState)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onBindUserResult(JNIEnv *env, jclass clazz, jboolean result, jstring uid)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onOnlyDownloadAudio(JNIEnv *env, jclass clazz, jint sessionId, jstring path)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onDownloadAudio(JNIEnv *env, jclass clazz, jint sessionId, jstring path)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_OnTakePhotoFinish(JNIEnv *env, jclass clazz, jstring path)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_OnJavaCallLuaFunctionByTag(JNIEnv *env, jclass clazz, jstring tag, jstring jsonData)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_nativeInsertText(JNIEnv *env, jclass clazz, jstring text)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_nativeDeleteBackward(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_nativeSetEditTextDialogResult(JNIEnv *env, jclass clazz, jstring pResult)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onFacebookShareCallback(JNIEnv *env, jclass clazz, jint code)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onFacebookInviteCallback(JNIEnv *env, jclass clazz, jint code)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onBatteryPowerChange(JNIEnv *env, jclass clazz, jint batteryLether)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onMixerSuspend(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onMixerResume(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_joinSessionCallBack(JNIEnv *env, jclass clazz, jint tid)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_leaveSessionCallBack(JNIEnv *env, jclass clazz, jint tid)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onSpeedManagerGetString(JNIEnv *env, jclass clazz, jint key, jstring CurrentServDomainname)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onSpeedManagerGetLong(JNIEnv *env, jclass clazz, jint key, jint CurrentServDomainname)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onSpeedManagerInit(JNIEnv *env, jclass clazz, jint flag)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onSpeedManagerGetMessage(JNIEnv *env, jclass clazz, jstring msg)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_SetPhoneinformation(JNIEnv *env, jclass clazz, jint iPhoneLv, jint iPhoneRamMb, jstring pszManufactTurer)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onSetSubPlat(JNIEnv *env, jclass clazz, jstring subplat)
{
}

JNIEXPORT jint JNICALL Java_com_melmemex_icefire_GameJNILib_onGetPresentResult(JNIEnv *env, jclass clazz)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_showExitDialog(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_nativehandleMotionController(JNIEnv *env, jclass clazz, jfloat gravityX, jfloat gravityY, jfloat gravityZ, jfloat gyroX, jfloat gyroY, jfloat gyroZ)
{
}

/* com.melmemex.icefire.JniProxy */
JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeOnLogined(JNIEnv *env, jclass clazz, jint value)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeOnGuestRegistered(JNIEnv *env, jclass clazz, jint value)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeOnRealName(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeOnLogout(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeSetMAC(JNIEnv *env, jclass clazz, jstring mac)
{
}

/* com.melmemex.icefire.GameApp */
JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameApp_setUpBreakpad(JNIEnv *env, jobject thiz, jstring path)
{
}

/* com.tortatix.mini.updateengine.UpdateEngineActivity */
JNIEXPORT jboolean JNICALL Java_com_tortatix_mini_updateengine_UpdateEngineActivity_nativeCheckResourceVersion(JNIEnv *env, jclass clazz)
{
	return JNI_FALSE;
}
