package fendebex.framework.listener;

/*
 * 该回调代表可以退出游戏了
 * */
public abstract class ExitGameCallBack
{
}
