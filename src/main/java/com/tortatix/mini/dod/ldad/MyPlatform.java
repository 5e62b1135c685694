/*
 * Channel platform for this game: it does no post-init work, and supportFeature answers true only
 * for feature code 1 and false for every other code.
 */
package com.tortatix.mini.dod.ldad;

import android.app.Activity;

public class MyPlatform extends ChannelPlatformInterfaceImpl
{

	public MyPlatform(Activity act)
	{
		super(act);
		
	}

	@Override
	public void postinitializeGame()
	{

		
	}

	@Override
	public String getPlatformHockeyAppID() {
		return "";
	}

	@Override
	public boolean supportFeature(int feature)
	{
	    switch (feature)
	    {
	    case 1:
	        return true;
	    default:
	        return false;
	    }
	}
}
