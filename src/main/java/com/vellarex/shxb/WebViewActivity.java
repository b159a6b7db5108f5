/*
 * Shows a web page, a PDF or HTML text in a WebView, chosen by the launching intent's extras.
 * onCreate sets up the WebView and then starts at most one data request, whose HTML answer
 * taskFinished loads into the same view. Because setup runs first, mWebView already exists when a
 * result arrives. The lifecycle callbacks pause, resume and destroy the WebView. Below API 11 this
 * is done through pauseTimers and a reflective call instead of the public methods.
 */
package com.vellarex.shxb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.vellarex.shxb.widget.ShareDialog;
import com.utils.Utils;
import com.utils.widget.ColorProgressBar;
import com.utils.widget.MsgDialog;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 网页显示
 */
public class WebViewActivity extends BaseActivity {

  protected WebView mWebView;

  /**
   * Taken from the "url" extra. A non-empty value takes priority over the "textHtml" extra when
   * the first page is chosen.
   */
  private String mUrl;

  private ColorProgressBar mColorProgressBar;

  /**
   * Created on the first share click and then reused for later clicks.
   */
  private ShareDialog mShareDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview_layout);
    initWebView();
    loadData();
  }

  /**
   * The "newId" extra wins over "aboutUs". With neither extra, no request starts and no dialog
   * shows. The dialog shown here is removed in taskFinished, which receives the result because
   * this activity is passed as the listener.
   */
  private void loadData(){
    if(getIntent().hasExtra("newId")){
      showDialogCustom(DIALOG_NOMAL);
      DataLoader.getInstance(this).startTask(DataLoader.getNewsById(getIntent().getStringExtra("newId")),this);
    }else if(getIntent().getBooleanExtra("aboutUs",false)){
      showDialogCustom(DIALOG_NOMAL);
      DataLoader.getInstance(this).startTask(DataLoader.getSystemAboutUsParams(), this);
    }

  }

  /**
   * Called from onCreate before any content is loaded.
   */
  @SuppressWarnings("deprecation")
  @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
  /**
   * 初始化WebView
   */
  private void initWebView() {
    // The share and collect buttons appear only when "shareAble" is true. onBtnRightClick checks
    // the same flag again.
    if(getIntent().getBooleanExtra("shareAble",false)){
      findViewById(R.id.navbar_btn_right).setVisibility(View.VISIBLE);
      findViewById(R.id.navbar_btn_right_icon).setBackgroundResource(R.drawable.icon_share);
      findViewById(R.id.navbar_btn_right2).setVisibility(View.VISIBLE);
      findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.icon_collect);
    }
    ((TextView) findViewById(R.id.navbar_top_title)).setText(getIntent().getStringExtra("title"));
    Intent intent = getIntent();
    mUrl = intent.getStringExtra("url");
    mColorProgressBar = (ColorProgressBar) findViewById(R.id.webview_progress_bar);
    mWebView = (WebView) findViewById(R.id.webview_view);
    WebSettings webSettings = mWebView.getSettings();
    webSettings.setSupportZoom(true);// 支持缩放
    webSettings.setUseWideViewPort(false);
    webSettings.setBuiltInZoomControls(true);// 启用内置缩放
    webSettings.setDisplayZoomControls(false);// 隐藏缩放按钮
    webSettings.setDomStorageEnabled(true);// 启用DOM存储
    // Local file access stays on, but from API 16 scripts on file URLs may not read other files or
    // cross origins.
    webSettings.setAllowFileAccess(true);
    if (Utils.getAndroidSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
      webSettings.setAllowFileAccessFromFileURLs(false);
      webSettings.setAllowUniversalAccessFromFileURLs(false);
    }
    // The Handler is bound to the main looper because onCreate runs there. The page starts with
    // wide viewport off, and it is switched on 500 ms later.
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {

      @Override
      public void run() {
        mWebView.getSettings().setUseWideViewPort(true);
      }
    }, 500);
    webSettings.setLoadWithOverviewMode(false); // 不按概览模式加载页面
    webSettings.setJavaScriptEnabled(true);// 设置运行javascript
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置支持js弹出window函数的值
    webSettings.setPluginState(WebSettings.PluginState.ON);
    try {
      if (Utils.getAndroidSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    mWebView.setWebChromeClient(new WebChromeClient() {
      public void onProgressChanged(WebView view, int progress) {
        // Progress arrives as 0 to 100 and is passed straight to the bar.
        mColorProgressBar.setProgress(progress);
      }
    });
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      };

      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.setVisibility(View.VISIBLE);
      };

      // Returning true after loadUrl keeps every followed link inside this WebView instead of
      // handing it to another app.
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        uri.getScheme();
        uri.getHost();

        view.loadUrl(url);
        return true;
      }
    });
    String html = intent.getStringExtra("textHtml");
    // An empty string counts as no URL, so the "textHtml" fallback is used.
    if (mUrl != null && !mUrl.equalsIgnoreCase("")) {
      // The check is case-insensitive, so "report.PDF" also goes to the online viewer. The whole
      // URL is percent-encoded so it survives as a single query parameter.
      if (mUrl.toLowerCase().endsWith(".pdf")) {
        mWebView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(mUrl));
      } else {
        mWebView.loadUrl(intent.getStringExtra("url"));
      }
    } else if (html != null) {
      // A null base URL means relative links in the HTML have no page to resolve against.
      mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
  }

  public void onBtnRightClick(View v){
    if(getIntent().getBooleanExtra("shareAble",false)){
      if(mShareDialog==null){
        mShareDialog = new ShareDialog(this);
      }
      mShareDialog.showDialog();
    }
  }

  public void onBtnRight2Click(View v){
  }

  /**
   * 收藏
   */
  public void onBtnRightClick2(View v){
    Toast.makeText(this,getString(R.string.collect_success),Toast.LENGTH_SHORT).show();
  }



  /**
   * Looks up a public no-argument WebView method by name and invokes it. Any lookup or invocation
   * exception is swallowed, so a missing method does nothing.
   */
  private void callHiddenWebViewMethod(String name) {
    if (mWebView != null) {
      try {
        Method method = WebView.class.getMethod(name);
        method.invoke(mWebView);
      } catch (Exception e) {
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mWebView != null) {
      if (Utils.getAndroidSDKVersion() < Build.VERSION_CODES.HONEYCOMB) {
        mWebView.pauseTimers();
        // When the activity is finishing, a blank page stops the current content. The layout is
        // also replaced with an empty FrameLayout.
        if (isFinishing()) {
          mWebView.loadUrl("about:blank");
          setContentView(new FrameLayout(this));
        }
        callHiddenWebViewMethod("onPause");
      } else {
        mWebView.onPause();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mWebView != null) {
      if (Utils.getAndroidSDKVersion() < Build.VERSION_CODES.HONEYCOMB) {
        callHiddenWebViewMethod("onResume");
      } else {
        mWebView.onResume();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mWebView != null) {
      // Child views are removed before destroy so the WebView is released with nothing attached.
      mWebView.removeAllViews();
      mWebView.destroy();
    }
  }

  @Override
  public void taskFinished(TaskType type, Object resultObj) {
    super.taskFinished(type,resultObj);
    removeDialogCustom();
    if(resultObj!=null){
      // A failed task delivers an Error, whose message is shown in a confirm/cancel dialog.
      if(resultObj instanceof Error){
        MsgDialog msgDialog = new MsgDialog(this,null,getString(R.string.confirm),getString(R.string.cancel),((Error) resultObj).getMessage());
        msgDialog.showDialog();
      }else{
        JSONObject result = null;
        // A result that is neither an Error nor a JSONObject leaves result null, so no case loads
        // anything.
        if(resultObj instanceof JSONObject){
          result = (JSONObject)resultObj;
        }
        switch (type){
          case TaskType_NewsGetNewsById:
            if(result!=null){
              // optJSONObject returns null when "news" is absent, so nothing is loaded.
              JSONObject news = result.optJSONObject("news");
              if(news!=null){
                String content = news.optString("content");
                mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
              }
            }
            break;
          case TaskType_SystemAboutUs:{
            if(result!=null){
              // optString gives an empty string when "about" is missing, so an empty page is
              // loaded.
              String about = result.optString("about");
              mWebView.loadDataWithBaseURL(null,about,"text/html","UTF-8",null);
            }
          }
            break;
          default:
            break;
        }
      }
    }
  }
}
