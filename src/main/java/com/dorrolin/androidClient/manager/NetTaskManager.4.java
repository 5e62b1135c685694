package com.dorrolin.androidClient.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatWindowManager;
import com.dorrolin.androidClient.fragments.RegisterMail;
import com.dorrolin.androidClient.fragments.RetrievePasswordVerifyCode;
import com.dorrolin.androidClient.helper.AsyncHttpsGetTask;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.GetChannel;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.MD5;
import com.dorrolin.androidClient.helper.RandomValue;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and sends the account requests (registration, password retrieval,
 * balance) and parses the server responses for them, including QQ login.
 */
public class NetTaskManager
{
	private static String TAG = "NetTaskManager";

	public MainActivity mRoot;
	
	//register
	String jsonKeyUserName;//用户账号
	String jsonKeyPassword;// 密码
	String jsonKeyGameID;// 游戏ID
	String jsonKeyCode;

	String jsonKeyRegistType;
	String jsonValueRegisterByMail;

	//设备信息
	String jsonKeyDevice;
	String jsonKeyDeviceOS;// 系统
	String jsonKeyDeviceInfo;// 设备信息，品牌 Apple、Sumsung
	String jsonKeyIdfa;// 硬件标识

	//第三方登录
	String jsonKeyOpenID;
	String jsonKeyAccessToken;
	String jsonKeyPlatform;
	String jsonValuePlatformQQ;
	String jsonValue3rdLoginUrl;

	//找回密码
	String jsonKeyAppid;
	String jsonKeyNewpasswd;

	//更新用户余额
	String jsonKeyUid;
	String jsonKeyToken;
	String jsonKeyCurrency;

	//渠道信息
	String jsonKeyChannel;
	String userValueChannel;

	String UserTypeMail;
	String UserTypePhone;
	static String jsonValueCurrentGameId;
	int jsonResContainerMain;

	/* 返回值 */
	String jsonResultKeyReturnCode;
	String jsonResultKeyUserID;
	String jsonResultKeyToken;
	String jsonResultKeyUserType;
	String jsonResultKeyOpenID;

	String jsonResultKeyRealName;
	String jsonResultKeyAge;
	
	public void ResponseRegisterByPhone( String result, String username )
	{
		LedoSdkLog.i( TAG, "[ResponseRegisterByPhone]::RegistByPhoneStep4",
				true, false );

		String ret = "", userid = "", token = "";
		String realname = "0";
		String age = "0";

		// parse the json data
		JSONObject object;
		try
		{
			object = new JSONObject( result );
			userid = object.getString( jsonResultKeyUserID );
			token = object.getString( jsonResultKeyToken );
			ret = object.getString( jsonResultKeyReturnCode );

			realname = object.getString( jsonResultKeyRealName );
			age = object.getString( jsonResultKeyAge );

		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "ResponseRegisterByPhone::" + e.toString( ),
						true, true );
			}

		}

		XmlManager.GetXmlManager( ).handleResult( ret );

		// check is successed
		if ( Integer.parseInt( ret ) > 0 )
		{
			DataManager.GetDataManager( ).PutUserInfo( userid, token, username,
					UserTypePhone, realname, age );
			// response token to mRoot
			mRoot.ReturnTokenToGameApp( token, userid, UserTypePhone);
			
			RecordEventUtil.ledoSdkRecordEvent(
					"register_password_phone_success", true );
		}
		else
		{
			if ( Integer.parseInt( ret ) == -4904 )
			{
				RecordEventUtil.ledoSdkRecordEvent( "realname_idname_wrong1",
						true );
			}
			else if ( Integer.parseInt( ret ) == -4902 )
			{
				RecordEventUtil.ledoSdkRecordEvent( "realname_idcard_wrong1",
						true );
			}
			else if ( Integer.parseInt( ret ) == -4905 )
			{
				RecordEventUtil.ledoSdkRecordEvent(
						"realname_idcard_wrong_under1", true );
			}
		}
	}
	
	public void RegistByMailStep2( String result, String username )
	{
		LedoSdkLog.i( TAG, "[RegistByMailStep2]::RegistByMailStep2", true,
				false );

		JSONObject object;

		try
		{
			object = new JSONObject( result );

			String ret = object.getString( jsonResultKeyReturnCode );

			XmlManager.GetXmlManager( ).handleResult( ret );

			// check is successed
			if ( Integer.parseInt( ret ) > 0 )
			{
				// fragment is ready for next step
				RegisterMail uiRegisterMail = new RegisterMail( );

				// the next step will need the username
				uiRegisterMail.setMailAddress( username );

				// show the next fragment
				mRoot.getFragmentManager( ).beginTransaction( ).add(
						jsonResContainerMain, uiRegisterMail ).addToBackStack(
						null ).commit( );

				StatisticPageTime.getStatisticPageTime( ).statisticTime( null );

				RecordEventUtil
						.ledoSdkRecordEvent(
								"ledoenroll_mailcheck_success",
								true );

			}
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "RegistByMailStep2::" + e.toString( ), true,
						true );
			}
		}

	}

	public void RequestRegistByMainStep2( String mail, String passwd,
			String Url, INetTaskListener act )
	{
		JSONObject data = new JSONObject( );
		JSONObject device = new JSONObject( );

		try
		{
			// get md5 password
			String md5Password = MD5.GetMD5Code( passwd );

			device.put( jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion( ) );
			device.put( jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName( ) );
			device.put( jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa( ) );

			// add the data
			data.put( jsonKeyUserName, mail );
			data.put( jsonKeyPassword, md5Password );
			data.put( jsonKeyGameID, jsonValueCurrentGameId );
			data.put( jsonKeyRegistType, jsonValueRegisterByMail );
			data.put( jsonKeyDevice, device );
			
			// send the data
			(new AsyncHttpsPostTask( Url, data.toString( ), act )).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, ( new Integer[]
					{} ) );

			LedoSdkLog.i( TAG, "[RequestRegistByMainStep2]::RequestRegistByMainStep2",
					true, false );
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "RequestRegistByMainStep2::" + e.toString( ),
						true, true );
			}
		}
	}

	public void ResponseResendByRegistercode( String result )
	{
		try
		{
			JSONObject object = new JSONObject( result );

			String ret = object.getString( jsonResultKeyReturnCode );
			XmlManager.GetXmlManager( ).handleResult( ret );

			LedoSdkLog.i( TAG, "ResponseResendByRegistercode", true, false );
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "ResponseResendByRegistercode::"
						+ e.toString( ), true, true );
			}
		}
	}

	public void ResponseResendByRetrievecode( String result )
	{
		JSONObject object;

		try
		{
			object = new JSONObject( result );

			String ret = object.getString( jsonResultKeyReturnCode );
			XmlManager.GetXmlManager( ).handleResult( ret );

			LedoSdkLog.i( TAG, "ResponseResendByRetrievecode", true, false );

		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "ResponseResendByRetrievecode::"
						+ e.toString( ), true, true );
			}
		}
	}

	public void ResponseRegisterByMail( String result, String username )
	{
		String ret = "", userid = "", token = "";
		LedoSdkLog.i( TAG, "[ResponseRegisterByMail]::ResponseRegisterByMail",
				true, false );

		String realname = "0";
		String age = "0";

		JSONObject object;
		try
		{
			object = new JSONObject( result );
			ret = object.getString( jsonResultKeyReturnCode );
			userid = object.getString( jsonResultKeyUserID );
			token = object.getString( jsonResultKeyToken );

			realname = object.getString( jsonResultKeyRealName );
			age = object.getString( jsonResultKeyAge );

		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "ResponseRegisterByMail::" + e.toString( ),
						true, true );
			}
		}
		XmlManager.GetXmlManager( ).handleResult( ret );

		// check is successed
		if ( Integer.parseInt( ret ) > 0 )
		{
			RecordEventUtil.ledoSdkRecordEvent( "register_password_success",
					true );
			RecordEventUtil.ledoSdkRecordEvent( "register_password_mail_success", true );

			StatisticPageTime.getStatisticPageTime( ).statisticTime( null );

			// Registration is successed, store these tokens (email address is
			// username)
			DataManager.GetDataManager( ).PutUserInfo( userid, token, username,
					UserTypeMail, realname, age );

			// response token to mRoot
			mRoot.ReturnTokenToGameApp( token, userid, UserTypeMail);

			LedoSdkLog.i( TAG, "ret", true, false );
		}
	}

	public void RequestRetrievePassword( String name, String Url,
			INetTaskListener requester )
	{
		JSONObject data = new JSONObject( );

		try
		{
			// add the data
			data.put( jsonKeyUserName, name );
			data.put( jsonKeyAppid, LedoCore.gameID_ );

			// send the data
			(new AsyncHttpsPostTask( Url, data.toString( ), requester )).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, ( new Integer[]
					{} ) );
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "RequestRetrievePassword::" + e.toString( ),
						true, true );
			}
		}
	}

	public void RetrievePasswordStep2( String result, String username,
			boolean isfloatwindow )
	{
		JSONObject object;
		try
		{
			object = new JSONObject( result );

			String ret = object.getString( jsonResultKeyReturnCode );
			XmlManager.GetXmlManager( ).handleResult( ret );

			// check is successed
			if ( Integer.parseInt( ret ) > 0 )
			{
				RetrievePasswordVerifyCode uiVerifycode = new RetrievePasswordVerifyCode( );
				RetrievePasswordVerifyCode.isFloatRetrieve = isfloatwindow;
				uiVerifycode.setUserName( username );

				// show the verifyCode input window
				mRoot.getFragmentManager( ).beginTransaction( ).add(
						jsonResContainerMain, uiVerifycode ).addToBackStack(
						null ).commit( );

				StatisticPageTime.getStatisticPageTime( ).statisticTime( null );

				LedoSdkLog.i( TAG, "RetrievePasswordStep2", true, false );
			}

		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "RetrievePasswordStep2::" + e.toString( ),
						true, true );
			}
		}
	}

	public void RetrievePasswordStep3( String username, String code,
			String newPassword, String Url, INetTaskListener requester )
	{
		JSONObject data = new JSONObject( );
		JSONObject device = new JSONObject( );

		String md5Password = MD5.GetMD5Code( newPassword );

		try
		{
			device.put( jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion( ) );
			device.put( jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName( ) );
			device.put( jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa( ) );

			// add the data
			data.put( jsonKeyUserName, username );
			data.put( jsonKeyCode, code );
			data.put( jsonKeyNewpasswd, md5Password );
			data.put( jsonKeyGameID, jsonValueCurrentGameId );
			data.put( jsonKeyDevice, device );
			data.put( jsonKeyChannel, GetChannel.getMetaData( mRoot, userValueChannel ) );

			// send the data
			(new AsyncHttpsPostTask( Url, data.toString( ), requester )).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, ( new Integer[]
					{} ) );

			LedoSdkLog.i( TAG, "RetrievePasswordStep3", true, false );
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG,
						"RetrievePasswordStep3::" + e.toString( ), true,
						true );
			}
		}

	}

	public void ResponseRetrievePasswordVerifycode( String result,
			String userName, boolean isfloatwindow )
	{

		String ret = "", userid = "", token = "", usertype = "";
		String realname = "0";
		String age = "0";

		JSONObject object;
		try
		{
			object = new JSONObject( result );
			ret = object.getString( jsonResultKeyReturnCode );
			userid = object.getString( jsonResultKeyUserID );
			token = object.getString( jsonResultKeyToken );
			usertype = object.getString( jsonResultKeyUserType );

			realname = object.getString( jsonResultKeyRealName );
			age = object.getString( jsonResultKeyAge );

		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG,
						"ResponseRetrievePasswordVerifycode::" + e.toString( ),
						true, true );
			}
		}

		XmlManager.GetXmlManager( ).handleResult( ret );

		// check is successed
		if ( Integer.parseInt( ret ) > 0 )
		{
			RecordEventUtil.ledoSdkRecordEvent( "findcode_success", true );

			StatisticPageTime.getStatisticPageTime( ).statisticTime( null );

			DataManager.GetDataManager( ).PutUserInfo( userid, token, userName,
					usertype, realname, age );

			// response token to mRoot
			mRoot.ReturnTokenToGameApp( token, userid, usertype);
			if ( isfloatwindow )
			{
				try
				{
					FloatWindowManager.GetInstance( )
							.retractFloatTabWindow( );
				}
				catch ( Exception e )
				{

				}
			}

			LedoSdkLog.i( TAG, "ResponseRetrievePasswordVerifycode::ret",
					true, false );
		}
	}

	public void ResponseRegisterByQQ( String result, String access_token,
			INetTaskListener requester )
	{
		
		LedoSdkLog.i( TAG, "[ResponseRegisterByQQ]:: login from QQ succeeded", true, false );
		String openid = "";
				// parse the json data
		JSONObject object;
		try
		{
			object = new JSONObject( result );
			openid = object.getString( jsonResultKeyOpenID );		
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "ResponseRegisterByQQ::" + e.toString( ),
						true, true );
			}
		}
		if ( openid.isEmpty( ) )
		{
			LedoSdkLog.i( TAG, "parse openid failed", true, false );
		}
		else
		{
			JSONObject data = new JSONObject( );
			JSONObject device = new JSONObject( );		
			try
			{
				device.put( jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion( ) );
				device.put( jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName( ) );
				device.put( jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa( ) );
		
				data.put( jsonKeyOpenID, openid );
				data.put( jsonKeyAccessToken, access_token );
				data.put( jsonKeyGameID, jsonValueCurrentGameId );
				data.put( jsonKeyPlatform, jsonValuePlatformQQ );
				data.put( jsonKeyDevice, device );
				data.put( jsonKeyChannel, GetChannel.getMetaData( mRoot, userValueChannel ) );
		
				// send data
				(new AsyncHttpsPostTask( jsonValue3rdLoginUrl, data.toString( ), requester )).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, ( new Integer[]
						{} ) );
			}
			catch ( JSONException e )
			{
				if ( e != null )
				{
					e.printStackTrace( );
					LedoSdkLog.w( TAG,
							"ResponseRegisterByQQ2::" + e.toString( ), true,
							true );
				}
			}
	  }
	}

	public void ResponseLoginFromQQ( String result, String access_token, String jsonString )
	{
		LedoSdkLog.i( TAG, "[ResponseLoginFromQQ]:: login from QQ succeeded", true, false );
		
		String token = "", userid = "", usertype = "";
		String realname = "0"; 
		String age = "0";
		String ret = "", openid = "",oauth_consumer_key  = "";
		
		// parse the json data
		JSONObject object;
		JSONObject UrlObject;
		try
		{
			object = new JSONObject( result );		
			UrlObject = new JSONObject( jsonString );		
				
			ret = object.getString( jsonResultKeyReturnCode );
			token = object.getString( jsonResultKeyToken );	
			userid = object.getString( jsonResultKeyUserID );
			usertype = object.getString( jsonResultKeyUserType );
			
			realname = object.getString( jsonResultKeyRealName );
			age = object.getString( jsonResultKeyAge );
			
			openid = UrlObject.getString( jsonResultKeyOpenID);
			oauth_consumer_key = UrlObject.getString( "client_id" );
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "ResponseLoginFromQQ::" + e.toString( ),
						true, true );
			}
		}
		
		XmlManager.GetXmlManager( ).handleResult( ret );

		// check is successed
		if ( Integer.parseInt( ret ) > 0 )
		{
			// Registration is successed, store these tokens
			final String mToken = token;
			final String mUserid = userid;
			final String mUsertype = usertype;
			final String mRealname = realname;
			final String mAge = age;
			final String mAccess_token = access_token;
				
			String doGetUrl = "";
			try
			{
				doGetUrl = "https://graph.qq.com/user/get_user_info?access_token=" + URLEncoder.encode(access_token, "UTF-8")
					+ "&oauth_consumer_key=" + URLEncoder.encode(oauth_consumer_key, "UTF-8")
					+ "&openid=" + URLEncoder.encode(openid, "UTF-8")
				    + "&format=json";
			}
			catch ( UnsupportedEncodingException e )
			{
				if ( e != null )
				{
					e.printStackTrace( );
					LedoSdkLog.w( TAG, "ResponseLoginFromQQ2::" + e.toString( ),
							true, true );
				}
			}
			// send the data
			(new AsyncHttpsGetTask( doGetUrl, "", new INetTaskListener( )
			{
				public String getResult( String result )
				{
					LedoSdkLog.i( TAG, "ResponseLoginFromQQ", true, false );

					// the JSON body between the first braces; not used further
					int intIndex1 = result.indexOf( "{" );
					int intIndex2 = result.indexOf( "}" );
					String body = result.substring( intIndex1, intIndex2 + 1 ) + ";";
					
					if ( result.isEmpty( ) )
					{
						LedoSdkLog.w( TAG, "WARNING! Server not response data::", true, true );
					}
					else
					{
						try
						{
							String nickname = "";
							JSONObject object = new JSONObject( result );			
							String ret = object.getString( "ret" );
							if ( ret.equals( "0" ) )
							{
								nickname = object.getString( "nickname" );		
							}				
							
							if ( Integer.parseInt( ret ) == 0 )
							{
								// check if it has this nickname
								DataManager.UserInfo TempUserInfo;
								Set<String> keys = DataManager.GetDataManager( )
										.GetTokens( ).keySet( );
								Iterator<String> key = keys.iterator( );
								while ( key.hasNext( ) )
								{
									String tempUserID = key.next( );
									TempUserInfo = (DataManager.UserInfo) DataManager
											.GetDataManager( ).GetTokens( )
											.get( tempUserID );
									if ( !mUserid.equals( TempUserInfo.userUID ) )
									{
										if ( nickname
												.equals( TempUserInfo.userName ) )
										{
											nickname += new RandomValue( )
													.getRandomLetter( );
										}

									}
								}		
							}
							RecordEventUtil.ledoSdkRecordEvent( "home_qqlogin_success", true );
							DataManager.GetDataManager( ).PutUserInfo( mUserid, mToken, nickname, mUsertype, mRealname, mAge );
											
							// remember QQ access_token
							SharedPreferences dataBase = mRoot.getSharedPreferences( "QQ_token", Context.MODE_PRIVATE );
							SharedPreferences.Editor editor = dataBase.edit( );
							editor.putString( mUserid, mAccess_token);
							editor.commit( );
						}
						catch ( Exception e )
						{
							if ( e != null )
							{
								e.printStackTrace( );
								LedoSdkLog.w( TAG, "ResponseLoginFromQQ3::" + e.toString( ),
										true, true );
							}
						}
						// response token to mRoot
						mRoot.ReturnTokenToGameApp( mToken, mUserid, mUsertype);
					}
					return null;
				}

				public void onNetInterrupt( )
				{

				}
			} )).executeOnExecutor(
			AsyncTask.THREAD_POOL_EXECUTOR, ( new Void[]
					{} ) );

		}
	}

	public void RequestBalance( String Url, INetTaskListener requester )
	{
		// make json data
		JSONObject data = new JSONObject( );
		try
		{
			data.put( jsonKeyUid, DataManager.GetDataManager( ).GetLastUserid( ) );
			data.put( jsonKeyToken, DataManager.GetDataManager( ).GetLastToken( ) );
			data.put( jsonKeyCurrency, "0" );

			// send the data
			(new AsyncHttpsPostTask( Url, data.toString( ), requester )).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, ( new Integer[]
					{} ) );

			LedoSdkLog.i( TAG, "RequestBalance", true, false );

		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG,
						"RequestBalance::" + e.toString( ), true, true );
			}
		}
	}

}
