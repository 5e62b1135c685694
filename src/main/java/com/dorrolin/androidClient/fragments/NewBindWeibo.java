/*
 * A page that binds a mail address or phone number in two steps: first ask the server to send a
 * verification code, then submit the code. The user id is read from the arguments in onCreate and
 * is sent with the code request. Both buttons check the typed name with Verification before any
 * request goes out. A code response whose "ret" is positive starts a 60-second Tick on the
 * get-code button. The confirm response, the name and gettype() are passed to NetTaskManager. A
 * network failure closes the progress dialog and offers a dialog that resends the same request
 * with the same listener.
 */
package com.dorrolin.androidClient.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is silenced because the user id comes in through a constructor argument. That
 * constructor keeps it in the arguments, which the system hands back when it makes the page again
 * through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class NewBindWeibo extends IFragment{
	private final String TAG = "NewBindWeibo";
	private EditText mtextviewverity, mUserName;
	private Button mButtonmverity, mButtonConfirm;
	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;
	/**
	 * Set in onCreate from the "userid" argument and sent with each code request.
	 */
	String mUserid;
	/**
	 * The countdown on the get-code button. It survives view rebuilds, is replaced after each
	 * successful code request and is cancelled and cleared in onDestroy.
	 */
	private Tick mTimeTick;
	
	/**
	 * Stores the id under "userid", the key that onCreate reads back.
	 */
	public NewBindWeibo(String userid) {
		Bundle args = new Bundle();
		args.putString("userid", userid);
		setArguments(args);
	}

	/**
	 * Used when the system rebuilds the page; onCreate then relies on the arguments the system
	 * restores.
	 */
	public NewBindWeibo() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserid = getArguments().getString("userid");
	}
	
	/**
	 * Returns the trimmed text of the name field, so it needs onCreateView to have run first.
	 */
	public String GetRegistName(){
		return mUserName.getText().toString().trim();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout and every view id are looked up by name in the host package at runtime, not
		// through generated R constants.
		View rootView = inflater.inflate(getActivity().getResources().getIdentifier("newbinduser_weibo", "layout",
						getActivity().getPackageName()), container, false);
	
		mUserName = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier(
				"EditText_phoneOrmail_newBindWeibo", "id", getActivity().getPackageName()));
		mtextviewverity = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier(
				"EditText_confirmverity_binduser_newBindWeibo", "id", getActivity().getPackageName()));
		mButtonmverity = (Button) rootView.findViewById(getActivity().getResources().getIdentifier(
				"Button_getverifycode_binduser_newBindWeibo", "id", getActivity().getPackageName()));
		mButtonConfirm = (Button) rootView.findViewById(getActivity().getResources().getIdentifier(
				"Button_phoneOrmail_newBindWeibo", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier(
				"LinearLayout_MainLayout_newBindWeibo", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier(
				"Relativelayout_Parent_newBindWeibo", "id", getActivity().getPackageName()));
		
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());

		// On the first view creation a new Tick is built with 60*1000 = 60000 and 1000. If the
		// view is rebuilt while this fragment instance survives, the existing Tick is kept and
		// only its button is pointed at the newly inflated button.
		if (mTimeTick == null)
		{
			mTimeTick = new Tick(60*1000, 1000, mButtonmverity);
		}
		else
		{
			mTimeTick.button = mButtonmverity;
		}
		
		mButtonmverity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The event and the log are recorded on every tap, before any validation.
				RecordEventUtil.ledoSdkRecordEvent("sus_improve_getcode_click", true);
				LedoSdkLog.i(TAG, "mButtonmverity", true, true);
				
				final String userName = mUserName.getText().toString().trim();
				boolean verifyMail = new Verification().verificationMail(userName);
				boolean verifyPhone = new Verification().verificationPhone(userName);
				
				// The empty check runs first, so a blank field shows "please input" rather than
				// the format error, even though both checks were already computed.
				if (userName.isEmpty())
				{
					String message = getActivity().getString(getActivity().getResources().getIdentifier("please_input_mail_or_phone","string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}
				else if (verifyMail == false && verifyPhone == false)
				{
					String message = getActivity().getString(getActivity().getResources().getIdentifier("mail_or_phone_error", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					RecordEventUtil.ledoSdkRecordEvent("ledoenroll_error_hint", true);
					LedoSdkLog.i(TAG, "ledoenroll_error_hint", true, true);
				}
				else
				{
					if (verifyMail || verifyPhone)
					{
						// The code-request URL is itself a string resource, looked up by name.
						final String BindUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("newBind_weibo_getbindcode", "string", getActivity().getPackageName()));
						
						NetTaskManager.GetNetManager().RequestBindCodeMailOrPhone(BindUrl, userName, mUserid, new INetTaskListener() {

							@Override
							public String getResult(String result) {
								// The progress dialog is closed before parsing, so it goes away
								// even if the JSON is bad.
								closeDialog();
								
								String ret = null;
								
								try {
									// If the body is not JSON or has no "ret", the exception is
									// caught and ret stays null.
									JSONObject json = new JSONObject(result);
									ret = json.getString("ret");
									// 处理错误码
									XmlManager.GetXmlManager().handleResult(ret);
									LedoSdkLog.i(TAG, "RequestBindCodeMailOrPhone::getResult" + result , true, false);
								} catch (JSONException e) {
									if (e != null)
									{
										e.printStackTrace();
										LedoSdkLog.w(TAG, "RequestBindCodeMailOrPhone::getResult" + e.toString() , true, true);
									}
								}
								// Only a positive ret starts the countdown. For example, "1" gives
								// a new 60000 ms Tick ticking every 1000 ms, while "0", "-3" or a
								// null ret leave the button as it is.
								if (ret != null && Integer.parseInt(ret) > 0)
								{
									// The new Tick is bound to whichever button the field points
									// at when the response arrives.
									mTimeTick = new Tick(60*1000, 1000, mButtonmverity);
									mTimeTick.start();
								}
							
								return null;
							}

							@Override
							public void onNetInterrupt() {
								closeDialog();
								
								// Keeps this listener so that a retry reports to the same
								// callbacks, including further retries.
								final INetTaskListener listener = this;
								showConfirmDialog(new DialogInterface.OnClickListener(){
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Resends with the URL, name and user id captured at the
										// original tap.
										NetTaskManager.GetNetManager().RequestBindCodeMailOrPhone(BindUrl, userName, mUserid, listener);
									}
								});			
							}
						});
					}
					// Shown after the request is issued. Either callback removes it through
					// closeDialog.
					showProgressDialog(null);
				}
			}
		});
		
		// The checks run in order: empty name, then a name that is neither mail nor phone, then an
		// empty code. Only the first failing one shows a message.
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordEventUtil.ledoSdkRecordEvent("ledoenroll_next_click", true);
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				
				final String UserCode = mtextviewverity.getText().toString().trim();
				final String userName = mUserName.getText().toString().trim();
				boolean verifyPhone = new Verification().verificationPhone(userName);
				boolean verifyMail = new Verification().verificationMail(userName);
				
				if (userName.isEmpty())
				{
					String message = getActivity().getString(getActivity().getResources().getIdentifier("please_input_mail_or_phone","string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}
				else if (verifyMail == false && verifyPhone == false)
				{
					String message = getActivity().getString(getActivity().getResources().getIdentifier("mail_or_phone_error", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					RecordEventUtil.ledoSdkRecordEvent("ledoenroll_error_hint", true);
					LedoSdkLog.i(TAG, "ledoenroll_error_hint", true, true);
				}
				else if (UserCode.isEmpty())
				{	
					String message = getActivity().getString(getActivity().getResources().getIdentifier("no_verify_code","string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (verifyPhone || verifyMail)
					{
						final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("newBind_weibo_checkcode", "string", getActivity().getPackageName()));
						// The arguments come in the order name, URL, code, unlike the code
						// request, which takes the URL first.
						NetTaskManager.GetNetManager().RequestBindCodeMailOrPhone2(userName, url, UserCode, new INetTaskListener() {
							
							@Override
							public String getResult(String result) {
								closeDialog();
								// gettype() reads the name field again when the response arrives,
								// not the value captured at the tap.
								NetTaskManager.GetNetManager().ResponsetBindCodeMailOrPhone2(result, userName, gettype());
								return null;
							}
							
							@Override
							public void onNetInterrupt() {
								closeDialog();
								final INetTaskListener listener = this;
								showConfirmDialog(new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The retry reuses the name and code captured when confirm
										// was tapped.
										NetTaskManager.GetNetManager().RequestBindCodeMailOrPhone2(userName, url, UserCode, listener);
									}
								});
							}
						});
					}
					showProgressDialog(null);
				}
			}
		});
		
		// These run on every view creation, including rebuilds. onDestroy later calls
		// statisticTime with null.
		RecordEventUtil.ledoSdkRecordEvent("ledoenroll_page", true);
		StatisticPageTime.getStatisticPageTime().statisticTime("ledoenroll_time");
		LedoSdkLog.i(TAG, "onCreate", true, true);
		
		return rootView;
	}

	/**
	 * Phone is tested first, so input that passes both checks gives "phone". Input that passes
	 * neither gives null.
	 */
	String gettype() {
		String type = null;
		final String userName = mUserName.getText().toString().trim();
		boolean verifyPhone = new Verification().verificationPhone(userName);
		boolean verifyMail = new Verification().verificationMail(userName);
		if(verifyPhone){
			type = "phone";
		}else if(verifyMail){
			type = "mail";
		}
		return type;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling and clearing the Tick stops it from driving the button after the page is
		// gone.
		if (mTimeTick != null)
		{
			mTimeTick.cancel();
			mTimeTick = null;
		}
		
		LedoSdkLog.i(TAG, "onDestroy" , false, false);
		
		RecordEventUtil.ledoSdkRecordEvent("ledoenroll_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
}
