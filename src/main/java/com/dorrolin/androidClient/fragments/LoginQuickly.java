/*
 * Signs in with no user input: as soon as its view is created, it requests a token from the
 * login_templogin_url address with a device identifier from SystemInfoHelper and no password, and
 * it shows a progress dialog. A reply is passed to ResponseQuickly and the fragment pops itself
 * off the back stack. An interruption closes the progress dialog and offers a confirm dialog that
 * resends the same request.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.manager.NetTaskManager;

public class LoginQuickly extends IFragment
{
	private final String TAG = "LoginQuickly";

	Button mButtonLogin;
	
	public LoginQuickly()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
				View rootView = inflater.inflate(getActivity().getResources()
						.getIdentifier("login_quickly", "layout", getActivity().getPackageName()), container, false);
		

				final String url = getActivity().getString(getActivity().getResources().getIdentifier(
					"login_templogin_url", "string", getActivity().getPackageName()));
				final String idfa = SystemInfoHelper.makeDeviceIdfa();
				// The request is sent from onCreateView, so every view creation starts a new
				// sign-in.
				NetTaskManager.GetNetManager().RequestToken(idfa, null, url,
						new INetTaskListener()
						{
							@Override
							public String getResult(String response)
							{
								closeDialog();
								NetTaskManager.GetNetManager().ResponseQuickly(response);
								getActivity().getFragmentManager().popBackStack();
								return null;
							}

							@Override
							public void onNetInterrupt()
							{
								closeDialog();
								// `this` is kept before the dialog listener is built, since inside
								// it `this` would be the click listener; the retry then reuses
								// this listener and its handling.
								final INetTaskListener listener = this;
								showConfirmDialog(new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialogInterface, int i)
									{
										NetTaskManager.GetNetManager().RequestToken(idfa, null, url,
												listener );
									}

								});
							}
						});
				showProgressDialog(null);
		
			LedoSdkLog.i(TAG, "onCreate", true, true);
		return rootView;
	}
}
