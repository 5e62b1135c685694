/*
 * Persists logged-in user records in the private "ledoSDK" SharedPreferences file through one
 * shared instance that CreateInstance builds and GetDataManager hands out. PutUserInfo stores each
 * login as a timestamp-keyed record of six fields joined by "!-/&", after dropping older records
 * with the same uid, and mirrors the fields into six fixed last_* keys. GetTokens reads the
 * entries back, strips the last_* keys and parses the rest newest first; IsTokenPoolEmpty and
 * PutUserInfo build on it. ClearLastUserInfo wipes only the last_* mirror and leaves the record
 * pool intact.
 */
package com.dorrolin.androidClient.manager;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dorrolin.androidClient.helper.LedoSdkLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DataManager{
	private static String TAG="DataManager";
	/**
	 * Set by the first CreateInstance call; later calls return it unchanged and ignore their
	 * Activity until RemoveInstance sets it back to null.
	 */
	private static DataManager instance_ = null;
	private SharedPreferences dataBase;
	private SharedPreferences.Editor editor;
	/**
	 * Fixed keys for the most recent user; GetTokens removes exactly these six from the full
	 * preference map, so a new last_* key must also be removed there and in ClearLastUserInfo.
	 */
	private static String last_token = "last_token";
	private static String last_userid = "last_userid";
	private static String last_username = "last_username";
	private static String last_usertype = "last_usertype";
    private static String last_realname = "last_realname";
	private static String last_age = "last_age";
	
	
	public static DataManager CreateInstance(Activity activity){
		if(instance_ == null){
			instance_ = new DataManager(activity);
		}
		LedoSdkLog.i(TAG,"CreateInstance",true,false);
		return instance_;

	}
	
	public static void RemoveInstance(){
		if(instance_ != null ){
			instance_=null;
		}
	}
	
	public static DataManager GetDataManager(){
		return instance_;
	}
	
	public DataManager(Activity activity){
		// Mode 0 is Context.MODE_PRIVATE; the single editor created here is reused by every write
		// method, and each of those ends with commit().
		dataBase = activity.getSharedPreferences("ledoSDK", 0);
		editor = dataBase.edit();
		editor.apply();
	}
	
	public String GetLastToken(){
		return dataBase.getString(last_token, null);
	}
	public String GetLastUserid(){
		return dataBase.getString(last_userid, null);
	}
	public String GetLastUserName(){
		return dataBase.getString(last_username, null);
	}
	public String GetLastUserType(){
		return dataBase.getString(last_usertype, null);
	}
    public String GetLastRealName(){
        return dataBase.getString(last_realname,null);
    }
	public String GetLastAge(){
	    return dataBase.getString(last_age,null);
    }
    public boolean IsRealName(){
        // Reads through the shared instance rather than this, so CreateInstance must have run
        // first; a missing flag (null) or any value other than "1" gives false.
        String is_realname = DataManager.GetDataManager().GetLastRealName();
        if("1".equals(is_realname)){
            return true;
        }else{
            return  false;
        }
    }
	public void PutUserInfo(String u_uid,String u_token,String u_name,String u_type,String u_realname,String u_age){

		try{

			long TempTime =System.currentTimeMillis();
			String NowTime = TempTime+"";
			LedoSdkLog.i(TAG,"PutUserInfo",true,false);
			// drop older records of the same user before storing the new one
			Set<String> keys = GetTokens().keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String Time = iterator.next();
				UserInfo TempUserInfo = DataManager.GetDataManager().GetTokens().get(Time);
				if(u_uid.equals(TempUserInfo.userUID)){
					RemoveUser(Time);
				}
			}
			// record is keyed by the current time in milliseconds
			String Structural=u_name+"!-/&"+u_uid+"!-/&"+u_token+"!-/&"+u_type+"!-/&"+u_realname+"!-/&"+u_age;
			// Two calls within the same millisecond share a key, so the later record overwrites
			// the earlier one.
			editor.putString(NowTime, Structural);
			editor.putString(last_username, u_name);
			editor.putString(last_userid, u_uid);
			editor.putString(last_token, u_token);
			editor.putString(last_usertype, u_type);
			editor.putString(last_realname,u_realname);
			editor.putString(last_age,u_age);
			editor.commit();
		}catch (Exception e){
			if(e != null){
				e.printStackTrace();
				LedoSdkLog.w(TAG,"PutUserInfo::"+e.toString(),true,true);
			}
		}
	}

	public Map<String,UserInfo> GetTokens(){
		@SuppressWarnings("unchecked")
		Map<String,String> result = (Map<String, String>) dataBase.getAll();
		result.remove(last_token);
		result.remove(last_userid);
		result.remove(last_username);
		result.remove(last_usertype);
		result.remove(last_realname);
		result.remove(last_age);
		Set<String> keySet = result.keySet();
		// Keys are decimal millisecond strings; the TreeSet orders them as text, which matches
		// time order while they have the same number of digits.
		TreeSet treeset = new TreeSet();
		Map<String,UserInfo> res = new HashMap<String,UserInfo>();
		for(Iterator<String> it = keySet.iterator();it.hasNext();)
		{
			treeset.add(it.next());
		}
		// newest first, at most five entries
		for(Iterator it= treeset.descendingIterator();it.hasNext();)
		{
			String TempTime = (String) it.next();
			String TempStructural = result.get(TempTime);
			UserInfo TempUserInfo = new UserInfo();
			// SplitString keeps trailing empty strings, so an empty last field still yields
			// six parts.
			TempUserInfo.userName=SplitString(TempStructural)[0];
			TempUserInfo.userUID=SplitString(TempStructural)[1];
			TempUserInfo.userToken=SplitString(TempStructural)[2];
			TempUserInfo.userType=SplitString(TempStructural)[3];
			TempUserInfo.userRealName=SplitString(TempStructural)[4];
			TempUserInfo.userAge = SplitString(TempStructural)[5];
			// Checked before put, so the sixth and later records are skipped and res never exceeds
			// five entries; res is a HashMap, so callers do not get them in newest-first order.
			if (res.size() == 5) {
				break;
			}
			res.put(TempTime,TempUserInfo);
		}
		return res;
	}
	
	/**
	 * Ignores the six last_* keys and counts only timestamped records, as GetTokens lists them.
	 */
	public boolean IsTokenPoolEmpty(){
		LedoSdkLog.i(TAG,"IsTokenPoolEmpty",true,false);
        return GetTokens().isEmpty();
	} 
    
	public void RemoveUser(String Key){
		editor.remove(Key);
		editor.commit();
	}
	
	public void ClearLastUserInfo(){
		editor.remove(last_token);
		editor.remove(last_userid);
		editor.remove(last_username);
		editor.remove(last_usertype);
        editor.remove(last_realname);
        editor.remove(last_age);
		editor.commit();
	}
	
	/**
	 * Example: "a!-/&7!-/&t!-/&1!-/&!-/&" splits into the six parts a, 7, t, 1 and two empty
	 * strings.
	 */
	public String[] SplitString(String str){
		return str.split("!-/&", -1);
	}
	
	public class UserInfo{
		public String userName;
		public String userUID;
		public String userToken;
		public String userType;
		public String userRealName;
		public String userAge;
	}
}
