package fendebex.framework.enumtype;

/*
 * IAP插件的回调码
 * */
public enum PayResultCode
{
}
