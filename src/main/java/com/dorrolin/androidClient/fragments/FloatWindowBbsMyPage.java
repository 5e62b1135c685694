/*
 * Shows a paged list of forum threads, fetched by forum id and user id, inside a floating window.
 * onCreate reads the type list and the ids back from the arguments. onCreateView then requests
 * page 1 and builds the list container, and the response rebuilds the list from scratch. Each
 * non-empty page is rendered by addMessageNext, which calls bootomAdd for the page in
 * currentPageNum, so pages load one after another. Each row's title gets a type name looked up in
 * the data array, and tapping a row opens a detail fragment on the back stack.
 */
package com.dorrolin.androidClient.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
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

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.helper.INetTaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FloatWindowBbsMyPage extends IFragment{
	public static String TAG = FloatWindowBbsMyPage.class.getSimpleName();

	private RelativeLayout mLayout;
	private LinearLayout  mLinerlayout;
	private LinearLayout  noDateLinerlayout;
	private ScrollView contentView;
	private ImageView back;
	/**
	 * Static, so every instance of this page shares one page counter; it starts at 2 because page
	 * 1 is always the first request from onCreateView.
	 */
	private  static   int currentPageNum = 2;
	private static boolean isrefresh = true;
	
	/**
	 * Holds the rows of the latest first-page response; initValue clears it, and only its
	 * emptiness is checked.
	 */
	List<JSONObject> mjsonList = new ArrayList<JSONObject>(); 
	/**
	 * One holder reused for every row, its fields overwritten each time addMessage inflates an
	 * item.
	 */
	ViewHolder mHolder = new ViewHolder();
	/**
	 * Type list used by settitle to map a typeid to a display name.
	 */
	JSONArray data ;
	private String mfid,muid;
	private int tid;
	// 在构造函数里加入传过来的数据

	// The data, as text, and the ids are kept in the arguments, which the system hands back when it
	// makes the page again through the no-argument constructor.
	public FloatWindowBbsMyPage(JSONArray mdata,String mfid,String muid) {
		Bundle args = new Bundle();
		args.putString("data", mdata.toString());
		args.putString("fid", mfid);
		args.putString("uid", muid);
		setArguments(args);
	}

	public FloatWindowBbsMyPage() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the text does not parse, data stays unset, while fid and uid below are still
			// read.
			this.data = new JSONArray(getArguments().getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.mfid = getArguments().getString("fid");
		this.muid = getArguments().getString("uid");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(getActivity().getResources()
				.getIdentifier("ledo_float_window_native_bbs_mypage", "layout", getActivity().getPackageName()), container,
				false);
		mLayout=(RelativeLayout) rootView.findViewById(getActivity().getResources()
				.getIdentifier("RelativeLayout_background_ledo_float_window_native_bbs_mypage", "id", getActivity().getPackageName()));
		noDateLinerlayout = (LinearLayout) rootView.findViewById(getActivity().getResources()
				.getIdentifier("LinearLayout_nobg_bbs_listitem_nodate_bar", "id", getActivity().getPackageName()));
		contentView = (ScrollView)rootView.findViewById(getActivity().getResources()
				.getIdentifier("linear_layout_view_bbs_mypage", "id", getActivity().getPackageName()));
		back = (ImageView)rootView.findViewById(getActivity().getResources()
				.getIdentifier("ImageView_all_plate_ledo_float_window_native_bbs_bbs_mypage", "id", getActivity().getPackageName()));
		
		// Presumably sizes the background to the floating window; the helper is defined in
		// IFragment.
		floatWindowFragmentSize(mLayout);
		
		back.setOnClickListener(new returnListener());
		// An empty click listener makes the background clickable, so taps on it are consumed
		// instead of reaching views beneath the window.
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v){
			}
		 });
		FloatGetInformation.getGetInformation().getNativeMypageItem(mfid,muid,1, new INetTaskListener() {
			
			@Override
			public void onNetInterrupt() {
				
			}
			@Override
			public String getResult(String result) {
				// Clears the rows, list and counter; it uses mLinerlayout, which addLayout creates
				// at the end of this method.
				initValue();
				try {
					JSONArray jsonArray = new JSONArray(result);
					int iSize = jsonArray.length();
					for(int i = 0; i < iSize; i++){
						JSONObject jsonObj = jsonArray.getJSONObject(i); 
						mjsonList.add(jsonObj);
					}
					// An empty array shows the no-data bar, and so does a response that is not a
					// JSON array.
					if(mjsonList.size()==0){
						addNoMessageBar();
					}
					else{
						addMessageNext(jsonArray, iSize);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					addNoMessageBar();
				}
				return null;
			}		
		});
		// The row container is built here, after the first request has been issued.
		addLayout(mLayout,contentView);
		return rootView;
	}
	public void initValue(){
		mLinerlayout.removeAllViews();
		// Reset to 2 so the chain of follow-up requests restarts right after page 1.
		currentPageNum=2;
		mjsonList.clear();
	}
	// 创建列表容器并加入滚动视图
	public  void addLayout(RelativeLayout root , ScrollView contentView){
		// Rows are added to this container, which replaces any earlier one, so a pending bootomAdd
		// response for the old container is dropped.
		mLinerlayout = new LinearLayout(getActivity());
		contentView.addView(mLinerlayout);
		mLinerlayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mLinerlayout.setBackgroundColor(Color.argb(100, 255, 255, 255));
		mLinerlayout.setOrientation(LinearLayout.VERTICAL);
	}

	//添加一节文本框，并加入逻辑判断是否有相应数据
	private void addMessage(LinearLayout layout, final JSONObject jsonObj) {
		// getActivity is needed for inflation and resource lookups, so rows are skipped once the
		// fragment is detached.
		if (this.isAdded()) {
			LayoutInflater inflater = getActivity()
					.getLayoutInflater();
			View bbsListItem = inflater.inflate(getActivity().getResources()
					.getIdentifier("bbs_listitem", "layout", getActivity().getPackageName()), layout, false);
			mHolder.photo = (ImageView)bbsListItem.findViewById(getActivity().getResources()
					.getIdentifier("ImageView_title_photos_bbs_listitem", "id",getActivity().getPackageName()));
			//我的评论
			mHolder.red = (ImageView)bbsListItem.findViewById(getActivity().getResources()
					.getIdentifier("ImageView_my_red_ledo_float_window_native_Mbbs_list", "id",getActivity().getPackageName()));
			mHolder.butt = (Button)bbsListItem.findViewById(getActivity().getResources()
					.getIdentifier("Button_title_photos_bbs_listitem", "id",getActivity().getPackageName()));
			mHolder.title = (TextView)bbsListItem.findViewById(getActivity().getResources()
					.getIdentifier("TextView_title_content_bbs_listitem", "id",getActivity().getPackageName()));
			mHolder.user = (TextView)bbsListItem.findViewById(getActivity().getResources()
					.getIdentifier("TextView_bottom_content_bbs_listitem", "id",getActivity().getPackageName()));
			mHolder.date = (TextView)bbsListItem.findViewById(getActivity().getResources()
					.getIdentifier("TextView_bottom_data_bbs_listitem", "id",getActivity().getPackageName()));
			mHolder.count = (TextView)bbsListItem.findViewById(getActivity().getResources()
					.getIdentifier("TextView_commentCount_bbs_listitem", "id",getActivity().getPackageName()));
			mHolder.num = (TextView)bbsListItem.findViewById(getActivity().getResources()
					.getIdentifier("TextView_CountNuM_bbs_listitem", "id",getActivity().getPackageName()));
			try {
				// If any of these five keys is missing, getString throws and the remaining fields
				// of this row keep their layout defaults.
				mHolder.title.setText(settitle(jsonObj.getString("typeid"),jsonObj.getString("subject")));
				mHolder.user.setText(jsonObj.getString("author"));
				mHolder.date.setText(Html.fromHtml(jsonObj.getString("dateline")));
				mHolder.count.setText(jsonObj.getString("replies"));
				mHolder.num.setText(jsonObj.getString("tid"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
					try {
						// 我的评论
						if(jsonObj.getString("newnotice").equals("1")){
							mHolder.red.setVisibility(View.VISIBLE);
						}			
						// 判断是否有图片
					
						if(jsonObj.getString("attachment").equals("0")){
							mHolder.photo.setVisibility(View.GONE);
						}
						// The button is hidden on every row of this page.
						mHolder.butt.setVisibility(View.GONE);
						bbsListItem.setTag(mHolder);
				
						// 点击监听，跳入二级列表界面
						bbsListItem.setOnClickListener(new itemListener(jsonObj.getString("subject"),jsonObj.getString("tid")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			// The row is added even when parts of its setup failed above.
			layout.addView(bbsListItem);
		}
	}
	//显示没有消息的分界线
	private void addNoMessageBar() {
		// 没有跟多信息，显示没有消息的分界线
		noDateLinerlayout.setVisibility(View.VISIBLE);
	}

	private void bootomAdd()
	{	
		// Captured so the callback can tell whether the list was rebuilt while this request was
		// pending.
		final LinearLayout requestLayout = mLinerlayout;
		FloatGetInformation.getGetInformation().getNativeMypageItem(mfid,muid,currentPageNum, new INetTaskListener() {
			@Override
			public void onNetInterrupt() {
				
			}
			@Override
			public String getResult(String result) {
				try {
						// A response for a list view that has since been rebuilt is ignored.
						if (requestLayout != mLinerlayout) {
							return null;
						}
						isrefresh = true;
						// Advanced before parsing: a response to page 2 sets the counter to 3, and
						// the next bootomAdd asks for page 3.
						currentPageNum++;
						JSONArray jsonArray = new JSONArray(result);
						int iSize = jsonArray.length();
						addMessageNext(jsonArray,  iSize);	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}
	/**
	 * A malformed entry is skipped and the rest are still rendered. Any non-empty page triggers
	 * the next request, so loading continues until the server returns an empty array, the
	 * fragment is detached or its list view is rebuilt.
	 */
	public void addMessageNext(JSONArray jsonArray, int iSize){
		for(int i = 0; i < iSize; i++){
			try {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				addMessage(mLinerlayout, jsonObj);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		
		if(iSize != 0&&this.isAdded())
			bootomAdd();
	}
	public String settitle(String typeId, String subject ){
		String getTilte;
		JSONArray jarry = data;
		HashMap<String,String> map=new HashMap<String, String>();
	
		// Builds a type-to-name map from data on each call, so its cost grows with the number of
		// types times the number of rows.
		int iSize = jarry.length();
		if(iSize != 0){
			for(int i = 0; i<iSize;i++){
				try {
					JSONObject jsonObj = jarry.getJSONObject(i);
					String key = null,name = null;
					key =  jsonObj.getString("type");
					name =  jsonObj.getString("name");
					 map.put(key, name);
				} catch (JSONException e) {
					e.printStackTrace();
					// The first malformed entry ends the loop, so later entries in data are not
					// mapped.
					break;
				}
			}
		}
		if(typeId==null&&!typeId.equals("")){	
			getTilte = "[其他]"+subject;
			return getTilte;
		}
		else if(map.containsKey(typeId)){
				getTilte = "["+map.get(typeId)+"]"+subject;
			return getTilte;
			}
		else{
			getTilte = "[其他]"+subject;
			return getTilte;
			}
	}
	//定义一个对象，传递控件信息，防止第一次加载的控件和第n次加载没有相对应
	static class ViewHolder{
		public Button butt;
		public ImageView photo;
		public ImageView red;
		public TextView title;
		public TextView user;
		public TextView date;
		public TextView count;
		public TextView num;
	}
	//定义监听方法
	class itemListener implements View.OnClickListener{
		String title,num;
		public itemListener(String title,String num) {
			this.title=title;
			 this.num= num;
		}
		public void onClick(View v) {
			// The detail page receives the thread subject, this page's forum id and the thread's
			// tid.
			FloatWindowBbsMessageDetail fragm = new FloatWindowBbsMessageDetail(title,mfid, num);
			// Replaces the main container and adds the change to the back stack, so Back returns
			// to this list.
			getFragmentManager().beginTransaction()
			.replace(getResources().getIdentifier("container_main", "id", getActivity().getPackageName()),
					fragm).addToBackStack(null).commit();
		}
		
	} 
	@Override
	public void onDestroy() {
		super.onDestroy();
		contentView = null;
	
	}

}
