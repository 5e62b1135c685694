/*
 * Drives the floating window's open and close animations on views held by FloatWindowManager, with
 * sizes taken from FloatGetInformation. Opening starts with rotateToOpenPositionAnimation. It
 * scrolls the launch layout to a clamped target and then, on a timer, calls
 * FloatWindowManager.spreadTab; spreadTabAnimation widens the tab view. Closing starts with
 * retractTabAnimation. It shrinks the tab to zero width, removes it, and chains into
 * rotateToOriginPositionAnimation, which scrolls back, flips the logo and tears down the launch
 * window. The static offsets tx and ty link the open and return scrolls, so an open move must come
 * before the return.
 */
package com.dorrolin.androidClient.floatwindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.LedoSdkLog;

/** 
* @ClassName: FloatAnimationManager 
* @Description: 动画相关管理类
*/ 
public class FloatAnimationManager {
	
	private static String TAG = "FloatAnimationManager";
	private static FloatService mFloatService;
	private static Activity mActivity;
	private static FloatAnimationManager mInstance;
    /**
     * Scroll offset of the last open move. It is set by rotateToOpenPositionAnimation and negated
     * by rotateToOriginPositionAnimation to scroll back. It is static, so every instance shares
     * it.
     */
    private static int tx;
	private static int ty;
	private Animation mShakeAnimation;
	private Animation mRotateAnimation;
	private Animation mTranslateAnimation;
	private Animation mAlphaAnimation;
	private AnimationSet mAnimationSet;	
	/**
	 * Duration in ms of both smooth scrolls. The follow-up timers fire 100 ms earlier, at 900 ms.
	 */
	private int moveTime = 1000;	
	
	/**
	 * Stores the activity and service in static fields, so constructing another instance replaces
	 * them for all instances.
	 */
	public FloatAnimationManager(Activity activity,FloatService floatService){
	    mActivity=activity;
	    mFloatService=floatService;
	}
	
	/**
	 * Builds the shared instance only on the first call. Later calls ignore their arguments until
	 * RemoveInstance clears the instance.
	 */
	public static void CreateInstance(Activity activity, FloatService floatService)
    {
        if (mInstance == null)
        {
        	mInstance = new FloatAnimationManager(activity,floatService);
        }
    }
	
	/**
	 * Returns null before CreateInstance runs or after RemoveInstance.
	 */
	public static FloatAnimationManager GetInstance()
    {
        return mInstance;
    }
	
	public static void RemoveInstance()
    {
		mInstance = null;
    }
	
	//平滑移动到隐藏悬浮窗得位置
	public void rotateToOpenPositionAnimation()
	{
		try{
			LedoSdkLog.i(TAG, "rotateToOpenPositionAnimation", true,false);
			// Marks the window as open before any movement, so the flag is set even if a later
			// step throws.
			FloatWindowManager.GetInstance().floatIsOpen=true;
					
			// The target is clamped to the range 0 to width and 0 to height from
			// FloatGetInformation. For example, with width 1080, an x of -20 becomes 0 and an x of
			// 1200 becomes 1080.
			int desX = (int) FloatWindowManager.GetInstance().mFloatAnimationStratX;
			int desY = (int) FloatWindowManager.GetInstance().mFloatAnimationStraty;
			if (desX < 0){
				desX = 0;
			}
			if (desX > FloatGetInformation.getGetInformation().getWidth()) {
				desX = FloatGetInformation.getGetInformation().getWidth();
			}
			if (desY < 0) {
				desY = 0;
			}
			if (desY > FloatGetInformation.getGetInformation().getHeight()) {
				desY = FloatGetInformation.getGetInformation().getHeight();
			}
			
			
            // Offset from the launch position to the clamped target. For example, target x 300 and
            // launch x 100 give tx = 200, which is kept for the return scroll.
            tx = desX - FloatGetInformation.getGetInformation().getLaunchXPosition();
            ty = desY - FloatGetInformation.getGetInformation().getLaunchYPosition();
			FloatWindowManager.GetInstance().mLaunchFloatView.setX(desX);
			FloatWindowManager.GetInstance().mLaunchFloatView.setY(desY);
			FloatWindowManager.GetInstance().mLaunchMoveLayout.smoothScrollTo(tx,ty,moveTime);
			
			// Acts as a one-shot delay: onFinish runs 900 ms after start, just before the 1000 ms
			// scroll ends. It then clears the launch view's animation and spreads the tab.
			new CountDownTimer(moveTime-100,moveTime-100){
				@Override
				public void onFinish() {
					FloatWindowManager.GetInstance().mLaunchFloatView.clearAnimation();	
					FloatWindowManager.GetInstance().spreadTab();
					LedoSdkLog.i(TAG, "rotateToOpenPositionAnimation::onAnimationEnd", true,false);
				}
				@Override
				public void onTick(long millisUntilFinished) {
				}}.start();
					
			
		}catch(Exception e){
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "rotateToOpenPositionAnimation::"+e.toString(), true,true);
			}
		}
	}
	
	
	public void rotateToOriginPositionAnimation(){
		try{
			LedoSdkLog.i(TAG, "rotateToOriginPositionAnimation", true,false);
			
			// Scrolls back by the negated open offset. If no open move has run, tx and ty are
			// still 0 and the scroll does nothing.
			FloatWindowManager.GetInstance().mLaunchMoveLayout.smoothScrollTo(-tx,-ty,moveTime);
			// The drawable is looked up by name at runtime; getIdentifier returns 0 when no
			// resource of that name exists.
			FloatWindowManager.GetInstance().mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo", "drawable", mActivity.getPackageName()));
			new CountDownTimer(moveTime-100,moveTime-100){

				@Override
				public void onFinish() {
					try{
						// Shows the logo and starts a half-turn flip. It then removes the launch
						// layout and nulls mLaunchWindowManager, so later users of that field see
						// null until it is set again.
						FloatWindowManager.GetInstance().mLaunchFloatView.clearAnimation();	
						FloatWindowManager.GetInstance().mFloatView.setVisibility(View.VISIBLE);
						Myanimation flip= new Myanimation();
						flip.setRepeatCount(0);	
						flip.setFillAfter(true);	
						FloatWindowManager.GetInstance().mFloatView.startAnimation(flip);
						FloatWindowManager.GetInstance().mLaunchWindowManager.removeView(
								FloatWindowManager.GetInstance().mLaunchFloatLayout);
						FloatWindowManager.GetInstance().mLaunchWindowManager=null;
						FloatWindowManager.GetInstance().mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo_lite_back", "drawable", mActivity.getPackageName()));
						FloatWindowManager.GetInstance().floatWindowDarken(1000,false);
						// Clears the main container and finishes MainActivity. Any failure here is
						// swallowed, so the closing log below still runs.
						try{
							if(MainActivity.GetMainActivity()!=null){
							    RelativeLayout mRelative=(RelativeLayout)MainActivity.GetMainActivity().
							            findViewById(MainActivity.GetMainActivity().getResources().
										getIdentifier("container_main", "id",MainActivity.GetMainActivity().getPackageName()));
							    mRelative.removeAllViews();
								MainActivity.GetMainActivity().finish();
							}	
						}catch(Exception e){
							
						}
						LedoSdkLog.i(TAG, "smoothScrollToOriginPositionAnimation::onAnimationEnd", true,false);
						
					}catch(Exception e){
						if(e!=null){
							e.printStackTrace();
							LedoSdkLog.w(TAG, "smoothScrollToOriginPositionAnimation::"+e.toString(), true,true);
						}
					}
				}
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
			}.start();
		}catch(Exception e){
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "rotateToOriginPositionAnimation2::"+e.toString(), true,true);
			}
		}
		
	}
	

	/**
	 * Flips a view about its vertical centre line. The rotation grows from 0 to 180 degrees as
	 * interpolated time goes from 0 to 1, for example 90 degrees at the halfway point.
	 */
	class Myanimation extends Animation{
 	    Camera camera = new Camera();
 	    int centerx,centery;
 	    protected void applyTransformation(float interpolatedTime, Transformation t) 
 	    {	
 	        super.applyTransformation(interpolatedTime, t);
 	        
 	        Matrix matrix = t.getMatrix();
 	        // save and restore keep each frame's rotation from piling onto the shared Camera's
 	        // state.
 	        camera.save();
 	        camera.rotateY(180*interpolatedTime);	
 	        camera.getMatrix(matrix);
 	        // The pre- and post-translations move the pivot to the view's centre, so the turn
 	        // happens about the middle rather than the left edge.
 	        matrix.preTranslate(-centerx, -centery);
 	        matrix.postTranslate(centerx, centery);
 	        camera.restore();
 	    }
 	    
 	    /**
 	     * The framework calls this with the view's size before the first frame. It sets the pivot
 	     * and fixes the duration at 300 ms with deceleration.
 	     */
 	    public void initialize(int width,int height,int parentWidth, int parentHeight)
 	    {	
 	    	super.initialize(width, height, parentWidth, parentHeight);
 	    	centerx = width/2;
 	    	centery = height/2;
 	        setDuration(300); 	        
 	        setInterpolator(new DecelerateInterpolator());
 	    }
 	}
		
	// 展开悬浮框动画
	public void spreadTabAnimation(final View view) {
		try{					
			final ViewWrapper wrapper = new ViewWrapper(view);	
			// The target width is half the logo plus one tab width per tab entry. For example,
			// logo 100, tab 80 and 3 tabs give 50 + 240 = 290.
			final int width = FloatGetInformation.getGetInformation().getLogoWidth() / 2
					+ FloatGetInformation.getGetInformation().getTabWidth()
					* FloatGetInformation.getGetInformation().mTabContent.length;
			// With a single value, ObjectAnimator reads the start width from the wrapper's getter
			// and animates to the target over 600 ms.
			final ObjectAnimator animator = ObjectAnimator
					.ofInt(wrapper, "width", width).setDuration(600);
			animator.start();
			animator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationStart",  true,false);
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationRepeat",  true,false);
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Re-enables both the spread and retract clicks on FloatService once the
					// spread has finished.
					FloatService.mSpreadIsClick=true;
					FloatService.mRetractIsClick=true;
					// If the final width is not the target, a 100 ms run moves it from the actual
					// width to the target.
					if (view.getWidth() != width) {
						try{
							ObjectAnimator.ofInt(wrapper, "width", view.getWidth(),
									width).setDuration(100).start();;
						}catch(Exception e){
							if(e!=null){
								e.printStackTrace();
								LedoSdkLog.w(TAG, "spreadTabAnimation::"+e.toString(), true,true);
							}
						}
					}					
					LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationEnd",  true,false);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationCancel",  true,false);
					
				}
			});


		}catch(Exception e){
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "spreadTabAnimation2::"+e.toString(), true,true);
			}
		}

	}
	
	//添加透明动画
	public void addAlpha(View view){
		try{
			// Fades the view from full to half opacity over 400 ms. fillAfter keeps it at 0.5
			// after the set ends.
			AlphaAnimation animation_alpha = new AlphaAnimation(1.0f, 0.5f);
			animation_alpha.setRepeatCount(0);
			animation_alpha.setDuration(400);
			AnimationSet set = new AnimationSet(true);
			set.setFillAfter(true);
			set.setFillEnabled(true);
			set.addAnimation(animation_alpha);		
			view.startAnimation(set);
			LedoSdkLog.i(TAG, "addAlpha",  true,false);
			
		}catch(Exception e){
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "addAlpha::"+e.toString(), true,true);
			}
		}
	}
	
	/**
	 * 改变背景色的透明度
	 * @param view
	 */
	public void changeAlpha(final View view, float startAlpha, float endAlpha) {
		// Sets a fully transparent background at once, with no animation.
		view.setBackgroundColor(Color.parseColor("#00ffffff"));
		LedoSdkLog.i(TAG, "changeAlpha",  true,false);
	}
	
	//减少透明动画
	public void reduceAlpha(View view){
		try{
			// Clears any held alpha, such as the one kept by addAlpha's fillAfter. The zero
			// duration then jumps straight to the end value, leaving the view fully opaque.
			view.clearAnimation();		
			AlphaAnimation animation_alpha = new AlphaAnimation(0.3f, 1.0f);
			animation_alpha.setRepeatCount(0);
			animation_alpha.setDuration(0);
			AnimationSet set = new AnimationSet(true);
			set.setFillAfter(true);
			set.setFillEnabled(true);
			set.addAnimation(animation_alpha);		
			view.startAnimation(set);
			LedoSdkLog.i(TAG, "reduceAlpha",  true,false);
			
		}catch(Exception e){
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "reduceAlpha::"+e.toString(), true,true);
			}
		}
		
	}
	
	
	// 收缩悬浮框动画
	protected void retractTabAnimation(final View view) {
		try{
			// Marks the window as closed before the shrink starts.
			FloatWindowManager.GetInstance().floatIsOpen=false;
			LedoSdkLog.i(TAG, "retractTabAnimation",  true,false);
			final ViewWrapper wrapper = new ViewWrapper(view);			
			final int width = FloatGetInformation.getGetInformation().getLogoWidth()/2
					+ FloatGetInformation.getGetInformation().getTabWidth()
					* FloatGetInformation.getGetInformation().mTabContent.length;
			// Shrinks the tab from the full spread width, computed as in spreadTabAnimation, down
			// to 0 over 600 ms.
			final ObjectAnimator animator = ObjectAnimator.ofInt(wrapper,"width", width, 0).setDuration(600);
			animator.start();					
			
			animator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationStart",  true,false);
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationRepeat",  true,false);
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					try{
						// If the run ended above 0, forces the width to 0. It then removes the tab
						// and starts the return scroll, which continues the close sequence in
						// rotateToOriginPositionAnimation.
						if (view.getWidth() != 0) {
							ObjectAnimator.ofInt(wrapper, "width",view.getWidth(), 0).setDuration(100).start();
						}							
						FloatWindowManager.GetInstance().mLaunchFloatLayout.removeView(
								   FloatWindowManager.GetInstance().mOptionTab);
						rotateToOriginPositionAnimation();
						LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationEnd",  true,false);
						
					}catch(Exception e){
						if(e!=null){
							e.printStackTrace();
							LedoSdkLog.w(TAG, "retractTabAnimation::"+e.toString(), true,true);
						}
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationCancel",  true,false);
				}
			});
			

		}catch(Exception e){
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "retractTabAnimation2::"+e.toString(), true,true);
			}
			
		}

	}
	
	/**
	 * 悬浮窗创建的抖动界面
	 */
	public void shakeAnimation() {

		try {

			// Loads the animation resource by name. If it cannot be found, loadAnimation throws
			// and the catch only logs the error.
			mShakeAnimation = AnimationUtils.loadAnimation(mActivity,
					mActivity.getResources().getIdentifier("float_windows_create_anim", "anim",
							mActivity.getPackageName()));

			mShakeAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

					// Shrinks the logo to 90% while the shake runs; onAnimationEnd restores full
					// scale.
					FloatWindowManager.GetInstance().mFloatView.setScaleX((float) 0.9);
					FloatWindowManager.GetInstance().mFloatView.setScaleY((float) 0.9);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					FloatWindowManager.GetInstance().mFloatView.setScaleX((float) 1);
					FloatWindowManager.GetInstance().mFloatView.setScaleY((float) 1);

				}

			});

			FloatWindowManager.GetInstance().mFloatView.startAnimation(mShakeAnimation);

		} catch (Exception e) {
			if (e != null) {
				LedoSdkLog.w(TAG, e.toString(), true,true);
			}
		}
	}

}
