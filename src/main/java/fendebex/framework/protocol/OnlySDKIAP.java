/*
 * Defines the abstract payment plugin that each channel subclasses. It names the string keys a
 * purchase info map can carry, stores one PayResultListener for reporting results, and declares
 * payForProduct as the single required purchase hook. OnServerDealComplet is an empty optional
 * hook, and the no-argument isSupportFunction answers false unless a subclass overrides it.
 */
package fendebex.framework.protocol;

import java.util.HashMap;

import fendebex.framework.listener.PayResultListener;

/*
 * 所有有关充值(支付)的操作、以及辅助、管理操作。
 * 通过重写本类的方法, 实现连接第三方SDK的充值功能
 * */
public abstract class OnlySDKIAP extends FendeBexProtocol
{
    //for pay
    public final static String _paykey_orderNo		 		= "orderNo";			//订单号
    /**
     * serverName and serviceName are separate map keys for the same field, so a lookup under one
     * never finds a value stored under the other.
     */
    public final static String _paykey_serverName			= "serverName";			//服务器名称
    public final static String _paykey_serviceName			= "serviceName";		//服务器名称(和上面一样)
    public final static String _paykey_serviceID		 	= "serviceID";			//服务器ID
    public final static String _paykey_roleName				= "roleName";			//角色名字
    public final static String _paykey_roleID		 		= "roleID";				//角色ID
    public final static String _paykey_roleLevel		 	= "roleLevel";			//角色等级
    public final static String _paykey_vipLevel		 		= "vipLevel";
    public final static String _paykey_factionName		 	= "factionName";			//工会名
    public final static String _paykey_money		 		= "money";				//现有货币
    public final static String _paykey_payType		 		= "payType";			//充值方式
    public final static String _paykey_itemName		 		= "itemName";			//道具名称
    public final static String _paykey_itemId		 		= "itemId";				//道具ID(和上面一样)
    public final static String _paykey_roleCreateTime		= "roleCreateTime";		//角色创建时间
    public final static String _paykey_appName		 		= "appName";			//游戏名
    public final static String _paykey_wechatId		 		= "wechatId";			//微信账号
    public final static String _paykey_payCallbackURL		= "payCallbackURL";		//客户端回调厂商服务器地址 ()
    public final static String _paykey_openID		 	    = "openID";				//IOS 特有
    public final static String _paykey_payTime		 		= "payTime";
    public final static String _paykey_rate		 			= "rate";
    public final static String _paykey_extraGoods		 	= "extraGoods";
    public final static String _paykey_accessToken		 	= "accessToken";
    public final static String _paykey_authToken		 	= "authToken";
    public final static String _paykey_guid		 			= "guid";
    public final static String _paykey_userID		 		= "userID";
    public final static String _paykey_itemNum		 		= "itemNum";			//道具数量 选填
    public final static String _paykey_itemKind		 		= "itemKind";			//元宝or道具
    public final static String _paykey_currencyName		 	= "currencyName";		//货币or道具
    public final static String _paykey_totalGoods		 	= "totalGoods";			//getItemNum + rate + extraGoods 记得判断需不需要算一下
    public final static String _paykey_remainGoods		 	= "remainGoods";		//IOS 特有
    /**
     * The price value is in yuan as text, such as "8", and PluginIAP converts it to whole fen
     * before calling the SDK.
     */
    public final static String _paykey_price		 	    = "price";				//8元


    /**
     * This is null until setResultListener runs, and getPayResultListener returns whatever is
     * stored, so callers need a null check.
     */
    protected PayResultListener _listenerPayResult = null;



    public OnlySDKIAP()
    {

    }



    @Override
    public String getPluginName() {
        // The IAP plugin reports "IAPPlugin", where the user plugin reports "UserPlugin".
        return "IAPPlugin";
    }


    /**
     * The base version is empty, and PluginIAP's override only calls it.
     */
    public void releaseData()
    {
    }

    /*
     * 设置IAp回调
     * */
    final public void setResultListener(PayResultListener pListener)
    {
        // The method is final, and a new call replaces any earlier listener.
        _listenerPayResult = pListener;
    }

    /*
     * 设置好的回调listener
     * */
    final public PayResultListener getPayResultListener()
    {
        return _listenerPayResult;
    }


    /**
     * 为产品付款
     * 参数说明:
     * 	orderNo: 订单号
     * 	price:价格,单位：元
     * 	itemName：道具名
     * 	itemId：道具ID
     * 	serviceName：服务器名
     *	serviceID：服务器ID
     * 	roleName：角色名
     *	roleID：角色ID
     * 	roleLevel：角色等级
     * 	vipLevel：角色VIP等级
     *	roleCreateTime：角色创建时间
     *	factionName: 所属帮派名称 (无帮派填排错默认值, 不能填NULL、空字符,或者与roleName相同)
     *	money: 帮派货币余额 (无帮派填排错默认值如0, 不能填NULL、空字符)
     *	payType: 充值方式(这里是指游戏的自定义充值方式,充值到游戏服务器)
     *	payCallbackURL: 游戏后台服务器提供给厂商后台服务器的充值回调地址
     * 	appName: 游戏名(其实可填可不填)
     *  wechatId:微信号(注: 这不是微信SDK, 此参数是厂商要求填写的)
    */
    public abstract void payForProduct(HashMap<String, String> info);



    /**
     *	一些可选的功能可以放在此回调下
     *	例如在这里加入充值成功后刷新一些游戏积分辅助工具,或者账号绑定
     *
     *	注:你应该在这回调前返回服务器充值结果
     * */
    public void OnServerDealComplet(HashMap<String, String> info)
    {

    }


    /*
	 * 功能是否被支持
	 *
	 * **/
    public boolean isSupportFunction()
    {
        // Unlike the user plugin's version, this takes no argument. The base returns false, and
        // PluginIAP overrides it to return true.
        return false;
    }


}
