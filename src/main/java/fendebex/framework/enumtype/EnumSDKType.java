/*
 * Holds a single type, kSDKType_Ldad, whose ordinal is 0.
 */
package fendebex.framework.enumtype;

/*
 * SDK类型, 序号即为上报给游戏的类型值
 * */
public enum EnumSDKType
{
    kSDKType_Ldad,
}
