/*
 * Shows a web page in a centred panel over a translucent activity, sized by screen orientation.
 * launch puts a game id, URL and identifier into the Intent. onContentReady builds a BrowserView,
 * installs a URL interceptor and optional script bridges, then loads the URL through
 * TaskScheduler. The interceptor records each URL it sees in currentUrl. isUrlValid checks that
 * host against the launch URL's host before the cpssdk bridge dispatches a command. For two fixed
 * page addresses, an extra bridge named external passes content to the session's
 * onYYRegisterSuccess and closes the window.
 */
package com.yy.yyplaysdk.loginregister.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.BrowserView;
import com.yy.yyplaysdk.JsCommandDispatcher;
import com.yy.yyplaysdk.JsInvoker;
import com.yy.yyplaysdk.InterceptorRegistry;
import com.yy.yyplaysdk.JsCallback;
import com.yy.yyplaysdk.TaskScheduler;
import com.yy.yyplaysdk.Logger;
import com.yy.yyplaysdk.ActivityLauncher;
import com.yy.yyplaysdk.ViewUtils;
import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.loginregister.activity.TranslucentActivity;

/**
 * 显示webView
 */
public class WebWindow extends TranslucentActivity {

	private BrowserView browserView;
	private String url;
	private ImageView backButton;
	private ImageView closeButton;
	private String interceptorName;
	private String currentUrl;

	/**
	 * If no activity matches, the exception is only printed and the caller gets no signal.
	 */
	public static void launch(final Activity activity, final String gameId,
			final String url) {
		final Intent intent = new Intent(activity, WebWindow.class);
		intent.putExtra("intent_key_id", gameId);
		intent.putExtra("intent_key_param", url);
		intent.putExtra("intent_key_identify",
				ActivityLauncher.createIdentifier(gameId));
		try {
			activity.startActivity(intent);
		} catch (final ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onDestroy() {
		// browserView is null when onContentReady finished early on an empty URL.
		if (browserView != null) {
			browserView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the panel size for the new orientation.
		updateLayout();
	}

	@Override
	protected void onContentReady() {
		url = getIntent().getStringExtra("intent_key_param");
		if (TextUtils.isEmpty(url)) { // 无此url
			finish();
			return;
		}
		// launch never sets this extra. While it is null, the interceptor always returns false.
		interceptorName = getIntent().getStringExtra(
				"intent_key_interceptor");
		browserView = new BrowserView(this);
		setContentView(browserView);
		backButton = (ImageView) browserView.findViewById(ResourceUtil
				.getViewId("ynew3_vb_back"));
		closeButton = (ImageView) browserView.findViewById(ResourceUtil
				.getViewId("ynew3_vb_close"));
		browserView.setInterceptor(interceptor);
		// launch does not set this flag either, so only other starters enable the cpssdk bridge.
		if (getIntent().getBooleanExtra("intent_key_inject_js_handler", false) == true) {
			browserView.addJavascriptInterface(jsInvoker, "cpssdk");
		}
		// loadUrl runs as a task posted to TaskScheduler rather than being called directly here.
		TaskScheduler.getInstance().post(1, new Runnable() {

			@Override
			public void run() {
				loadUrl(url);
			}
		});
		updateLayout();
	}

	private void updateLayout() {
		RelativeLayout.LayoutParams params;
		// Portrait and reverse portrait use fixed width and height dimensions. Every other value,
		// landscape included, uses the horizontal width at full parent height.
		switch (ViewUtils.getDisplayOrientation(this)) {
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: // 当前为竖屏， 在此处添加额外的处理代码
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
			params = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelOffset(
							ResourceUtil.getDimenId("ynew3_layout_width_vetical")),
					getResources().getDimensionPixelOffset(
							ResourceUtil.getDimenId("ynew3_layout_height_vetical")));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			// In portrait the keyboard starts hidden and pans the window. In landscape, only one
			// fixed page address gets resize mode.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			break;
		default: { // 当前为横屏， 在此处添加额外的处理代码
			params = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelOffset(
							ResourceUtil.getDimenId("ynew3_layout_width_horizon")),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			if("https://register.example/reg/wap/reg4Wap.do?appid=APP_ID&style=h5sdk_reg".equals(url)){
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}
			break;
		}

		browserView.setLayoutParams(params);
	}

	public void loadUrl(String url) {
		if (browserView != null) {
			// The external bridge is added just before loading either of these two addresses, so
			// only those loads register it.
			if(url.equals("https://register.example/reg/wap/reg4Wap.do?appid=APP_ID&style=h5sdk_reg")
					|| url.equals("https://password.example/p/pwd/fgt/mnew/index.do?appid=APP_ID")){
				browserView.addJavascriptInterface(jsCallback,"external");
			}
			browserView.loadUrl(url);
		}
	}

	public void onClick(final View v) {
		if (v == backButton) {
			goBackOrClose();
		} else if (v == closeButton) {
			close();
		}
	}

	@Override
	public void onBackPressed() {
		goBackOrClose();
	}

	private void goBackOrClose() {
		if (browserView.goBack() == false) {
			// 后退失败，此时应该关闭
			finish();
		}
	}

	private void close() {
		finish();
	}

	private JsInvoker jsInvoker = new JsInvoker() {

		@Override
		@JavascriptInterface
		public String invoke(final String cmd, final String params,
				final String callback, final String metaData) {
			// When the host check fails, the page gets the string illegal_invoke and nothing is
			// dispatched.
			return isUrlValid() ? JsCommandDispatcher.dispatch(cmd, params, callback,
					metaData) : "illegal_invoke"; // 非法请求
		}
	};
	
	private JsCallback jsCallback = new JsCallback() {
		@Override
		@JavascriptInterface
		public void sendCommand(final String cmd, final String content) {
			// Logs the full content at error level before handing it to the session.
			Logger.e("YYJsInterface", "sendCommand cmd:"+cmd+"; data:"+content);
			session.onYYRegisterSuccess(content);
			finish();
		}

		@Override
		@JavascriptInterface
		public void call(String sourceAppId) {
			finish();
		}
	};
	private BrowserView.UrlInterceptor interceptor = new BrowserView.UrlInterceptor() {

		@Override
		public boolean shouldIntercept(final WebWindow window, final String url) {
			// Records every URL the interceptor is asked about; isUrlValid later compares against
			// the last one recorded.
			currentUrl = url;
			// The named interceptor is looked up twice. If the name is unset or unregistered, the
			// result is false.
			return interceptorName != null
					&& InterceptorRegistry.get(interceptorName) != null
					&& InterceptorRegistry.get(interceptorName).shouldIntercept(
							WebWindow.this, url);
		}
	};

	private boolean isUrlValid() {
		if (TextUtils.isEmpty(currentUrl) || TextUtils.isEmpty(url)) {
			return false;
		}
		final String host = Uri.parse(currentUrl).getHost();
		return !TextUtils.isEmpty(host)
				&& host.equalsIgnoreCase(Uri.parse(url).getHost());
	}
}
