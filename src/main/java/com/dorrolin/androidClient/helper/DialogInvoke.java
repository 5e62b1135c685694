/*
 * Builds and shows this SDK's dialogs and toasts: plain alert dialogs whose texts come from string
 * resources looked up by name, custom-layout notice, protocol and login-progress dialogs, a reward
 * role picker, one shared progress spinner and one shared toast. Many methods inflate layouts and
 * look up views and strings with getIdentifier on MainActivity.GetMainActivity(), so that activity
 * must exist before they run. The spinner state in xh_pDialog and mProgressDialogTimer is guarded
 * by the class lock. invokeProgressDialog opens the spinner and arms a 30-second auto-close timer,
 * and invokeCloseDialog dismisses it and cancels that timer. backrewards brackets its network
 * request with that pair, and the login-confirm dialogs run their own Timer and report to the
 * caller's Handler after three seconds.
 */
package com.dorrolin.androidClient.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.fragments.BindUserPhone;
import com.dorrolin.androidClient.fragments.PlaceholderFragment;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.GetInformation;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the fields below hold one value each for the whole process; a new
 * dialog of a given kind overwrites the reference to the previous one.
 */
public class DialogInvoke {

   /**
    * One Toast shared by ToastShowShort and ToastShowLong, so a new message replaces the text of
    * the one on screen instead of queueing another toast.
    */
   private static Toast toast = null;
   private static String TAG = "DialogInvoke";
   /**
    * The single progress spinner. It is created lazily in invokeProgressDialog and set back to
    * null in invokeCloseDialog, so the next spinner is built with the activity passed at that
    * time.
    */
   private static  ProgressDialog xh_pDialog = null;
   /**
    * Auto-close timer for xh_pDialog. It is replaced on every invokeProgressDialog call, and the
    * default task compares against it to tell whether it is still the current timer.
    */
   private static Timer mProgressDialogTimer = null;
   /**
    * Dialog from the most recent Notice call; an earlier notice's click handler uses its own
    * captured reference rather than this field.
    */
   public static Dialog mpopNoticedialog = null;
   /**
    * Dialog from the most recent publicNotice call; its cancel button reads this field when
    * clicked.
    */
   public static  Dialog mNoticedialog = null;

   /**
    * The right label and listener go on the positive button and the left ones on the negative
    * button. The dialog cannot be dismissed by back or outside touch, so one of the two buttons
    * must close it. The event is recorded after show() returns.
    */
   public static void customDialog(Activity invokeActivit, String messenger, String rightValue, String leftValue, android.content.DialogInterface.OnClickListener rightListener, android.content.DialogInterface.OnClickListener leftListener) {
      new AlertDialog.Builder(invokeActivit,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(messenger).setPositiveButton(rightValue, rightListener).setNegativeButton(leftValue, leftListener).setCancelable(false).create().show();
      RecordEventUtil.ledoSdkRecordEvent("change _dialog", true);
   }

   /**
    * Single-button variant of customDialog, also non-cancelable, so the confirm button is the only
    * way out.
    */
   public static void confirmDialog(Activity invokeActivit, String messger, String confirmValue, android.content.DialogInterface.OnClickListener confirmListener) {
      new AlertDialog.Builder(invokeActivit,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(messger).setPositiveButton(confirmValue, confirmListener).setCancelable(false).create().show();
   }

   /**
    * Shows a notice with a title, text and optional image, built on MainActivity.GetMainActivity()
    * rather than on invokeActivit. Page-time statistics are started here under
    * "announcement_hint_time", and the cancel button calls statisticTime with null. Clicking
    * cancel dismisses the notice, calls loginNormal and stores true under the key id in the
    * "ledoSdkSignPublic" preferences. Clicking the image is handed to the caller's close listener.
    */
   public static void Notice(Activity invokeActivit, final String id, String title, String content, String imageurl, View.OnClickListener close) {
      LedoSdkLog.i(TAG, "Notice"+id,true, true);
      RecordEventUtil.ledoSdkRecordEvent("announcement_hint_page", true);
      StatisticPageTime.getStatisticPageTime().statisticTime("announcement_hint_time");
      LayoutInflater dialogInflater = LayoutInflater.from(MainActivity.GetMainActivity());
      // Inflated with a null parent, so the layout gets its size only from the LayoutParams passed
      // to setContentView below.
      LinearLayout dialogLayout = (LinearLayout) dialogInflater.inflate(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_window_noticel", "layout", MainActivity.GetMainActivity().getPackageName()), null);
      mpopNoticedialog = new AlertDialog.Builder(MainActivity.GetMainActivity()).create();
      final Dialog shownNotice = mpopNoticedialog;
      // show() comes before setContentView because an AlertDialog installs its own content when it
      // is first shown; setting the custom view earlier would be replaced by that step.
      mpopNoticedialog.show();
      // Width and height come from FloatGetInformation, so every notice has the same fixed size
      // regardless of how much text it holds.
      mpopNoticedialog.getWindow().setContentView(dialogLayout, new ViewGroup.LayoutParams(FloatGetInformation.getGetInformation().getdialogWidth(),FloatGetInformation.getGetInformation().getdialogHeight()));
      mpopNoticedialog.setCanceledOnTouchOutside(false);
      mpopNoticedialog.setCancelable(false);
      TextView mtitle = (TextView) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("textview_title_notice_dialog", "id", MainActivity.GetMainActivity().getPackageName()));
      Button btnCancel = (Button) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("button_notice_dialog", "id", MainActivity.GetMainActivity().getPackageName()));
      final ImageView btImageView = (ImageView) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("ImageView_notice_dialog", "id", MainActivity.GetMainActivity().getPackageName()));
      TextView mcontent = (TextView) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("textView_notice_dialog", "id", MainActivity.GetMainActivity().getPackageName()));

      mtitle.setText(title);

      btnCancel.setOnClickListener(new View.OnClickListener() {

         private SharedPreferences.Editor editor;
         private SharedPreferences dataBase;

         @Override
         public void onClick(View v) {
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
            // Dismisses the dialog created by this call, even if a later Notice call has
            // overwritten the static field.
            shownNotice.dismiss();
            MainActivity.GetMainActivity().loginNormal();
            // Mode 0 is Context.MODE_PRIVATE, so the preferences file is readable only by this
            // app. The flag is stored under the notice id, one boolean per notice.
            this.dataBase = MainActivity.GetMainActivity().getSharedPreferences("ledoSdkSignPublic", 0);
            this.editor = this.dataBase.edit();
            this.editor.apply();
            this.editor.putBoolean(id, true);
            // commit() writes synchronously on the click thread and returns whether the write
            // succeeded; the result is not checked.
            this.editor.commit();
         }
      });

      if (!"".endsWith(imageurl) && !"#".endsWith(imageurl)) {
         // The bitmap is fetched on AsyncTask's thread pool, so several notices can load images in
         // parallel. The callback writes into the captured image view when the download finishes.
         new AsyncHttpBitmap(imageurl, new INetBitmapTaskListener() {
            @Override
            public String getResult(Bitmap result) {
               btImageView.setImageBitmap(result);
               return null;
            }
         }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
         // GONE rather than INVISIBLE, so the hidden image takes no space and the content text
         // moves up.
         btImageView.setVisibility(View.GONE);
      }

      // The click listener is attached even when the image is hidden; a hidden view receives no
      // clicks, so in that case close never runs.
      btImageView.setOnClickListener(close);
      mcontent.setText(content);
   }

   /**
    * Shows the user-protocol dialog at the shared notice size. Cancel dismisses the dialog stored
    * in mNoticedialog, records "protocol_deny_click" and calls ReturnToGameApp. Only right is
    * used, as the OK button's listener, and nothing in this method dismisses the dialog on that
    * path.
    */
   public static void publicNotice(Activity invokeActivit, View.OnClickListener left, View.OnClickListener right) {
      final Timer time = new Timer();
      LayoutInflater dialogInflater = LayoutInflater.from(MainActivity.GetMainActivity());
      LinearLayout dialogLayout = (LinearLayout) dialogInflater.inflate(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_public_notice", "layout", MainActivity.GetMainActivity().getPackageName()), null);
      mNoticedialog = new AlertDialog.Builder(MainActivity.GetMainActivity()).create();
      // Shown before setContentView for the same reason as in Notice: AlertDialog installs its own
      // content on first show.
      mNoticedialog.show();
      mNoticedialog.getWindow().setContentView(dialogLayout, new ViewGroup.LayoutParams(FloatGetInformation.getGetInformation().getdialogWidth(),FloatGetInformation.getGetInformation().getdialogHeight()));
      mNoticedialog.setCanceledOnTouchOutside(false);
      // Back key and outside touch are both disabled, so the two buttons are the only ways to
      // leave the dialog.
      mNoticedialog.setCancelable(false);
      Button btnCancel = (Button) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_public_notice_confirm_cancel", "id", MainActivity.GetMainActivity().getPackageName()));
      Button btnok = (Button) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_public_notice_confirm_ok", "id", MainActivity.GetMainActivity().getPackageName()));
      TextView mEditText = (TextView) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_public_notice_confirm_textview", "id", MainActivity.GetMainActivity().getPackageName()));
      btnCancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
               // Reads the static field at click time, so it dismisses whichever dialog the latest
               // publicNotice call stored, not necessarily the one that owns this button.
               mNoticedialog.dismiss();
               RecordEventUtil.ledoSdkRecordEvent("protocol_deny_click", true);
               MainActivity.GetMainActivity().ReturnToGameApp();
         }
      });
      btnok.setOnClickListener(right);
      String messenger = "";
      // A protocalType_ of 2 selects the "tianjing_user_protocol" text; any other value, including
      // 0, falls back to "user_protocol".
      if(LedoCore.protocalType_ == 2){
         messenger = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("tianjing_user_protocol", "string", MainActivity.GetMainActivity().getPackageName()));
      }else{
         messenger = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("user_protocol", "string", MainActivity.GetMainActivity().getPackageName()));
      }
      mEditText.setText(messenger);
   }



   /**
    * Shows a "logging in" dialog for userName and lets the login go on unless the user clicks
    * cancel within three seconds. If the timer fires first, the dialog is cancelled and message
    * what=1 goes to handler. If cancel is clicked first, the timer is stopped, no message is sent,
    * and a PlaceholderFragment is added so the user can pick another login.
    */
   public static void cunstomLoginConfirm(Handler handler,String userName){
      final Timer time = new Timer();
      LayoutInflater dialogInflater = LayoutInflater.from(MainActivity.GetMainActivity());
      LinearLayout dialogLayout = (LinearLayout) dialogInflater.inflate(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_login_confirm", "layout", MainActivity.GetMainActivity().getPackageName()), null);
      final Dialog dialog = new AlertDialog.Builder(MainActivity.GetMainActivity()).create();
      dialog.show();
      // Without LayoutParams here, the window's content frame gives the view its default
      // parameters. Those are read and resized further down.
      dialog.getWindow().setContentView(dialogLayout);
      dialog.setCanceledOnTouchOutside(false);
      Button btnCancel = (Button) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_login_confirm_cannel", "id", MainActivity.GetMainActivity().getPackageName()));
      TextView textView = (TextView) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_login_confirm_textview", "id", MainActivity.GetMainActivity().getPackageName()));
      textView.setText("帐号" + userName + "登录中...");
      int vw = 0;
      int vh = 0;
      // In portrait the height and width are swapped, so vw always takes the value that getWidth
      // gives in landscape. The dialog proportions therefore do not rotate with the screen.
      if (FloatGetInformation.getGetInformation().isScreenOriatationPortrait(GetInformation.gContext)) {
         vw = FloatGetInformation.getGetInformation().getHeight();
         vh = FloatGetInformation.getGetInformation().getWidth();
      } else {
         vw = FloatGetInformation.getGetInformation().getWidth();
         vh = FloatGetInformation.getGetInformation().getHeight();
      }
      // Read only after setContentView has attached the view; a view inflated with a null parent
      // has no LayoutParams until then.
      android.view.ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
      // Sizes are fractions of the screen, truncated by the int cast. For vw=1920 and vh=1080:
      // width 1920*0.3942=756.86 gives 756, and height 1080*0.2592=279.94 gives 279.
      params.width = (int) (vw * 0.3942);
      params.height = (int) (vh * 0.2592);
      dialogLayout.setLayoutParams(params);
      // The cast requires the cancel button's direct parent in the layout to be a LinearLayout.
      // For the same screen the button becomes 1920*0.1927=369.98, so 369 wide, and
      // 1080*0.074=79.92, so 79 high.
      android.widget.LinearLayout.LayoutParams CancelParams = (android.widget.LinearLayout.LayoutParams) btnCancel.getLayoutParams();
      CancelParams.width = (int) (vw * 0.1927);
      CancelParams.height = (int) (vh * 0.074);
      btnCancel.setLayoutParams(CancelParams);
      btnCancel.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // Cancelling the timer first keeps the three-second task from sending the login
            // message after the user has chosen to switch accounts, as long as that task has not
            // already started.
            time.cancel();
            dialog.dismiss();
            // Set before the fragment is added, so the new PlaceholderFragment can see that it was
            // opened from this button.
            PlaceholderFragment.isOnClick = true;
            // The fragment is added, not replaced, into container_main under the tag
            // "PlaceholderFragment", so it sits on top of whatever that container already shows.
            MainActivity.GetMainActivity().getFragmentManager().beginTransaction().add(MainActivity.GetMainActivity().getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()), new PlaceholderFragment(), "PlaceholderFragment").commit();
            RecordEventUtil.ledoSdkRecordEvent("logging_change_click", true);
         }
      });

      // The task runs on the Timer's own background thread, not the UI thread. sendMessage hands
      // what=1 to handler, which processes it on its own looper.
      time.schedule(new TimerTask() {
         public void run() {
            // Cancelling inside the task ends the Timer's thread once this single task returns,
            // since nothing else is scheduled on it.
            time.cancel();
            if (dialog != null) {
               dialog.cancel();
            }
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
         }
      }, 3000);
   }

   /**
    * Same flow as cunstomLoginConfirm for a temporary account, plus a bind button. The bind button
    * stops the timer, dismisses the dialog and adds a BindUserPhone fragment. The dialog is taller
    * so the extra button fits.
    */
   public static void cunstomLoginConfirmTemp(Handler handler, String userName) {
      final Timer time = new Timer();
      LayoutInflater dialogInflater = LayoutInflater.from(MainActivity.GetMainActivity());
      LinearLayout dialogLayout = (LinearLayout) dialogInflater.inflate(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_login_confirm_temp", "layout", MainActivity.GetMainActivity().getPackageName()), null);
      final Dialog dialog = new AlertDialog.Builder(MainActivity.GetMainActivity()).create();
      dialog.show();
      dialog.getWindow().setContentView(dialogLayout);
      dialog.setCanceledOnTouchOutside(false);
      Button btnCancel = (Button) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_login_confirm_cannel", "id", MainActivity.GetMainActivity().getPackageName()));
      TextView textView = (TextView) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_login_confirm_textview", "id", MainActivity.GetMainActivity().getPackageName()));
      // The text marks the account as temporary; otherwise the message matches
      // cunstomLoginConfirm.
      textView.setText("临时帐号" + userName + "登录中...");

      Button binderTextView = (Button) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_login_confirm_binder", "id", MainActivity.GetMainActivity().getPackageName()));

      int vw = 0;
      int vh = 0;
      if (FloatGetInformation.getGetInformation().isScreenOriatationPortrait(GetInformation.gContext)) {
         vw = FloatGetInformation.getGetInformation().getHeight();
         vh = FloatGetInformation.getGetInformation().getWidth();
      } else {
         vw = FloatGetInformation.getGetInformation().getWidth();
         vh = FloatGetInformation.getGetInformation().getHeight();
      }
      android.view.ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
      params.width = (int) (vw * 0.3942);
      // Taller than the plain confirm dialog, 0.3504 instead of 0.2592 of vh. For vh=1080 that is
      // 378 pixels instead of 279, leaving room for the bind button.
      params.height = (int) (vh * 0.3504);
      dialogLayout.setLayoutParams(params);
      android.widget.LinearLayout.LayoutParams CancelParams = (android.widget.LinearLayout.LayoutParams) btnCancel.getLayoutParams();
      CancelParams.width = (int) (vw * 0.1927);
      CancelParams.height = (int) (vh * 0.074);
      btnCancel.setLayoutParams(CancelParams);

      // The bind button gets the same size as the cancel button, about 0.1927 of vw by 0.074 of
      // vh, so the two line up evenly.
      android.widget.LinearLayout.LayoutParams binderParams = (android.widget.LinearLayout.LayoutParams) binderTextView.getLayoutParams();
      binderParams.width = (int)(vw * 0.1927);
      binderParams.height = (int) (vh * 0.074);
      binderTextView.setLayoutParams(binderParams);

      binderTextView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            time.cancel();
            dialog.dismiss();
            // isFloatBind is cleared before the fragment is committed, so the bind page knows it
            // was opened from this login dialog. The fragment is added under the tag
            // "MainFragment".
            BindUserPhone that = new BindUserPhone();
            BindUserPhone.isFloatBind = false;
            MainActivity.GetMainActivity().getFragmentManager().beginTransaction().add(MainActivity.GetMainActivity().getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()), that, "MainFragment").commit();
            RecordEventUtil.ledoSdkRecordEvent("logging_bind_click", true);
         }
      });

      btnCancel.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            time.cancel();
            dialog.dismiss();
            PlaceholderFragment.isOnClick = true;
            MainActivity.GetMainActivity().getFragmentManager().beginTransaction().add(MainActivity.GetMainActivity().getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()), new PlaceholderFragment(), "PlaceholderFragment").commit();
            RecordEventUtil.ledoSdkRecordEvent("logging_change_click", true);
         }
      });

      // Identical to the auto-continue timer in cunstomLoginConfirm. Either button click cancels
      // it, so exactly one of the two outcomes runs unless the click arrives while the task is
      // already running.
      time.schedule(new TimerTask() {
         public void run() {
            time.cancel();
            if (dialog != null) {
               dialog.cancel();
            }
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
         }
      }, 3000);
   }

    /**
     * Shows the bind-account prompt raised during payment, recording "pay_push_bindinfo" first.
     * The message and both labels come from string resources by name, and labels go through
     * Html.fromHtml so markup in them is rendered. The right string goes on the positive button,
     * and the dialog is non-cancelable.
     */
    public static void binduserDialog(Activity invokeActivit, android.content.DialogInterface.OnClickListener positiveButton,
                                      android.content.DialogInterface.OnClickListener negativeButton) {
        RecordEventUtil.ledoSdkRecordEvent("pay_push_bindinfo", true);
        String messenger = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("binduser_dialog_message", "string", MainActivity.GetMainActivity().getPackageName()));
        String leftValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("binduser_dialog_negative", "string", MainActivity.GetMainActivity().getPackageName()));
        String rightValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("binduser_dialog_positive", "string", MainActivity.GetMainActivity().getPackageName()));
        new AlertDialog.Builder(invokeActivit, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(messenger).setPositiveButton(Html.fromHtml(rightValue), positiveButton).setNegativeButton(Html.fromHtml(leftValue), negativeButton).setCancelable(false).create().show();
    }

    /**
     * Same shape as binduserDialog, with the login_binduser_* strings and no event recorded.
     */
    public static void loginBinduserDialog(Activity invokeActivit, android.content.DialogInterface.OnClickListener positiveButton,
                                      android.content.DialogInterface.OnClickListener negativeButton) {
        String messenger = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("login_binduser_dialog_message", "string", MainActivity.GetMainActivity().getPackageName()));
        String leftValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("login_binduser_dialog_negative", "string", MainActivity.GetMainActivity().getPackageName()));
        String rightValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("login_binduser_dialog_positive", "string", MainActivity.GetMainActivity().getPackageName()));
        new AlertDialog.Builder(invokeActivit, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(messenger).setPositiveButton(Html.fromHtml(rightValue), positiveButton).setNegativeButton(Html.fromHtml(leftValue), negativeButton).setCancelable(false).create().show();
    }

    /**
     * Same shape as binduserDialog, with the headchange_binduser_* strings and no event recorded.
     */
    public static void HeadChangeBinduserDialog(Activity invokeActivit, android.content.DialogInterface.OnClickListener positiveButton,
                                      android.content.DialogInterface.OnClickListener negativeButton) {
        String messenger = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("headchange_binduser_dialog_message", "string", MainActivity.GetMainActivity().getPackageName()));
        String leftValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("headchange_binduser_dialog_negative", "string", MainActivity.GetMainActivity().getPackageName()));
        String rightValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("headchange_binduser_dialog_positive", "string", MainActivity.GetMainActivity().getPackageName()));
        new AlertDialog.Builder(invokeActivit, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(messenger).setPositiveButton(Html.fromHtml(rightValue), positiveButton).setNegativeButton(Html.fromHtml(leftValue), negativeButton).setCancelable(false).create().show();
    }

    /**
     * Same shape as binduserDialog, with the pay_bindiduser_* strings; the negative label comes
     * from the "pay_bindiduser_dialog_cancer" resource.
     */
    public static void PayBindIDuserDialog(Activity invokeActivit, android.content.DialogInterface.OnClickListener positiveButton,
                                           android.content.DialogInterface.OnClickListener negativeButton) {
        String messenger = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("pay_bindiduser_dialog_message", "string", MainActivity.GetMainActivity().getPackageName()));
        String rightValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("pay_bindiduser_dialog_positive", "string", MainActivity.GetMainActivity().getPackageName()));
        String mleftValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("pay_bindiduser_dialog_cancer", "string", MainActivity.GetMainActivity().getPackageName()));
        new AlertDialog.Builder(invokeActivit, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(messenger).setPositiveButton(Html.fromHtml(rightValue), positiveButton).setNegativeButton(Html.fromHtml(mleftValue), negativeButton).setCancelable(false).create().show();
    }
    /**
     * Same shape as binduserDialog, with the qq_binduser_* strings and no event recorded.
     */
    public static void QQBindIDuserDialog(Activity invokeActivit, android.content.DialogInterface.OnClickListener positiveButton,
                                           android.content.DialogInterface.OnClickListener negativeButton) {
        String messenger = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("qq_binduser_dialog_message", "string", MainActivity.GetMainActivity().getPackageName()));
        String mleftValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("qq_binduser_dialog_negative", "string", MainActivity.GetMainActivity().getPackageName()));
        String rightValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("qq_binduser_dialog_positive", "string", MainActivity.GetMainActivity().getPackageName()));
        new AlertDialog.Builder(invokeActivit, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(messenger).setPositiveButton(Html.fromHtml(rightValue), positiveButton).setNegativeButton(Html.fromHtml(mleftValue), negativeButton).setCancelable(false).create().show();
    }

    /**
     * Fetches the player's game roles and, for one response code, shows a list to pick the role
     * that receives a reward. The spinner is shown before the request and closed as soon as a
     * result arrives. listener.getResult(null) is the single completion signal on every path: no
     * list shown, parse failure, network interruption, or after a role was picked. On the paths
     * outside the role handler it is called without a null check, so callers must pass a listener.
     */
    public static void backrewards(final Activity invokeActivit, final INetSendWardListener listener) {
        String url =  invokeActivit.getResources().getString(invokeActivit.getResources().getIdentifier("get_reward_get_gameroles","string",invokeActivit.getPackageName()));

        // A null task selects the default 30-second auto-close. That timer also closes the spinner
        // on the onNetInterrupt path, which never calls invokeCloseDialog.
        DialogInvoke.invokeProgressDialog(invokeActivit,null);
        NetTaskManager.GetNetManager().requesetGameRoles(url,  new INetTaskListener() {
            @Override
            public String getResult(final String result) {
              DialogInvoke.invokeCloseDialog();
               String ret = null;
               JSONArray userArray = null;

               try {
                  // If parsing fails, ret stays null, and Integer.parseInt(null) below throws a
                  // NumberFormatException. That sends control to the outer catch, which logs and
                  // signals the listener.
                  JSONObject data = new JSONObject(result);
                  ret = data.getString("ret");
                  userArray = data.getJSONArray("roles");
                  LedoSdkLog.i(TAG,"requesetGameRoles"+ret,true, false);
               } catch (JSONException e) {
                  e.printStackTrace();
               }
               try{
                  // Only a ret of exactly 3401 shows the role list; every other code completes at
                  // once through listener.getResult(null).
                  if(Integer.parseInt(ret) == 3401)
                  {
                     LayoutInflater dialogInflater = LayoutInflater.from(MainActivity.GetMainActivity());
                     LinearLayout dialogLayout = (LinearLayout) dialogInflater.inflate(MainActivity.GetMainActivity().getResources().getIdentifier("back_rewards", "layout", MainActivity.GetMainActivity().getPackageName()), null);
                     LinearLayout ly = (LinearLayout) dialogLayout.findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("LinearLayout_rolelist_back_rewards","id",MainActivity.GetMainActivity().getPackageName()));

                     // Shown before setContentView, as in the other custom dialogs, and made fully
                     // non-cancelable, so a role selection is the only way to close it.
                     final Dialog dialog = new AlertDialog.Builder(MainActivity.GetMainActivity()).create();
                     dialog.show();
                     dialog.getWindow().setContentView(dialogLayout);
                     dialog.setCanceledOnTouchOutside(false);
                     dialog.setCancelable(false);

                     // new Handler() binds to the looper of the thread running getResult, so this
                     // callback must arrive on a thread that has one. RewardsAdapter sends what=0
                     // with the chosen row in "selectItem".
                     Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                           try {
                              if (dialog != null) {
                                 dialog.cancel();
                              }
                              Bundle data = msg.getData();
                              switch (msg.what) {
                                 case 0:
                                    int position = data.getInt("selectItem");
                                    String roleid = null;
                                    try {
                                       // The role id is re-read from the raw response by row
                                       // index. The index must therefore match the order of the
                                       // roles array that was given to the adapter.
                                       roleid = new JSONObject(result).getJSONArray("roles").getJSONObject(position).getString("roleid");
                                    } catch (JSONException e1) {
                                       e1.printStackTrace();
                                    }
                                    if (roleid != null) {
                                       String url = invokeActivit.getResources().getString(invokeActivit.getResources().getIdentifier("get_reward_sendaward", "string", invokeActivit.getPackageName()));
                                       // The award request is sent only when a role id was found.
                                       // The listener is still called either way, so the caller
                                       // gets its completion even if the id lookup failed.
                                       NetTaskManager.GetNetManager().requestSendWard(url, roleid);
                                    }
                                    if(listener!=null)
                                       listener.getResult(null);
                                    break;
                              }
                           }
                           catch (Exception e)
                           {
                              // Any failure while handling the selection is only logged; the
                              // dialog has already been cancelled at this point.
                              LedoSdkLog.w(TAG,e.toString(),true,true);
                           }
                        }
                     };
                     RewardsAdapter adapter = new RewardsAdapter(handler,userArray);
                     // The list gets the application context, not the activity, and is added to
                     // the inflated role container.
                     ListView list = new ListView(MainActivity.GetMainActivity().getApplicationContext());
                     Bitmap bmp = BitmapFactory.decodeResource(MainActivity.GetMainActivity().getResources(),MainActivity.GetMainActivity().getResources().getIdentifier("back_rewards_background", "drawable", MainActivity.GetMainActivity().getPackageName()));
                     // The list is sized to the decoded pixel width and height of the
                     // back_rewards_background drawable, so it matches that artwork.
                     list.setLayoutParams(new ViewGroup.LayoutParams(bmp.getWidth(),bmp.getHeight()));
                     list.setDivider(null); //去掉表之间的线
                     // Both calls remove the row separators; setting a null divider alone can
                     // leave the height from the theme.
                     list.setDividerHeight(0);
                     list.setAdapter(adapter);
                     ly.addView(list);
                  }
                  else
                  {
                     listener.getResult(null);
                  }
               }
               catch(Exception e)
               {
                  // e is never null inside a catch block, so the warning is always logged before
                  // the listener is called.
                  if(e!=null)
                     LedoSdkLog.w(TAG,"backrewards",true,true);
                  listener.getResult(null);
               }
               return null;
            }

            @Override
            public void onNetInterrupt() {
               // Only logs and signals the listener; the spinner is left to its 30-second timer.
               LedoSdkLog.i(TAG, "backrewards::onNetInterrupt", true, true);
               listener.getResult(null);

            }
         });
   }
   /**
    * Shows the shared spinner and restarts its timer; synchronized with invokeCloseDialog on the
    * class lock. Each call cancels the previous timer, so repeated calls push the auto-close back
    * to 30 seconds after the latest call. A caller-supplied timerTask replaces the default
    * auto-close entirely and is scheduled after the same 30000 ms.
    */
   public static synchronized void invokeProgressDialog(final Activity activity,TimerTask timerTask) {
      try {
         if (mProgressDialogTimer != null) {
            mProgressDialogTimer.cancel();
            mProgressDialogTimer = null;
         }
         mProgressDialogTimer = new Timer();
         if(timerTask == null) {
            // Captures the timer that owns this task. When the task fires it closes the spinner
            // only if that timer is still mProgressDialogTimer. A task from a replaced timer that
            // starts running just as a newer call swaps in its timer therefore cannot close the
            // newer spinner.
            final Timer owner = mProgressDialogTimer;
            TimerTask task = new TimerTask() {
               public void run() {
                  try {
                     // Locks the same monitor as the static synchronized methods, so the owner
                     // check and the close cannot interleave with invokeProgressDialog or
                     // invokeCloseDialog.
                     synchronized (DialogInvoke.class) {
                        if (mProgressDialogTimer == owner) {
                           DialogInvoke.invokeCloseDialog();
                        }
                     }
                  } catch (Exception e) {}
               }
            };
            mProgressDialogTimer.schedule(task, 30000);
         }else{
            mProgressDialogTimer.schedule(timerTask, 30000);
         }
      } catch (Exception e1) {
         // Failures while setting up the timer only print an empty line; the spinner is still
         // shown below.
         System.out.println();
      }

      // 提示标题
      try{
         String DialogShowProgressTitle =activity.getResources().getString(activity.getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", activity.getPackageName()));
         // 提示内容
         String DialogShowprogressMessage =activity.getResources().getString(activity.getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", activity.getPackageName()));
         // An existing spinner that is still showing is left as it is, but the timer above has
         // already been restarted. An existing one that is not showing is reconfigured and shown
         // again.
         if (xh_pDialog != null) {
            if (xh_pDialog.isShowing()) {
               return;

            }
         } else {
            // Built with the activity of the first caller after the last invokeCloseDialog; later
            // calls reuse it even if they pass another activity.
            xh_pDialog = new ProgressDialog(activity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

         }
         xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置形式为旋转风格
         xh_pDialog.setTitle(DialogShowProgressTitle);
         xh_pDialog.setMessage(DialogShowprogressMessage);
         // Spinner style shows an endless animation whatever this flag says, and
         // setCancelable(false) means only invokeCloseDialog or the timer can remove it.
         xh_pDialog.setIndeterminate(false);
         xh_pDialog.setCancelable(false);
         xh_pDialog.show();
      }
      catch(Exception e1)
      {
         if(e1 != null) {
            LedoSdkLog.w(TAG, "invokeProgressDialog::Exception" + e1.toString(), true, true);
         }
      }

   }

   /**
    * Same shape as binduserDialog, with the newBinduser_Dialog_* strings and no event recorded.
    */
   public static void newBinduserDialog(Activity invokeActivit, android.content.DialogInterface.OnClickListener positiveButton,
                                        android.content.DialogInterface.OnClickListener negativeButton) {
      String messenger = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("newBinduser_Dialog_Message", "string", MainActivity.GetMainActivity().getPackageName()));
      String leftValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("newBinduser_Dialog_Negative", "string", MainActivity.GetMainActivity().getPackageName()));
      String rightValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("newBinduser_Dialog_Positive", "string", MainActivity.GetMainActivity().getPackageName()));
      new AlertDialog.Builder(invokeActivit,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(messenger).setPositiveButton(Html.fromHtml(rightValue), positiveButton).setNegativeButton(Html.fromHtml(leftValue), negativeButton).setCancelable(false).create().show();
   }

   /**
    * Pay-back prompt built from the dialog_pay_back_* strings. Unlike the bind dialogs, the labels
    * are used as plain text without Html.fromHtml.
    */
   public static void payBackDialog(Activity invokeActivit, android.content.DialogInterface.OnClickListener positiveButton,
                                    android.content.DialogInterface.OnClickListener negativeButton){
        String messenger = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_pay_back_messenger", "string", MainActivity.GetMainActivity().getPackageName()));
        String leftValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_pay_back_left_value", "string", MainActivity.GetMainActivity().getPackageName()));
        String rightValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_pay_back_right_value", "string", MainActivity.GetMainActivity().getPackageName()));
        new AlertDialog.Builder(invokeActivit,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(messenger).setPositiveButton(rightValue, positiveButton).setNegativeButton(leftValue, negativeButton).setCancelable(false).create().show();
   }

   /**
    * Confirmation shown when leaving the floating-window forum reply page. Labels come from the
    * ledo_float_window_native_bbs_replaypage_back_* strings as plain text, and the dialog is
    * non-cancelable.
    */
   public static void BbsReplyBackDialog(Activity invokeActivit, android.content.DialogInterface.OnClickListener positiveButton,
                                  android.content.DialogInterface.OnClickListener negativeButton) {
       String messenger = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("ledo_float_window_native_bbs_replaypage_back_message", "string", MainActivity.GetMainActivity().getPackageName()));
       String positiveValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("ledo_float_window_native_bbs_replaypage_back_positive", "string", MainActivity.GetMainActivity().getPackageName()));
       String negativeValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("ledo_float_window_native_bbs_replaypage_back_negetive", "string", MainActivity.GetMainActivity().getPackageName()));
       new AlertDialog.Builder(invokeActivit,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(messenger).setPositiveButton(positiveValue, positiveButton).setNegativeButton(negativeValue, negativeButton).setCancelable(false).create().show();
   }

    /**
     * Asks whether to pay with a cash coupon, using the dialog_pay_is_coupon_* strings as plain
     * text; the right label is positive and the left negative.
     */
    public static void isCashCouponPayDialog(Activity invokeActivit, android.content.DialogInterface.OnClickListener positiveButton,
                                       android.content.DialogInterface.OnClickListener negativeButton)
    {
        String messenger = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_pay_is_coupon_pay", "string", MainActivity.GetMainActivity().getPackageName()));
        String leftValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_pay_is_coupon_left_value", "string", MainActivity.GetMainActivity().getPackageName()));
        String rightValue = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("dialog_pay_is_coupon_right_value", "string", MainActivity.GetMainActivity().getPackageName()));
        new AlertDialog.Builder(invokeActivit,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(messenger).setPositiveButton(rightValue, positiveButton).setNegativeButton(leftValue, negativeButton).setCancelable(false).create().show();
    }

    /**
     * Like customDialog, but without setCancelable(false). The back key and an outside touch can
     * therefore close it without either listener being called. It records the same "change
     * _dialog" event.
     */
    public static void bbsReplyPageDialog(Activity invokeActivit, String messenger, String rightValue, String cancelValue,
                                          DialogInterface.OnClickListener rightListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(invokeActivit,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(messenger).setPositiveButton(rightValue, rightListener).setNegativeButton(cancelValue, cancelListener).create().show();
        RecordEventUtil.ledoSdkRecordEvent("change _dialog", true);
    }

    /**
    * 关闭单一的Toast显示，之前的toast显示会被关闭， 短时间显示
    */
   public static void ToastShowShort(Activity ToastActivit, String messenger) {
      // ToastActivit is used only when toast is still null; later calls reuse the toast built with
      // the first caller's activity. Any exception is swallowed, so a failed toast is silent.
      try {
         // Both toast methods share one Toast. Each call sets its own duration and replaces the
         // text. On first creation, "" +
         // messenger turns a null message into the text "null".
         if (toast == null) {
            toast = Toast.makeText(ToastActivit, "" + messenger, Toast.LENGTH_SHORT);
         } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(messenger);
         }
         toast.show();
      } catch (Exception e) {
      }
   }

   /**
    * 关闭单一的Toast显示，之前的toast显示会被关闭， 长时间显示
    */
   public static void ToastShowLong(Activity ToastActivit, String messenger) {
      // Mirrors ToastShowShort with LENGTH_LONG; since both share the toast field, a long message
      // can replace a short one still on screen.
      try {
         if (toast == null) {
            toast = Toast.makeText(ToastActivit, "" + messenger, Toast.LENGTH_LONG);
         } else {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(messenger);
         }
         toast.show();
      } catch (Exception e) {
      }
   }

   /**
    * 关闭Dialog和清空时钟
    *
    */
   public static synchronized void invokeCloseDialog() {
      // Each part has its own try, so a failure while dismissing the spinner still lets the timer
      // be cancelled. Setting xh_pDialog to null makes the next invokeProgressDialog build a fresh
      // spinner.
      try {
         if (xh_pDialog != null) {
            xh_pDialog.dismiss();
            xh_pDialog = null;
         }
      } catch (Exception e) {
      }

      try {
         // Cancelling and nulling the timer also makes any default auto-close task that is already
         // running see a different current timer and skip its close.
         if (mProgressDialogTimer != null) {
            mProgressDialogTimer.cancel();
            mProgressDialogTimer = null;
         }
      } catch (Exception e) {
      }
   }

}
