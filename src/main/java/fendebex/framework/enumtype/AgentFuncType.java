/*
 * Names lifecycle events of the game activity, from start through configuration change, that an
 * agent can handle.
 */
package fendebex.framework.enumtype;

/*
 * agent支持的功能(游戏Activity的回调)
 * */
public enum AgentFuncType
{
    kAgentFuncTypeOnStartHandle,
    kAgentFuncTypeOnRestartHandle,
    kAgentFuncTypeOnResumeHandle,
    kAgentFuncTypeOnPauseHandle,
    kAgentFuncTypeOnStopHandle,
    kAgentFuncTypeOnDestroyHandle,
    kAgentFuncTypeOnActivityResultHandle,
    kAgentFuncTypeOnConfigurationChangedHandle,
    kAgentFuncTypeGameWillNotShowInSDKRun,		//SDK运行时不显示游戏界面
}
