package fendebex.framework.enumtype;

/*
 * 用户插件的回调码
 * */
public enum UserActionResultCode
{
    kLoginSuccess,				//登录成功
    kLoginFail,					//登录失败
    kLogoutSuccess,				//登出成功
    kBindAccountSuccess,		//游客绑定成功
    kRealNameSuccess,			//实名认证成功
    kExitGame,					//可以退出游戏
}
