package fendebex.framework.enumtype;

/*
 * 分享插件的回调码
 * */
public enum ShareResultCode
{
}
