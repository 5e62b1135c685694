/*
 * Pull-to-refresh container: a vertical LinearLayout that puts an inflated header above a
 * ScrollView child and hides the header with a negative top margin. onLayout, on its first changed
 * pass, measures the header and attaches onTouch to the ScrollView. onTouch turns a downward drag
 * at scroll position 0 into a larger top margin and a status. On release it starts RefreshingTask
 * or HideHeaderTask to animate the margin. RefreshingTask ends by calling
 * PullToRefreshListener.onRefresh, and the header stays shown until finishRefreshing slides it
 * away; onTouch also reports reaching the end of the content through onBottom.
 */
package com.dorrolin.androidClient.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrolin.androidClient.MainActivity;

/**
 * 此类是实现下拉刷新视图布局的自定义View，实现下拉刷新效果
 * 
 */
public class FloatWindowBbsView extends LinearLayout implements View.OnTouchListener {

	/* The status of Header View */

	public static final int STATUS_REFRESHING = 2; // Header view is refreshing

	/* The speed of Header return */
	public static final int SCROLL_SPEED = -20;

	/* To be able to pull or not */
	private boolean ableToPull;

	/**
	 * Status codes kept in currentStatus: onTouch sets pull or release, RefreshingTask sets
	 * refreshing, and HideHeaderTask or finishRefreshing sets finished.
	 */
	public static final int STATUS_PULL_TO_REFRESH = 0; // Header view status is pull to refresh 

	public static final int STATUS_RELEASE_TO_REFRESH = 1;// Header view status is  release to fresh
        
	public static final int STATUS_REFRESH_FINISHED = 3; // Header view status is refresh finish
        
	/**
	 * Set through setOnRefreshListener; onTouch calls onBottom with no null check, so it must be
	 * set before the content can be scrolled to its end.
	 */
	private PullToRefreshListener mListener;

	private View header;

	private ProgressBar progressBar;

	private ImageView arrow;

	private TextView description;

	/* Layout parameters for Header view */
	private MarginLayoutParams headerLayoutParams;

	/**
	 * Negative header height in pixels: a topMargin equal to it hides the header completely, and a
	 * topMargin of 0 shows it fully.
	 */
	private int hideHeaderHeight;

	/**
	 * Child at index 1, taken in onLayout; the pull gesture is read from this view's touch events.
	 */
	private ScrollView mDetailPageLayout;

	/**
	 * Raw screen Y where the current gesture started; onTouch measures the drag distance from
	 * here.
	 */
	private float yDown;

	/**
	 * Smallest drag in pixels the system treats as a scroll; shorter drags never move the header.
	 */
	private int touchSlop;

	/* Whether to load layout for once */
	private boolean loadOnce;

	private int mId = -1;
	
	private int currentStatus = STATUS_REFRESH_FINISHED;// status of refresh

	/**
	 * Status seen at the last touch event this view consumed.
	 */
	private int lastStatus = currentStatus;

	public FloatWindowBbsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		header = LayoutInflater.from(context).inflate(
				MainActivity.GetMainActivity().getResources().getIdentifier("pull_to_refresh", "layout", MainActivity.GetMainActivity().getPackageName()), null, true);
		progressBar = (ProgressBar) header.findViewById(
				MainActivity.GetMainActivity().getResources().getIdentifier("progress_bar", "id", MainActivity.GetMainActivity().getPackageName()));
		arrow = (ImageView) header.findViewById(
				MainActivity.GetMainActivity().getResources().getIdentifier("arrow", "id", MainActivity.GetMainActivity().getPackageName()));
		description = (TextView) header.findViewById(
				MainActivity.GetMainActivity().getResources().getIdentifier("description", "id", MainActivity.GetMainActivity().getPackageName()));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(VERTICAL);
		addView(header, 0);
		// getHeight is still 0 before the first layout pass, so onLayout computes this again once
		// the real height is known.
		hideHeaderHeight = -header.getHeight();
		headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
		headerLayoutParams.topMargin = hideHeaderHeight;
		header.setLayoutParams(headerLayoutParams);
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs only on the first layout that changes size, so the listener is attached once and
		// later layouts do not re-hide a header being pulled.
		if (changed && !loadOnce) {
			hideHeaderHeight = -header.getHeight();
			headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
			headerLayoutParams.topMargin = hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams); // Initial from headerLayoutParams
			// Requires the child right after the header to be a ScrollView; any other type fails
			// this cast.
			mDetailPageLayout = (ScrollView) getChildAt(1);
			mDetailPageLayout.setOnTouchListener(this);
			loadOnce = true;
		}
	}

        /**
         * Lets onBottom fire at most once per gesture; ACTION_UP sets it back to true.
         */
        private boolean isSroll = true;
	/* To control pull-down layout display or hidden */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//判断是否需要下拉刷新
		setIsAbleToPull(event);

		// setIsAbleToPull has just set ableToPull, so this block runs for every event; the flag
		// only decides whether yDown is captured again.
		if (ableToPull) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				yDown = event.getRawY();

				break;

			case MotionEvent.ACTION_MOVE:

		           //判断是否滑到了翻页效果的最低端
		          if(isSroll)
		          {
	                      // The content counts as scrolled to its end when its height is no more
	                      // than the view height plus the scroll offset. Example: content 1500,
	                      // view 1000, scrollY 500 gives 1500 <= 1500, which fires onBottom.
	                      if((mDetailPageLayout.getChildAt(0).getMeasuredHeight()) <= v.getHeight()+v.getScrollY())
	        	          {
	                      	  //滑到最低端处理
	                          isSroll = false;
	                          mListener.onBottom();
	        	           }
		         }
	        	 
				float yMove = event.getRawY();

				// Positive when the finger has moved down since yDown.
				int distance = (int) (yMove - yDown);

				// When finger is pushing down ,cpuld not trigger the refresh if the Header view is hidden
				if (distance <= 0 && headerLayoutParams.topMargin <= hideHeaderHeight) {
					return false;
				}
                                //如果仅仅有一点点的一般滑动距离则不处理
				if(distance < 20)
				{
					// Drags under 20 px snap the header back to hidden, so a small jitter never
					// leaves it partly shown.
					if(headerLayoutParams.topMargin != hideHeaderHeight)
					{
						headerLayoutParams.topMargin = hideHeaderHeight;
						header.setLayoutParams(headerLayoutParams);
					}
					
					return false;
				}

				// The header only follows the finger while the ScrollView is at its very top
				// (scrollY 0) and the drag is past the touch slop; otherwise the ScrollView
				// scrolls normally.
				if (v.getScrollY() >= -hideHeaderHeight || distance < touchSlop || v.getScrollY() != 0) {
					return false;
				}

				// Calculate the layout parameter need to display,triggle the refresh if layout display
				if (currentStatus != STATUS_REFRESHING) {
					// The status comes from the margin set by the previous move event, before this
					// event updates it. Once the header has been pulled past fully visible (margin
					// above 0), releasing will refresh.
					if (headerLayoutParams.topMargin > 0) {
						currentStatus = STATUS_RELEASE_TO_REFRESH;
                                                awaytext();
                                                arrow.setRotation(180);
					} else {
						currentStatus = STATUS_PULL_TO_REFRESH;
					}
					// Through the compression head layout to achieve the effect of layout hidden gradually
					headerLayoutParams.topMargin = (hideHeaderHeight + distance*3/5);
					// The header moves at 3/5 of the finger's distance. With a 100 px header
					// (hideHeaderHeight -100) and a 200 px drag, topMargin = -100 + 600/5 = 20, so
					// the next move sets release-to-refresh.
					header.setLayoutParams(headerLayoutParams);
				}
				break;
			case MotionEvent.ACTION_UP:
                                //判断是否滑到了最下面
                                  if(isSroll)
                                  {
                                  	// On release the bottom test is looser, allowing 200 px short
                                  	// of the end, so a drag that stops near the bottom still
                                  	// reports onBottom.
                                  	if(mDetailPageLayout.getChildAt(0).getMeasuredHeight() - 200 <= v.getHeight()+v.getScrollY())
                                  	{
                                  		isSroll = false;
                                  		mListener.onBottom();
                                  	}
                                  }
			        // Both flags are reset here for the next gesture; with ableToPull false, the
			        // next event captures yDown again.
			        isSroll = true;
				ableToPull = false; //关闭下拉刷新
			// ACTION_UP has no break and falls through to here, so a release shares this handling
			// with ACTION_CANCEL and other actions.
			default:
				// A release past the threshold starts the refresh animation, and a release short
				// of it slides the header back. In the refreshing or finished state nothing is
				// started.
				if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
					loadtext();
					// Triggle refresh work
					new RefreshingTask().execute();
				} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
					// Hide the layout if there is no enough pulling distance
					new HideHeaderTask().execute();
				}
				break;
			}
			// While the header is shown, the ScrollView itself handles the touch instead of its children
			if (currentStatus == STATUS_PULL_TO_REFRESH
					|| currentStatus == STATUS_RELEASE_TO_REFRESH) {
				// While the header is being pulled, the event is consumed and the pressed and
				// focus states are cleared, so the content does not react to the drag.
				mDetailPageLayout.setPressed(false);
				mDetailPageLayout.setFocusable(false);
				mDetailPageLayout.setFocusableInTouchMode(false);
				lastStatus = currentStatus;
				return true;
			}
		}
		return false;
	}

	/**
	 * Judge by whether to trigger the refresh
	 */
	private void setIsAbleToPull( MotionEvent event) {
		// Only the first event after a release, or the very first event, sets the start point;
		// this keeps a start point even when no ACTION_DOWN arrives.
		if (!ableToPull) {
			yDown = event.getRawY();
		}
		ableToPull = true;
	}

	/**
	 * 暴露方法， 让用户可以随时注册下拉刷新
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

       /**
        * Marks refreshing as finished and hides the header
        */
	public void finishRefreshing() {
		currentStatus = STATUS_REFRESH_FINISHED;
		// HideHeaderTask restores the text, the arrow and the finished status once its animation
		// ends.
		new HideHeaderTask().execute();
	}
	
	public void begintext()
	{
		// Each text method looks up a string resource by name at call time and shows it in the
		// header's description.
		description.setText(MainActivity.GetMainActivity().getResources().getIdentifier("ledo_float_window_native_bbs_refresh_down", "string", MainActivity.GetMainActivity().getPackageName()));
	}
		
	public void loadtext()
	{
		description.setText(MainActivity.GetMainActivity().getResources().getIdentifier("ledo_float_window_native_bbs_refresh_load", "string", MainActivity.GetMainActivity().getPackageName()));
	}
	
	public void finishOktext()
	{
		description.setText(MainActivity.GetMainActivity().getResources().getIdentifier("ledo_float_window_native_bbs_refresh_ok", "string", MainActivity.GetMainActivity().getPackageName()));
	}
	
	public void finishFailtext()
	{
		description.setText(MainActivity.GetMainActivity().getResources().getIdentifier("ledo_float_window_native_bbs_refresh_fail", "string", MainActivity.GetMainActivity().getPackageName()));
	}
	
	public void awaytext()
	{
		description.setText(MainActivity.GetMainActivity().getResources().getIdentifier("ledo_float_window_native_bbs_refresh_away", "string", MainActivity.GetMainActivity().getPackageName()));
	}

	/**
	 * Scrolls the header back to the top step by step and then triggers the refresh
	 * 
	 */
	class RefreshingTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Slides the header from its current margin to 0 in 20 px steps every 10 ms,
			// publishing each step to the UI thread. Example: from 60 it publishes 40 and 20, then
			// stops at 0.
			int topMargin = headerLayoutParams.topMargin;
			while (true) {
				topMargin = topMargin + SCROLL_SPEED;
				if (topMargin <= 0) {
					topMargin = 0;
					break;
				}
				publishProgress(topMargin);
				sleep(10);
			}
			// onRefresh runs on the task's background thread, not the UI thread, so the listener
			// must post any view changes.
			currentStatus = STATUS_REFRESHING;
			publishProgress(0);

			if (mListener != null) {
				mListener.onRefresh();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			// Runs on the UI thread, so layout changes are made here and not in doInBackground.
			headerLayoutParams.topMargin = topMargin[0];
			header.setLayoutParams(headerLayoutParams);
		}
	}

	class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// Same stepping as RefreshingTask, but down to hideHeaderHeight, with the final value
			// applied in onPostExecute. Example: from 0 with a 100 px header it publishes -20
			// through -80 and returns -100.
			int topMargin = headerLayoutParams.topMargin;
			while (true) {
				topMargin = topMargin + SCROLL_SPEED;
				if (topMargin <= hideHeaderHeight) {
					topMargin = hideHeaderHeight;
					break;
				}
				publishProgress(topMargin);
				sleep(10);
			}
			return topMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			headerLayoutParams.topMargin = topMargin[0];
			header.setLayoutParams(headerLayoutParams);
		}

		@Override
		protected void onPostExecute(Integer topMargin) {
			// Sets the margin exactly to hideHeaderHeight after the last step and readies the
			// header for the next pull.
			headerLayoutParams.topMargin = topMargin;
			header.setLayoutParams(headerLayoutParams);
    	    begintext();
                arrow.setRotation(0);
			currentStatus = STATUS_REFRESH_FINISHED;
		}
	}

	private void sleep(int time) {
		try {
			// An interruption only cuts one 10 ms pause short; the animation loop carries on.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * callback ,update the data if trigged
	 * 
	 */
	public interface PullToRefreshListener {
		/**
		 * Called from RefreshingTask's background thread once the header is fully shown.
		 */
		void onRefresh();
		
		/**
		 * Called from onTouch on the UI thread when the ScrollView content reaches its end.
		 */
		void onBottom();
	}

}
