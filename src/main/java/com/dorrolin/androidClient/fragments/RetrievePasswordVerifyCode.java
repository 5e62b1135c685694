/*
 * Shows the last step of password retrieval, where the user enters a verification code and a new
 * password twice. The confirm button checks these locally and then sends them, with the stored
 * user name, through NetTaskManager.RetrievePasswordStep3. The resend button asks
 * NetTaskManager.RequestRetrievePassword for a new code and restarts a Tick bound to that button.
 * The user name, the buttons and the Tick are static, so they are shared by every instance, and
 * the Tick lives on until a successful reset or onDestroy clears it. isFloatRetrieve selects the
 * float layout or the regular one and is passed on to the response handler.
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
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class RetrievePasswordVerifyCode extends IFragment
{
    private static String TAG="RetrievePasswordVerifyCode";

    /**
     * Static flag read when the view is built and again when a reset response is handled. When
     * true, the float layout is inflated and its root is sized through floatWindowFragmentSize;
     * otherwise the regular layout is used as the XML defines it.
     */
    public static boolean isFloatRetrieve;

    EditText mVerifyCode;			//验证码

    /**
     * Stores the account name in a static field shared by all instances. Both network calls read
     * it only at click time, so it must be set before the user presses confirm or resend.
     */
    public void setUserName(String userName)
    {
        mUserName=userName;
    }

    EditText mPassword;				//存放新密码
    EditText mPasswordConfirm;		//确认新密码
    static Button mButtonConfirm;
    static Button mButtonResend;
    static Button mButtonReturn;
    LinearLayout mMainLayout;
    RelativeLayout mParentLayout;
    static String mUserName;
    /**
     * Static so that a newly built view can take over a countdown that is already running. It is
     * set to null after a successful reset and in onDestroy, which makes the next onCreateView
     * create and start a fresh one.
     */
    static Tick mTimeTick;

    RelativeLayout mLinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = null;
        if(isFloatRetrieve)
        {
            mainView = inflater.inflate(
                    getActivity().getResources().getIdentifier("ledo_float_retrieve_password_verifycode", "layout", getActivity().getPackageName()),
                    container,
                    false);
            // Only the float layout's root is looked up here and passed to
            // floatWindowFragmentSize; the regular layout gets no such sizing.
            mLinearLayout=(RelativeLayout)mainView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_retrieve_password_verifycode", "id", getActivity().getPackageName()));
            floatWindowFragmentSize(mLinearLayout);
        }
        else {
            mainView = inflater.inflate(
                    getActivity().getResources().getIdentifier("retrieve_password_verifycode", "layout", getActivity().getPackageName()),
                    container,
                    false);
        }

        // Every view is found by resource name through getIdentifier at run time. Renaming an id
        // in the layout XML therefore gives a null view here, and the listener calls below would
        // fail on it.
        mVerifyCode=(EditText)mainView.findViewById(getActivity().getResources().getIdentifier("EditText_verifycode_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mPassword=(EditText)mainView.findViewById(getActivity().getResources().getIdentifier("EditText_password_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mPasswordConfirm=(EditText)mainView.findViewById(getActivity().getResources().getIdentifier("EditText_confirmpassword_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mButtonConfirm=(Button)mainView.findViewById(getActivity().getResources().getIdentifier("Button_confirm_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mButtonResend=(Button)mainView.findViewById(getActivity().getResources().getIdentifier("Button_resend_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mButtonReturn=(Button)mainView.findViewById(getActivity().getResources().getIdentifier("Button_return_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mMainLayout=(LinearLayout)mainView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mParentLayout=(RelativeLayout)mainView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_retrieve_password_verifycode", "id", getActivity().getPackageName()));

        mButtonReturn.setOnClickListener(new returnListener());
        mMainLayout.setOnClickListener(new downParentLayout());
        mParentLayout.setOnClickListener(new downParentLayout());

        // 如果原先的实例已经存在，获取已存在的实例的倒计时值
        if (mTimeTick == null)
        {
            // No Tick exists yet, so one is built with 60 * 1000 and 1000 and the resend button,
            // and it is started as soon as the view appears.
            mTimeTick = new Tick (60 * 1000, 1000, mButtonResend);
            mTimeTick.start();
        }
        else
        {
            // A Tick from an earlier view keeps running. Only its button field is repointed, to
            // the newly inflated resend button, instead of the one from the discarded view.
            mTimeTick.button = mButtonResend;
        }


        mButtonConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RecordEventUtil.ledoSdkRecordEvent("findcode_reset_click", true);
                LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
                // All three inputs are trimmed, so spaces around the new password are dropped
                // before it is compared and sent. A password made only of spaces counts as empty.
                String verifycode=mVerifyCode.getText().toString().trim();
                String password=mPassword.getText().toString().trim();
                String confirmpassword=mPasswordConfirm.getText().toString().trim();

                // The reset url is read before validation, and the network call and its retry both
                // capture it.
                String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Retrieve_password_verifycodeautologin_url", "string", getActivity().getPackageName()));

                // Checks run in order and stop at the first failure with a short toast: empty
                // code, then either password field empty, then a mismatch. For example, code "123"
                // with password "abc" and confirm "abd" passes the first two checks and shows
                // password_twice_different.
                if (verifycode.isEmpty())
                {
                    String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("verifycode_is_empty", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }

                else if (password.isEmpty() || confirmpassword.isEmpty())
                {
                    String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("passWord_is_empty", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }

                else if(!password.equals(confirmpassword))
                {
                    String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_twice_different", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
                else {
                    //校验密码
                    Verification verification = new Verification();
                    // The password rule is defined in Verification. A rejected password gets a
                    // long toast, and nothing is sent.
                    Boolean verifyResult = verification.verificationPassword(password);
                    if (!verifyResult) {
                        String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("retrieve_password_verify_password_error", "string", getActivity().getPackageName()));
                        Toast.makeText(getActivity(), errorMessage,Toast.LENGTH_LONG).show();
                    } else {

                        // The request reports back through this listener. The progress dialog is
                        // shown right after the call is issued and is closed in both callbacks.
                        NetTaskManager.GetNetManager().RetrievePasswordStep3(mUserName, verifycode, password, url,new INetTaskListener() {

                            @Override
                            public String getResult(String result) {
                                // A response stops and drops the shared Tick, so a later view
                                // starts a fresh one. An exception from cancel is swallowed so
                                // that the response is still handled.
                                try {
                                    mTimeTick.cancel();
                                    mTimeTick = null;
                                }
                                catch (Exception ex)
                                {

                                }
                                // The raw result, the user name and the float flag go to
                                // NetTaskManager, which decides the next screen or message; the
                                // progress dialog is closed afterwards.
                                NetTaskManager.GetNetManager().ResponseRetrievePasswordVerifycode(result, mUserName, isFloatRetrieve);
                                closeDialog();
                                return null;
                            }

                            @Override
                            public void onNetInterrupt() {
                                // On a network interruption the progress dialog is closed and a
                                // confirm dialog is offered. Its button resends the same code,
                                // password and url with this same listener, so a retry reports
                                // back here again.
                                closeDialog();
                                final INetTaskListener listener = this;
                                showConfirmDialog(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        NetTaskManager.GetNetManager().RetrievePasswordStep3(mUserName, verifycode, password, url,listener);
                                    }

                                });
                            }
                        })
                        ;
                        showProgressDialog(null);
                    }
                }
            }


        });

        mButtonResend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RecordEventUtil.ledoSdkRecordEvent("findcode_retry_click", true);
                LedoSdkLog.i(TAG, "mButtonResend", true, true);
                // Uses the retrieve url rather than the reset url and sends only the stored user
                // name.
                String url = getResources().getString(getActivity().getResources().getIdentifier("Retrieve_password_retrievepasswd_url", "string", getActivity().getPackageName()));

                NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName, url,new INetTaskListener() {

                    @Override
                    public String getResult(String result) {
                        // After the response is handled, a new Tick with the same 60 * 1000 and
                        // 1000 arguments is assigned to the shared field and started on the resend
                        // button.
                        NetTaskManager.GetNetManager().ResponseResendByRetrievecode(result);
                        mTimeTick = new Tick (60 * 1000, 1000, mButtonResend);
                        mTimeTick.start();
                        return null;
                    }

                    @Override
                    public void onNetInterrupt() {
                        // A retry repeats the same request with this listener. Unlike the confirm
                        // flow, no progress dialog is involved, so there is nothing to close here.
                        final INetTaskListener listener = this;
                        showConfirmDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName, url,listener);
                            }

                        });
                    }
                });
            }
        });


        // The page event and the findcode_time timer are recorded each time the view is built, not
        // once per fragment instance.
        RecordEventUtil.ledoSdkRecordEvent("findcode_page", true);
        StatisticPageTime.getStatisticPageTime().statisticTime("findcode_time");
        LedoSdkLog.i(TAG, "onCreate", true, true);

        return mainView;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling here stops the shared countdown when the fragment itself is destroyed, so
        // opening the screen again starts a new Tick.
        if(mTimeTick != null )
        {
            mTimeTick.cancel();
            mTimeTick = null;
        }
        LedoSdkLog.i(TAG, "onDestroy", false, false);
        // Leaving the page is recorded as a back click. statisticTime is then called with null, in
        // contrast to the findcode_time key passed when the view was built.
        RecordEventUtil.ledoSdkRecordEvent("findcode_back_click", true);
        StatisticPageTime.getStatisticPageTime().statisticTime(null);

    }

}
