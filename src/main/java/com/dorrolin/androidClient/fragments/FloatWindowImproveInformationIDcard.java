/*
 * Collects a real name and an ID-card number and submits them to the server for real-name binding.
 * On confirm, the trimmed inputs are checked in this order: empty name, empty code, then the
 * Verification card check. The first failure shows a short toast; otherwise the request goes to
 * the URL from the "improve_bindidcard_url" resource and a progress dialog opens. The network
 * callback closes the dialog and passes the response to NetTaskManager; on interruption it offers
 * a confirm dialog that resends the same values. A hint shows when DataBean reports an award, and
 * page timing runs from creation to destroy.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class FloatWindowImproveInformationIDcard extends IFragment{

    private static String TAG = FloatWindowImproveInformationIDcard.class.getSimpleName();
	
    /**
     * mRelativeLayout and mParentLayout are looked up by the same id, so they refer to one view.
     */
    private RelativeLayout mRelativeLayout;
	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;
	private EditText mtextviewidname;
	private EditText mtextviewidcode;
	private Button   mButtonConfirm;
	private Button   mButtonReturn;
	private TextView mTextViewHint;
	

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		             Bundle savedInstanceState) {
		View view = inflater.inflate(
				getActivity().getResources().getIdentifier("ledo_float_binduser_idcard_extra", "layout", getActivity().getPackageName()), container, false);
		
		mRelativeLayout = (RelativeLayout) view.findViewById(
				getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_idcard_extra", "id", getActivity().getPackageName()));
		
		// Base-class sizing is applied to the parent layout before the rest of the view is wired.
		floatWindowFragmentSize(mRelativeLayout); 
		
		mMainLayout = (LinearLayout) view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_binduser_idcard_extra", "id", getActivity().getPackageName()));
		mParentLayout =  (RelativeLayout) view.findViewById(
				getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_idcard_extra", "id", getActivity().getPackageName()));
		mtextviewidname = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_idcardname_binduser_idcard_extra", "id", getActivity().getPackageName()));
		mtextviewidcode = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_cardcontent_binduser_idcard_extra", "id", getActivity().getPackageName()));
	
		mButtonConfirm = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_confirm_binduser_idcard_extra", "id", getActivity().getPackageName()));
		mButtonReturn = (Button) view.findViewById(getActivity().getResources().getIdentifier(
						"Button_return_binduser_idcard_extra", "id", getActivity().getPackageName()));
		mTextViewHint = (TextView) view.findViewById(getActivity().getResources().getIdentifier(
				"TextView_hint_binduser_idcard_extra", "id", getActivity().getPackageName()));
		
		mButtonReturn.setOnClickListener(new returnListener());
		mMainLayout.setOnClickListener(new downParentLayout());
		// The inner layout and the outer parent each get their own downParentLayout instance.
		mParentLayout.setOnClickListener(new downParentLayout());
		
		mtextviewidname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		}
		
				
				);
		
		mtextviewidcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
			
		});
		
		
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			//提交
			public void onClick(View view) {
				
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				
				//点击确定提交按钮
				RecordEventUtil.ledoSdkRecordEvent("sus_improve_idCard_confirm_click", true);
				
				// trim makes whitespace-only input count as empty: "  " becomes "" and gets the
				// "please_input_useridname" toast.
				final String Username= 
						mtextviewidname.getText().toString().trim();
						

				final String UserCode = 
						mtextviewidcode.getText().toString().trim();
				
				// The URL is read on every tap, before validation, and is final so the retry
				// callback can reuse it.
				final String IDcardBindUrl = 
						getActivity().getResources().getString(
								
								getActivity().getResources().getIdentifier("improve_bindidcard_url", "string", getActivity().getPackageName()));
						
				new Verification().verifyidName(Username);
				
				// The card check runs on every tap but is consulted only after both fields are
				// non-empty.
				boolean verifycode=new Verification().verifyidcard(UserCode);

				
				// Only the first failing check shows a toast. With an empty name and an invalid
				// code, only the name prompt appears.
				if(Username.isEmpty()){

					Toast.makeText(getActivity(), getActivity().getString(
							getActivity().getResources().getIdentifier("please_input_useridname", "string", getActivity().getPackageName())), Toast.LENGTH_SHORT).show();
					
				} 
				else if(UserCode.isEmpty()	){

					Toast.makeText(getActivity(), getActivity().getString(
							getActivity().getResources().getIdentifier("please_input_Useridcode", "string", getActivity().getPackageName())), Toast.LENGTH_SHORT).show();
				}

				else if(! (verifycode)){

					Toast.makeText(getActivity(), getActivity().getString(
							getActivity().getResources().getIdentifier("input_idcard_error", "string", getActivity().getPackageName())), Toast.LENGTH_SHORT).show();
				}
				
				else{
					
					
					// The listener is created per submission and captures these final values, so a
					// retry sends exactly what was validated.
					NetTaskManager.GetNetManager().RequestUserInformationBindIDcard(
							IDcardBindUrl,Username,UserCode,new INetTaskListener() {

						@Override
						public String getResult(String response) {
							// The dialog is closed before the response is handled, so it closes
							// whatever the response contains.
							closeDialog();

							// Parsing the response and any follow-up are left to NetTaskManager;
							// nothing here inspects the result.
							NetTaskManager.GetNetManager().ResponseUserInformationBindIdcard(response);
							
							//实名认证成功!
							RecordEventUtil.ledoSdkRecordEvent("sus_improve_idCard_success", true);
							return null;
						}

						@Override
						public void onNetInterrupt() {
							closeDialog();
							// The listener keeps a reference to itself so a retry reuses the same
							// callbacks, and another interruption shows the confirm dialog again.
							final INetTaskListener listener = this;
							showConfirmDialog(new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int which) {

									NetTaskManager.GetNetManager().
									RequestUserInformationBindIDcard(
											IDcardBindUrl, Username,UserCode, listener);
								}
							});
						}

					});    
					
					
					// The progress dialog is shown right after the request is issued; both
					// callbacks dismiss it through closeDialog.
					showProgressDialog(null);
					
				} 

				
			}
		});
		
		
		//根据判断加载提示布局，是否有礼包
		if (DataBean.GetDataBean().getmIsHasAward()) {
			
			// Any exception while showing the hint is logged and does not stop the rest of
			// onCreateView.
			try {
				mTextViewHint.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				if (e != null) {
					LedoSdkLog.w(TAG, "FloatWindowImproveInformationIDcard.mIsHasAward::"
							+ e.toString(), true, true);
				}
			}	
			
		}
		
		
		LedoSdkLog.i(TAG, "oncreatview", true, true);

		//页面时长统计
		StatisticPageTime.getStatisticPageTime().statisticTime("sus_improve_time");
			return view;

	}
	
	 //回收操作时间
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Passes null for this page's timing, which was started with "sus_improve_time" in
			// onCreateView.
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
		}
	
}
