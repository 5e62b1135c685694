/*
 * Shows the account-destruction state and lets the user leave it. Confirm opens MainActivity's
 * phone verification view for retrieval, while return and cancel both report "cancle" to the game
 * app and pop the back stack. On creation, setLeftTextText fills a text view with a time value
 * from DataBean, which getPeriodStringFormat splits into days, hours and minutes.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.Interface.Commands;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.LedoSdkLog;

public class DestructionRetInfo extends IFragment {
    private static String TAG = "DestructionRetInfo";
    
    private Button mButtonConfirm;
    private Button mButtonCancle;
    private Button mButtonReturn;
    private LinearLayout mMainLayout;
    private RelativeLayout mParentLayout;
    private TextView mTextLeftTime;
    
    /**
     * Milliseconds per second, minute, hour and day, each built from the unit before it, used by
     * getPeriodStringFormat.
     */
    public final static long secondMills = 1000L;
    public final static long minuteMills = secondMills * 60L;
    public final static long hourMills   = minuteMills * 60L;
    public final static long dayMills    = hourMills * 24L;
      
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(getActivity().getResources().getIdentifier("fragment_destruction_fragment_retinfo", "layout", getActivity().getPackageName()),container, false);
        mParentLayout   = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("destruction_fragment_retinfo", "id", getActivity().getPackageName()));
        mMainLayout     = (LinearLayout)rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_destruction_retinfo", "id", getActivity().getPackageName()));
        mButtonReturn   = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_return_destruction_retinfo", "id", getActivity().getPackageName()));
        mButtonConfirm  = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_login_destruction_retinfo", "id", getActivity().getPackageName()));
        mButtonCancle   = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_userregister_destruction_retinfo", "id", getActivity().getPackageName()));
        mTextLeftTime   = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier("TextView01", "id", getActivity().getPackageName()));
       
        mMainLayout.setOnClickListener(new downParentLayout());
        mParentLayout.setOnClickListener(new downParentLayout());
        mButtonReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LedoSdkLog.i(TAG,"mButtonReturn",true,false);
                MainActivity.GetMainActivity().ReturnRetrieveToGameApp("cancle");
                getActivity().getFragmentManager().popBackStack();
            }
        });

        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, this one does not log, pop the back stack or
                // report to the game app; it leaves navigation to MainActivity.
                MainActivity.GetMainActivity().showRetrieveView(Commands.RetrieveTypePhoneVertify);
            }
        });

        mButtonCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LedoSdkLog.i(TAG,"mButtonCancle",true,false);
                MainActivity.GetMainActivity().ReturnRetrieveToGameApp("cancle");
                getActivity().getFragmentManager().popBackStack();
            }
        });
        setLeftTextText();
        LedoSdkLog.i(TAG,"onCreateView",true,true);
        return rootView;
    }
    
    public void setLeftTextText(){
        // Nothing is set when the state flag is false, so the text view keeps the text from its
        // layout.
        boolean des_state = DataBean.GetDataBean().getmUserDestructionState();
        String  des_time  = DataBean.GetDataBean().getmUserDestructionTime();
        if(des_state)
        {
          // The stored time must be a decimal count of milliseconds, because Long.parseLong throws
          // on anything else, including null.
          String formate_time = getPeriodStringFormat(Long.parseLong(des_time));
          String message1 = getActivity().getString(getActivity().getResources().getIdentifier("destruction_retconfirm_midstr", "string", getActivity().getPackageName()));
          String message2 = getActivity().getString(getActivity().getResources().getIdentifier("destruction_retconfirm_midstr2", "string", getActivity().getPackageName()));
          // The first resource string has a %@ placeholder that takes the formatted period. The
          // second string is then added inside a red font tag through the %s placeholder, and
          // Html.fromHtml renders the colour.
          message1 = message1.replace("%@",formate_time);
            
          String formate_msg = message1+ "<font color=\"#FF0000\">%s";
          formate_msg = String.format(formate_msg,message2);
          mTextLeftTime.setText(Html.fromHtml(formate_msg));
        }
    }
    
    public static String getPeriodStringFormat(long period)
    {
        // Whole days are taken first, then hours and minutes from the remainders, and seconds and
        // milliseconds are dropped. Example: 90,061,000 ms gives 1 day with 3,661,000 left, then 1
        // hour with 61,000 left, then 1 minute, so the result reads 1天1时1分.
        long daynum   = period/dayMills;
        long dayret   = period%dayMills;
        long hournum  = dayret/hourMills;
        dayret        = dayret%hourMills;
        long minutenum= dayret/minuteMills;
      
        return daynum + "天" + hournum + "时" + minutenum + "分";
    }
        
    @Override
    public void onDestroy() {
        super.onDestroy();
        LedoSdkLog.i(TAG,"onDestroy",true,true);
    }
}
