package com.dorrolin.androidClient.helper;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 账号,手机安全中心,按钮定时器
 */
public class Tick extends CountDownTimer {
	
	/**
	 * The button this countdown drives; a caller that inflates its view again points it at the new
	 * button.
	 */
	public Button button;
	
	public Tick(long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		button = btn;
	}   
	
	@Override   
	public void onFinish() {  
		button.setText("重新发送");
		button.setEnabled(true);
		
	}   

	@Override   
	public void onTick(long millisUntilFinished) {   
		button.setEnabled(false);
		// Integer division, e.g. 59999 ms left shows "59秒".
		button.setText(millisUntilFinished/1000+"秒");
		
	}   
	
}
