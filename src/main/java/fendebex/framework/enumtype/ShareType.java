package fendebex.framework.enumtype;

/*
 * 分享类型
 * */
public enum ShareType
{
}
