package com.melmemex.icefire;

/**
 * What GameApp does after initializeSDK: INIT_DIRECTLY starts the application at once.
 */
public enum GameAppInitType
{
	INIT_DIRECTLY,
}
