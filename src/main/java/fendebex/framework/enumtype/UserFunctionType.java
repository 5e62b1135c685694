package fendebex.framework.enumtype;

/*
 * 用户插件支持的功能
 * */
public enum UserFunctionType
{
    kUserFuncTypeLogIn,						//登陆
    kUserFuncTypeGuestRegister,				//游客绑定
    kUserFuncTypeShowExitScreen,			//自定义退出窗口
    kUserFuncTypeIsRealName,				//实名认证查询
    kUserFuncTypeEnterPlatformCenter,		//平台中心
    kUserFuncTypeEnterPlatformForum,		//论坛
    kUserFuncTypeEnterPlatformFeedback,		//客户反馈
}
