/*
 * The single constant has ordinal 0 and is the only agent result defined.
 */
package fendebex.framework.enumtype;

/*
 * agent的回调码
 * */
public enum SDKActionResultCode
{
    kSDKActionInitSuccess,		//SDK初始化成功
}
