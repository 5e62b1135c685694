/*
 * Collects a real name and ID-card number and submits them for real-name verification. The request
 * type given to the constructor picks the layout, the back/close button behaviour, the analytics
 * event names and the network call that is made. onCreateView finds each view by its resource name
 * and wires the buttons. The confirm handler checks the input locally, then starts one of five
 * NetTaskManager requests whose listeners close the progress dialog and hand the response on. Page
 * time is started at the end of onCreateView, and onDestroy logs the user out unless DataManager
 * reports the account as real-name verified.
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
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.IDverifyListener;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import org.json.JSONException;
import org.json.JSONObject;

public class IDcardCertification extends IFragment {
	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;
	private TextView mtextviewhold;
	private EditText mtextviewidname;
	private EditText mtextviewidcode;
	private Button mButtonConfirm;
	private Button mButtonReturn;
	private Button mButtonPayText;
	private Button mButtonClose;
	private TextView mTextViewHint;
	/**
	 * Read only in onCreateView, to choose whether BindUserPhone.isFloatBind or
	 * BindUser.isFloatBind triggers the floating resize, so setIsNewBindPhone has to be called
	 * before the view is created.
	 */
	private Boolean isNewBindPhone=false;
	/**
	 * Selects the submit path in the confirm switch: 1 calls RegistRealName, 2 BindRealName, 3
	 * BindRealNameThird, 4 RequestUserInformationBindIDcard and 5 RequestPhoneLoginIdCard; any
	 * other value sends nothing.
	 */
	private int mrequesttype;
	/**
	 * mUsername, mPassword and mtype are never shown in the UI; they are only passed through to
	 * the network requests and response handlers.
	 */
	private String mUsername;
	private String mPassword;
	private String mtype;
	/**
	 * Called with null when the title hint is clicked, and with the raw response body after a
	 * successful type 4 submission.
	 */
	IDverifyListener mIDverifyListener;
	private static String TAG = "IDcardCertification";
	public IDcardCertification(String username,String pasword,String type,int requesttype,IDverifyListener iDverifyListener){
		mUsername = username;
		mPassword = pasword;
		mtype = type;
		mrequesttype = requesttype;
		mIDverifyListener = iDverifyListener;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;
		// The floating layout is used only for types 2 and 3, and only while one of the two float
		// flags is set. Resizing then depends on the flag that matches isNewBindPhone. For
		// example, with isNewBindPhone false and only BindUserPhone.isFloatBind true, the floating
		// layout is inflated but not resized.
		if((mrequesttype==2||mrequesttype==3)&&(BindUser.isFloatBind||BindUserPhone.isFloatBind)){
			rootView = inflater.inflate(
					getActivity().getResources().getIdentifier("frament_third_platfrom_fragment_idcard_float", "layout", getActivity().getPackageName()),
					container, false);
	        mParentLayout  = (RelativeLayout)rootView.findViewById(
	        		getActivity().getResources().getIdentifier("Relativelayout_Parent_third_login_idcard","id", getActivity().getPackageName()));
	        if(isNewBindPhone){
				if(BindUserPhone.isFloatBind){
					floatWindowFragmentSize(mParentLayout);
				}
			}else{
				if(BindUser.isFloatBind){
					floatWindowFragmentSize(mParentLayout);
				}
			}
		}else if(mrequesttype==4){
			rootView = inflater.inflate(
					getActivity().getResources().getIdentifier("fragment_third_platfrom_fragment_idcard_pay", "layout", getActivity().getPackageName()),
					container, false);
			mParentLayout  = (RelativeLayout)rootView.findViewById(
	        		getActivity().getResources().getIdentifier("Relativelayout_Parent_third_login_idcard","id", getActivity().getPackageName()));
		}
		else{
				rootView = inflater.inflate(
						getActivity().getResources().getIdentifier("fragment_third_platfrom_fragment_idcard", "layout", getActivity().getPackageName()),
						container, false);
		        mParentLayout  = (RelativeLayout)rootView.findViewById(
		        		getActivity().getResources().getIdentifier("Relativelayout_Parent_third_login_idcard","id", getActivity().getPackageName()));
	}
        // Every id below is looked up by name at runtime and used without a null check, so each
        // inflated layout must define all of them.
        mMainLayout =(LinearLayout)rootView.findViewById(
        		getActivity().getResources().getIdentifier("LinearLayout_MainLayout_third_login_idcard", "id", getActivity().getPackageName()));
        mtextviewhold =(TextView)rootView.findViewById(
        		getActivity().getResources().getIdentifier("TextView_title_hint_third_login_idcard", "id", getActivity().getPackageName()));
        mtextviewidname =(EditText)rootView.findViewById(
        		getActivity().getResources().getIdentifier("EditText_idcardname_third_login_idcard", "id", getActivity().getPackageName()));
        mtextviewidcode =(EditText)rootView.findViewById(
        		getActivity().getResources().getIdentifier("EditText_cardcontent_third_login_idcard", "id", getActivity().getPackageName()));
        mButtonConfirm =(Button)rootView.findViewById(
        		getActivity().getResources().getIdentifier("Button_confirm_third_login_idcard", "id", getActivity().getPackageName()));
        mButtonReturn = (Button)rootView.findViewById(
        		getActivity().getResources().getIdentifier("button_return_third_login_idcard", "id", getActivity().getPackageName()));
        mButtonClose = (Button)rootView.findViewById(
        		getActivity().getResources().getIdentifier("button_return_back_binduser", "id", getActivity().getPackageName()));
        mButtonPayText = (Button)rootView.findViewById(
        		getActivity().getResources().getIdentifier("button_text_reward_hint_pay_third_login_idcard", "id", getActivity().getPackageName()));
        mTextViewHint = (TextView)rootView.findViewById(
        		getActivity().getResources().getIdentifier("TextView_hint_third_login_idcard", "id", getActivity().getPackageName()));
        mMainLayout.setOnClickListener(new downParentLayout());
        mParentLayout.setOnClickListener(new downParentLayout());
        // Hidden for every type at first; only the type 4 branch below makes it visible again.
        mButtonClose.setVisibility(View.GONE);//隐藏关闭
        // At real level "3" the title hint is hidden, so its click handler below cannot be
        // reached.
        if("3".equals(DataBean.GetDataBean().getmReallevel()))
        {
        	try{            	
        		mtextviewhold.setVisibility(View.GONE);
        	}
        	catch (Exception e) {
					if(e!=null)
						LedoSdkLog.w(TAG,
							"IDcardCertification.mIsHasAward::"+e.toString(), true, true);
				}
        }
        // Ends page timing and reports null to the listener without submitting anything or leaving
        // the page.
        mtextviewhold.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		        StatisticPageTime.getStatisticPageTime().statisticTime(null);
		        mIDverifyListener.getResult(null);
			}
		});
        // The reward hint is shown only when an award exists and the type is neither 1 nor 5.
        if(DataBean.GetDataBean().getmIsHasAward()&&(mrequesttype!=1)&&(mrequesttype!=5))
        {
        	try{            	
        		mTextViewHint.setVisibility(View.VISIBLE);
        	}
        	catch (Exception e) {
					if(e!=null)
						LedoSdkLog.w(TAG,
							"IDcardCertification.mIsHasAward::"+e.toString(), true, true);
				}			
        }
        // Type 4 hides the title hint and the return button, shows the close button, and fills the
        // pay text from the award data.
        if(mrequesttype==4){
        	RecordEventUtil.ledoSdkRecordEvent("realname_pay_page_times", true);
        	try{
        		mtextviewhold.setVisibility(View.GONE);
			    mButtonReturn.setVisibility(View.GONE);  
			    mButtonClose.setVisibility(View.VISIBLE); 
			    if(DataBean.GetDataBean().getmIsHasAward()){
			    	String textPay;
				    // The award description counts as missing when it is null, empty or the
				    // literal text "null"; in that case the default resource string is used. The
				    // final text is title_content, then textPay, then the tag string.
				    if(DataBean.GetDataBean().getmAward_desc()!=null&&!"".equals(DataBean.GetDataBean().getmAward_desc())&&!"null".equals(DataBean.GetDataBean().getmAward_desc())){
				    	textPay = DataBean.GetDataBean().getmAward_desc(); 
				    }else{
		               	textPay = getActivity().getResources().getString(
		   				getActivity().getResources().getIdentifier("ledo_float_pay_idcard_title_content_text", "string", getActivity().getPackageName()));
				    }
				    String texttag = getActivity().getResources().getString(
						getActivity().getResources().getIdentifier("ledo_float_pay_idcard_title_text_tag", "string", getActivity().getPackageName()));
			            String textt = getActivity().getResources().getString(
			            		getActivity().getResources().getIdentifier("ledo_float_pay_idcard_title_content", "string", getActivity().getPackageName()))+textPay+texttag;
			            mButtonPayText.setText(textt);
				    
			    }else{
		               	String textt = getActivity().getResources().getString(
		            		getActivity().getResources().getIdentifier("ledo_float_pay_idcard_title_no_reward_content", "string", getActivity().getPackageName()));
			            mButtonPayText.setText(textt);
			    }
        	}catch(Exception e){
        		if(e!=null)
				LedoSdkLog.w(TAG,
					"IDcardCertification.mIsHasAward::"+e.toString(), true, true);
               	String textt = getActivity().getResources().getString(
             		getActivity().getResources().getIdentifier("ledo_float_pay_idcard_title_no_reward_content", "string", getActivity().getPackageName()));
	            mButtonPayText.setText(textt);
			}   
			// On this page, closing logs the user out instead of popping back.
			mButtonClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View arg0) {
					MainActivity.GetMainActivity().LogOut();
				}
			});
        	 
        }else if(mrequesttype == 3)
        {
        	// In type 3 the return button opens a dialog. Its first choice only records an event,
        	// so the user stays on the page; its second records an event, ends timing and pops the
        	// back stack.
        	RecordEventUtil.ledoSdkRecordEvent("realname_qqbind_page_times", true);
        	mButtonReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View arg0) {
		          //pop
				
		        	DialogInvoke.QQBindIDuserDialog(MainActivity.GetMainActivity(), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RecordEventUtil.ledoSdkRecordEvent("realname_qq_back_continueAuth", true);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RecordEventUtil.ledoSdkRecordEvent("realname_qq_back_cancelBind", true);
							StatisticPageTime.getStatisticPageTime().statisticTime(null);
							MainActivity.GetMainActivity().getFragmentManager().popBackStack();
						}
					});	
				}
			});
        }else if(mrequesttype == 2) {
        	// In type 2 the return button pops straight back without asking.
        	RecordEventUtil.ledoSdkRecordEvent("realname_bind_page_times", true);
        	
        	mButtonReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View arg0) {
		          //pop出界面
					RecordEventUtil.ledoSdkRecordEvent("realname_ledobind_back_click", true);
                    StatisticPageTime.getStatisticPageTime().statisticTime(null);
                    MainActivity.GetMainActivity().getFragmentManager().popBackStack();
				}
			});
		} else {
			// Types 1, 5 and any other value pop straight back, using the register event names.
			RecordEventUtil.ledoSdkRecordEvent("realname_register_page_times", true);
			mButtonReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View arg0) {
		          //pop出界面
					RecordEventUtil.ledoSdkRecordEvent("realname_register_back_click", true);
                    StatisticPageTime.getStatisticPageTime().statisticTime(null);
                    MainActivity.GetMainActivity().getFragmentManager().popBackStack();
				}
			});
		}
	       mButtonConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View arg0) {
					LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
					RecordEventUtil.ledoSdkRecordEvent("realname_button_confirm"+mrequesttype, true);
			       // Both inputs are trimmed, so input made only of spaces is treated as empty.
			       final String Username = mtextviewidname.getText().toString().trim();
					final String  UserCode = mtextviewidcode.getText().toString().trim();
					final String IDcardRegisterUrl =     getActivity().getResources().getString(
					getActivity().getResources().getIdentifier("realneme_register_url", "string", getActivity().getPackageName()));
					final String IDcardBindUrl =         getActivity().getResources().getString(
					getActivity().getResources().getIdentifier("realneme_bind_url", "string", getActivity().getPackageName()));
					final String IDcardThirdUrl =  getActivity().getResources().getString(
					getActivity().getResources().getIdentifier("realneme_third_url", "string", getActivity().getPackageName()));
					final String IDcardUrl =       getActivity().getResources().getString(
					getActivity().getResources().getIdentifier("improve_bindidcard_url", "string", getActivity().getPackageName()));
					new Verification().verifyidName(Username);
					// The card check runs first, but its result is consulted only after both
					// emptiness checks. An empty number therefore shows the "please input" message
					// rather than the format error.
					boolean verifycode = new Verification().verifyidcard(UserCode);
					if (Username.isEmpty()) {
						String message = getActivity().getString(
								getActivity().getResources().getIdentifier("please_input_useridname", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					} else if(UserCode.isEmpty()){
						String message = getActivity().getString(
								getActivity().getResources().getIdentifier("please_input_Useridcode", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					} else if(!(verifycode)){
						String message = getActivity().getString(
								getActivity().getResources().getIdentifier("input_idcard_error", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						RecordEventUtil.ledoSdkRecordEvent("realname_idcard_wrong"+mrequesttype, true);
					} else {
						// Each case shows a progress dialog that is closed in both getResult and
						// onNetInterrupt before anything else happens.
						switch (mrequesttype) {
						case 1:
							showProgressDialog(null);
							NetTaskManager.GetNetManager().RegistRealName(mPassword,mUsername,mtype,Username,
									UserCode, IDcardRegisterUrl,
									new INetTaskListener() {
								@Override
								public String getResult(String result) {
									closeDialog();
									NetTaskManager.GetNetManager().ResponseRegistRealName(result,mUsername);
									return null;
								}
								@Override
								public void onNetInterrupt() {
									closeDialog();
									// The listener captures itself so that the retry dialog
									// reissues the same request with the same callbacks. A later
									// interruption shows the dialog again, as many times as the
									// user confirms.
									final INetTaskListener o = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface,int i) {
											NetTaskManager.GetNetManager().RegistRealName(mPassword,mUsername,mtype,Username,
													UserCode, IDcardRegisterUrl,
													o);
										}
									});
								}
							});
							break;
						case 2:
							showProgressDialog(null);
							NetTaskManager.GetNetManager().BindRealName(mPassword,mUsername,mtype,Username,
									UserCode, IDcardBindUrl,
									new INetTaskListener() {
								@Override
								public String getResult(String result) {
									closeDialog();
									NetTaskManager.GetNetManager().ResponseBindRealName(result,mUsername);
									return null;
								}
								@Override
								public void onNetInterrupt() {
									closeDialog();
									final INetTaskListener o = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface,int i) {
											NetTaskManager.GetNetManager().BindRealName(mPassword,mUsername,mtype,Username,
													UserCode, IDcardBindUrl,
													o);
										}
									});
								}
								
							});
							break;
						case 3:
							showProgressDialog(null);
							NetTaskManager.GetNetManager().BindRealNameThird(mPassword,mUsername,mtype,Username,
									UserCode, IDcardThirdUrl,
									new INetTaskListener() {
								@Override
								public String getResult(String result) {
									closeDialog();
									// Unlike the register and bind handlers, the third-party
									// response handler also receives the password.
									NetTaskManager.GetNetManager().ResponseThirdRealName(result,mPassword,mUsername);
									return null;
								}
								@Override
								public void onNetInterrupt() {
									closeDialog();
									final INetTaskListener o = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface,int i) {
											NetTaskManager.GetNetManager().BindRealNameThird(mPassword,mUsername,mtype,Username,
													UserCode, IDcardThirdUrl,
													o);
										}
									});
								}
							});	
							break;
						case 4:
							showProgressDialog(null);
							// Type 4 parses the response here instead of passing it to a
							// NetTaskManager response method.
							NetTaskManager.GetNetManager().RequestUserInformationBindIDcard(IDcardUrl,Username,UserCode,new INetTaskListener() {
								@Override
								public String getResult(String result) {
									closeDialog();
									String ret = null;
									try {
										// The "ret" field is passed to XmlManager before any
										// branching. If the body is not JSON or has no "ret", the
										// method returns early and nothing else happens.
										ret = new JSONObject(result).getString("ret");
										XmlManager.GetXmlManager().handleResult(ret);
										LedoSdkLog.i(TAG,
												"ResponsePayBindIdcard"+ret, false,
												false);
										
									} catch (JSONException e) {
										if(e!=null)
										{
											e.printStackTrace();
											LedoSdkLog.w(TAG,
													"ResponsePayBindIdcard::"+e.toString(), true, true);
										}
										return null;
										
									}
									// A positive ret means success. The response is stored, the
									// listener is notified, the page is popped and user
									// information is refreshed, in that order. Codes -4904, -4902
									// and -4905 only record distinct events, and any other value
									// does nothing more here.
									if((Integer.parseInt(ret))>0){
										NetTaskManager.GetNetManager().ResponseRealName(result);
										mIDverifyListener.getResult(result);
										getActivity().getFragmentManager().popBackStack();
										FloatGetInformation.getGetInformation().getUserInformation(getActivity());
										RecordEventUtil.ledoSdkRecordEvent("realname_temp_improve_success", true);
									}else if(Integer.parseInt(ret)==-4904){
										RecordEventUtil.ledoSdkRecordEvent("realname_idname_wrong4", true);
									}else if(Integer.parseInt(ret)==-4902){
										RecordEventUtil.ledoSdkRecordEvent("realname_idcard_wrong4", true);
									}else if(Integer.parseInt(ret)==-4905){
										RecordEventUtil.ledoSdkRecordEvent("realname_idcard_wrong_under4", true);
									}
									
									return null;
								}
								
								@Override
								public void onNetInterrupt() {
									closeDialog();
									final INetTaskListener o = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,int i) {
										NetTaskManager.GetNetManager().RequestUserInformationBindIDcard(IDcardUrl, Username, UserCode, o);
										}
									});
								}
								});
							break;
						case 5:
							showProgressDialog(null);
							// Type 5 does not retry: an interruption only closes the progress
							// dialog.
							NetTaskManager.GetNetManager().RequestPhoneLoginIdCard(mUsername,Username,UserCode,new INetTaskListener() {
								@Override
								public void onNetInterrupt() {
									closeDialog();
								}
								@Override
								public String getResult(String result) {
									closeDialog();
									NetTaskManager.GetNetManager().ResponsePhoneLoginIdCard(mUsername,result);
									return null;
								}
							});
							break;
						default:
							break;
						}
				        // Timing ends as soon as a request is dispatched, without waiting for its
				        // response, and only when the input passed validation.
				        StatisticPageTime.getStatisticPageTime().statisticTime(null);
					}
				}
			});
	       LedoSdkLog.i(TAG, "oncreatview"+mrequesttype, true, true);
	       // Starts the named page timer, which the null calls in the handlers and in onDestroy
	       // end.
	       StatisticPageTime.getStatisticPageTime().statisticTime("realname_page_time");
		   return rootView;
	  }
	
    /**
     * Package-private setter; it takes effect only if called before onCreateView reads the flag.
     */
    void setIsNewBindPhone(Boolean is){
   	 isNewBindPhone  = is;
    }
	@Override
	public void onDestroy() {
		// The fragment leaving for any reason, including the return buttons, logs the user out
		// unless real-name status has been recorded by then.
		boolean is_realname = DataManager.GetDataManager().IsRealName();
		if(!is_realname)
		{
			MainActivity.GetMainActivity().LogOut();
		}
		super.onDestroy();
        // Timing ends again here, which covers exits that did not already end it, such as the type
        // 4 close button.
        StatisticPageTime.getStatisticPageTime().statisticTime(null);	//统计页面停留时间
		LedoSdkLog.i(TAG, "onDestroy", true, true);
	}

}
