/*
 * Hosts a customer-service web page with buttons for back, forward and reload, plus a stop button
 * that uses returnListener. The page URL is built from a string resource plus app, user, game,
 * role and server fields. Link clicks load in the same view, and SSL errors are cancelled. Upload
 * requests pass from MyWebChromeClient through OpenFileChooserCallBack to Callbackinterface, which
 * stores the WebView callback and opens an image picker; onActivityResult returns the picked
 * image, or null, to that callback, with request codes 1011 and 1012 matching the single-Uri and
 * Uri-array forms.
 */
package com.dorrolin.androidClient.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.LedowebView;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.manager.DataManager;

import java.net.URLEncoder;

@SuppressLint("ValidFragment")
public class FloatWindowAccounCustomerServiceAskWeb extends IFragment
{
    private View root;
    /**
     * Set to this same instance in onCreate, and Callbackinterface stores the pending callbacks
     * through it. onCreate comes before onCreateView, so the field is set before the chrome client
     * is installed.
     */
    private FloatWindowAccounCustomerServiceAskWeb mFloatWindowAccounCustomerServiceAskWeb;
    private TextView mtitle;
    private Button back ;
    private Button next ;
    private Button again ;
    private Button stop ;
    /**
     * Pending chooser callbacks: the single-Uri form from the openFileChooser overloads and the
     * array form from onShowFileChooser. Each is set just before its picker is launched and
     * cleared once a result is delivered.
     */
    private ValueCallback<Uri>    mA4Callback;
    private ValueCallback<Uri[]>    mA5Callback;
    private LedowebView mBbsWebView;
    private final String TAG = "FloatWindowAccounCustomerServiceAskWeb";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFloatWindowAccounCustomerServiceAskWeb = this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getActivity().getResources().getIdentifier("customer_service_ask_web_page", "layout", getActivity().getPackageName()), container, false);
        // initView must run first, because initData attaches listeners and settings to the views
        // it finds.
        initView();
        initData();
        LedoSdkLog.i(TAG, "onCreate", true, true);
        return root;
    }

    private void initView() {
        back = (Button)root.findViewById(getActivity().getResources().getIdentifier("ImageView_all_plate_customer_service_ask_page", "id", getActivity().getPackageName()));
        next = (Button)root.findViewById(getActivity().getResources().getIdentifier("ImageView_pageNext_customer_service_ask_page", "id", getActivity().getPackageName()));
        again = (Button)root.findViewById(getActivity().getResources().getIdentifier("ImageView_pageAgain_customer_service_ask_page", "id", getActivity().getPackageName()));
        stop = (Button)root.findViewById(getActivity().getResources().getIdentifier("ImageView_pageStop_customer_service_ask_page", "id", getActivity().getPackageName()));
        mtitle = (TextView) root.findViewById(getActivity().getResources().getIdentifier("TextView_title_plate_customer_service_ask_page", "id", getActivity().getPackageName()));
        mBbsWebView = (LedowebView) root.findViewById(getActivity().getResources().getIdentifier("webView_bbs_messages_page_customer_service_ask_page", "id", getActivity().getPackageName()));
    }

    private void initData() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                	// Back only moves within the page history; if there is nothing to go back to,
                	// the click does nothing.
                	if(mBbsWebView.canGoBack())
                	{
                		mBbsWebView.goBack();
                	}
                }
                catch(Exception e)
                {

                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBbsWebView.canGoForward())
                {
                	mBbsWebView.goForward();
                }
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mBbsWebView.reload();
            }
        });
        stop.setOnClickListener(new returnListener());

        mBbsWebView.setWebViewClient(new WebViewClient(){
            @Override  
            public void onPageStarted(WebView view, String url, Bitmap favicon){
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完成
                mtitle.setText(view.getTitle());
            }
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String  url) { 					
                // Loading the url here and returning true keeps every link navigation inside this
                // view instead of handing it to another app.
                view.loadUrl(url);
                return true; 
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {   
             try {
                    // reject pages whose certificate fails validation
                    handler.cancel();
                 } catch (Exception e) {
                     e.printStackTrace();
                     LedoSdkLog.w(TAG, "onReceivedSslError::"+e.toString(), false, false);
                 }
             }
             
              
           });
        // The chrome client forwards file-chooser requests to Callbackinterface, which starts the
        // picker from this fragment.
        mBbsWebView.setWebChromeClient( new MyWebChromeClient(new Callbackinterface()));

        WebSettings bbswebseting = mBbsWebView.getSettings();
        bbswebseting.setJavaScriptEnabled(true);
        try{
         // Only the user id is URL-encoded here, in UTF-8; the role and server values from
         // DataBean go to appendPair as they are. Any exception while building or loading the URL
         // is logged, and the view is left without a page.
         String doGetUrl = new UrlGenerator(getActivity().getString(getActivity().getResources().getIdentifier("customer_service_kefuask_url", "string", getActivity().getPackageName())))
           .appendPair("appid", LedoCore.gameID_)
           .setSeperator("&")
           .appendPair("uid", URLEncoder.encode(DataManager.GetDataManager().GetLastUserid(),"UTF-8"))
           .appendPair("gameId", DataBean.GetDataBean().getKefu_gameid())
           .appendPair("roleId", DataBean.GetDataBean().getmKeFuRoleId())
           .appendPair("roleName", DataBean.GetDataBean().getmKeFuRoleName())
           .appendPair("serverId", DataBean.GetDataBean().getmKeFuServierId())
           .appendPair("serverName", DataBean.GetDataBean().getmKeFuServierName())
           .finish();
          
          mBbsWebView.loadUrl(doGetUrl);
        }
        catch (Exception e) {
        	if(e!= null){
               e.printStackTrace();
               LedoSdkLog.w(TAG,"onPageStarted2::"+ e.toString(),true,false);
            }
         }
    }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

     // Request code 1011 matches the picker started for the single-Uri callback. A successful pick
     // passes the image's content Uri, and a cancelled pick or missing data passes null, which
     // ends the pending request. The field is cleared either way, so the next chooser can store a
     // new callback.
     if(requestCode==1011) {
           LedoSdkLog.i(TAG, "onActivityResult1011", false, false);
           try{
              if(mA4Callback != null && resultCode == Activity.RESULT_OK && data != null)
              {
                mA4Callback.onReceiveValue(data.getData());
                mA4Callback = null;
              }
              else
              {
                LedoSdkLog.i(TAG,"onActivityResult" + "1011||mA4Callback==null", false,false);
                // When no callback is stored, the empty catch below also absorbs this call.
                mA4Callback.onReceiveValue(null);
                mA4Callback = null;
              }
           }
           catch(Exception e)
           {

           }
          }
      // Request code 1012 handles the array callback the same way, wrapping the single picked Uri
      // in a one-element array.
      if(requestCode==1012) {
        LedoSdkLog.i(TAG, "onActivityResult1012", false, false);
        try{
          if(mA5Callback != null && resultCode == Activity.RESULT_OK && data != null)
          {
            mA5Callback.onReceiveValue(new Uri[]{data.getData()});
            mA5Callback = null;
          }
          else
          {
            LedoSdkLog.i(TAG,"onActivityResult" + "1012||mA5Callback==null", false,false);
            mA5Callback.onReceiveValue(null);
            mA5Callback = null;
          }
        }
        catch(Exception e)
        {

        }
      }
  }
  class Callbackinterface implements OpenFileChooserCallBack
  {
	  public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType)
      {
		  // ACTION_PICK on the external images collection limits the picker to images, and the
		  // acceptType from the page is not used.
		  Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		  mFloatWindowAccounCustomerServiceAskWeb.mA4Callback = uploadMsg;
		  startActivityForResult(intent, 1011);
          LedoSdkLog.i(TAG, "Callbackinterface1011", false, false);
      }
      public void onShowFileChooserCallBack(ValueCallback<Uri[]> uploadMsg)	
      {
		  Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		  mFloatWindowAccounCustomerServiceAskWeb.mA5Callback = uploadMsg;
		  startActivityForResult(intent, 1012);
          LedoSdkLog.i(TAG, "Callbackinterface1012", false, false);
      }
  }
  /**
   * Sends each file-chooser entry point that WebView may call to the callback interface given to
   * the constructor.
   */
  class MyWebChromeClient extends WebChromeClient{
	  private OpenFileChooserCallBack mOpenFileChooserCallBack;
      public MyWebChromeClient(OpenFileChooserCallBack openFileChooserCallBack) 
      {
          mOpenFileChooserCallBack = openFileChooserCallBack;
      }
      //3.0+
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) 
      {
          LedoSdkLog.i(TAG, "3.0+", false, false);
           mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
      }
      //3.0-
      public void openFileChooser(ValueCallback<Uri> uploadMsg) 
      {
          LedoSdkLog.i(TAG, "3.0-", false, false);
    	  // The overload without a type passes an empty accept type, and the capture overload
    	  // drops capture, so all three single-Uri variants end in the two-argument method.
    	  openFileChooser(uploadMsg, "");
      }
      //4.1.1.+
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
      {
          LedoSdkLog.i(TAG, "4.1.1+", false, false);
    	  openFileChooser(uploadMsg, acceptType);
      }
      //5.0.+
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) 
      {
          LedoSdkLog.i(TAG, "5.0+", false, false);
          mOpenFileChooserCallBack.onShowFileChooserCallBack(uploadMsg);
        // Returning true tells WebView that the app will answer uploadMsg, which onActivityResult
        // does for request 1012.
        return true;
      }
   }
  
  /**
   * Implemented by Callbackinterface, with one method for each callback form, and each form
   * matches one request code.
   */
  public interface OpenFileChooserCallBack
  {
      void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);
      void onShowFileChooserCallBack(ValueCallback<Uri[]> uploadMsg);
  }
        
        @Override
        public void onDestroy() {
            super.onDestroy();
            LedoSdkLog.i(TAG, "onDestroy", false, false);
        }

    }
