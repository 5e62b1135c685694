/*
 * Builds the account page of the floating window by inflating its layout by resource name, binding
 * each view by id and attaching click listeners that push sub-pages onto the container_main
 * container through the fragment back stack. setRewardsImage reads flags and voucher data from the
 * DataBean and DataManager singletons to set hint texts and red dots, and several listeners clear
 * those same flags and dots when tapped. A head-image flow started from showTypeDialog spans three
 * activity results: a camera capture or gallery pick, then a crop activity that writes to
 * imageUri, then decoding and scaling that file before postBitmap. Permission state is kept in
 * static flags that the request methods and the public setters write and showTypeDialog reads.
 */
package com.dorrolin.androidClient.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.floatwindow.FloatService;
import com.dorrolin.androidClient.floatwindow.FloatShowRedUtil;
import com.dorrolin.androidClient.floatwindow.FloatWindowManager;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetSendWardListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Account page fragment; it relies on IFragment for floatWindowFragmentSize and takes all user
 * data from singletons, not from arguments.
 */
public class FloatWindowAccountPage extends IFragment
{
	private final String TAG = "FloatWindowAccountPage";
	
	/**
	 * Request codes for startActivityForResult: 1000 is the gallery pick, 2000 the crop result and
	 * 3000 the camera capture. onActivityResult dispatches on them, so they must stay distinct
	 * from each other and from the permission request codes.
	 */
	private static final int LedoAndroidId = 1000;
	private static final int CodeID = 2000;
	private static final int PhotoID = 3000;
	/**
	 * Runs as a field initializer, so it takes LedoCore.gameID_ as it is when the fragment is
	 * constructed and also feeds the path field below.
	 */
	private String gameId = "LedoAccount" + LedoCore.gameID_;
	/**
	 * Set in onCreateView from the login flag and used as the prefix of the displayed nickname.
	 */
	String mSourceName;
	private TextView 	mAccountinfo;
	private TextView mNickName;
	private TextView mUserID;
	private String mUserImage;
	private TextView mAccountSafetyHint;
	private TextView mCashCouponHint;
	private TextView mCustomerServiceHint;
	private ImageView mHeadImageView;
	private ImageView mAccountSafetyRedDot;
	private ImageView mCashCouponRedDot;
	private ImageView mCustomerServiceRedDot;
	private ImageView mRemindRedDot;
	private RelativeLayout mAccountSafety;
	private RelativeLayout mCashCoupon;
	private RelativeLayout mCustomerService;
	private RelativeLayout mremind;
	private TextView mChangeAccount;
	private Button mForgetPassWord;
	private RelativeLayout mLinearLayout;
	private ImageView mAccountSafetyArrow;
	private ImageView mCashCouponArrow;
	private ImageView mCustomerServiceArrow;
	/**
	 * Static, so every instance shares it and each onCreateView overwrites it with the current
	 * orientation.
	 */
	private static boolean mOriatation = false;
	/**
	 * Parsed once in the constructor. cropPhoto hands it to the crop activity as EXTRA_OUTPUT and
	 * the CodeID branch of onActivityResult reads the image back from it, so both ends must use
	 * this same URI.
	 */
	Uri imageUri;
	/**
	 * A fixed file URI, so every crop writes over the same file.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";//temp file
	
	/**
	 * Passed to requestPermissions on the host activity, so the answer is delivered to that
	 * activity's permission callback rather than to this fragment.
	 */
	private static final int REQUEST_PERMISSION_CAMERA = 10005;
	private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 10003;
	/**
	 * True means the permission is missing or its request is still pending. The flags are static,
	 * so the setters change them for every instance.
	 */
	private static boolean NoCameraPermission;
	private static boolean NoWritePermission;
	private static boolean NoReadPermission;
	/**
	 * Built at construction from the external storage root. Example: with gameID_ 123 it becomes
	 * <storage>/Android/data/LedoAccount123/LedoSdkHead.
	 */
	private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" 
			              + File.separator + "data" + File.separator + gameId + File.separator +"LedoSdkHead";
	 
    /**
     * Parses the fixed temp-file location once so imageUri is ready before any crop starts.
     */
    public FloatWindowAccountPage()
	{
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);	
	}

	/**
	 * Every layout and id is looked up by name with getIdentifier against the host package. A name
	 * that is missing resolves to 0 and findViewById returns null, so each name below must exist
	 * in the layout before the listeners are attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Stores the current orientation in the shared static flag before the layout is inflated.
		mOriatation =  FloatGetInformation.getGetInformation().isScreenOriatationPortrait(getActivity());
		View root = inflater.inflate(getActivity().getResources().getIdentifier("ledo_float_window_account", "layout", getActivity().getPackageName()), container, false);
		mLinearLayout = (RelativeLayout)root.findViewById(getActivity().getResources().getIdentifier("Relativelayout_webview_ledo_float_account_page", "id", getActivity().getPackageName()));
		// Sizing is applied to the root layout before any child views are bound.
		floatWindowFragmentSize(mLinearLayout);
		
		mHeadImageView = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_head_ledo_float_window_account", "id", getActivity().getPackageName()));
		mCashCouponRedDot = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_cash_coupon_red_dot_ledo_float_window_account", "id", getActivity().getPackageName()));
		mAccountSafetyRedDot = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_account_safety_red_dot_ledo_float_window_account", "id", getActivity().getPackageName()));
		mCustomerServiceRedDot = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_customer_service_red_dot_ledo_float_window_account", "id", getActivity().getPackageName()));
		mRemindRedDot = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_remind_service_red_dot_ledo_float_window_account", "id", getActivity().getPackageName()));
		mAccountSafety = (RelativeLayout)root.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_account_safety_ledo_float_window_account", "id", getActivity().getPackageName()));
		mAccountSafetyArrow = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_account_safety_ledo_float_window_account", "id", getActivity().getPackageName()));
		
		mForgetPassWord = (Button)root.findViewById(getActivity().getResources().getIdentifier("Button_forget_password_ledo_float_window_account", "id", getActivity().getPackageName()));
		mCashCoupon = (RelativeLayout)root.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_cash_coupon_ledo_float_window_account", "id", getActivity().getPackageName()));
		mCashCouponArrow = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_cash_coupon_ledo_float_window_account", "id", getActivity().getPackageName()));
		mCustomerService = (RelativeLayout)root.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_customer_service_ledo_float_window_account", "id", getActivity().getPackageName()));
		mCustomerServiceArrow = (ImageView)root.findViewById(getActivity().getResources().getIdentifier("ImageView_customer_service_ledo_float_window_account", "id", getActivity().getPackageName()));
		mremind = (RelativeLayout)root.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_remind_service_ledo_float_window_account", "id", getActivity().getPackageName()));
		
		mChangeAccount = (TextView)root.findViewById(getActivity().getResources().getIdentifier("TextView_change_account_ledo_float_window_account", "id", getActivity().getPackageName()));
		mNickName = (TextView) root.findViewById(getActivity().getResources().getIdentifier("TextView_nickname_ledo_float_window_account", "id", getActivity().getPackageName()));
		mUserID    = (TextView) root.findViewById(getActivity().getResources().getIdentifier("TextView_userid_ledo_float_window_account", "id", getActivity().getPackageName()));
		mAccountSafetyHint = (TextView) root.findViewById(getActivity().getResources().getIdentifier("TextView_account_safety_ledo_float_window_account", "id", getActivity().getPackageName()));
		mCashCouponHint = (TextView) root.findViewById(getActivity().getResources().getIdentifier("TextView_cash_coupon_amount_ledo_float_window_account", "id", getActivity().getPackageName()));
		mCustomerServiceHint = (TextView) root.findViewById(getActivity().getResources().getIdentifier("TextView_customer_service_ledo_float_window_account", "id", getActivity().getPackageName()));
		mAccountinfo = (TextView) root.findViewById(getActivity().getResources().getIdentifier("TextView_account_safety_text_ledo_float_window_account", "id", getActivity().getPackageName()));
		
		// Each row and its arrow get separate instances of the same listener class, so tapping
		// either one does the same thing.
		mAccountSafety.setOnClickListener(new AccountSafetyListener());
		mAccountSafetyArrow.setOnClickListener(new AccountSafetyListener());
		mCashCoupon.setOnClickListener(new QueryAccountVoucherInfo());
		mCashCouponArrow.setOnClickListener(new QueryAccountVoucherInfo());
		mCustomerService.setOnClickListener(new CustomerService());
		mCustomerServiceArrow.setOnClickListener(new CustomerService());
		
		mChangeAccount.setOnClickListener(new ChangeAccount());
		mremind.setOnClickListener(new RemindMessage());
		mNickName.setOnClickListener(new ChangeNickNameListener());
		// The rewards button is not kept in a field; it is looked up only to attach
		// RewardsListener.
		root.findViewById(getActivity().getResources().getIdentifier("Button_rewards_ledo_float_window_account", "id", getActivity().getPackageName())).setOnClickListener(new RewardsListener());
		
		// For temp users the account-safety label is replaced with bind-phone text and its hint is
		// hidden. setRewardsImage below may still set the hint text, but it leaves the visibility
		// unchanged, so the hint stays invisible.
		if ( true == DataBean.GetDataBean().getmIsTempUser())
		{
			mAccountinfo.setText("绑定手机号");
			mAccountSafetyHint.setVisibility(View.INVISIBLE);
		}
		
		// Must run after all views above are bound, because it writes into them. Its own catch
		// swallows any failure.
		setRewardsImage();
		
		// The nickname prefix is one of two fixed source labels, chosen by the login-source flag
		// in LedoCore.
		if (LedoCore.isSnkLogin_ )
		{
			mSourceName = "SNK";
		}else
		{
			mSourceName = "LEDO";
		}
		
		// Both labels show the last user id. Example: with prefix LEDO and id 123 the nickname
		// label ends in LEDO123 and the UID label ends in 123. With no last user id both keep
		// their layout text.
		if (mNickName != null && mUserID != null && DataManager.GetDataManager().GetLastUserid() != null )
		{
			mNickName.setText("昵称: " + mSourceName + DataManager.GetDataManager().GetLastUserid());
		    mUserID.setText("UID: " + DataManager.GetDataManager().GetLastUserid());
		}
		
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return root;
	}
	
	/**
	 * Takes the missing sense: true marks the camera permission as not granted.
	 * requestCameraPermissions calls it, and because it is public, the permission callback
	 * elsewhere can store the user's answer through it too.
	 */
	public void CameraPermission(boolean CameraPermission)
	{
		NoCameraPermission = CameraPermission;
	}
	
	/**
	 * Same missing sense as CameraPermission. requestSDPermissions always sets it together with
	 * the read flag.
	 */
	public void WritePermission(boolean writePermission)
	{
		NoWritePermission = writePermission;
	}
	
	/**
	 * Same missing sense. showTypeDialog blocks the gallery when this flag or the write flag is
	 * true.
	 */
	public void ReadPermission(boolean readPermission)
	{
		NoReadPermission = readPermission;
	}
	
	/**
	 * Shows a two-item list where index 0 is the camera and index 1 is the gallery. Each branch
	 * refreshes its permission flags first and then reads the static flags to decide between a
	 * toast and launching the picker.
	 */
	private void showTypeDialog() 
    {
        String title = "选择获取头像方式";
        final String[] items= {"拍照","相册"};
        new AlertDialog.Builder(FloatWindowAccountPage.this.getActivity()).setTitle(title)
        .setItems(items, new DialogInterface.OnClickListener() 
        {
             public void onClick(DialogInterface dialog, int which) 
             {
                 dialog.dismiss();
                 switch (which) 
                 {
                     case 0:
                    	 requestCameraPermissions();
                    	 // requestPermissions returns before the user answers, so a pending request
                    	 // counts as missing; the answer is stored through CameraPermission.
                    	 if (NoCameraPermission)
                    	 {
                    		 Toast.makeText(FloatWindowAccountPage.this.getActivity(), "未获取到相关权限，功能无法正常使用，请前往设置-权限管理中开启。", Toast.LENGTH_LONG).show();
                    	 }else
                    	 {
                    		 // No EXTRA_OUTPUT is given, so the camera returns only a small
                    		 // thumbnail in the data extra, which the PhotoID branch of
                    		 // onActivityResult reads.
                    		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);               
                             startActivityForResult(intent, PhotoID); 
                             dialog.dismiss();
                    	 }
                    	 break;
                     case 1:
                    	 // The read and write flags are set together, so the gallery is blocked
                    	 // whenever either storage permission is missing or still pending.
                    	 requestSDPermissions();
                         if (NoWritePermission || NoReadPermission)
                         {
                        	 Toast.makeText(FloatWindowAccountPage.this.getActivity(), "未获取到相关权限，功能无法正常使用，请前往设置-权限管理中开启。", Toast.LENGTH_LONG).show();
                         }else
                         {
                        	 // Picks from the external images collection. The chosen item's URI
                        	 // comes back through data.getData() under LedoAndroidId.
                        	 Intent intent = new Intent(Intent.ACTION_PICK, null);
                             intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                             startActivityForResult(intent, LedoAndroidId);
                             dialog.dismiss();
                         }
                         break;
                   
                 }
             }
         })
         .show();
    }

	/**
	 * Runs only on API 23 and above. Below that the flag keeps its previous value, which is false
	 * for a fresh static. If the permission is not granted, the flag is set to true and a request
	 * is sent; if it is granted, the flag is cleared.
	 */
	public void requestCameraPermissions()
    {
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {        	
            if(FloatWindowAccountPage.this.getActivity().checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)//权限没有授权                              	  
            {
            	CameraPermission(true);
            	FloatWindowAccountPage.this.getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);                                   
            }                                           
            else if (FloatWindowAccountPage.this.getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            {	
            	CameraPermission(false);
            }
        }
    }
    
    /**
     * Counts storage as missing if either write or read is not granted, and only
     * WRITE_EXTERNAL_STORAGE is in the request array. The else branch is reached only when both
     * are granted, so its write check always passes there.
     */
    public void requestSDPermissions()
    {
    	
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {        	
            if(FloatWindowAccountPage.this.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || FloatWindowAccountPage.this.getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)//权限没有授权                              	  
            {
            	WritePermission(true);
            	ReadPermission(true);
            	FloatWindowAccountPage.this.getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);                                   
            }                                           
            else if (FloatWindowAccountPage.this.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {	
            	WritePermission(false);
            	ReadPermission(false);
            }
        }
    }

	/**
	 * Chains the head-image steps. PhotoID stores the thumbnail in the media store and starts a
	 * crop. LedoAndroidId starts a crop on the picked URI. CodeID, which the crop returns, decodes
	 * imageUri and scales it for postBitmap. Results other than RESULT_OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) 
		{                    
		    case PhotoID:
		    case LedoAndroidId:
		    case CodeID:
		        // A result with no intent is dropped for the camera and gallery codes. CodeID is
		        // kept, because the cropped image is read from imageUri and not from data.
		        if (resultCode == Activity.RESULT_OK && (null != data || requestCode == CodeID)) 
		        { 
		            if (requestCode == CodeID)
		            {
		            	Bitmap photoBitmap = null;
		            	Bitmap bitmap = null;
		                try
		                {
		                    // decodeUriAsBitmap returns null for a missing file or undecodable
		                    // data. createScaledBitmap then throws, and the Exception catch below
		                    // absorbs it, so postBitmap is not called.
		                    bitmap = decodeUriAsBitmap(imageUri);//decode bitmap
		                    // Scales to a fixed 100x100 regardless of the 150x150 crop output.
		                    // Example: a 150x150 crop becomes 100x100 with its square shape kept,
		                    // and filter false picks nearest pixels.
		                    int reqHeight = 100, reqWidth = 100;
		                    photoBitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
		                    if (photoBitmap != null)
		                    {
		                    	postBitmap(photoBitmap);
		                    }
		                    // The decoded full-size bitmap is released here. The scaled copy has
		                    // already been handed to postBitmap.
		                    bitmap.recycle(); 
		                } catch (Exception e)
		                {
		                	System.out.println();
		                }
		                catch (OutOfMemoryError e)
		                {
		                    if (e != null)
		                        e.printStackTrace();
		                }
		            }else if (requestCode == PhotoID)
		            {
		                Bitmap photo = null;
		                Uri uri = null;
		                // The camera thumbnail comes in the data extra. If that extra is absent,
		                // photo stays null.
		                if (data.hasExtra("data")) 
		                {
		                    photo = data.getParcelableExtra("data");
		                }

		                // insertImage saves the bitmap in the media store and returns a content
		                // URI string, or null on failure. With null, no crop starts. It uses
		                // MainActivity's content resolver rather than this fragment's activity.
		                String insertedUri = MediaStore.Images.Media.insertImage(MainActivity.GetMainActivity().getContentResolver(), photo, null, null);
		                if (insertedUri != null)
		                {
		                    uri = Uri.parse(insertedUri);
		                    cropPhoto(uri);
		                }
		            }else 
		            {
		            	try
		                {
		            	    // The gallery URI goes straight to the crop step. Its result returns
		            	    // under CodeID.
		            	    cropPhoto(data.getData()); 
		            	}catch (Exception e)
		                {
		                	System.out.println();
		                }catch (OutOfMemoryError e)
                        {
                            if (e != null)
                                e.printStackTrace();
                        }
		            	
		            }
		        }
		}
	}
	
	/**
	 * Opens the URI through the content resolver, so both file and content URIs work. It returns
	 * null when the file is not found, and the finally block still closes the stream on that early
	 * return. A failure while closing is only printed.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri)
    {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        } finally
        {
            if (in != null)
            {
                try {
                    in.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
	
	/**
	 * Called only from the CodeID branch, with the 100x100 scaled head image.
	 */
	public void postBitmap(Bitmap bb)
	{
	}

	/**
	 * Requests a square 1:1 crop of 150x150. With return-data false, the crop activity writes a
	 * JPEG to imageUri instead of putting pixels in the result intent, and the result comes back
	 * under CodeID for onActivityResult to decode.
	 */
	public void cropPhoto(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX",150);
        intent.putExtra("outputY",150);
        
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CodeID);//file:///sdcard/temp.jpg
    }
	
	/**
	 * Sets each hint and red dot from singleton state in four sections: award, vouchers, customer
	 * service and remind. They run in order inside one try, so an exception in the award or
	 * voucher section stops the later sections from being applied.
	 */
	public void setRewardsImage()
	{
		try {
			// The award hint is only set when the award flag is on. Temp users get the bind-gift
			// text, and other users get the improve-info text.
			if (DataBean.GetDataBean().getmIsHasAward())
			{
				// The user type is compared to the usertype_temp resource. A null type does not
				// equal it, so it falls into the else branch.
				String mUserType = DataManager.GetDataManager().GetLastUserType();
				String usertype_temp = getResources().getString(getResources().getIdentifier("usertype_temp", "string", getActivity().getPackageName()));
				// The user type is compared against a string resource, so the user type stored by
				// DataManager must match the text of usertype_temp exactly. A null user type
				// is treated as not temp.
				if (usertype_temp.equals(mUserType))
				{
					String bindHasgift = getResources().getString(getResources().getIdentifier("ledo_bind_has_gift", "string", getActivity().getPackageName()));
					mAccountSafetyHint.setText(bindHasgift);
					mAccountSafetyRedDot.setVisibility(View.VISIBLE);
				}else
				{
					// The improve-info hint shows when the mail address or phone number is null,
					// or when IsRealName() returns true.
					if (DataBean.GetDataBean().getmUserMailAddress() == null || DataBean.GetDataBean().getmUserPhoneNumber() == null || DataManager.GetDataManager().IsRealName())
					{
						String improveInfo = getResources().getString(getResources().getIdentifier("ledo_improve_info", "string", getActivity().getPackageName()));
						mAccountSafetyHint.setText(improveInfo);
						mAccountSafetyRedDot.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// With no voucher map the whole coupon section is skipped and the hint keeps its
			// layout text. A null usable list counts as zero usable vouchers.
			HashMap<String,String> map = DataBean.GetDataBean().getmAccountCashCouponInfo();
			if(map != null)
			{
				/*begin new voucher info*/
				int usable_voucher_count = DataBean.GetDataBean().getmAccountUsAbleCashCoupon() == null ? 0 : DataBean.GetDataBean().getmAccountUsAbleCashCoupon().size();
				// A missing value counts as no expired vouchers. The parseInt below throws on
				// non-numeric input, and the outer catch then leaves the coupon hint text unset.
				String expired_voucher_count = map.get("expired_voucher_count");
				String isRedTip = map.get("red_tip");
				String usable_text_one = getResources().getString(getResources().getIdentifier("account_page_text_one", "string", getActivity().getPackageName()));
				// Example: 3 usable vouchers and expired_voucher_count "2" give 3 + text_one +
				// text_two + 2 + text_three. An expired count of "0" leaves only 3 + text_one.
				String cashCouponStr = usable_voucher_count+usable_text_one;
				// The dot needs both the DataBean flag and red_tip equal to "true". Calling equals
				// on the literal keeps a missing red_tip from throwing.
				if (DataBean.GetDataBean().getmCashCouponRedDot() && "true".equals(isRedTip))
				{
				    mCashCouponRedDot.setVisibility(View.VISIBLE);
				}
				
				/*begin old voucher info*/
				if (expired_voucher_count != null && Integer.parseInt(expired_voucher_count)!=0)
				{
					// Appends the expired part only for a non-zero count, built from two resource
					// strings placed around the raw count text.
					String account_page_text_two = getResources().getString(getResources().getIdentifier("account_page_text_two", "string", getActivity().getPackageName()));
					String account_page_text_three = getResources().getString(getResources().getIdentifier("account_page_text_three", "string", getActivity().getPackageName()));
					cashCouponStr = cashCouponStr + account_page_text_two + expired_voucher_count + account_page_text_three;
					if (DataBean.GetDataBean().getmCashCouponRedDot() && "true".equals(isRedTip))
					{
					    mCashCouponRedDot.setVisibility(View.VISIBLE);
					}
				}
				
				// The text is set only after both parts are composed, so the parse failure noted
				// above leaves the previous hint text in place.
				mCashCouponHint.setText(cashCouponStr);
			}
			
			// The CustomerService click hides these views but leaves the DataBean flag unchanged,
			// so the next onCreateView shows them again.
			if (DataBean.GetDataBean().getmIsKefuMessage())
			{
				mCustomerServiceHint.setVisibility(View.VISIBLE);
				mCustomerServiceRedDot.setVisibility(View.VISIBLE);
			}
			
			// RemindMessage clears both this dot and the error-login flag, so the dot stays hidden
			// on later views.
			if (DataBean.GetDataBean().getmIsErrorLogin())
			{
				mRemindRedDot.setVisibility(View.VISIBLE);
			}
		}catch (Exception e)
		{
			
		}
	}
	
	/**
	 * For a temp user it finishes the host activity, retracts the float tab and starts binding on
	 * the game activity, in that order. Other users get a toast. The click event is recorded in
	 * both cases.
	 */
	private class BindUserListener implements View.OnClickListener
	{	
		@Override
		public void onClick(View view)
		{
			try {
				String mUserType = DataManager.GetDataManager().GetLastUserType();
				String usertype_temp = getResources().getString(getResources().getIdentifier("usertype_temp", "string", getActivity().getPackageName()));
				String now_not_temp_user = getResources().getString(getResources().getIdentifier("now_not_temp_user", "string", getActivity().getPackageName()));
				
				if (usertype_temp.equals(mUserType))
				{
					getActivity().finish();
					FloatWindowManager.GetInstance().retractFloatTabWindow();
					LedoCore.GetInstance().bindUser(FloatService.mGameActivity);
				}else
				{
					Toast.makeText(FloatWindowAccountPage.this.getActivity(), now_not_temp_user, Toast.LENGTH_LONG).show();
				}
				
				RecordEventUtil.ledoSdkRecordEvent("suspend_accountView_bindBtn_click", true);
				
				LedoSdkLog.i(TAG, "mBindUserButton", true, true);
			} catch (Exception e)
			{
				if (e != null)
				{
					e.printStackTrace();
				    LedoSdkLog.w(TAG, "BindUserListener::" + e.toString(), true, true);
				}
			}
		}
	}
	
	/**
	 * Takes the opposite split from BindUserListener: temp users get a toast, while other users
	 * close the host activity and retract the float tab.
	 */
	private class ForgetpassWordListener implements View.OnClickListener
	{	
		@Override
		public void onClick(View view)
		{
			try {
				String mUserType = DataManager.GetDataManager().GetLastUserType();
				String usertype_temp = getResources().getString(getResources().getIdentifier("usertype_temp", "string", getActivity().getPackageName()));
				String now_not_temp_user = getResources().getString(getResources().getIdentifier("forget_password_now_not_temp_user", "string", getActivity().getPackageName()));

				if (usertype_temp.equals(mUserType))
				{
					Toast.makeText(FloatWindowAccountPage.this.getActivity(), now_not_temp_user, Toast.LENGTH_LONG).show();
				}else
				{
					getActivity().finish();
					FloatWindowManager.GetInstance().retractFloatTabWindow();
				}
				
				RecordEventUtil.ledoSdkRecordEvent("suspend_accountView_changePwdBtn_click", true);
				
				LedoSdkLog.i(TAG, "mForgetPassWordButton", true, true);
			} catch (Exception e)
			{
				if (e != null)
				{
					e.printStackTrace();
				    LedoSdkLog.w(TAG, "ForgetpassWordListener::" + e.toString(), true, true);
				}
			}
		}
	}
	
	/**
	 * Temp users cannot rename. They get a dialog whose confirm action forwards to the
	 * account-safety flow, and other users get the nickname page pushed on the back stack.
	 */
	private class ChangeNickNameListener implements View.OnClickListener
	{	
		@Override
		public void onClick(View view)
		{
			try {
				String mUserType = DataManager.GetDataManager().GetLastUserType();
				String usertype_temp = getResources().getString(getResources().getIdentifier("usertype_temp", "string", getActivity().getPackageName()));
				String temp_user_can_not_change_nickname = getResources().getString(getResources().getIdentifier("temp_user_can_not_change_nickname", "string", getActivity().getPackageName()));
				
				if (usertype_temp.equals(mUserType))
				{
					String float_tempuser_modify_nick = getResources().getString(getResources().getIdentifier("ledo_float_tempuser_modify_nick", "string", getActivity().getPackageName()));
					String float_tempuser_modify_nick_rightValue = getResources().getString(getResources().getIdentifier("ledo_float_tempuser_modify_nick_rightValue", "string", getActivity().getPackageName()));
					String float_tempuser_modify_nick_leftValue = getResources().getString(getResources().getIdentifier("ledo_float_tempuser_modify_nick_leftValue", "string", getActivity().getPackageName()));
					DialogInterface.OnClickListener dialogConfig = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// performClick runs AccountSafetyListener synchronously. For a temp
							// user that clears the account-safety dot and opens the phone-binding
							// page.
							mAccountSafety.performClick();
							RecordEventUtil.ledoSdkRecordEvent("tempUser_skip_bind", true);
						}
		                
		    	    };
		    	    DialogInterface.OnClickListener dialogConfigCancel = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							RecordEventUtil.ledoSdkRecordEvent("tempUser_not_skip_bind", true);
						}

		    	    };
		    	    
					DialogInvoke.customDialog(getActivity(), float_tempuser_modify_nick,float_tempuser_modify_nick_rightValue,float_tempuser_modify_nick_leftValue,dialogConfig,dialogConfigCancel);
					RecordEventUtil.ledoSdkRecordEvent("tempUser_changeNick_customDialog", true);
				}else
				{
					// Uses add rather than replace, so this page stays underneath and Back returns
					// to it.
					getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()),new FloatWindowChangeNickName(),null).addToBackStack(null).commit();
				}
				
				RecordEventUtil.ledoSdkRecordEvent("suspend_accountView_changeNickBtn_click", true);
				
				LedoSdkLog.i(TAG, "mChangeNickNameButton", true, true);
			} catch (Exception e)
			{
				if (e != null)
				{
					e.printStackTrace();
				    LedoSdkLog.w(TAG, "ChangeNickNameListener::" + e.toString(), true, true);
				}
			}
		}
	}
	
	/**
	 * Opens the rewards dialog; the callback ignores the result string it receives.
	 */
	private class RewardsListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Lists the account's game roles; the one picked gets the rewards.
			DialogInvoke.backrewards(getActivity(), new INetSendWardListener()
			{
				@Override
				public void getResult(String object)
				{
				}
			});
		}
	}
	
	/**
	 * Hides the hint and dot and then pushes the customer-service page. The container id is
	 * resolved against MainActivity's package name rather than getActivity().
	 */
	private class CustomerService implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			mCustomerServiceHint.setVisibility(View.INVISIBLE);
			mCustomerServiceRedDot.setVisibility(View.INVISIBLE);
			FloatWindowAccountCustomerService account_customerService = new FloatWindowAccountCustomerService();
			FloatWindowAccountPage.this.getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()),account_customerService).addToBackStack(null).commit();
			RecordEventUtil.ledoSdkRecordEvent("suspend_accountView_contactServiceBtn_click", true);
		}
	}
	
	/**
	 * Hides the dot and clears the error-login flag, so setRewardsImage will not show the dot
	 * again, then pushes the reminder page.
	 */
	private class RemindMessage implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			mRemindRedDot.setVisibility(View.INVISIBLE);
			if (DataBean.GetDataBean().getmIsErrorLogin())
			{
				DataBean.GetDataBean().setmIsErrorLogin(false);
			}
			
			FloatWindowMyRemindMsgPage my_remind_msg = new FloatWindowMyRemindMsgPage();
			FloatWindowAccountPage.this.getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()),my_remind_msg).addToBackStack(null).commit();
			RecordEventUtil.ledoSdkRecordEvent("remindmsg_myremind_click", true);
		}
		
	}
	
	/**
	 * Always hides the coupon dot. cleanFloatRedInfo runs only for each of the new or old voucher
	 * flags that is set, and each flag is cleared after its call, so the dot stays off on the next
	 * view.
	 */
	private class QueryAccountVoucherInfo implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			mCashCouponRedDot.setVisibility(View.INVISIBLE);
			if (DataBean.GetDataBean().getmCashCouponRedDot())
			{
				FloatShowRedUtil.getInstence().cleanFloatRedInfo("new_voucher");
				DataBean.GetDataBean().setmCashCouponRedDot(false);
			}
			if (DataBean.GetDataBean().getmOldCashCouponRedDot())
			{
				FloatShowRedUtil.getInstence().cleanFloatRedInfo("old_voucher");
				DataBean.GetDataBean().setmOldCashCouponRedDot(false);
			}
			
			FloatWindowAccountCouponInfo account_coupon_info = new FloatWindowAccountCouponInfo();
			FloatWindowAccountPage.this.getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()),account_coupon_info,null).addToBackStack(null).commit();
		}
		
	}
	
	/**
	 * Clears the account-safety flag and dot first. Temp users then get the phone-binding page,
	 * and other users get the improve-information page.
	 */
	private class AccountSafetyListener implements View.OnClickListener
	{	
		@Override
		public void onClick(View view)
		{
			try {
				DataBean.GetDataBean().setmAccountSafetyRedDot(false);
				mAccountSafetyRedDot.setVisibility(View.INVISIBLE);
				String mUserType = DataManager.GetDataManager().GetLastUserType();
				String usertype_temp = getResources().getString(getResources().getIdentifier("usertype_temp", "string", getActivity().getPackageName()));
				String temp_user_can_not_change_nickname = getResources().getString(getResources().getIdentifier("temp_user_can_not_change_nickname", "string", getActivity().getPackageName()));
				
				if (usertype_temp.equals(mUserType))
				{
					BindUserPhone bind_user_phone = new BindUserPhone();
					// isFloatBind is static, so the value is set on the class, not on the instance
					// created above, and it is set before the transaction commits.
					BindUserPhone.isFloatBind = true;
					getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()),bind_user_phone,null).addToBackStack(null).commit();
				}else
				{
					// The tag FloatWindowImproveInformation is set so the fragment can be found by
					// tag later.
					getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()),new FloatWindowImproveInformation(), "FloatWindowImproveInformation").addToBackStack(null).commit();
				}
				
				RecordEventUtil.ledoSdkRecordEvent("suspend_accountView_accountSafetyBtn_click", true);
			} catch (Exception e)
			{
				if (e != null)
				{
					e.printStackTrace();
				    LedoSdkLog.w(TAG, "AccountSafetyListener::" + e.toString(), true, true);
				}
			}
		}
	}
	
	/**
	 * Reports the account change to the game through MainActivity, then retracts the float tab.
	 * Unlike BindUserListener, it does not finish the host activity here.
	 */
	private class ChangeAccount implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			try {
				MainActivity.GetMainActivity().ReturnChangeAccountResultToGameApp();
				FloatWindowManager.GetInstance().retractFloatTabWindow();
				
				RecordEventUtil.ledoSdkRecordEvent("suspend_accountView_changeAccountBtn_click", true);
				
				LedoSdkLog.i(TAG, "mChangeAccount", true, true);
			} catch (Exception e)
			{
				if (e != null)
				{
					e.printStackTrace();
				    LedoSdkLog.w(TAG, "ChangeAccount::" + e.toString(), true, true);
				}
			}
		}	
	}
}
