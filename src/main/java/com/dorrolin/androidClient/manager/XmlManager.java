/*
 * Maps server return codes to user feedback for the login and binding screens of the Activity
 * given to CreateInstance. The constructor fills handlerMap, which maps integer codes to IHandler
 * objects, and map, which maps code strings to message text read from the ledo_returncode XML
 * resource. It also caches the user-type strings and the container_main view id. handleResult
 * parses a code, looks up its handler and runs it. A handler shows the code's message as a Toast,
 * logs, records an event and may add or pop fragments, reading the static mUsertype and
 * mLoginCommonUserName. The result is true or null and is never false.
 */
package com.dorrolin.androidClient.manager;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.widget.Toast;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fragments.BindUserVerifyMail;
import com.dorrolin.androidClient.fragments.BindUserVerifyPhone;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.PhoneAccountLogin;
import com.dorrolin.androidClient.fragments.PlaceholderFragment;
import com.dorrolin.androidClient.fragments.RegisterPhone;
import com.dorrolin.androidClient.fragments.ThirdPlatfromFragment_QQ;
import com.dorrolin.androidClient.fragments.ThirdPlatfromFragment_Weibo;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Singleton: CreateInstance must run before GetXmlManager returns anything other than null, and
 * every handler works on the one Activity passed to it.
 */
public class XmlManager {
	private static  String TAG = "XmlManager";

	/**
	 * Shared instance; it is null before CreateInstance and again after RemoveInstance.
	 */
	private static XmlManager instance_ = null;

	/**
	 * Only the first call builds the manager, so a later call with a different Activity is ignored
	 * until RemoveInstance clears the instance.
	 */
	public static void CreateInstance(MainActivity main) {
		if (instance_ == null) {
			instance_ = new XmlManager(main);
		}
	}

	/**
	 * Drops the shared reference only; a following CreateInstance builds a fresh manager and
	 * reparses the XML resource.
	 */
	public static void RemoveInstance(){
		if(instance_ != null){
			instance_ = null;
		}

	}
	
	MainActivity main;
	/**
	 * Message text keyed by the code exactly as the XML attribute spells it, for example "-1503".
	 * getMessage looks up the raw string that callers pass in, not a parsed number.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Handler table keyed by the parsed integer code. Many codes share defaultHandler_, and a put
	 * for a key that is already present replaces the earlier handler.
	 */
	private Map<Integer, IHandler> handlerMap = new HashMap<Integer, IHandler>();
	/**
	 * One stateless instance reused for every code that needs only a Toast.
	 */
	private HandlerDefault defaultHandler_ = new HandlerDefault();

	/**
	 * View id of container_main, the parent into which the third-platform fragments are added;
	 * some handlers resolve the same id again inline.
	 */
	private int jsonResContainerMain;
	/**
	 * Static user type that the token and bind handlers compare against the UserType* strings. It
	 * must be non-null when those handlers call equals on it, and some branches reset it to null
	 * after use.
	 */
	public static String mUsertype;
	/**
	 * Static user name passed to the next login fragment; the token handlers copy it into that
	 * fragment's static field and then clear it.
	 */
	public static String mLoginCommonUserName;

	/**
	 * String resources cached once in the constructor, so comparisons with mUsertype use the text
	 * of the current locale at construction time.
	 */
	private String UserTypeWeibo;
	private String UserTypePhone;
	private String UserTypeMail;
	private String UserTypeQQ;

    //初始化成员,读取字符串资源
	public XmlManager(MainActivity main){
		// main must be set first, because run() and the resource lookups below read it.
		this.main = main;
		// newMap uses no resources and could run in any order; run() then fills the message map
		// from the XML.
		newMap();
		run();
		// getIdentifier returns 0 when the resource name is missing, and getString(0) then throws
		// Resources.NotFoundException, so construction fails if any of these four strings is
		// absent.
		UserTypeWeibo  = main.getResources().getString(main.getResources().getIdentifier("usertype_weibo","string", main.getPackageName()));
		UserTypeQQ  = main.getResources().getString(main.getResources().getIdentifier("usertype_QQ","string", main.getPackageName()));
		UserTypeMail = main.getResources().getString(main.getResources().getIdentifier("usertype_mail","string", main.getPackageName()));
		UserTypePhone = main.getResources().getString(main.getResources().getIdentifier("usertype_phone","string", main.getPackageName()));
		// Stored as a raw id; a value of 0 here would make every fragment add that uses it fail at
		// commit.
		jsonResContainerMain = main.getResources().getIdentifier("container_main","id", main.getPackageName());
	}

	/**
	 * Returns null when no instance exists, so callers must have run CreateInstance first.
	 */
	public static XmlManager GetXmlManager(){
		return instance_;
	}

	//从ledo_returncode.xml中读取返回码相应的信息
	public void run(){
		// Parses the compiled XML resource with the pull parser; each START_TAG named data
		// contributes one entry.
		Resources r = main.getResources();
		XmlResourceParser xrp = r.getXml(main.getResources().getIdentifier("ledo_returncode", "xml", main.getPackageName()));
		try {
			// Walks events until END_DOCUMENT. Every other tag, including the root, is skipped,
			// and text nodes are ignored.
			while(xrp.getEventType() != XmlPullParser.END_DOCUMENT){
				if (xrp.getEventType() == XmlPullParser.START_TAG){
					if(xrp.getName().equals("data")){
						// The attribute position decides the meaning: the first attribute is the
						// key and the second is the message, whatever their names. A data tag with
						// fewer than two attributes makes getAttributeValue return null for the
						// missing one. A repeated key keeps the last message.
						map.put(xrp.getAttributeValue(0), xrp.getAttributeValue(1));
					}
				}else if(xrp.getEventType() == XmlPullParser.TEXT){
				}
				// Advancing after every event, including ignored ones, is what lets the loop end.
				xrp.next();
			}
		}catch (XmlPullParserException e) {
			// On a parse or IO error the loop stops, and entries read so far stay in map; later
			// codes then get "" from getMessage.
			if (e != null) {
				e.printStackTrace();
                LedoSdkLog.w(TAG, "run1"+e.toString(), true, true);
			}
		}catch (IOException e){
			if (e != null){
				e.printStackTrace();
                LedoSdkLog.w(TAG, "run2"+e.toString(), true, true);
			}
		} finally {
			// Closes the parser whether or not parsing finished, which releases the resource
			// parser.
			xrp.close();
		}
	}
	
	/**
	 * Never returns null: an unknown code yields "", so a Toast built from it shows empty text
	 * instead of failing.
	 */
	public String getMessage(String value){
		String result = map.get(value);	
		if(result == null){
			result = "";
		}
		return result;
	}

	private IHandler getHandler(String value){

		// Integer.parseInt throws NumberFormatException for null or non-numeric input, so
		// handleResult needs a numeric string. Leading zeros and a leading plus sign parse, so
		// "01000" finds handler 1000 while getMessage still looks up "01000".
		return handlerMap.get(Integer.parseInt(value));
	}

	/**
	 * Example: "-1503" parses to -1503, which selects HandlerDefaultLoginPasswordError. That
	 * handler shows getMessage("-1503"), notifies the LoginCommon fragment if one is present and
	 * returns null. "1000" reaches defaultHandler_ and returns true.
	 */
	public Boolean handleResult(String returnCode){
		IHandler handler = getHandler(returnCode);
		// A code with no handler is treated as handled silently: it shows no message and returns
		// true.
		if(handler == null)return true;

		return handler.onHandleResult(returnCode);
	}
	
	/**
	 * Registers every known code. Only the codes listed here ever show feedback; any new server
	 * code needs a put here and a data entry in the XML, or it is dropped silently.
	 */
	public void newMap(){
		// Success codes, which are positive, and failure codes, which are negative, both route to
		// handlers; defaultHandler_ just toasts the message.
		handlerMap.put(1000, defaultHandler_);
		handlerMap.put(-1001, new HandlerDefaultMailExist());
		handlerMap.put(-1051, defaultHandler_);
		handlerMap.put(-1052, defaultHandler_);
		handlerMap.put(1200, defaultHandler_);
		handlerMap.put(-1206, defaultHandler_);
		handlerMap.put(-1204, defaultHandler_);
		handlerMap.put(-1203, new HandlerDefaultPhoneExist());
		handlerMap.put(-1202, defaultHandler_);
		handlerMap.put(-1201, defaultHandler_);
		handlerMap.put(-1252, new HandlerDefaultRequestFrequently());
		handlerMap.put(-1251, defaultHandler_);
		handlerMap.put(-1301, new HandlerDefaultIdentifyingCodeError());
		handlerMap.put(-1302, defaultHandler_);
		handlerMap.put(-1351, defaultHandler_);
		handlerMap.put(-1352, defaultHandler_);
		handlerMap.put(1100, defaultHandler_);
		handlerMap.put(1101, defaultHandler_);
		handlerMap.put(1102, defaultHandler_);
		handlerMap.put(-1151, defaultHandler_);
		handlerMap.put(-1152, defaultHandler_);
		handlerMap.put(-1153, defaultHandler_);
		handlerMap.put(-1154, defaultHandler_);
		handlerMap.put(-1155, defaultHandler_);
		handlerMap.put(-1156, defaultHandler_);
		handlerMap.put(-1101, defaultHandler_);
		handlerMap.put(-1102, defaultHandler_);
		handlerMap.put(-1103, defaultHandler_);
		handlerMap.put(-1401, defaultHandler_);
		handlerMap.put(-1451, defaultHandler_);
		handlerMap.put(1500, defaultHandler_);
		handlerMap.put(-1501, defaultHandler_);
		handlerMap.put(-1502, defaultHandler_);
		handlerMap.put(-1503, new HandlerDefaultLoginPasswordError());
		handlerMap.put(-1551, defaultHandler_);
		handlerMap.put(1600, new HandlerDefaultQuicklyLoginSuccess());
		handlerMap.put(-1651, defaultHandler_);
		handlerMap.put(-1652, defaultHandler_);
		handlerMap.put(-1601, defaultHandler_);
		handlerMap.put(-1602, new HandlerDefaultUserAlreadyBind());
		handlerMap.put(1700, new HandlerVerificationphoneSuccess());
		handlerMap.put(1701, new HandlerVerificationmailSuccess());
		handlerMap.put(-1701, new HandlerDefaultUserNotExistent());
		handlerMap.put(-1702, defaultHandler_);
		handlerMap.put(-1703, defaultHandler_);
		handlerMap.put(-1704, defaultHandler_);
		handlerMap.put(-1705, defaultHandler_);
		handlerMap.put(-1751, defaultHandler_);
		handlerMap.put(-1752, defaultHandler_);
		handlerMap.put(-1753, defaultHandler_);
		handlerMap.put(-1754, defaultHandler_);
		handlerMap.put(1800, defaultHandler_);
		handlerMap.put(-1851, defaultHandler_);
		handlerMap.put(-1852, defaultHandler_);
		handlerMap.put(-1802, defaultHandler_);
		handlerMap.put(-1803, new HandlerDefaultRetrievePasswordCodeError());
		handlerMap.put(-1901, new HandlerDefaultTempTokenError());
		handlerMap.put(-1902, new HandlerDefaultTempTokenLose());
		handlerMap.put(-1903, new HandlerDefaultLedoTokenError());
		handlerMap.put(-1904, new HandlerDefaultLedoTokenLose());
		handlerMap.put(-1905, new HandlerDefaultThirdTokenError());
		handlerMap.put(-1906, new HandlerDefaultThirdTokenLose());
		handlerMap.put(-1907, defaultHandler_);
		handlerMap.put(-1908, new HandlerQQThirdTokenLose());
		handlerMap.put(-1951, defaultHandler_);
		handlerMap.put(2000, defaultHandler_);
		handlerMap.put(-2001, defaultHandler_);
		handlerMap.put(-2002, defaultHandler_);
		handlerMap.put(-2003, defaultHandler_);
		handlerMap.put(-2004, defaultHandler_);
		handlerMap.put(-2051, defaultHandler_);
		// Both -2201 and -2301 use HandlerDefaultBindError, each through its own instance; the
		// class holds no state, so one shared instance would behave the same.
		handlerMap.put(-2101, new HandlerDefaultTempUserAlreadyBind());
		handlerMap.put(-2102, defaultHandler_);
		handlerMap.put(-2103, defaultHandler_);
		handlerMap.put(-2104, new HandlerDefaultMessageFrequently());
		handlerMap.put(-2105, defaultHandler_);
		handlerMap.put(-2106, defaultHandler_);
		handlerMap.put(-2151, defaultHandler_);
		handlerMap.put(-2152, defaultHandler_);
		handlerMap.put(2200, defaultHandler_);
		handlerMap.put(-2201, new HandlerDefaultBindError());
		handlerMap.put(-2202, defaultHandler_);
		handlerMap.put(-2203, defaultHandler_);
		handlerMap.put(-2204, defaultHandler_);
		handlerMap.put(-2251, defaultHandler_);
		handlerMap.put(-2252, defaultHandler_);
		handlerMap.put(2300, defaultHandler_);
		handlerMap.put(-2301, new HandlerDefaultBindError());
		handlerMap.put(-2302, defaultHandler_);
		handlerMap.put(-2303, defaultHandler_);
		handlerMap.put(-2304, defaultHandler_);
		handlerMap.put(-2305, defaultHandler_);
		handlerMap.put(-2306, defaultHandler_);
		handlerMap.put(-2307, defaultHandler_);
		handlerMap.put(-2351, defaultHandler_);
		handlerMap.put(-2352, defaultHandler_);
		handlerMap.put(2400, defaultHandler_);
		handlerMap.put(2401, defaultHandler_);
		handlerMap.put(-2401, defaultHandler_);
		handlerMap.put(-2402, defaultHandler_);
		handlerMap.put(-2403, defaultHandler_);
		handlerMap.put(-2404, defaultHandler_);
		handlerMap.put(-2451, defaultHandler_);
		handlerMap.put(-2452, defaultHandler_);
		handlerMap.put(-2453, defaultHandler_);
		handlerMap.put(-2454, defaultHandler_);
		handlerMap.put(-2601, defaultHandler_);
		handlerMap.put(-2651, defaultHandler_);
		handlerMap.put(-2652, defaultHandler_);
		handlerMap.put(-2653, defaultHandler_);
		handlerMap.put(-2107, defaultHandler_);
		handlerMap.put(-2108, defaultHandler_);
		handlerMap.put(3100, defaultHandler_);
		handlerMap.put(3101, defaultHandler_);
		handlerMap.put(-3102, defaultHandler_);
		handlerMap.put(-3403, defaultHandler_);
		handlerMap.put(-3104, defaultHandler_);
		handlerMap.put(-3105, defaultHandler_);
		handlerMap.put(-3151, defaultHandler_);
		handlerMap.put(-3152, defaultHandler_);
		handlerMap.put(-3153, defaultHandler_);
		handlerMap.put(-3154, defaultHandler_);
		handlerMap.put(3200, defaultHandler_);
		handlerMap.put(3201, defaultHandler_);
		handlerMap.put(-3201, defaultHandler_);
		handlerMap.put(-3251, defaultHandler_);
		handlerMap.put(-3253, defaultHandler_);
		handlerMap.put(-3254, defaultHandler_);
		handlerMap.put(3300, defaultHandler_);
		handlerMap.put(-3351, defaultHandler_);
		handlerMap.put(-4301, defaultHandler_);
		handlerMap.put(-4302, defaultHandler_);
		handlerMap.put(-3303, defaultHandler_);
		handlerMap.put(-3354, defaultHandler_);
		handlerMap.put(-4051, defaultHandler_);
		handlerMap.put(-4001, defaultHandler_);
		handlerMap.put(4000, defaultHandler_);
		handlerMap.put(4500, defaultHandler_);
		handlerMap.put(-4551, defaultHandler_);
		handlerMap.put(-4552, defaultHandler_);
		handlerMap.put(-4501, defaultHandler_);
		handlerMap.put(-4502, defaultHandler_);
		handlerMap.put(4600, defaultHandler_);
		handlerMap.put(-4651, defaultHandler_);
		handlerMap.put(-4652, defaultHandler_);
		handlerMap.put(-4601, defaultHandler_);
		handlerMap.put(-4602, defaultHandler_);
		handlerMap.put(-4603, defaultHandler_);
		handlerMap.put(-4604, defaultHandler_);
		handlerMap.put(-4653, defaultHandler_);
		handlerMap.put(4700, defaultHandler_);
		handlerMap.put(-4751, defaultHandler_);
		handlerMap.put(-4701, defaultHandler_);
		handlerMap.put(-4702, defaultHandler_);
		handlerMap.put(4800, defaultHandler_);
		handlerMap.put(-4801, defaultHandler_);
		handlerMap.put(-4802, defaultHandler_);
		handlerMap.put(-4851, defaultHandler_);
		handlerMap.put(4900, defaultHandler_);
		handlerMap.put(-4901, defaultHandler_);
		handlerMap.put(-4902, defaultHandler_);
		handlerMap.put(-4903, defaultHandler_);
		handlerMap.put(-4904, defaultHandler_);
		handlerMap.put(-4905, defaultHandler_);		
		handlerMap.put(-5501, defaultHandler_);
		handlerMap.put(-5503, defaultHandler_);
		handlerMap.put(-5601, defaultHandler_);
		handlerMap.put(-5602, defaultHandler_);
		handlerMap.put(-5603, defaultHandler_);
		handlerMap.put(-5604, defaultHandler_);
		handlerMap.put(-5605, defaultHandler_);
		handlerMap.put(-5606, defaultHandler_);
		handlerMap.put(-5607, defaultHandler_);
	}

	/**
	 * Contract for a handler: it receives the original code string and returns a Boolean that
	 * handleResult passes straight back, either true or null as the subclasses do.
	 */
	abstract private class IHandler {
	abstract Boolean onHandleResult(String returnCode);
	};

	/**
	 * Non-static inner classes, so each handler reads main and the cached strings of the enclosing
	 * manager.
	 */
	private class HandlerDefault extends IHandler {
		public Boolean onHandleResult(String returnCode){
			Integer ret = Integer.parseInt(returnCode);
			// Toast.makeText must run on a thread with a Looper, in practice the UI thread, so
			// handleResult is expected to be called there.
			Toast.makeText(main, getMessage(returnCode), 
			Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefault", true, false);
			return true;
		}
	};

	//快速登录成功
	private class HandlerDefaultQuicklyLoginSuccess extends IHandler {
		/**
		 * Used for code 1600: it only logs, shows nothing and returns null.
		 */
		public Boolean onHandleResult(String returnCode){
			LedoSdkLog.i(TAG, "HandlerDefaultQuicklyLoginSuccess", true, false);
			return null;
		}
	};

	//注册时手机号码已存在
	private class HandlerDefaultPhoneExist extends IHandler {
		public Boolean onHandleResult(String returnCode) {
			// The dialog texts come from string resources rather than from the code's message in
			// map.
			String messenger = main.getResources().getString(main.getResources().getIdentifier("dialog_phone_exist_messenger","string",main.getPackageName()));
			String leftValue = main.getResources().getString(main.getResources().getIdentifier("dialog_phone_exist_left_value","string",main.getPackageName()));
			String rightValue= main.getResources().getString(main.getResources().getIdentifier("dialog_phone_exist_right_value","string",main.getPackageName()));
			// The first listener dismisses the register screen, and the second only closes the
			// dialog.
			DialogInvoke.customDialog(main, messenger, leftValue, rightValue, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Found by the tag "RegisterPhone", so the register fragment must have been
					// added under that tag; a null result would fail on the next call.
					RegisterPhone registerPage = (RegisterPhone) MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("RegisterPhone");
					registerPage.returnLastPage();
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
            LedoSdkLog.i(TAG, "HandlerDefaultPhoneExist", true, false);
            RecordEventUtil.ledoSdkRecordEvent("ledoenroll_exist_hint", true);
            return null;
		}
	};

	//请求过于频繁
	private class HandlerDefaultRequestFrequently extends IHandler {
		/**
		 * Same Toast as the default handler, but it also records a registration event and returns
		 * null instead of true.
		 */
		public Boolean onHandleResult(String returnCode) {
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefaultRequestFrequently", true, false);
            RecordEventUtil.ledoSdkRecordEvent("ledoenroll_frequent_hint", true);
            return null;
		}
	};

	//注册时邮箱号码已经存在
	private class HandlerDefaultMailExist extends IHandler {
		public Boolean onHandleResult(String returnCode){
            LedoSdkLog.i(TAG, "HandlerDefaultMailExist", true, false);
			String messenger = main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_messenger", "string", main.getPackageName()));
			String leftValue =main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_left_value", "string", main.getPackageName()));
			String rightValue = main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_right_value", "string", main.getPackageName()));
			DialogInvoke.customDialog(main, messenger, leftValue, rightValue, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Also looks up the "RegisterPhone" tag, so this dialog closes that same
					// fragment.
					RegisterPhone registerPage = (RegisterPhone) MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("RegisterPhone");
					registerPage.returnLastPage();
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

            RecordEventUtil.ledoSdkRecordEvent("ledoenroll_exist_hint", true);
            return null;
		}
	};

	//验证码错误
	private class HandlerDefaultIdentifyingCodeError extends IHandler {
		public Boolean onHandleResult(String returnCode) {
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefaultIdentifyingCodeError", true, false);

            // Fragment presence decides which event is recorded: if neither verify page is found
            // by tag, the error is counted as a registration code error, otherwise as a
            // bind-verification error.
            BindUserVerifyPhone verifyPhonePage = (BindUserVerifyPhone) (MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("BindUserVerifyPhone"));
			BindUserVerifyMail verifyMailPage = (BindUserVerifyMail) (MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("BindUserVerifyMail"));
			if(verifyPhonePage == null && verifyMailPage == null){
				RecordEventUtil.ledoSdkRecordEvent("enrollcode_error_hint", true);
                LedoSdkLog.i(TAG, "enrollcode_error_hint", true, false);
            }else{
				RecordEventUtil.ledoSdkRecordEvent("ldbind_verifycode_error_hint", true);
                LedoSdkLog.i(TAG, "ldbind_verifycode_error_hint", true, false);
            }
			return null;
		}
	};

	//账号已被绑定
	private class HandlerDefaultUserAlreadyBind extends IHandler{
		public Boolean onHandleResult(String returnCode){
			// The event and log are recorded as soon as the dialog is shown, before the user
			// clicks.
			String messenger = main.getResources().getString(main.getResources().getIdentifier("dialog_user_already_bind_messenger","string",main.getPackageName()));
			String confirmValue = main.getResources().getString(main.getResources().getIdentifier("dialog_user_already_bind_confirm","string", main.getPackageName()));
			RecordEventUtil.ledoSdkRecordEvent("home_quicklogin_bound_hint", true);
            LedoSdkLog.i(TAG, "HandlerDefaultUserAlreadyBind", true, false);
			// Navigation happens only on confirm. The chosen fragment is added on top of the back
			// stack, so Back returns to the current screen.
			DialogInvoke.confirmDialog(main, messenger, confirmValue, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
                    LedoSdkLog.i(TAG, "DialogInvoke", true, false);
                    // Requires mUsertype to be non-null at click time. The Weibo and QQ branches
                    // clear it after use, while the LoginCommon branch leaves it as it is.
                    if (mUsertype.equals(UserTypeWeibo)) {

						ThirdPlatfromFragment_Weibo login_registerFragment= new ThirdPlatfromFragment_Weibo();
						main.getFragmentManager().beginTransaction().add(jsonResContainerMain, login_registerFragment).addToBackStack(null).commit();
						mUsertype = null;
					} else if(mUsertype.equals(UserTypeQQ)){

						ThirdPlatfromFragment_QQ login_registerFragment= new ThirdPlatfromFragment_QQ();
						main.getFragmentManager().beginTransaction().add(jsonResContainerMain, login_registerFragment).addToBackStack(null).commit();
						mUsertype = null;
					}else{
						LoginCommon login_registerFragment= new LoginCommon();
						// Added with the tag "LoginCommon" so that
						// HandlerDefaultLoginPasswordError can find it later.
						main.getFragmentManager().beginTransaction().add(main.getResources().getIdentifier("container_main",
								"id", main.getPackageName()), login_registerFragment, "LoginCommon").addToBackStack(null).commit();
					}
				}
			});
			return null;
		}	
	};

	//验证手机验证码成功
	private class HandlerVerificationphoneSuccess extends IHandler{
		public Boolean onHandleResult(String returnCode){
			RecordEventUtil.ledoSdkRecordEvent("find_phoneCode_success", true);
			// Concatenating with "" leaves the text unchanged, because getMessage already maps a
			// missing code to "".
			Toast.makeText(main, "" + getMessage(returnCode), Toast.LENGTH_LONG).show();
			return null;
		}
	};

	//验证邮箱验证码成功
	private class HandlerVerificationmailSuccess extends IHandler {
		public Boolean onHandleResult(String returnCode) {
			RecordEventUtil.ledoSdkRecordEvent("find_mailCode_success", true);
			Toast.makeText(main, "" + getMessage(returnCode), Toast.LENGTH_LONG).show();
			return null;
		}
	};
	
	//找回密码时该手机未注册或该邮箱未被注册
	private class HandlerDefaultUserNotExistent extends IHandler {
		/**
		 * Code -1701: a Toast plus a find_error_hint event.
		 */
		public Boolean onHandleResult(String returnCode) {
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefaultUserNotExistent", true, false);
            RecordEventUtil.ledoSdkRecordEvent("find_error_hint", true);
            return null;
		}
	};
	
	//登录密码错误
	private class HandlerDefaultLoginPasswordError extends IHandler{
		public Boolean onHandleResult(String returnCode){
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
			// The lookup may find nothing when the login screen is not showing, so the call is
			// guarded and only the Toast remains.
			LoginCommon login_registerFragment= (LoginCommon) (MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("LoginCommon"));
			if(login_registerFragment != null){
				login_registerFragment.passWordContinuousError();
			}
            LedoSdkLog.i(TAG, "HandlerDefaultLoginPasswordError", true, false);
            RecordEventUtil.ledoSdkRecordEvent("ldlogin_password_hint", true);
			return null;
		}
	};

	//乐都用户令牌错误
	private class HandlerDefaultLedoTokenError extends IHandler{
		/**
		 * Shows the message, then sends the user back to a login screen chosen by mUsertype,
		 * carrying mLoginCommonUserName across.
		 */
		public Boolean onHandleResult(String returnCode){
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefaultLedoTokenError", true, false);

            // When MainActivity.mBundle is null, a PlaceholderFragment is added first, without the
            // back stack, so the login fragment below sits on top of it.
            if(MainActivity.mBundle == null){
                PlaceholderFragment placeholderFragment = new PlaceholderFragment();
                main.getFragmentManager().beginTransaction().add(main.getResources().getIdentifier("container_main",
                        "id", main.getPackageName()), placeholderFragment, "PlaceholderFragment").commit();
            }
            // The phone type opens PhoneAccountLogin with the phone number; every other type,
            // including Weibo and QQ, falls through to LoginCommon.
            if(mUsertype.equals(UserTypePhone)){
				PhoneAccountLogin phoneAccountLoginFragment = new PhoneAccountLogin();
				// The user name is handed over through a static field before the transaction, then
				// cleared, so it is used once.
				PhoneAccountLogin.mPhoneNumber = mLoginCommonUserName;
				main.getFragmentManager().beginTransaction().add(main.getResources().getIdentifier("container_main",
						"id", main.getPackageName()),phoneAccountLoginFragment,"PhoneAccountLogin").addToBackStack(null).commit();
				mLoginCommonUserName = null;
			} else{
				try {
					// Sets the ID-card login flag from DataBean's level string. Any exception, for
					// example from a missing DataBean, is swallowed and the flag is left as it
					// was.
					if ("3".equals(DataBean.GetDataBean().getmReallevel())) {
						DataBean.GetDataBean().setmIsLoginIDcard(true);
					} else {
						DataBean.GetDataBean().setmIsLoginIDcard(false);
					}
				} catch (Exception e) {
				}
				LoginCommon loginCommonFragment = new LoginCommon();
				// Same one-time handover as the phone branch, through LoginCommon's static field.
				LoginCommon.mSpecifieUserName = mLoginCommonUserName;
                main.getFragmentManager().beginTransaction().add(main.getResources().getIdentifier("container_main",
                        "id", main.getPackageName()), loginCommonFragment, "LoginCommon").addToBackStack(null).commit();
                mLoginCommonUserName = null;
			}

			return true;
		}
	};

	//乐都用户令牌失效
	private class HandlerDefaultLedoTokenLose extends IHandler{
		/**
		 * Same navigation as HandlerDefaultLedoTokenError, with an event named after the code
		 * -1904 recorded after the fragment transactions.
		 */
		public Boolean onHandleResult(String returnCode){
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
			LedoSdkLog.i(TAG, "HandlerDefaultLedoTokenLose", true, false);

            if(MainActivity.mBundle == null){
                PlaceholderFragment placeholderFragment = new PlaceholderFragment();
                main.getFragmentManager().beginTransaction().add(main.getResources().getIdentifier("container_main",
				    "id", main.getPackageName()), placeholderFragment, "PlaceholderFragment").commit();
            }

			// mUsertype must be non-null here; this handler does not clear it, so a later token
			// error sees the same type.
			if(mUsertype.equals(UserTypePhone)){
                PhoneAccountLogin phoneAccountLoginFragment = new PhoneAccountLogin();
                PhoneAccountLogin.mPhoneNumber = mLoginCommonUserName;
                main.getFragmentManager().beginTransaction().add(main.getResources().getIdentifier("container_main",
				    "id", main.getPackageName()),phoneAccountLoginFragment,"PhoneAccountLogin").addToBackStack(null).commit();
                mLoginCommonUserName = null;

            } else{
				try {
					if ("3".equals(DataBean.GetDataBean().getmReallevel())) {
						DataBean.GetDataBean().setmIsLoginIDcard(true);
					} else {
						DataBean.GetDataBean().setmIsLoginIDcard(false);
					}
				} catch (Exception e) {
				}
				LoginCommon loginCommonFragment = new LoginCommon();
				LoginCommon.mSpecifieUserName = mLoginCommonUserName;
                main.getFragmentManager().beginTransaction().add(main.getResources().getIdentifier("container_main",
                        "id", main.getPackageName()), loginCommonFragment, "LoginCommon").addToBackStack(null).commit();
                mLoginCommonUserName = null;
            }
            // The event name is the return code itself, not a descriptive key as the other
            // handlers use.
            RecordEventUtil.ledoSdkRecordEvent("-1904", true);
            return true;
        }
    };
    
    //第三方用户令牌错误
    private class HandlerDefaultThirdTokenError extends IHandler {
    	/**
    	 * Re-opens the third-platform login page that matches mUsertype. The two checks are
    	 * independent, so a type matching neither adds only the optional placeholder.
    	 */
    	public Boolean onHandleResult(String returnCode) {
    		Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
            Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefaultThirdTokenError", true, false);

            if(MainActivity.mBundle == null){
                    PlaceholderFragment placeholderFragment = new PlaceholderFragment();
                    main.getFragmentManager().beginTransaction().add(main.getResources().getIdentifier("container_main",
                            "id", main.getPackageName()), placeholderFragment, "PlaceholderFragment").commit();
            }
            // Unlike the bind-dialog flow, these branches leave mUsertype set.
            if(mUsertype.equals(UserTypeWeibo)){

				ThirdPlatfromFragment_Weibo login_registerFragment= new ThirdPlatfromFragment_Weibo();
				main.getFragmentManager().beginTransaction().add(jsonResContainerMain, login_registerFragment).addToBackStack(null).commit();
			}
			// Both checks call equals on mUsertype, so it must be non-null even when the first
			// check already matched.
			if(mUsertype.equals(UserTypeQQ)){

				ThirdPlatfromFragment_QQ login_registerFragment= new ThirdPlatfromFragment_QQ();
				main.getFragmentManager().beginTransaction().add(jsonResContainerMain, login_registerFragment).addToBackStack(null).commit();
			}
			return true;
		}
	};
	
	//第三方用户令牌失效
	private class HandlerDefaultThirdTokenLose extends IHandler{
		/**
		 * Same flow as HandlerDefaultThirdTokenError, plus a code-named event recorded once the
		 * fragments are queued.
		 */
		public Boolean onHandleResult(String returnCode){
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
            Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefaultThirdTokenLose", true, false);

            if(MainActivity.mBundle == null){
                PlaceholderFragment placeholderFragment = new PlaceholderFragment();
                main.getFragmentManager().beginTransaction().add(main.getResources().getIdentifier("container_main",
				    "id", main.getPackageName()), placeholderFragment, "PlaceholderFragment").commit();
            }
            if(mUsertype.equals(UserTypeWeibo)){

				ThirdPlatfromFragment_Weibo login_registerFragment= new ThirdPlatfromFragment_Weibo();
				main.getFragmentManager().beginTransaction().add(jsonResContainerMain, login_registerFragment).addToBackStack(null).commit();
			}
			if(mUsertype.equals(UserTypeQQ)){

                ThirdPlatfromFragment_QQ login_registerFragment= new ThirdPlatfromFragment_QQ();
                main.getFragmentManager().beginTransaction().add(jsonResContainerMain, login_registerFragment).addToBackStack(null).commit();
            }
            // The event records the code -1906 regardless of which platform branch ran.
            RecordEventUtil.ledoSdkRecordEvent("-1906", true);
            return true;
        }
    };

	//(QQ特有)第三方用户令牌失效
	private class HandlerQQThirdTokenLose extends IHandler{
		/**
		 * For code -1908, only the QQ login page can be re-opened; any other mUsertype gets just
		 * the Toast and the placeholder.
		 */
		public Boolean onHandleResult(String returnCode){
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
			LedoSdkLog.i(TAG, "HandlerQQThirdTokenLose", true, false);

			if(MainActivity.mBundle == null){
				PlaceholderFragment placeholderFragment = new PlaceholderFragment();
				main.getFragmentManager().beginTransaction().add(main.getResources().getIdentifier("container_main",
						"id", main.getPackageName()), placeholderFragment, "PlaceholderFragment").commit();
			}
			if(mUsertype.equals(UserTypeQQ)){

				ThirdPlatfromFragment_QQ login_registerFragment= new ThirdPlatfromFragment_QQ();
				main.getFragmentManager().beginTransaction().add(jsonResContainerMain, login_registerFragment).addToBackStack(null).commit();
			}

			RecordEventUtil.ledoSdkRecordEvent("-1908", true);
			return true;
		}
	};


	//找回密码验证码错误
	private class HandlerDefaultRetrievePasswordCodeError extends IHandler{
		/**
		 * Code -1803 on the password-recovery path: a Toast and a findcode_error_hint event, with
		 * no navigation.
		 */
		public Boolean onHandleResult(String returnCode){
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefaultRetrievePasswordCodeError", true, false);
            RecordEventUtil.ledoSdkRecordEvent("findcode_error_hint", true);
            return null;
		}	
	};
	
	//临时用户令牌错误
	private class HandlerDefaultTempTokenError extends IHandler {
		/**
		 * Always adds a PlaceholderFragment without the back stack, whatever mBundle holds, and
		 * returns true.
		 */
		public Boolean onHandleResult(String returnCode) {
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefaultTempTokenError", true, false);

			PlaceholderFragment placeholderFragment = new PlaceholderFragment();
			// Uses the cached container id and the tag "PlaceholderFragment"; repeated errors add
			// another fragment under the same tag, and findFragmentByTag returns only one of them.
			main.getFragmentManager().beginTransaction().add(jsonResContainerMain, placeholderFragment, "PlaceholderFragment").commit();
            return true;
        }
	};
	
	//临时用户令牌失效
	private class HandlerDefaultTempTokenLose extends IHandler {
		/**
		 * Same as HandlerDefaultTempTokenError, with the -1902 event recorded after the
		 * transaction is committed.
		 */
		public Boolean onHandleResult(String returnCode) {
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefaultTempTokenLose", true, false);
            PlaceholderFragment placeholderFragment = new PlaceholderFragment();
            main.getFragmentManager().beginTransaction().add(jsonResContainerMain, placeholderFragment, "PlaceholderFragment").commit();
            RecordEventUtil.ledoSdkRecordEvent("-1902", true);
            return true;
        }
	};
	
	//消息发送频繁
	private class HandlerDefaultMessageFrequently extends IHandler {
		/**
		 * Code -2104: a Toast plus a ledobind_frequent_hint event, returning null.
		 */
		public Boolean onHandleResult(String returnCode) {
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefaultMessageFrequently", true, false);
			RecordEventUtil.ledoSdkRecordEvent("ledobind_frequent_hint", true);
			return null;
		}
	};
	
	//乐都账号已经被绑定	
	private class HandlerDefaultTempUserAlreadyBind extends IHandler{
		/**
		 * Code -2101: it only informs the user; the current screen stays.
		 */
		public Boolean onHandleResult(String returnCode){
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefaultTempUserAlreadyBind", true, false);
			RecordEventUtil.ledoSdkRecordEvent("ledobind_exist_hint", true);
			return null;
		}	
	};
	
	//绑定失败
	private class HandlerDefaultBindError extends IHandler{
		/**
		 * Handles both -2201 and -2301. It shows the message, then leaves the screen that
		 * triggered the bind.
		 */
		public Boolean onHandleResult(String returnCode){
			Integer ret = Integer.parseInt(returnCode);
			String prompt_information = getMessage(returnCode);
			Toast.makeText(main, prompt_information, Toast.LENGTH_LONG).show();
            LedoSdkLog.i(TAG, "HandlerDefaultBindError", true, false);
            // Pops the most recent back-stack entry asynchronously; with an empty back stack
            // nothing happens.
            main.getFragmentManager().popBackStack();
            return null;
		}		
	};
}
