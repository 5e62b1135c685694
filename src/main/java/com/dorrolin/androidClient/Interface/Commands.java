/*
 * Shared string keys and integer codes used across the client; the strings name values passed
 * between components, and the ints select destruction types, a return code and retrieve types.
 */
package com.dorrolin.androidClient.Interface;

/**
 * 常量
 */
public class Commands {
	public static final String bundleKeyLogin = "login";
	public static final String bundleKeyLogout= "logout";
	public static final String bundleKeyUserid = "userid";
	public static final String bundleKeyUserType="userType";
	public static final String bundleKeyToken = "token";
	public static final String bundleKeyRealName = "realname";
	public static final String bundleKeyAdver = "adverstate";
	public static final String bundleKeyRetrieve = "retrieve";
	public static final String bundleKeyChangeAccount = "ChangeAccount";
	public static final String isFirstLogin="is_first_login";//首次登陆
	public static final String bundleKeyBind="BindResult";
	public static final String bundleKeyPay="PayResult";
	public static final String bundleKeyDestruction = "destruction";
	public static final String bundleIsBind="IsBind";
	public static final String bundleKeyVerifyTokenFialed="VerifyTokenFialed";//token不合法	
	//注销类型
	public static final int DestructionTypeRealNameCheck=1;
	public static final int DestructionTypePhoneCheck=2;
	public static final int DestructionTypeRealNameVertify=3;
	public static final int DestructionTypePhoneVertify=4;
	public static final int DestructionTypeDestructionVertify=5;
	//返回码常量
	public static final int ret_token = 1;	
	//找回类型
	public static final int RetrieveTypeInfo = 1;
	public static final int RetrieveTypePhoneVertify = 2;
}
