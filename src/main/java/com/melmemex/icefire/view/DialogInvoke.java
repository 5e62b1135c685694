/*
 * Builds and shows modal agreement dialogs, sized from the current screen and orientation.
 * NeedAgreeMent shows a consent dialog whose two buttons run caller-supplied listeners.
 * ShowAgreeMent posts to the UI thread and shows a second dialog that closes itself from its one
 * button. Both inflate layouts and find views by name through GameApp's resource lookup, and load
 * text from assets. Two tab buttons swap between user-agreement and privacy text and tint the
 * active tab. Sizes come from getdialogWidth and getdialogHeight, which fall back to fixed pixel
 * values if measuring throws.
 */
package com.melmemex.icefire.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.icefire.GameApp;
import com.tortatix.mini.updateengine.Utils;

public class DialogInvoke {

	private static String         TAG             = "DialogInvoke";
	/**
	 * Holds the dialog from the latest NeedAgreeMent call. Each call overwrites it, and this class
	 * never dismisses or clears it.
	 */
	public static Dialog          mNoticedialog;
	/**
	 * Non-null while the ShowAgreeMent dialog is open. It also acts as a guard, so further
	 * ShowAgreeMent calls do nothing until the close button resets it.
	 */
	public static Dialog mAgreementdialog;

	/**
	 * Builds and shows views directly, with no runOnUiThread, so it must be called on the UI
	 * thread. Each call creates a new dialog and does not dismiss an earlier one.
	 */
	public static void NeedAgreeMent(Activity invokeActivit,
			View.OnClickListener backCallListener,
			View.OnClickListener exitCallListener) {

		Log.i(TAG, "DialogInvoke------ start");

		LayoutInflater buttonInflater = LayoutInflater.from(GameApp.getApp());
		LinearLayout mDialogFrame = (LinearLayout) buttonInflater.inflate(
				GameApp.getApp().getUpdateResourceId(
						"dialog_useragree_view", "layout"), null);
		mNoticedialog = new AlertDialog.Builder(GameApp.getApp()).create();

		// An AlertDialog sets up its own window content when first shown. Calling setContentView
		// after show() keeps the inflated layout from being replaced.
		mNoticedialog.show();

		mNoticedialog.getWindow().setContentView(
				mDialogFrame,
				new ViewGroup.LayoutParams(getdialogWidth(),
						getdialogHeight()));
		// With both outside-touch and back-button cancelling off, the dialog can only be closed
		// through its buttons.
		mNoticedialog.setCanceledOnTouchOutside(false);
		mNoticedialog.setCancelable(false); // back btn clicked don't disapear.

		final Button btnCancel = (Button) mDialogFrame.findViewById(GameApp
				.getApp().getUpdateResourceId(
						"dialog_useragree_view_confirm_cancel", "id"));
		final Button btnok = (Button) mDialogFrame.findViewById(GameApp
				.getApp().getUpdateResourceId(
						"dialog_useragree_view_confirm_ok", "id"));
		final TextView mEditText = (TextView) mDialogFrame
				.findViewById(GameApp.getApp().getUpdateResourceId(
						"dialog_useragree_view_confirm_textview", "id"));
		
		final Button btuserAgreement = (Button) mDialogFrame.findViewById(GameApp
				.getApp().getUpdateResourceId(
						"dialog_useragree_view_useragreement_btn", "id"));
		final Button btprivacyragreement = (Button) mDialogFrame.findViewById(GameApp
				.getApp().getUpdateResourceId(
						"dialog_useragree_view_privacyragreement_btn", "id"));
		
		btuserAgreement.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The asset text stores line breaks as a literal backslash followed by n. replace
				// turns each such pair into a real newline, so "a\nb" written that way shows as
				// two lines.
				String agreementText = Utils.getAssetString("useragreement.txt").replace(  "\\n" , "\n");;
				mEditText.setText(agreementText);
				// The selected tab gets the blue tint and the other goes back to black. The
				// privacy handler below does the mirror image.
				btuserAgreement.setTextColor(Color.parseColor("#FF0099CC"));
				btprivacyragreement.setTextColor(Color.parseColor("#FF000000"));
				
			}
		});
		
		btprivacyragreement.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String agreementText = Utils.getAssetString("privacyragreement.txt").replace(  "\\n" , "\n");;
				mEditText.setText(agreementText);
				btuserAgreement.setTextColor(Color.parseColor("#FF000000"));
				btprivacyragreement.setTextColor(Color.parseColor("#FF0099CC"));
				
			}
		});
		
		// Starts on the user-agreement text. The tab colours are not set here, so they keep
		// whatever the layout defines until a tab is clicked.
		String agreementText = Utils.getAssetString("useragreement.txt").replace(  "\\n" , "\n");;
		mEditText.setText(agreementText);
	 
		
		// The caller's listeners are attached as given and nothing here dismisses the dialog. A
		// caller that wants it closed must dismiss mNoticedialog itself.
		btnok.setOnClickListener(backCallListener);

		// btcCancel Dialog
		btnCancel.setOnClickListener(exitCallListener);

		Log.i(TAG, "DialogInvoke------ end");
	}

	public static void ShowAgreeMent() {

		// Posting to the UI thread lets this be called from any thread, such as game or update
		// code.
		GameApp.getApp().runOnUiThread(
				new Runnable() {
					@Override
					public void run() {

						// The null check and the assignment happen under one lock, so a second
						// request while the dialog is open is ignored rather than stacking another
						// dialog.
						synchronized (DialogInvoke.class) {
							if (null == mAgreementdialog) {
								LayoutInflater buttonInflater = LayoutInflater
										.from(GameApp.getApp());
								LinearLayout mDialogFrame = (LinearLayout) buttonInflater
										.inflate(GameApp
												.getApp()
												.getUpdateResourceId(
														"dialog_useragree_show",
														"layout"), null);

								mAgreementdialog = new AlertDialog.Builder(
										GameApp.getApp()).create();

								mAgreementdialog.show();

								mAgreementdialog
										.getWindow()
										.setContentView(
												mDialogFrame,
												new ViewGroup.LayoutParams(
														getdialogWidth(),
														getdialogHeight()));
								mAgreementdialog.setCanceledOnTouchOutside(false);
								mAgreementdialog.setCancelable(false); // back btn
																	// clicked
																	// don't
																	// disapear.

								final Button btnCancel = (Button) mDialogFrame
										.findViewById(GameApp
												.getApp()
												.getUpdateResourceId(
														"dialog_useragree_show_confirm",
														"id"));
								final TextView mEditText = (TextView) mDialogFrame
										.findViewById(GameApp
												.getApp()
												.getUpdateResourceId(
														"dialog_useragree_show_confirm_textview",
														"id"));
								
								final Button btuserAgreement = (Button) mDialogFrame.findViewById(GameApp
										.getApp().getUpdateResourceId(
												"dialog_useragree_show_useragreement_btn", "id"));
								final Button btprivacyragreement = (Button) mDialogFrame.findViewById(GameApp
										.getApp().getUpdateResourceId(
												"dialog_useragree_show_privacyragreement_btn", "id"));
								
								btuserAgreement.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String agreementText = Utils.getAssetString("useragreement.txt").replace(  "\\n" , "\n");;
										mEditText.setText(agreementText);
										btuserAgreement.setTextColor(Color.parseColor("#FF0099CC"));
										btprivacyragreement.setTextColor(Color.parseColor("#FF000000"));
										
									}
								});
								
								btprivacyragreement.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String agreementText = Utils.getAssetString("privacyragreement.txt").replace(  "\\n" , "\n");;
										mEditText.setText(agreementText);
										btuserAgreement.setTextColor(Color.parseColor("#FF000000"));
										btprivacyragreement.setTextColor(Color.parseColor("#FF0099CC"));
										
									}
								});
								
								String agreementText = Utils.getAssetString("useragreement.txt").replace(  "\\n" , "\n");;
								mEditText.setText(agreementText);
								btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										
										// Dismissing and then clearing the field lets the next
										// ShowAgreeMent call build a fresh dialog.
										mAgreementdialog.dismiss();
										mAgreementdialog = null;
									}
								});
								
							}
						}
					}
				});
	}
	
	/**
	 * Portrait width is 25/26 of the screen, with the division done first: 1080/26=41, then
	 * 41*25=1025. Landscape width is two thirds: 1920/3=640, then 640*2=1280. If there is no app,
	 * getWidth gives 0 without throwing, so the result is 0 rather than the fallback.
	 */
	public static int getdialogWidth() {
		int returnvalue = 0;
		try {
			if (isScreenOriatationPortrait(GameApp.getApp())) {
				returnvalue = getWidth() / 26*25;
			} else {
				returnvalue = (getWidth() / 3) * 2;
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (isScreenOriatationPortrait(GameApp.getApp())) {
				returnvalue = 800;
			} else {
				returnvalue = 1400;
			}
		}

		return returnvalue;
	}
	/**
	 * Height is 80% in both orientations, again dividing first: 2340/10=234, then 234*8=1872. The
	 * fixed 1500/900 values apply only when measuring throws.
	 */
	public static int getdialogHeight() {
		int returnvalue = 0;
		try {
			if (isScreenOriatationPortrait(GameApp.getApp())) {
				returnvalue = (getHeight() / 10)*8;
			} else {
				returnvalue =(getHeight() / 10)*8;
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (isScreenOriatationPortrait(GameApp.getApp())) {
				returnvalue = 1500;
			} else {
				returnvalue = 900;
			}
		}

		return returnvalue;
	}
	/**
	 * Returns false on any exception, so a failed lookup is treated as landscape by the sizing
	 * methods.
	 */
	public static boolean isScreenOriatationPortrait(Context context) {

		boolean ret = false;
		try {
			Configuration configuration = context.getResources()
					.getConfiguration();
			ret = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;

	}
	/**
	 * Reads the default display's pixel metrics through the GameApp activity's window manager.
	 * Returns 0 when there is no app instance.
	 */
	public static int getHeight() {
		if (GameApp.getApp() == null)
			return 0;
		Activity activity = GameApp.getApp();
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.heightPixels;

	}
	/**
	 * The same lookup as getHeight but returns widthPixels, and likewise returns 0 when there is
	 * no app.
	 */
	public static int getWidth() {
		if (GameApp.getApp() == null)
			return 0;
		Activity activity = GameApp.getApp();
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.widthPixels;

	}
}
