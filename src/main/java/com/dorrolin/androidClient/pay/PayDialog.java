/*
 * Shows a payment confirmation dialog whose text, layout and URLs are all looked up by resource
 * name in the host package. It first requests the account balance; that callback converts the
 * order amount and the balance from cents, fills the two amount views and stores them in mTotalFee
 * and mTesidueFee, which the button and checkbox handlers read later. The confirm handler picks
 * balance payment, regular payment after computing a shortfall, or regular payment alone,
 * depending on the checkbox and whether the balance covers the total. Each payment request that
 * reports a network interruption closes the progress dialog and offers a confirm dialog that
 * resends the same request with the same listener.
 */
package com.dorrolin.androidClient.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.manager.NetTaskManager;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog {
	private AlertDialog.Builder xh_pDialog_;
	private CheckBox mRadioButton;
	private TextView mBalance;
	private TextView mPaymentAmount;
	/**
	 * Order total divided by 100, set by the balance callback; it stays 0.0 until that callback
	 * runs, and the insufficient-balance branch overwrites it with the shortfall.
	 */
	private double mTotalFee;
	/**
	 * Balance divided by 100, set by the balance callback; 0.0 before the response arrives.
	 */
	private double mTesidueFee;
	
	public void PayConfirmDialog(final Activity theActivity,final String subject,final String body,final String gameorder,final String ext,final String amount,final IFragment fragment){

		//Get configuration Information of UI
	    final  String DialogPayConfirmTitle = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_Title", "string", theActivity.getPackageName()));;
		final String DialogPayConfirmCancel = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_Cancel", "string", theActivity.getPackageName()));;
		final String DialogPayConfirmConfirm =theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_Confirm", "string",theActivity.getPackageName()));;
		final String DialogPayConfirmCancelReturnCode =theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_CancelReturnCode", "string",theActivity.getPackageName()));;
		final	String DialogPayConfirmNumberFormat = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_NumberFormat", "string",theActivity.getPackageName()));;
		final String DialogPayConfirmNoPaySetTextValue =theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_NoPaySetTextValue", "string",theActivity.getPackageName()));;

		LayoutInflater factorys =LayoutInflater.from(theActivity);
		View EntryView = factorys.inflate(theActivity.getResources().getIdentifier("pay_confirm", "layout", theActivity.getPackageName()), null);
		mRadioButton = (CheckBox) EntryView.findViewById(theActivity.getResources().getIdentifier("CheckBox_select_pay_confirm", "id", theActivity.getPackageName()));
		mBalance =(TextView) EntryView.findViewById(theActivity.getResources().getIdentifier("TextView_content1_pay_confirm", "id", theActivity.getPackageName()));
		mPaymentAmount = (TextView) EntryView.findViewById(theActivity.getResources().getIdentifier("TextView_content2_pay_confirm", "id", theActivity.getPackageName()));

		String url = theActivity.getResources().getString(theActivity.getResources().getIdentifier("Pay_balance_url", "string", theActivity.getPackageName()));
		// Asynchronous, so the dialog below is shown before the amounts are filled in; a click
		// before the response uses the 0.0 defaults.
		NetTaskManager.GetNetManager().RequestBalance(url,new INetTaskListener() {
			JSONObject retult =null;

			@Override
			public void onNetInterrupt() {
				// Resends at once with this same listener, without asking the user, for as long as
				// interruptions keep coming.
				NetTaskManager.GetNetManager().RequestBalance(url,this);
			}

			@Override
			public String getResult(String result) {
				// Runs before parsing, so the fragment's dialog closes even when the JSON is
				// malformed and the catch below runs.
				fragment.closeDialog();
				try {
				    retult = new JSONObject(result);
					String Balance = retult.getString("balance");
					// amounts arrive in cents
					int TempAmount = Integer.parseInt(amount);
					// Cents to units: amount "1234" gives 1234/1 = 1234, rounded to 1234, then
					// 1234/100.0 = 12.34.
					mTotalFee = Math.round(TempAmount/1)/100.0;
					int TempBalance = Integer.parseInt(Balance);
					mTesidueFee = Math.round(TempBalance/1)/100.0;
					String TotalFeeShow = String.valueOf(mTotalFee);
					String TesidueFeeShow = String.valueOf(mTesidueFee);
					mBalance.setText(TesidueFeeShow);
					mPaymentAmount.setText(TotalFeeShow);
				} catch (JSONException e1) {
					e1.printStackTrace();
					
				}
				return null;
			}
		});
		
		xh_pDialog_ = new AlertDialog.Builder(theActivity);
	    xh_pDialog_.setTitle(DialogPayConfirmTitle);
	    xh_pDialog_.setView(EntryView);
	    // The positive slot carries the cancel label and reports the cancel return code from
	    // resources to MainActivity, so theActivity must be a MainActivity.
	    xh_pDialog_.setPositiveButton(DialogPayConfirmCancel, new DialogInterface.OnClickListener() {
	       @Override
		   public void onClick(DialogInterface arg0, int arg1) {
	    	   ((MainActivity)theActivity).ReturnPayResultToGameApp(DialogPayConfirmCancelReturnCode);
           }
       });
	    xh_pDialog_.setNegativeButton(DialogPayConfirmConfirm, new DialogInterface.OnClickListener() {
	       @Override
		   public void onClick(DialogInterface arg0, int arg1) {
	    	   final String url = theActivity.getResources().getString(theActivity.getResources().getIdentifier("Pay_url", "string", theActivity.getPackageName()));
	    	   // Checked box means pay from balance: with balance 20.00 and total 12.34 the
	    	   // balance route is taken; with balance 5.00 the shortfall route below runs.
	    	   if (mRadioButton.isChecked()){
	    		   if (mTesidueFee - mTotalFee >= 0){

					   fragment.showProgressDialog(null);
	    			   String url_balancepay = theActivity.getResources().getString(theActivity.getResources().getIdentifier("Pay_balancepay_url", "string", theActivity.getPackageName()));
	    			   NetTaskManager.GetNetManager().RequestBalancePay(url_balancepay, gameorder, ext, amount, new INetTaskListener() {
						   @Override
						   public String getResult(String result) {
						   	   fragment.closeDialog();
							   // The server reply is passed to ResponseBalancePay after the
							   // progress dialog closes.
							   NetTaskManager.GetNetManager().ResponseBalancePay(result);
							   return null;
						   }

						   @Override
						   public void onNetInterrupt() {
							   fragment.closeDialog();
							   final  INetTaskListener o = this;
							   // Retries only after the user confirms; o is captured because this
							   // inside the click listener refers to that listener.
							   fragment.showConfirmDialog(new AlertDialog.OnClickListener() {
								   @Override
								   public void onClick(DialogInterface dialogInterface, int i) {
									   NetTaskManager.GetNetManager().RequestBalancePay(url_balancepay, gameorder, ext, amount, o);
								   }
							   });

						   }
					   });

				   }else{
	    			   // Shortfall example: 12.34 - 5.00 = 7.34, formatted as "7.34" and stored
	    			   // back in mTotalFee; the request still sends the original amount string,
	    			   // and unchecking the box afterwards displays 7.34.
	    			   double Money =  mTotalFee - mTesidueFee;
				       DecimalFormat df = new DecimalFormat("#0.00");
				       String temp = df.format(Money);
				       mTotalFee = Double.valueOf(temp);
					   fragment.showProgressDialog(null);
					   NetTaskManager.GetNetManager().RequestPay(url,gameorder,ext,amount,new INetTaskListener() {
						   @Override
						   public String getResult(String userData) {
							   fragment.closeDialog();
							   return null;
						   }

						   @Override
						   public void onNetInterrupt() {
							   fragment.closeDialog();
							   final  INetTaskListener o = this;
							   fragment.showConfirmDialog(new AlertDialog.OnClickListener() {
								   @Override
								   public void onClick(DialogInterface dialogInterface, int i) {
									   NetTaskManager.GetNetManager().RequestPay(url,gameorder,ext,amount,o);
								   }
							   });
						   }
					   });
	    		   }
	    	   } else{
				   fragment.showProgressDialog(null);
	    		   NetTaskManager.GetNetManager().RequestPay(url, gameorder, ext, amount, new INetTaskListener() {
					   @Override
					   public String getResult(String result) {
						   fragment.closeDialog();
						   return null;
					   }

					   @Override
					   public void onNetInterrupt() {
						   fragment.closeDialog();
						   final  INetTaskListener o = this;
						   fragment.showConfirmDialog(new AlertDialog.OnClickListener() {
							   @Override
							   public void onClick(DialogInterface dialogInterface, int i) {
								   NetTaskManager.GetNetManager().RequestPay(url, gameorder, ext, amount, o);
							   }
						   });

					   }
				   });
   		   }
       }
	   });
	    
	    xh_pDialog_.create();
	    xh_pDialog_.show();
	    // Attached after show(); the handler recomputes from the current fields on each toggle.
	    mRadioButton.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(mRadioButton.isChecked()){
					// Checked: shows the amount still to pay, e.g. total 12.34 and balance 5.00
					// give |7.34| formatted with the resource pattern, or the no-pay text when the
					// balance covers the total.
					double Money =  mTotalFee - mTesidueFee;
				    DecimalFormat df = new DecimalFormat(DialogPayConfirmNumberFormat);
				    String temp = df.format(Math.abs(Money));
				    if (mTesidueFee - mTotalFee >= 0){
				    	mPaymentAmount.setText(DialogPayConfirmNoPaySetTextValue);
				    }else{
				    	mPaymentAmount.setText(temp);
				    }
				}
				if(!mRadioButton.isChecked()){
					// Unchecked: shows mTotalFee through String.valueOf, e.g. "12.34", without the
					// resource number format.
					String show = String.valueOf(mTotalFee);
					mPaymentAmount.setText(show);
				}
			}		    			    	
		});
	}
}
