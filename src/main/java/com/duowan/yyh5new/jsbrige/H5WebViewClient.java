package com.duowan.yyh5new.jsbrige;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebViewClient;

public class H5WebViewClient extends WebViewClient {

  private com.tencent.smtt.sdk.WebView mWebView;

  public H5WebViewClient(com.tencent.smtt.sdk.WebView webView) {
    mWebView = webView;
  }

  @Override
  public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
    Log.e("labor", "shouldOverrideUrlLoading==== "+ url);
    // Other schemes are opened by whichever activity the system resolves from intent filters,
    // since the component is cleared. If none can handle the URL, the exception is printed and the
    // URL is still consumed.
    if (!url.startsWith("http://")&&!url.startsWith("https://")) {
      try {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        mWebView.getContext().startActivity(intent);
        Log.e("labor", url);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true; //行为已被处理，由自己处理地址
    }
    // Loading the URL here and returning true keeps the page in this view instead of letting
    // another app open it.
    view.loadUrl(url);
    return true;
  }

  @Override
  public void onTooManyRedirects(com.tencent.smtt.sdk.WebView view, Message cancelMsg,
      Message continueMsg) {
    // Sending continueMsg tells the engine to keep following redirects instead of cancelling the
    // load.
    continueMsg.sendToTarget();
  }

  @Override
  public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
    super.onPageFinished(view, url);
    // Hardware layer on API 19 and later, software layer below that.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
      view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else {
      view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }

  @Override
  public void onReceivedError(com.tencent.smtt.sdk.WebView view, WebResourceRequest request,
      WebResourceError error) {
    super.onReceivedError(view, request, error);
  }

  @Override
  public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
  }
}
