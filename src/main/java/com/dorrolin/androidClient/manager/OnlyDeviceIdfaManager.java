/*
 * Supplies one device identifier kept in the private "ledoOnlyIdfa" preferences and kept in step
 * with the record that IdfaRecord manages. getIdfa is the entry point: a stored value wins and is
 * written to the record, otherwise the record's value is adopted, otherwise Installation.id
 * creates a fresh one that is saved in both places.
 */
package com.dorrolin.androidClient.manager;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dorrolin.androidClient.helper.IdfaRecord;
import com.dorrolin.androidClient.helper.Installation;

public class OnlyDeviceIdfaManager {
	
	private static OnlyDeviceIdfaManager instance_ = null;
	private SharedPreferences dataBase;
	private SharedPreferences.Editor editor;
	/**
	 * Static and replaced on every CreateInstance call; getIdfa passes it to Installation.id, and
	 * RemoveInstance sets it back to null.
	 */
	private static Activity mActivity;
	private static String onlyIdfa ="only_idfa";
	
	public static OnlyDeviceIdfaManager CreateInstance(Activity activity){
		if(instance_ == null){
			instance_ = new OnlyDeviceIdfaManager(activity);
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
	
	public static OnlyDeviceIdfaManager GetOnlyDeviceIdfaManager(){
		return instance_;
	}
	
	public OnlyDeviceIdfaManager(Activity activity){
		dataBase = activity.getSharedPreferences("ledoOnlyIdfa", 0);
		editor = dataBase.edit();
		editor.apply();
	}
	
	public void putIdfa(String idfa){
		editor.putString(onlyIdfa, idfa);
		editor.commit();
	}
	
	public String getIdfa(){
		String idfa = dataBase.getString(onlyIdfa, null);
		// No stored value: take the record's value when testOtherText reports one, else create a
		// new identifier and save it to the record and to these preferences.
		if(idfa == null){
			if(IdfaRecord.GetAccountRecord().testOtherText()){
				String tempIdfa = IdfaRecord.GetAccountRecord().getOhterGameFileAcount();
				if(tempIdfa == null){
					String newTempIdfa = Installation.id(mActivity);
					IdfaRecord.GetAccountRecord().writerText(newTempIdfa);
					putIdfa(newTempIdfa);
					idfa=newTempIdfa;
				}else{
					putIdfa(tempIdfa);
					idfa=tempIdfa;
				}
			}else{
				String newTempIdfa = Installation.id(mActivity);
				IdfaRecord.GetAccountRecord().writerText(newTempIdfa);
				putIdfa(newTempIdfa);
				idfa=newTempIdfa;
			}
		}else{
			// Stored value exists: the record is rewritten to match it, deleting a differing
			// record first, so the preferences value wins any mismatch.
			if(IdfaRecord.GetAccountRecord().testOtherText()){
				String tempIdfa = IdfaRecord.GetAccountRecord().getOhterGameFileAcount();
				if(tempIdfa == null){
					IdfaRecord.GetAccountRecord().writerText(idfa);
				}else{
					if(!idfa.equals(tempIdfa)){
						IdfaRecord.GetAccountRecord().deleteText();
						IdfaRecord.GetAccountRecord().writerText(idfa);
					}
				}
			}else{
				IdfaRecord.GetAccountRecord().writerText(idfa);
			}
		}
		
		return idfa;
	}
	
	
}
