/*
 * Binds a phone number to the account in two requests: the resend button asks the server for a
 * verification code (step 1), and the confirm button sends the phone and code (step 2). Both
 * handlers require a non-empty phone that passes Verification.verificationPhone before any network
 * call. The static isFloatBind chooses both the layout and what the return button does. A Tick
 * countdown held in mTimeTick is tied to the resend button and starts only when step 1 returns a
 * positive "ret". onDestroy cancels that countdown. Each request shows a progress dialog, and on a
 * network interruption a confirm dialog resends the same request with the same listener.
 */
package com.dorrolin.androidClient.fragments;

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
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUserPhone extends IFragment {
	private static String TAG = "BindUserPhone";
	private EditText mEditTextPhone;
	private EditText mEditTextverify;
	private Button mButtonConfirm;
	private Button mButtonReturn;
	private Button mButtonResend;
	/**
	 * Public and static, so other classes set it and every instance shares it. It is read both
	 * when the view is built and when the return button is tapped.
	 */
	public static boolean isFloatBind = false;
	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;
	/**
	 * Assigned only in floating mode, where it is handed to floatWindowFragmentSize.
	 */
	private RelativeLayout mLinearLayout;
	/**
	 * Kept across view recreation while the fragment lives, then cancelled and cleared in
	 * onDestroy.
	 */
	private Tick mTimeTick;
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		// Floating mode inflates ledo_float_binduser_phone; otherwise binduser_phone is used. The
		// view ids looked up below are shared by both layouts.
		if (isFloatBind) {
			rootView = inflater.inflate(
					getActivity().getResources().getIdentifier("ledo_float_binduser_phone", "layout", getActivity().getPackageName()),
					container,
					false);
			mLinearLayout =  (RelativeLayout)rootView.findViewById(
					getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_phone", "id", getActivity().getPackageName())
					);
			floatWindowFragmentSize(mLinearLayout);
		}else {
			rootView = inflater.inflate(
					getActivity().getResources().getIdentifier("binduser_phone", "layout", getActivity().getPackageName()),
					container,
					false);
		}
		closeDialog();

		mButtonConfirm = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_confirm_binduser_phone", "id", getActivity().getPackageName()));
		mButtonResend = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_resend_binduser_verify_phone", "id", getActivity().getPackageName()));
		mEditTextverify = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_phoneOrmail_binduser_verify_phone", "id", getActivity().getPackageName()));
		mEditTextPhone = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_username_binduser_phone", "id", getActivity().getPackageName()));
		mButtonReturn = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_return_binduser_phone", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_binduser_phone", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_phone", "id", getActivity().getPackageName()));
		
		mButtonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LedoSdkLog.i(TAG,"back",true,false);
				// In floating mode, return pops this fragment off the back stack. Otherwise it
				// hands control back through NetTaskManager's mRoot.ReturnToGameApp.
				if (isFloatBind) {
					getActivity().getFragmentManager().popBackStack();
				}else {
					NetTaskManager.GetNetManager().mRoot.ReturnToGameApp();
				}
			}
		});
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		// The first build creates a Tick of 60 * 1 * 1000 = 60000 ms with 1000 ms steps, but does
		// not start it. On a rebuilt view, the existing Tick is pointed at the new resend button
		// so its countdown updates the visible button.
		if (mTimeTick ==null) {
			mTimeTick = new Tick(60 * 1 * 1000, 1000,mButtonResend);
		}else {
			mTimeTick.button = mButtonResend;
		}
		mButtonResend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LedoSdkLog.i(TAG,"mButtonResend",false,false);
				final String UserPhone = mEditTextPhone.getText().toString().trim();
				// The device id is computed on each tap and captured, so a retry sends the same
				// value.
				final String idfa = SystemInfoHelper.makeDeviceIdfa();
				Verification verification = new Verification();
				boolean verifyPhone = verification.verificationPhone(UserPhone);

				// The empty check comes before the format result, so an empty field shows
				// please_input_phone even though verificationPhone has already run.
				if (UserPhone.isEmpty()) {
					String message = getActivity().getString(getActivity().getResources().getIdentifier("please_input_phone", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}else if (!verifyPhone) {
					String message = getActivity().getString(getActivity().getResources().getIdentifier("input_phone_error", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}else if (verifyPhone) {
					final String PhoneUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_phone_url", "string", getActivity().getPackageName()));
					final String Type =  getActivity().getResources().getString(getActivity().getResources().getIdentifier("registByPhone", "string", getActivity().getPackageName()));
					NetTaskManager.GetNetManager().RequestBindByPhoneStep1(PhoneUrl, idfa, UserPhone, Type, new INetTaskListener() {
						@Override
						public String getResult(String result) {
							closeDialog();
							try {
								JSONObject jsonObjectResult = new JSONObject(result);
								// "ret" is read as a string and passed to XmlManager.handleResult
								// before its sign is tested. A positive code such as "1" starts
								// the countdown; "0" or a negative code does not.
								String result_num = jsonObjectResult.getString("ret");				
								XmlManager.GetXmlManager().handleResult(result_num);
								if (Integer.parseInt(result_num) >0) {
									// A new 60000 ms Tick replaces the field, so each successful
									// send restarts the countdown from the full minute on the
									// current resend button.
									mTimeTick = new Tick(60 * 1 * 1000, 1000,mButtonResend);
									mTimeTick.start();						
									RecordEventUtil.ledoSdkRecordEvent("ledobind_phoneCode_send_success", true);
								}
							} catch (JSONException e) {
								if (e != null) {
									e.printStackTrace();
									LedoSdkLog.w(TAG,"ResponseBindByPhoneStep1::" + e.toString(),true,true);
								}

							}
							return null;
						}

						@Override
						public void onNetInterrupt() {
							closeDialog();
							// The listener is kept in o so a retry reuses this same callback,
							// including its countdown logic.
							final INetTaskListener o = this;
							showConfirmDialog(new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									NetTaskManager.GetNetManager().RequestBindByPhoneStep1(PhoneUrl, idfa, UserPhone, Type, o);
								}
							});

						}

					});
					// Here the progress dialog appears after the step-1 call, while confirm shows
					// it before the step-2 call.
					showProgressDialog(null);
				}
			}
		});

		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LedoSdkLog.i(TAG,"mButtonConfirm",false,false);
				final String UserPhone = mEditTextPhone.getText().toString().trim();
				SystemInfoHelper.makeDeviceIdfa();
				Verification verification = new Verification();
				boolean verifyPhone = verification.verificationPhone(UserPhone);

				if (UserPhone.isEmpty()) {
					String message = getActivity().getString(getActivity().getResources().getIdentifier("please_input_phone", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}else if (!verifyPhone) {
					String message = getActivity().getString(getActivity().getResources().getIdentifier("input_phone_error", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}else {
					// The code is read only after the phone passes. It is checked for emptiness
					// only, not format; the server response decides the rest.
					final String userCode = mEditTextverify.getText().toString().trim();
					if (userCode.isEmpty()) {
						String message = getActivity().getString(getActivity().getResources().getIdentifier("please_input_phone_verify_code", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}else {
						final String PhoneVerifyUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_verify_phone_url", "string", getActivity().getPackageName()));
						showProgressDialog(null);
						// Step 2 sends the phone and the code, and ResponseBindByPhoneStep2
						// handles the reply using the same phone number.
						NetTaskManager.GetNetManager().RequestBindByPhoneStep2(PhoneVerifyUrl, UserPhone, userCode, new INetTaskListener() {


							@Override
							public String getResult(String result) {
								closeDialog();        		 
								NetTaskManager.GetNetManager().ResponseBindByPhoneStep2(result,UserPhone);	                	
								return null;
							}
							@Override
							public void onNetInterrupt() {
								closeDialog();
								final INetTaskListener o = this;
								showConfirmDialog(new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										// A retry resends the exact phone and code captured at the
										// first tap, even if the user has since edited the fields.
										NetTaskManager.GetNetManager().RequestBindByPhoneStep2(PhoneVerifyUrl, UserPhone, userCode, o);
									}
								});

							}
						});
					}
				}
			}

		});

		// The page-view event is logged and the "ledobind_time" timer starts; onDestroy ends it by
		// passing null to statisticTime.
		RecordEventUtil.ledoSdkRecordEvent("ledobind_page", true);
		StatisticPageTime.getStatisticPageTime().statisticTime("ledobind_time");
		LedoSdkLog.i(TAG,"onCreate",true,true);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it no longer updates the resend button, and clears the field so a
		// later onCreateView on this instance builds a fresh Tick.
		if(mTimeTick != null){
			mTimeTick.cancel();
			mTimeTick = null;
		}
		LedoSdkLog.i(TAG,"onDestroy",false,false);
		// The back-click event is recorded on every destroy, whichever path removed the fragment.
		RecordEventUtil.ledoSdkRecordEvent("ledobind_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
}
