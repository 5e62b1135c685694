/*
 * Supplies a temporary account string kept in the private "ledoSdkTempAccount" preferences and
 * synced with the record handled by AccountRecord. getTempAccount returns the stored value, else
 * the record's value, else a new Installation.id value written to both, and when a stored value
 * exists it rewrites the record to match.
 */
package com.dorrolin.androidClient.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dorrolin.androidClient.helper.AccountRecord;
import com.dorrolin.androidClient.helper.Installation;

public class TempAccountManager {
	
	private static TempAccountManager instance_ = null;
	private SharedPreferences dataBase;
	private SharedPreferences.Editor editor;
	/**
	 * Set by each CreateInstance call and used by getTempAccount for the Toast and for
	 * Installation.id; RemoveInstance clears it.
	 */
	private static Activity mActivity;
	private static String tempAccount ="temp_account";
	
	public static TempAccountManager CreateInstance(Activity activity){
		if(instance_ == null){
			instance_ = new TempAccountManager(activity);
		}
		mActivity = activity;
		return instance_;
	}
	
	public static void RemoveInstance(){
		if(instance_ != null ){
			instance_=null;
		}
		mActivity = null;
	}
	
	public static TempAccountManager GetTempAccountManager(){
		return instance_;
	}
	
	public TempAccountManager(Activity activity){
		dataBase = activity.getSharedPreferences("ledoSdkTempAccount", 0);
		editor = dataBase.edit();
		editor.apply();
	}
	
	public void putTempAccount(String account){
		editor.putString(tempAccount, account);
		editor.commit();
	}
	
	public String getTempAccount(){
		String account = dataBase.getString(tempAccount, null);
		if(account == null){
			if(AccountRecord.GetAccountRecord().testOtherText()){
				String tempAccount = AccountRecord.GetAccountRecord().getOhterGameFileAcount();
				if(tempAccount == null){
					// A record reported present but yielding null creates no new account: a toast
					// is shown, nothing is stored, and the method returns null.
					Toast.makeText(mActivity,"tempAccount is null", Toast.LENGTH_LONG).show();
				}else{
					putTempAccount(tempAccount);
					account=tempAccount;
				}
			}else{
				String newTempAccount = Installation.id(mActivity);
				AccountRecord.GetAccountRecord().writerText(newTempAccount);
				putTempAccount(newTempAccount);
				account=newTempAccount;
			}
		}else{
			if(AccountRecord.GetAccountRecord().testOtherText()){
				String tempAccount = AccountRecord.GetAccountRecord().getOhterGameFileAcount();
				if(tempAccount == null){
					AccountRecord.GetAccountRecord().writerText(account);
				}else{
					// A stored value that differs from the record replaces it, so the preferences
					// value takes priority.
					if(!account.equals(tempAccount)){
						AccountRecord.GetAccountRecord().deleteText();
						AccountRecord.GetAccountRecord().writerText(account);
					}
				}
			}else{
				AccountRecord.GetAccountRecord().writerText(account);
			}
		}
		
		return account;
	}
	
	
}
