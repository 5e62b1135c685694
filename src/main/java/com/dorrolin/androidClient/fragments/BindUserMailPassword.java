/*
 * Collects and confirms a password for binding an account to the mail address passed in through
 * setMailAddress. onCreateView picks a layout from the static BindUser.isFloatBind flag and looks
 * up its views by resource name. It then wires the confirm button, which checks that both fields
 * are non-empty, that they match, and that Verification accepts the password. When DataManager
 * reports real-name mode and DataBean's level is "2" or "3", confirm pushes an IDcardCertification
 * fragment whose callback sends the step-3 mail bind request; otherwise the request goes out at
 * once. A network interruption opens a confirm dialog that resends the same request with the same
 * listener.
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
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.IDverifyListener;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class BindUserMailPassword extends IFragment {
	/**
	 * Log tag for every LedoSdkLog call in this fragment.
	 */
	private static String TAG = "BindUserMailPassword";
	/**
	 * Set only through setMailAddress and left null until then; it is sent unchanged in the step-3
	 * request and passed to ResponseBindByMailStep3.
	 */
	private String mMailAddress;

	private Button mButtonConfirm;
	private Button mButtonReturn;
	private EditText mEditPassword;
	private EditText mEditPasswordConfirm;
	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;
	private RelativeLayout mRelativeLayout;

	/**
	 * The caller must set this before the user taps confirm; the value is stored without any
	 * check.
	 */
	public void setMailAddress(String addr) {
		mMailAddress = addr;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		// BindUser.isFloatBind is a static flag owned by another class. Only the floating layout
		// assigns mRelativeLayout and sizes it with floatWindowFragmentSize.
		if (BindUser.isFloatBind) {
			rootView = inflater.inflate(
					getActivity().getResources().getIdentifier("ledo_float_binduser_mail_password", "layout", getActivity().getPackageName()),
					container,
					false);
			mRelativeLayout = (RelativeLayout)rootView.findViewById(
					getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_mail_password", "id", getActivity().getPackageName())
					);
			floatWindowFragmentSize(mRelativeLayout);
		}else {
			rootView = inflater.inflate(
					getActivity().getResources().getIdentifier("binduser_mail_password", "layout", getActivity().getPackageName()),
					container,
					false);
		}

		// Every id is found by string name through getIdentifier rather than R constants, so these
		// names must match the layout XML exactly.
		mButtonConfirm = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_register_binduser_mail_password", "id", getActivity().getPackageName()));
		mEditPassword = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_password_binduser_mail_password", "id", getActivity().getPackageName()));
		mEditPasswordConfirm = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_confirmpassword_binduser_mail_password", "id", getActivity().getPackageName()));
		mButtonReturn = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_return_binduser_mail_password", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_binduser_mail_password", "id", getActivity().getPackageName()));
		// This id is the same one used for mRelativeLayout, so in floating mode both fields point
		// to the same view.
		mParentLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_mail_password", "id", getActivity().getPackageName()));

		mButtonReturn.setOnClickListener(new returnListener());
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Recorded on every tap, before any validation runs.
				RecordEventUtil.ledoSdkRecordEvent("boundpassword_enter_click", true);
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				// Trimmed, so a whitespace-only entry counts as empty. It is final because the
				// network listeners and the retry dialog capture it.
				final String Password = mEditPassword.getText().toString().trim();
				String PasswordConfirm = mEditPasswordConfirm.getText().toString().trim();
				// Checks run in order: empty, then mismatch, then format. For example, "abc1" and
				// "abc2" show password_twice_different and never reach verificationPassword.
				if (Password.isEmpty() || PasswordConfirm.isEmpty()) {
					String message = getActivity().getString(getActivity().getResources().getIdentifier("need_password", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();	
				}else if (!Password.equals(PasswordConfirm)) {

					String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_twice_different", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
				}else {
					// check password format
					Verification verification = new Verification();
					// verificationPassword returns a boxed Boolean, which is unboxed by the
					// negation below.
					Boolean verifyPassword = verification.verificationPassword(Password);

					if (!verifyPassword) {
						String message = getActivity().getString(getActivity().getResources().getIdentifier("password_type_illegal", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
						RecordEventUtil.ledoSdkRecordEvent("boundpassword_hint", true);
					}else {
						// send network request
						final String MailPasswordUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_password_mail_url", "string", getActivity().getPackageName()));
						final String Type =  getActivity().getResources().getString(getActivity().getResources().getIdentifier("registByMail", "string", getActivity().getPackageName()));

						// The real-name test from the end of onCreateView is repeated here at
						// click time. The level is compared as text, so any level other than "2"
						// or "3" takes the direct path, including null, because "3".equals(null)
						// is false.
						if (DataManager.GetDataManager().IsRealName() && 
								(("3").equals(DataBean.GetDataBean().getmReallevel()) ||
								("2").equals(DataBean.GetDataBean().getmReallevel())) ) {
							// The bind request is not sent here. It is sent only when
							// IDcardCertification calls this listener's getResult, and the result
							// argument is ignored.
							IDcardCertification nextFragment = new IDcardCertification(mMailAddress, Password, "mail", 2, new IDverifyListener() {

								@Override
								public String getResult(String result) {

									NetTaskManager.GetNetManager().RequestBindByMailStep3(MailPasswordUrl, mMailAddress, Password, Type, new INetTaskListener() {

										@Override
										public String getResult(String result) {
											// Dismisses the progress dialog that was shown right
											// after the request was queued, before the response is
											// handled.
											closeDialog();
											// Parsing the response and deciding the follow-up
											// belong to NetTaskManager, keyed by the same mail
											// address.
											NetTaskManager.GetNetManager().ResponseBindByMailStep3(result,mMailAddress);
											return null;
										}

										@Override
										public void onNetInterrupt() {
											closeDialog();
											// The listener is kept in o so the retry button reuses
											// it, which means a second interruption offers the
											// retry dialog again.
											final INetTaskListener o = this;
											showConfirmDialog(new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialogInterface, int i) {
													NetTaskManager.GetNetManager().RequestBindByMailStep3(MailPasswordUrl, mMailAddress, Password, Type, o);
												}
											});

										}
									});
									// The progress dialog is shown after the request call returns,
									// and getResult or onNetInterrupt closes it.
									showProgressDialog(null);
									RecordEventUtil.ledoSdkRecordEvent("realname_ledobind_not_auth_click", true);
									return null;
								}

							});

							// Adds the ID step on top of this fragment with a back-stack entry, so
							// Back returns here. The container id is resolved with MainActivity's
							// package name.
							getActivity().getFragmentManager()
							.beginTransaction()
							.add(getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()),
									nextFragment)
									.addToBackStack(null)
									.commit();

						}else {
							// This path is the same as the one inside the IDcardCertification
							// callback, without the identity step or its event.
							NetTaskManager.GetNetManager().RequestBindByMailStep3(MailPasswordUrl, mMailAddress, Password, Type, new INetTaskListener() {

								@Override
								public String getResult(String result) {
									closeDialog();
									NetTaskManager.GetNetManager().ResponseBindByMailStep3(result,mMailAddress);
									return null;
								}

								@Override
								public void onNetInterrupt() {
									closeDialog();
									final INetTaskListener o = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											NetTaskManager.GetNetManager().RequestBindByMailStep3(MailPasswordUrl, mMailAddress, Password, Type, o);
										}
									});

								}
							});
							showProgressDialog(null);
						} 
					}               
				}
			}
		});

		// The same real-name condition is checked at view creation. In that case the confirm label
		// becomes "下一步" (Next), since confirm then leads to the ID card step.
		if (DataManager.GetDataManager().IsRealName() && (("3").equals(DataBean.GetDataBean().getmReallevel()) ||
				("2").equals(DataBean.GetDataBean().getmReallevel())) ) {
			mButtonConfirm.setText("下一步");
		}
		LedoSdkLog.i(TAG,"onCreate",true,true);
		// The page-view event is logged and the "boundpassword_time" page timer starts; onDestroy
		// later passes null to statisticTime.
		RecordEventUtil.ledoSdkRecordEvent("boundpassowrd_page", true);
		StatisticPageTime.getStatisticPageTime().statisticTime("boundpassword_time");

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG,"onDestroy",false,false);
		// The back-click event is recorded on every destroy, whatever way the fragment was left.
		RecordEventUtil.ledoSdkRecordEvent("boundpassword_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
}
