/*
 * Collects a name and ID-card number on an account-destruction screen, checks them locally, then
 * sends them with the stored token and user id to a URL read from string resources. A positive
 * "ret" in the JSON reply moves on to the phone verification step through MainActivity, and an
 * error message from the server is shown as a toast instead. When the network drops, a confirm
 * dialog appears, and clicking it sends the same request again with the same listener. Each
 * destroy of the fragment reports back to the game app.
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
import com.dorrolin.androidClient.Interface.Commands;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DestructionRealAuth extends IFragment {
    private static String TAG = "DestructionRealAuth";
    
    private Button mButtonConfirm;
    private Button mButtonReturn;
    private EditText mtextviewidcode;
    private EditText mtextviewidname;
    private LinearLayout mMainLayout;
    private RelativeLayout mParentLayout;
      
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Layout and view ids are looked up by name at runtime, and getIdentifier returns 0 for an
        // unknown name, so these strings must match the resource files exactly.
        View rootView = inflater.inflate(getActivity().getResources().getIdentifier("fragment_destruction_fragment_realauth", "layout", getActivity().getPackageName()),container, false);
        mParentLayout   = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("destruction_fragment_realauth", "id", getActivity().getPackageName()));
        mMainLayout     = (LinearLayout)rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_destruction_realauth", "id", getActivity().getPackageName()));
        mtextviewidname = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_idcardname_destruction_realauth", "id", getActivity().getPackageName()));
        mtextviewidcode = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_cardcontent_destruction_realauth", "id", getActivity().getPackageName()));
        mButtonReturn   = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("button_return_destruction_realauth", "id", getActivity().getPackageName()));
        mButtonConfirm  = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_confirm_destruction_realauth", "id", getActivity().getPackageName()));

        mMainLayout.setOnClickListener(new downParentLayout());
        mParentLayout.setOnClickListener(new downParentLayout());
        mButtonReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LedoSdkLog.i(TAG,"mButtonReturn",true,true);
                // Return only pops the back stack; the report to the game app happens later, in
                // onDestroy.
                getActivity().getFragmentManager().popBackStack();
            }
        });

        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LedoSdkLog.i(TAG,"mButtonConfirm",true,true);
                // Token and user id are read at click time, so they reflect what DataManager holds
                // then, and they are kept as finals so the retry in onNetInterrupt can reuse them.
                final String token  = DataManager.GetDataManager().GetLastToken();
                final String Userid  = DataManager.GetDataManager().GetLastUserid();
                final String Username    = mtextviewidname.getText().toString().trim();
                final String UserCode    = mtextviewidcode.getText().toString().trim();
                final String RealAuthUrl   = getActivity().getResources().getString(getActivity().getResources().getIdentifier("destruction_account_realauth_url", "string", getActivity().getPackageName())); 
        
                // The card check runs even on empty input, but its result is used only after both
                // fields are known to be non-empty. The checks run in the order name, card, card
                // format, and the first failure shows its toast and sends nothing.
                boolean verifycode = new Verification().verifyidcard(UserCode);
                if(Username.isEmpty()){
                    String message = getActivity().getString(getActivity().getResources().getIdentifier("please_input_useridname", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                }
                else if(UserCode.isEmpty()){
                    String message = getActivity().getString(getActivity().getResources().getIdentifier("please_input_Useridcode", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                }
                else if(verifycode == false){
                    String message = getActivity().getString(getActivity().getResources().getIdentifier("input_idcard_error", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                }
                else{
                    // The progress dialog opened here is closed at the start of both listener
                    // callbacks.
                    showProgressDialog(null);
                    NetTaskManager.GetNetManager().RequestRealAuthInfo(RealAuthUrl,token,Userid,UserCode, Username, new INetTaskListener() {
                        @Override
                        public String getResult(String result) {
                            closeDialog();
                            String ret 		= null;
                            String errmsg 	= null;
                            try {
                                JSONObject object = new JSONObject(result);
                                // ret is read before errormsg. A reply missing ret leaves both
                                // null, so neither branch below runs; a reply with ret but no
                                // errormsg keeps ret and leaves errmsg null.
                                ret = object.getString("ret");
                                errmsg = object.getString("errormsg");
                                LedoSdkLog.i(TAG,"RequestRealAuthInfo success ret == "+ret, false, false);
                            } catch (JSONException e) {
                                LedoSdkLog.w(TAG,"RequestRealAuthInfof exception msg ==" +e.toString(), true,true);
                            }
                            // Example: a reply with ret "1" goes to phone verification, while ret
                            // "0" with an errormsg shows that text as a toast.
                            if(ret != null && Integer.parseInt(ret) > 0)
                            {
                                MainActivity.GetMainActivity().showDestrructionView(Commands.DestructionTypePhoneVertify);
                            }
                            else if(errmsg != null)
                            {
                                Toast.makeText(getActivity(),errmsg, Toast.LENGTH_SHORT).show();
                                LedoSdkLog.w(TAG,"RequestRealAuthInfo exception  ret == "+ret + "   errmsg == "+errmsg, true,true);
                            }
                            return null;
                        }

                        @Override
                        public void onNetInterrupt() {
                            closeDialog();
                            // The listener itself is kept so the retry sends the same values and,
                            // if the network drops again, comes back here and asks again.
                            final  INetTaskListener o = this;
                            showConfirmDialog( new DialogInterface.OnClickListener() 
                               {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) 
                                    {
                                      NetTaskManager.GetNetManager().RequestRealAuthInfo(RealAuthUrl,token,Userid,UserCode,Username,o);
                                    }
                                }
                            );       
                        }
                    });
                  }
                }
        });
        LedoSdkLog.i(TAG,"onCreateView",true,true);
        return rootView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs on every destroy of this fragment, whatever path left the screen, with no
        // check of whether verification went ahead.
        MainActivity.GetMainActivity().ReturnDestrructionToGameApp("cancle");
        LedoSdkLog.i(TAG,"onDestroy",true,true);
    }
}
