/*
 * Stand-in for the native game engine (lib<gameso_name>.so, loaded by GameJNILib.loadLib), which
 * cannot be had here. It holds every native method of GameJNILib, JniProxy, GameApp and
 * UpdateEngineActivity; each does nothing and returns a plain default (false, 0, NULL), except
 * initGame, which reports that the engine started, so the Java paths that wait for a started
 * engine (touch, key and controller input, the resource-version check) run.
 * Each call is noted as a line "method(args)" (tick, called every frame, is left out), which the
 * tests read through com.melmemex.icefire.EngineCalls.take, a class of the tests.
 * The build compiles it with gcc into target/jni/libgame.so ("game" is the string gameso_name).
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static char calls[1 << 16];
static size_t calls_len;
static pthread_mutex_t calls_lock = PTHREAD_MUTEX_INITIALIZER;

/* notes one call; when the notes are full they start again */
static void rec(const char *fmt, ...)
{
	char line[1024];
	va_list ap;
	va_start(ap, fmt);
	int n = vsnprintf(line, sizeof line - 1, fmt, ap);
	va_end(ap);
	if (n < 0)
		return;
	if ((size_t)n > sizeof line - 2)
		n = sizeof line - 2;
	line[n++] = '\n';
	pthread_mutex_lock(&calls_lock);
	if (calls_len + n >= sizeof calls)
		calls_len = 0;
	memcpy(calls + calls_len, line, n);
	calls_len += n;
	pthread_mutex_unlock(&calls_lock);
}

/* a Java string as text, in one of a few buffers of this thread */
static const char *str(JNIEnv *env, jstring s)
{
	static __thread char bufs[4][512];
	static __thread int next;
	if (s == NULL)
		return "null";
	char *buf = bufs[next++ % 4];
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, sizeof bufs[0], "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}
#define S(s) str(env, s)

/* the calls noted since the last take */
JNIEXPORT jstring JNICALL Java_com_melmemex_icefire_EngineCalls_take(JNIEnv *env, jclass clazz)
{
	pthread_mutex_lock(&calls_lock);
	calls[calls_len] = 0;
	jstring taken = (*env)->NewStringUTF(env, calls);
	calls_len = 0;
	pthread_mutex_unlock(&calls_lock);
	return taken;
}

/* com.melmemex.icefire.GameJNILib */
JNIEXPORT jboolean JNICALL Java_com_melmemex_icefire_GameJNILib_initGame(JNIEnv *env, jclass clazz, jobject am, jint width, jint height)
{
	rec("initGame(%d,%d)", width, height);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_setAssetsPath(JNIEnv *env, jclass clazz, jstring AssetPath, jstring externalAssetPath)
{
	rec("setAssetsPath(%s,%s)", S(AssetPath), S(externalAssetPath));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_setWritablePath(JNIEnv *env, jclass clazz, jstring pszWritePath)
{
	rec("setWritablePath(%s)", S(pszWritePath));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_resetWindowSize(JNIEnv *env, jclass clazz, jint w, jint h)
{
	rec("resetWindowSize(%d,%d)", w, h);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_renderframe(JNIEnv *env, jclass clazz)
{
	rec("renderframe()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_tick(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_Destory(JNIEnv *env, jclass clazz)
{
	rec("Destory()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onPause(JNIEnv *env, jclass clazz)
{
	rec("onPause()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onResume(JNIEnv *env, jclass clazz)
{
	rec("onResume()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_enableEnterButton(JNIEnv *env, jclass clazz)
{
	rec("enableEnterButton()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_OnNodeDetectSucceed(JNIEnv *env, jclass clazz, jboolean bFileDown)
{
	rec("OnNodeDetectSucceed(%d)", bFileDown);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_SetMemory(JNIEnv *env, jclass clazz, jlong memory)
{
	rec("SetMemory(%lld)", (long long)memory);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_touchBegin(JNIEnv *env, jclass clazz, jint id, jint x, jint y, jint touchCount)
{
	rec("touchBegin(%d,%d,%d,%d)", id, x, y, touchCount);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_touchEnd(JNIEnv *env, jclass clazz, jint id, jint x, jint y, jint touchCount)
{
	rec("touchEnd(%d,%d,%d,%d)", id, x, y, touchCount);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_touchMove(JNIEnv *env, jclass clazz, jint id, jint x, jint y, jint touchCount)
{
	rec("touchMove(%d,%d,%d,%d)", id, x, y, touchCount);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onJavaCodeVersion(JNIEnv *env, jclass clazz, jint iVer)
{
	rec("onJavaCodeVersion(%d)", iVer);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_nativeKeyDown(JNIEnv *env, jclass clazz, jint keyCode)
{
	rec("nativeKeyDown(%d)", keyCode);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_nativeKeyUp(JNIEnv *env, jclass clazz, jint keyCode)
{
	rec("nativeKeyUp(%d)", keyCode);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_pushPhoneBackBtn(JNIEnv *env, jclass clazz)
{
	rec("pushPhoneBackBtn()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_SetHasNewVersion(JNIEnv *env, jclass clazz, jboolean hasNewVersion, jboolean forceUpdate)
{
	rec("SetHasNewVersion(%d,%d)", hasNewVersion, forceUpdate);
}

JNIEXPORT jboolean JNICALL Java_com_melmemex_icefire_GameJNILib_isWindowNameEmpty(JNIEnv *env, jclass clazz)
{
	rec("isWindowNameEmpty()");
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_OnQiniuUploadResult(JNIEnv *env, jclass clazz, jstring fileName, jboolean result)
{
	rec("OnQiniuUploadResult(%s,%d)", S(fileName), result);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_OnQiniuDownloadFail(JNIEnv *env, jclass clazz, jstring key, jint sessionId)
{
	rec("OnQiniuDownloadFail(%s,%d)", S(key), sessionId);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_OnQiniuDownloadSuccess(JNIEnv *env, jclass clazz, jstring key, jint sessionId)
{
	rec("OnQiniuDownloadSuccess(%s,%d)", S(key), sessionId);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onStartRecord(JNIEnv *env, jclass clazz, jint sessionId)
{
	rec("onStartRecord(%d)", sessionId);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onUploadAudio(JNIEnv *env, jclass clazz, jint sessionId, jstring fileKey, jstring tokenKey)
{
	rec("onUploadAudio(%d,%s,%s)", sessionId, S(fileKey), S(tokenKey));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onStopRecord(JNIEnv *env, jclass clazz, jint sessionId)
{
	rec("onStopRecord(%d)", sessionId);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onRecognizeResult(JNIEnv *env, jclass clazz, jint sessionId, jstring result, jstring pcmPath)
{
	rec("onRecognizeResult(%d,%s,%s)", sessionId, S(result), S(pcmPath));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onSetGameServerIp(JNIEnv *env, jclass clazz)
{
	rec("onSetGameServerIp()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onFinishPlay(JNIEnv *env, jclass clazz, jint sessionId, jstring status)
{
	rec("onFinishPlay(%d,%s)", sessionId, S(status));
}

JNIEXPORT jstring JNICALL Java_com_melmemex_icefire_GameJNILib_getMsgByID(JNIEnv *env, jclass clazz, jint msgId)
{
	rec("getMsgByID(%d)", msgId);
	return NULL;
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_setUCVipState(JNIEnv *env, jclass clazz, jint vipState)
{
	rec("setUCVipState(%d)", vipState);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onBindUserResult(JNIEnv *env, jclass clazz, jboolean result, jstring uid)
{
	rec("onBindUserResult(%d,%s)", result, S(uid));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onOnlyDownloadAudio(JNIEnv *env, jclass clazz, jint sessionId, jstring path)
{
	rec("onOnlyDownloadAudio(%d,%s)", sessionId, S(path));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onDownloadAudio(JNIEnv *env, jclass clazz, jint sessionId, jstring path)
{
	rec("onDownloadAudio(%d,%s)", sessionId, S(path));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_OnTakePhotoFinish(JNIEnv *env, jclass clazz, jstring path)
{
	rec("OnTakePhotoFinish(%s)", S(path));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_OnJavaCallLuaFunctionByTag(JNIEnv *env, jclass clazz, jstring tag, jstring jsonData)
{
	rec("OnJavaCallLuaFunctionByTag(%s,%s)", S(tag), S(jsonData));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_nativeInsertText(JNIEnv *env, jclass clazz, jstring text)
{
	rec("nativeInsertText(%s)", S(text));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_nativeDeleteBackward(JNIEnv *env, jclass clazz)
{
	rec("nativeDeleteBackward()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_nativeSetEditTextDialogResult(JNIEnv *env, jclass clazz, jstring pResult)
{
	rec("nativeSetEditTextDialogResult(%s)", S(pResult));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onFacebookShareCallback(JNIEnv *env, jclass clazz, jint code)
{
	rec("onFacebookShareCallback(%d)", code);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onFacebookInviteCallback(JNIEnv *env, jclass clazz, jint code)
{
	rec("onFacebookInviteCallback(%d)", code);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onBatteryPowerChange(JNIEnv *env, jclass clazz, jint batteryLether)
{
	rec("onBatteryPowerChange(%d)", batteryLether);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onMixerSuspend(JNIEnv *env, jclass clazz)
{
	rec("onMixerSuspend()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onMixerResume(JNIEnv *env, jclass clazz)
{
	rec("onMixerResume()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_joinSessionCallBack(JNIEnv *env, jclass clazz, jint tid)
{
	rec("joinSessionCallBack(%d)", tid);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_leaveSessionCallBack(JNIEnv *env, jclass clazz, jint tid)
{
	rec("leaveSessionCallBack(%d)", tid);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onSpeedManagerGetString(JNIEnv *env, jclass clazz, jint key, jstring CurrentServDomainname)
{
	rec("onSpeedManagerGetString(%d,%s)", key, S(CurrentServDomainname));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onSpeedManagerGetLong(JNIEnv *env, jclass clazz, jint key, jint CurrentServDomainname)
{
	rec("onSpeedManagerGetLong(%d,%d)", key, CurrentServDomainname);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onSpeedManagerInit(JNIEnv *env, jclass clazz, jint flag)
{
	rec("onSpeedManagerInit(%d)", flag);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onSpeedManagerGetMessage(JNIEnv *env, jclass clazz, jstring msg)
{
	rec("onSpeedManagerGetMessage(%s)", S(msg));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_SetPhoneinformation(JNIEnv *env, jclass clazz, jint iPhoneLv, jint iPhoneRamMb, jstring pszManufactTurer)
{
	rec("SetPhoneinformation(%d,%d,%s)", iPhoneLv, iPhoneRamMb, S(pszManufactTurer));
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_onSetSubPlat(JNIEnv *env, jclass clazz, jstring subplat)
{
	rec("onSetSubPlat(%s)", S(subplat));
}

JNIEXPORT jint JNICALL Java_com_melmemex_icefire_GameJNILib_onGetPresentResult(JNIEnv *env, jclass clazz)
{
	rec("onGetPresentResult()");
	return 0;
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_showExitDialog(JNIEnv *env, jclass clazz)
{
	rec("showExitDialog()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_nativehandleMotionController(JNIEnv *env, jclass clazz, jfloat gravityX, jfloat gravityY, jfloat gravityZ, jfloat gyroX, jfloat gyroY, jfloat gyroZ)
{
	rec("nativehandleMotionController(%g,%g,%g,%g,%g,%g)", gravityX, gravityY, gravityZ, gyroX, gyroY, gyroZ);
}

/* com.melmemex.icefire.JniProxy */
JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeOnLogined(JNIEnv *env, jclass clazz, jint value)
{
	rec("nativeOnLogined(%d)", value);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeOnGuestRegistered(JNIEnv *env, jclass clazz, jint value)
{
	rec("nativeOnGuestRegistered(%d)", value);
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeOnRealName(JNIEnv *env, jclass clazz)
{
	rec("nativeOnRealName()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeOnLogout(JNIEnv *env, jclass clazz)
{
	rec("nativeOnLogout()");
}

JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeSetMAC(JNIEnv *env, jclass clazz, jstring mac)
{
	rec("nativeSetMAC(%s)", S(mac));
}

/* com.melmemex.icefire.GameApp */
JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameApp_setUpBreakpad(JNIEnv *env, jobject thiz, jstring path)
{
	rec("setUpBreakpad(%s)", S(path));
}

/* com.tortatix.mini.updateengine.UpdateEngineActivity */
JNIEXPORT jboolean JNICALL Java_com_tortatix_mini_updateengine_UpdateEngineActivity_nativeCheckResourceVersion(JNIEnv *env, jclass clazz)
{
	rec("nativeCheckResourceVersion()");
	return JNI_FALSE;
}
