/*
 * Base game activity that builds the channel platform object in initializeSDK, registers it with
 * the native bridge, then forwards each lifecycle event and activity result to the platform's SDK
 * agent. Every forward has the same guard: the platform and its agent must exist, and the agent
 * must report support for the matching AgentFuncType. Otherwise the event only reaches the
 * superclass. Each override calls super first, so the base class handles the event before the SDK
 * sees it.
 */
package com.tortatix.mini.dod.ldad;

import android.content.Intent;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameAppInitType;
import com.melmemex.icefire.JniProxy;

import fendebex.framework.enumtype.AgentFuncType;

public abstract class GameAppImpl extends GameApp
{

	/**
	 * Stays null until initializeSDK runs; every hook checks it, so events that arrive earlier
	 * skip the SDK.
	 */
	protected MyPlatform m_platform = null;
	/**
	 * Starts true; when it is false on resume, the native pause screen is shown and the flag is
	 * reset, so the screen appears once per such resume.
	 */
	protected boolean isAppActived = true;
	private boolean m_parentOnPause = false;
	
	@Override
	protected GameAppInitType initializeSDK()
	{
		//初始化实现了Platform接口的类
	    m_platform = new MyPlatform(this);
	    // The platform must be built before this call, because the native bridge receives this
	    // exact instance.
	    JniProxy.initialize(this, m_platform);
		// 初始化SDK，这里直接返回INIT_DIRECTLY
		return GameAppInitType.INIT_DIRECTLY;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (m_platform != null && m_platform.getSDKAgent() != null && 
			m_platform.getSDKAgent().isSupportFunction(AgentFuncType.kAgentFuncTypeOnStartHandle)) 
		{
			m_platform.getSDKAgent().onStartHandle(null);
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (m_platform != null && m_platform.getSDKAgent() != null && 
			m_platform.getSDKAgent().isSupportFunction(AgentFuncType.kAgentFuncTypeOnRestartHandle)) 
		{
			m_platform.getSDKAgent().onRestart();
		}
	}


	@Override
	protected void onStop()
	{
		super.onStop();
		if (m_platform != null && m_platform.getSDKAgent() != null && 
			m_platform.getSDKAgent().isSupportFunction(AgentFuncType.kAgentFuncTypeOnStopHandle)) 
		{
			m_platform.getSDKAgent().onStopHandle(null);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (m_platform != null && m_platform.getSDKAgent() != null && 
			m_platform.getSDKAgent().isSupportFunction(AgentFuncType.kAgentFuncTypeOnResumeHandle)) 
		{
			m_platform.getSDKAgent().onResumeHandle(null);
		}
		
		if (!isAppActived) {
			JniProxy.showPauseScreen();
			isAppActived = true;
		}
		
		// sdk show/hide the game's window
		if (m_platform != null && m_platform.getSDKAgent() != null && 
				m_platform.getSDKAgent().isSupportFunction(AgentFuncType.kAgentFuncTypeGameWillNotShowInSDKRun)) {	
			m_parentOnPause = false;
		}
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (m_platform != null && m_platform.getSDKAgent() != null && 
			m_platform.getSDKAgent().isSupportFunction(AgentFuncType.kAgentFuncTypeOnPauseHandle)) 
		{
			m_platform.getSDKAgent().onPauseHandle(null);
		}
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (m_platform != null && m_platform.getSDKAgent() != null && 
			m_platform.getSDKAgent().isSupportFunction(AgentFuncType.kAgentFuncTypeOnDestroyHandle)) 
		{
			m_platform.getSDKAgent().onDestroyHandle(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (m_platform != null && m_platform.getSDKAgent() != null && 
			m_platform.getSDKAgent().isSupportFunction(AgentFuncType.kAgentFuncTypeOnActivityResultHandle)) 
		{
			m_platform.getSDKAgent().onActivityResultHandle(requestCode, resultCode, data, null);
		}
	}

	/**
	 * Supplies this package's generated resource class to the base class.
	 */
	@Override
	protected Class<?> getUpdateResourceClass()
	{
		return R.class;
	}

}
