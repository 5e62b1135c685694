/*
 * Base for share plugins: it names itself SharePlugin, gives the empty releaseData that the
 * agent's release() calls, and keeps one result listener for subclasses to notify.
 */
package fendebex.framework.protocol;

import fendebex.framework.listener.ShareResultListener;

/*
 * 所有有关分享的操作
 * 通过重写本类的方法, 实现连接第三方SDK的分享功能
 * */
public abstract class FendeBexShare extends FendeBexProtocol
{
    protected ShareResultListener _listenerShareResult = null;


    public FendeBexShare()
    {

    }


    @Override
    public String getPluginName() {
        return "SharePlugin";
    }


    public void releaseData()
    {
    }

    /*
     * 设置分享回调
     * */
    final public void setResultListener(ShareResultListener pListener)
    {
        // Replaces any earlier listener; final, so subclasses cannot change how it is stored.
        _listenerShareResult = pListener;
    }
}
