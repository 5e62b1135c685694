/*
 * Shows the cash coupons for a payment as a scrollable list and writes the user's choice back to
 * the shared DataBean and the checkout counter. A caller first passes the size, amount, level and
 * counter through setWidthAndHeight into static fields. onCreateView then either fetches coupons
 * over the network or builds them at once. In both cases addLayout and addCashCouponPage turn the
 * DataBean coupon lists into views in mViewList. Views are attached to the screen in batches of up
 * to ten as the user scrolls to the bottom, and pull-to-refresh refetches and rebuilds the whole
 * list.
 */
package com.dorrolin.androidClient.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.NetTaskManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**现金卷页面
 * 
 * */
public class CashCouponPage extends IFragment{
	
	private static final String TAG="CashCouponPage"; 
	
	/**
	 * Static, so these values outlive any single fragment instance and must be set through
	 * setWidthAndHeight before onCreateView reads them.
	 */
	private static int mItemWidth;
	private static int mParentLayoutHeight;
	private static int mParentLayoutWidth;
	/**
	 * Voucher id of the coupon already chosen; a list item whose voucherId equals it shows the
	 * selected mark. onDestroy clears it.
	 */
	private static String mSelectVoucherId=null;//已选中的现金券
	private static boolean mIsGetCashCoupon=false;
	private static String mAmount;
	private static String mLevel;
	private static PayCheckoutCounter mCheckoutCounterInstance;
	
	private ScrollView mContentView;//现金券布局内容视图
	private LinearLayout mLinerlayout;
	private ArrayList<View> mViewList;
	private LayoutInflater inflater ;
	
	private RelativeLayout mRelativeLayoutBack;
	private Button mBack;
	private TextView mHelpText;
	private LinearLayout mParentLayout;
	
	private FloatWindowBbsView mAreaScroll;//现金券总体布局视图
	/**
	 * Index in mViewList of the last view already attached to mLinerlayout; -1 means none is
	 * attached.
	 */
	private static int mLoadingNumber;//已加载视图的最后下标
	
	private int mBackgroundColor;//可用现金卷背景色
	private int mNOBackgroundColor;//不可用现金卷背景色
	
	/**
	 * A width or height of 0 keeps the value from the previous call, so 0 means leave the stored
	 * size unchanged. The item width is always derived from the stored width, e.g. a stored width
	 * of 600 gives 594.
	 */
	public void setWidthAndHeight(int width,int height,boolean isGetCashCoupon,String amount,String level,PayCheckoutCounter checkoutCounterInstance){
		if(0 != width){
			mParentLayoutWidth = width;	
		}
		if(0 != height){
			mParentLayoutHeight = height;
		}
		mItemWidth = mParentLayoutWidth-6;
		mIsGetCashCoupon = isGetCashCoupon;
		mAmount = amount;
		mLevel = level;
		mCheckoutCounterInstance = checkoutCounterInstance;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
							 ViewGroup container,
							 Bundle savedInstanceState){

		this.inflater = inflater ;
		// Layouts and ids are looked up by name in the main activity's package at runtime, not
		// through generated R constants, so a renamed resource gives id 0 rather than a build
		// error.
		View view = inflater.inflate(getResources()
				.getIdentifier("pay_ledo_cash_coupon_page", "layout",
						MainActivity.GetMainActivity().getPackageName()), container, false);
		mContentView=(ScrollView)view.findViewById(getResources()
				.getIdentifier("linear_layout_view", "id",
						MainActivity.GetMainActivity().getPackageName()));
		
		mParentLayout=(LinearLayout)view.findViewById(getResources()
				.getIdentifier("LinearLayout_MainLayout_pay_ledo_cash_coupon_page", "id",
						MainActivity.GetMainActivity().getPackageName()));
		
		mAreaScroll=(FloatWindowBbsView)view.findViewById(getResources()
				.getIdentifier("refreshable_view", "id",
						MainActivity.GetMainActivity().getPackageName()));
		
		mRelativeLayoutBack = (RelativeLayout)view.findViewById(getResources()
				.getIdentifier("RelativeLayout_Button_return_pay_ledo_float_window_account_voucherinfo", "id",
						MainActivity.GetMainActivity().getPackageName()));
		
		mBack = (Button)view.findViewById(getResources()
				.getIdentifier("Button_return_pay_ledo_cash_coupon_page", "id",
						MainActivity.GetMainActivity().getPackageName()));
		
		mHelpText = (TextView)view.findViewById(getResources()
				.getIdentifier("TextView_help_pay_ledo_cash_coupon_page", "id",
						MainActivity.GetMainActivity().getPackageName()));
		
		//可用现金卷背景色设置
		mBackgroundColor=getActivity().getResources().getColor(getActivity().getResources().getIdentifier("cash_coupon_background_color", "color", getActivity().getPackageName()));
		//不可用现金卷背景色设置
		mNOBackgroundColor=getActivity().getResources().getColor(getActivity().getResources().getIdentifier("ledo_windows_cash_bg_color", "color", getActivity().getPackageName()));
		
		/*设置弹出页面的高宽*/
		RelativeLayout.LayoutParams para = null;
		// Applies the size stored by setWidthAndHeight; if it was never called, both fields are
		// still 0.
		para=(RelativeLayout.LayoutParams)mParentLayout.getLayoutParams();
		para.height=mParentLayoutHeight;
		para.width=mParentLayoutWidth;	
		mParentLayout.setLayoutParams(para);
		mLoadingNumber = 10;
		/*如果选中了现金券则记录*/
		try {
			// Throws when no coupon is selected or the JSON lacks voucherId; the exception is only
			// printed, so mSelectVoucherId keeps its previous value, which is null after
			// onDestroy.
			mSelectVoucherId = DataBean.GetDataBean().getmCashCouponJson().getString("voucherId");	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/*如果尚未获取现金券则请求*/
		if(!mIsGetCashCoupon){
			getCashCoupon();
		}else{
			// doInBackground does nothing, so this only defers addLayout and addCashCouponPage to
			// onPostExecute on the UI thread, after onCreateView has returned.
			new AsyncTaskAddLayout().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		mRelativeLayoutBack.setOnClickListener(new returnListener());
		mBack.setOnClickListener(new returnListener());
		mHelpText.setOnClickListener(new HelpListener());
		
		return view;
	}
	
	/**
	 * 文字说明监听事件 
	 */
	class HelpListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			CouponHelpPage that = new CouponHelpPage();
			int width=mParentLayout.getWidth();
			int height=mParentLayout.getHeight();
			// Passes the parent layout's current measured size, which is 0 until it has been laid
			// out.
			that.setWidthAndHeight(true,width,height);
			getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), that).addToBackStack(null).commit();
		}
	}
	
	/**
	 * 检索现金券
	 * */
	private void getCashCoupon(){
		// The dialog is closed on both the result and the interrupt path, so it does not stay open
		// when the network fails.
		showProgressDialog(null);
		NetTaskManager.GetNetManager().requestCashCoupon(mAmount, mLevel, new INetTaskListener(){
			@Override
			public String getResult(String result) {
				try {closeDialog();} catch (Exception ex){}
				// Hands the raw response to the net manager; the DataBean lists are then read
				// back. The page is built only if at least one of them is non-null, otherwise the
				// content area stays empty.
				NetTaskManager.GetNetManager().responseCashCoupon(result);
				if(DataBean.GetDataBean().getmUsAbleCashCoupon()!=null || DataBean.GetDataBean().getmUnUsAbleCashCoupon()!=null){
					addLayout(mContentView);
					addCashCouponPage();
				}
				LedoSdkLog.i(TAG, "getCashCoupon::result="+result, true, true);
				return null;
			}
			@Override
			public void onNetInterrupt() {
				try {closeDialog();} catch (Exception ex){}
			}
			
		});
	}
	
	
	/**添加布局到mContentView*/
	public void addLayout(ScrollView contentView){
		// Each call makes a new vertical child for the ScrollView, which can hold only one child;
		// this is why the refresh path calls removeAllViews before calling it again.
		mLinerlayout = new LinearLayout(MainActivity.GetMainActivity());
		contentView.addView(mLinerlayout);
		mLinerlayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		mLinerlayout.setBackgroundColor(mBackgroundColor);
		mContentView.setBackgroundColor(mBackgroundColor);
		mAreaScroll.setBackgroundColor(mBackgroundColor);
		mLinerlayout.setOrientation(LinearLayout.VERTICAL);
	}
	
	public void addCashCouponPage(){
		LedoSdkLog.i(TAG, "addCashCouponPage",true,false);
		// mViewList is rebuilt from scratch, so a refresh drops every view of the previous build.
		mViewList = new ArrayList<View>();
		if(DataBean.GetDataBean().getmUsAbleCashCoupon() != null || DataBean.GetDataBean().getmUnUsAbleCashCoupon() != null){
			// Null and empty count the same: with no coupons of either kind, only the "no coupon"
			// view is added. Otherwise the order is the no-use button, the usable coupons, the
			// unusable title, then the unusable coupons.
			if((DataBean.GetDataBean().getmUsAbleCashCoupon() == null || DataBean.GetDataBean().getmUsAbleCashCoupon().isEmpty())&&(DataBean.GetDataBean().getmUnUsAbleCashCoupon() == null || DataBean.GetDataBean().getmUnUsAbleCashCoupon().isEmpty())){
				addNotHasCouponView();			
			}else{
				addNoUseView();//不使用优惠券界面
				addUsAbleCoupon();//可用现金卷列表 
				addUnNoUseView();//不可用现金券标题
				addUnUsAbleCoupon();//不可用现金卷列表
			}
		}
		//每次最多加载10条
		if(mViewList.size() <= 10){
			mLoadingNumber = mViewList.size()-1;
		}else{
			mLoadingNumber = 10;
		}
		//循环加载
		for(int i=0; i<=mLoadingNumber; i++){
			mLinerlayout.addView(mViewList.get(i));
		}	
	}
	
	/**
	 * Any failure here is logged, and the no-use button is then left out of the list.
	 */
	private void addNoUseView(){
		try{
			LedoSdkLog.i(TAG, "addNoUseView",false,false);
			ImageView noUseCashCoupon=new ImageView(getActivity());
						
			noUseCashCoupon.setImageResource(getActivity().getResources().getIdentifier("cash_coupon_no_use_background", "drawable", getActivity().getPackageName()));
			LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			para.setMargins(15,20,15,10);
			noUseCashCoupon.setLayoutParams(para);
			
			noUseCashCoupon.setOnClickListener(new NoUseCashCouponClick());	
			mViewList.add(noUseCashCoupon);
		}catch (Exception e) {
			LedoSdkLog.w(TAG, "addNoUseView::e="+e.toString(),true,false);
		}
	}
	
	private void addUnNoUseView(){
		try{
			// Returns before building the title when there are no unusable coupons. If the check
			// itself throws, it is logged and the title is still built.
			if(DataBean.GetDataBean().getmUnUsAbleCashCoupon() == null){
				return;
			}
			if(DataBean.GetDataBean().getmUnUsAbleCashCoupon().size() <= 0){
				return;
			}
		}catch(Exception e){
			LedoSdkLog.w(TAG, "addUnNoUseView::one::e="+e.toString(),true,false);
		}
		try{
		LedoSdkLog.i(TAG, "addUnNoUseView",false,false);
		LinearLayout noUseLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams noUseLinearLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		noUseLinearLayoutParams.setMargins(15, 20, 15, 10);
		noUseLayout.setLayoutParams(noUseLinearLayoutParams);
		noUseLayout.setGravity(Gravity.CENTER);
		
		String no_use_ledo_cash_coupon = getResources().getString(getResources().getIdentifier("no_use_ledo_cash_coupon", "string", MainActivity.GetMainActivity().getPackageName()));
		TextView textView = new TextView(getActivity());
		LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(textViewLayoutParams);
		textView.setTextColor(getActivity().getResources().getColor(
				getActivity().getResources().getIdentifier("cash_coupon_account_background_color", "color",getActivity().getPackageName())));
		textView.setText(no_use_ledo_cash_coupon);
		noUseLayout.addView(textView);
		mViewList.add(noUseLayout);
		}catch(Exception e){
			LedoSdkLog.w(TAG, "addUnNoUseView::two::e="+e.toString(),true,false);
		}
	}
	
	private void addUsAbleCoupon(){
		LedoSdkLog.i(TAG, "addUsAbleCoupon",false,false);
		ArrayList<String> coupon = DataBean.GetDataBean().getmUsAbleCashCoupon();
		addCoupon(coupon,true);
	}
	
	private void addUnUsAbleCoupon(){
		LedoSdkLog.i(TAG, "addUnUsAbleCoupon",false,false);
		ArrayList<String> coupon = DataBean.GetDataBean().getmUnUsAbleCashCoupon();
		addCoupon(coupon,false);
	}
	
	/**
	 * Builds one row per JSON string and appends it to mViewList in list order. Strings that fail
	 * to parse are skipped with continue. A null list adds nothing.
	 */
	private void addCoupon(ArrayList<String> cashs,boolean isUsAble){
		LedoSdkLog.i(TAG, "addCoupon",false,false);
		JSONObject jsonCash;
		
		if(cashs!=null){
			for(int i=0; i<cashs.size(); i++){
				String stringJsonCash=cashs.get(i);
				
				jsonCash=null;
				try{
					jsonCash = new JSONObject(stringJsonCash);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				if(jsonCash==null){
					return;
				}
								
				// Passing mLinerlayout with attachToRoot false only supplies layout parameters for
				// inflation; the row is attached later by addCashCouponPage or onBottom.
				View listItem=inflater.inflate(getResources()
						.getIdentifier("pay_ledo_cash_coupon", "layout",
								MainActivity.GetMainActivity().getPackageName()), mLinerlayout, false);
				ImageView view = (ImageView)listItem.findViewById(getResources()
						.getIdentifier("ImageView_game_icon_pay_ledo_cash_coupon", "id",
								MainActivity.GetMainActivity().getPackageName()));
				ImageView selectedImage = (ImageView)listItem.findViewById(getResources()
						.getIdentifier("ImageView_selected_pay_ledo_cash_coupon", "id",
								MainActivity.GetMainActivity().getPackageName()));
				TextView amount = (TextView)listItem.findViewById(getResources()
						.getIdentifier("TextView_amount_pay_ledo_cash_coupon", "id",
								MainActivity.GetMainActivity().getPackageName()));
				TextView rmb = (TextView)listItem.findViewById(getResources()
						.getIdentifier("TextView_rmb_pay_ledo_cash_coupon", "id",
								MainActivity.GetMainActivity().getPackageName()));
				TextView cashCouponName = (TextView)listItem.findViewById(getResources()
						.getIdentifier("TextView_ledo_cash_coupon_name_pay_ledo_cash_coupon", "id",
								MainActivity.GetMainActivity().getPackageName()));
				TextView cashCouponDescription = (TextView)listItem.findViewById(getResources()
						.getIdentifier("TextView_description_pay_ledo_cash_coupon", "id",
								MainActivity.GetMainActivity().getPackageName()));
				TextView cashCouponUnableDescription = (TextView)listItem.findViewById(getResources()
						.getIdentifier("TextView_unable_desc_pay_ledo_cash_coupon", "id",
								MainActivity.GetMainActivity().getPackageName()));
				TextView cashCouponDate = (TextView)listItem.findViewById(getResources()
						.getIdentifier("TextView_cash_coupon_date_pay_ledo_cash_coupon", "id",
								MainActivity.GetMainActivity().getPackageName()));
				TextView gameName = (TextView)listItem.findViewById(getResources()
						.getIdentifier("TextView_game_name_pay_ledo_cash_coupon", "id",
								MainActivity.GetMainActivity().getPackageName()));
				ImageView onlyOneDayCoupon = (ImageView)listItem.findViewById(getActivity().getResources()
						.getIdentifier("ImageView_pay_ledo_cash_coupon", "id",
								getActivity().getPackageName()));
				// Every key read below is required. If any is missing or has the wrong type, the
				// exception is caught and the row is never added to mViewList, because add is the
				// last step in this block.
				try {
					amount.setText(String.valueOf(jsonCash.getDouble("showAmount")));
					cashCouponName.setText(jsonCash.getString("name"));
					cashCouponDescription.setText(jsonCash.getString("desc"));
					// An expired_flag of 1 shows the marker image; any other value leaves its
					// layout default.
					if(1==jsonCash.getInt("expired_flag")){
						onlyOneDayCoupon.setVisibility(View.VISIBLE);
					}
					if(!isUsAble){
						cashCouponUnableDescription.setText(" "+jsonCash.getString("unable_desc"));	
					}
					cashCouponDate.setText(jsonCash.getString("time_desc"));
					gameName.setText(jsonCash.getString("appName"));
					if(jsonCash.getString("voucherId").equals(mSelectVoucherId)){
						selectedImage.setVisibility(View.VISIBLE);
					}
					if(isUsAble){
						// Only usable rows get a click listener, so tapping an unusable row does
						// nothing.
						listItem.setOnClickListener(new ClickCashCouponListen(jsonCash));
					}
					if(!isUsAble){
						amount.setTextColor(getActivity().getResources().getColor(
								getActivity().getResources().getIdentifier("cash_coupon_account_background_color", 
										"color",getActivity().getPackageName())));
						rmb.setTextColor(getActivity().getResources().getColor(
								getActivity().getResources().getIdentifier("cash_coupon_account_background_color", 
										"color",getActivity().getPackageName())));
					}
					LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					para.setMargins(15,10,15,0);
					listItem.setLayoutParams(para);
					mViewList.add(listItem);
				} catch (Exception e) {
					if(null!=e){
						e.printStackTrace();
						LedoSdkLog.i(TAG,"addUsAbleCoupon",true,false);
					}
				}
			}					
		}	
	} 
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The listener is registered with id 1 on each onStart, replacing the one from any earlier
		// start.
		mAreaScroll.setOnRefreshListener(new FloatWindowBbsView.PullToRefreshListener() {
			
			@Override
			public void onRefresh() {
				NetTaskManager.GetNetManager().requestCashCoupon(mAmount, mLevel, new INetTaskListener(){

					@Override
					public String getResult(String result) {
						try {
							// Ends the refresh animation before parsing, so it stops even if the
							// rebuild below throws; those exceptions are silently discarded.
							mAreaScroll.finishRefreshing();
							NetTaskManager.GetNetManager().responseCashCoupon(result);
							//新生成现金券界面
							mContentView.removeAllViews();
							if(DataBean.GetDataBean().getmUsAbleCashCoupon() != null || DataBean.GetDataBean().getmUnUsAbleCashCoupon() != null){
								addLayout(mContentView);
								addCashCouponPage();
							}
							LedoSdkLog.i(TAG, "setOnRefreshListener::result="+result, true, true);
						} catch (Exception e) {
						}
						return null;
					}

					@Override
					public void onNetInterrupt() {
					}
					
				});

			}

			@Override
			public void onBottom() {	
				// size is the last index, not the count. Example with 25 views: size 24 and
				// mLoadingNumber 10 leave 14, so views 11..20 are added and the index becomes 20.
				// Next time 4 remain, so 21..24 are added and it becomes 24. After that 0 remain
				// and nothing happens.
				int size = mViewList.size()-1;
				if(size - mLoadingNumber > 0 && size - mLoadingNumber <= 10){
					for(int i=mLoadingNumber+1;i<=mLoadingNumber+(size - mLoadingNumber);i++){
						mLinerlayout.addView(mViewList.get(i));
					}
					mLoadingNumber = mLoadingNumber + (size - mLoadingNumber);
				}else if((size - mLoadingNumber != 0 && size - mLoadingNumber > 10)){
					for(int i=mLoadingNumber+1;i<=mLoadingNumber+10;i++){
						mLinerlayout.addView(mViewList.get(i));
					}
					mLoadingNumber = mLoadingNumber + 10;
				}
			}
		}, 1); 
		
	}
	
	/**
	 * Assumes addLayout has already created mLinerlayout. It switches all three backgrounds to the
	 * "unusable" color set in onCreateView.
	 */
	private void addNotHasCouponView(){
		LedoSdkLog.i(TAG, "addNotHasCouponView",false,false);
		LinearLayout couponLL = new LinearLayout(getActivity());
		LinearLayout.LayoutParams couponLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		couponLP.setMargins(15, 40, 15, 10);
		couponLL.setLayoutParams(couponLP);
		couponLL.setGravity(Gravity.CENTER);
				
		ImageView notHasCashCoupon=new ImageView(getActivity());
		notHasCashCoupon.setImageResource(getActivity().getResources().getIdentifier("not_has_cash_coupon", "drawable", getActivity().getPackageName()));
		LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		para.setMargins(15,20,15,10);
		notHasCashCoupon.setLayoutParams(para);
				
		// Tapping the empty-state image behaves like choosing not to use a coupon.
		notHasCashCoupon.setOnClickListener(new NoUseCashCouponClick());

		couponLL.addView(notHasCashCoupon);
		mViewList.add(couponLL);
		
		mContentView.setBackgroundColor(mNOBackgroundColor);
		mLinerlayout.setBackgroundColor(mNOBackgroundColor);
		mAreaScroll.setBackgroundColor(mNOBackgroundColor);
	}
	
	/**不使用优惠券按钮*/
	class NoUseCashCouponClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				// Clears the chosen coupon before the checkout counter refreshes, so the counter
				// sees no coupon. Any failure skips the popBackStack and leaves this page open.
				DataBean.GetDataBean().setmCashCouponJson(null);
				mCheckoutCounterInstance.setCashCoupon();
				getActivity().getFragmentManager().popBackStack();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**选中现金券时填写实际支付金额*/
	class ClickCashCouponListen implements View.OnClickListener{
		
		private JSONObject mObject=null;
		
		public ClickCashCouponListen(JSONObject object){
			mObject=object;
		}
		
		@Override
		public void onClick(View v) {
			try {
				// The coupon is stored and the counter refreshed before the amount check, so it
				// stays selected even when the toast warns. If mAmount is not an integer string,
				// parseInt throws after selection and the page is not popped.
				DataBean.GetDataBean().setmCashCouponJson(mObject);
				mCheckoutCounterInstance.setCashCoupon();	
				int cAcount = DataBean.GetDataBean().getmCashCouponJson().getInt("amount");
				int proAcount = Integer.parseInt(mAmount);
				// Example: mAmount "30" with a coupon amount of 50 gives -20, so the "coupon price
				// greater than product" message is shown, and the page still closes.
				if((proAcount - cAcount) < 0){
					String showText = getActivity().getResources().getString(getActivity().getResources().getIdentifier("coupon_price_than_product", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), showText, Toast.LENGTH_LONG).show();
				}
				getActivity().getFragmentManager().popBackStack();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static selection lets the next instance take the voucher id afresh from
		// DataBean in onCreateView.
		mSelectVoucherId = null;
	}
	
	class AsyncTaskAddLayout extends AsyncTask<Void, Integer, String>{

		@Override
		protected String doInBackground(Void... params) {
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			addLayout(mContentView);
			addCashCouponPage();
		}
		
	}
}
