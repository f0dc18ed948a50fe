/*
 * Presents the payment-channel chooser as a centered panel in a translucent activity and hands the
 * chosen channel to the session's pay handler. onContentReady builds a PayTypeView sized from
 * landscape or portrait dimensions, wires the channel and button listeners, and binds this
 * activity to the session's PayViewModel through FcmStateObserver. The annotated handlers then
 * refresh the channel list, show order details or close the activity as model values change. Pause
 * and resume track a pending payment so an order query can be scheduled on return, and onDestroy
 * releases the binding.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.yyplaysdk.StatsReporter;
import com.yy.yyplaysdk.FcmStateObserver;
import com.yy.yyplaysdk.Kvo;
import com.yy.yyplaysdk.AppContext;
import com.yy.yyplaysdk.PayTypeView;
import com.yy.yyplaysdk.PayViewModel;
import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.ToastHelper;
import com.yy.yyplaysdk.model.pay.PayType;
import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

import java.util.List;

public class PayActivity extends TranslucentActivity {

  /**
   * True from a pause that happens while isInWeixinPay holds until the next resume consumes it.
   */
  private boolean payPending = false;
  private PayTypeView payView;
  private View cancelView;
  private FcmStateObserver stateBinder;
  /**
   * Every button starts the dismiss window, so a second tap inside it does nothing; only the
   * cancel view also reports the close and tells the pay handler the payment was cancelled.
   */
  private View.OnClickListener buttonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (!isDismissing()) {
        startDismiss();
        if (view == cancelView) {
          StatsReporter.reportPayOrderClose();
          session.getPayHandler().onPayCancel();
        }
      }
    }
  };
  private PayTypeView.ChannelChooseListener channelChooseListener = new PayTypeView.ChannelChooseListener() {
    @Override
    public void onChannelChosen(int id) {
      // Looks up the PayType whose channel id matches the tapped id; an id with no match starts no
      // payment.
      if (!isDismissing()) {
        startDismiss();
        for (PayType payType : session.getPayChannels()) {
          if (payType.getPayChannelId() == id) {
            // Channel 5 needs the package checked by isWeChatInstalled. Without it a toast is
            // shown and no payment starts, while the dismiss window is already running.
            if (payType.getPayChannelId() == 5 && !isWeChatInstalled(AppContext.context)) {
              ToastHelper.showToast("请安装微信");
              return;
            }
            // Channels 5 and 1 each have their own stats report; other channels report nothing
            // before paying.
            if (payType.getPayChannelId() == 5) {
              StatsReporter.reportPayWechat();
            } else if(payType.getPayChannelId() == 1){
              StatsReporter.reportPayAlipay();
            }
            session.getPayHandler().startPay(PayActivity.this, payType);
            break;
          }
        }
      }
    }
  };

  @Override
  protected boolean isBackVisible() {
    return false;
  }

  @Override
  protected void onDestroy() {
    // Release drops the binding made in onContentReady, and setting the field to null keeps a
    // repeated onDestroy from releasing it twice.
    if (stateBinder != null) {
      stateBinder.release();
      stateBinder = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 17 is handled, and only while a pay handler exists: result 257 counts as
    // done and any other result as cancelled.
    if (requestCode == 17 && session.getPayHandler() != null) {
      if (resultCode == 257) {
        session.getPayHandler().onPayDone();
      } else {
        Log.d("PayActivity", "onActivityResult" + resultCode);
        session.getPayHandler().onPayCancel();
      }
    }
  }

  @Override
  public void onContentReady() {
    // isLandscape picks both the view's variant and the dimension pair used for its width and
    // height.
    payView = new PayTypeView(this, isLandscape());
    RelativeLayout.LayoutParams params;
    if (isLandscape()) {
      params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(ResourceUtil.getDimenId("ynew3_layout_width_horizon")), getResources().getDimensionPixelOffset(ResourceUtil.getDimenId("ynew3_layout_height_horizon")));
    } else {
      params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(ResourceUtil.getDimenId("ynew3_layout_width_vetical")), getResources().getDimensionPixelOffset(ResourceUtil.getDimenId("ynew3_layout_height_vetical")));
    }

    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    setContentView(payView, params);
    payView.setChannelChooseListener(channelChooseListener);
    payView.setButtonClickListener(buttonClickListener);
    cancelView = payView.findViewById(ResourceUtil.getViewId("ynew3_fragment_cancel"));
    backButton = (TextView) payView.findViewById(ResourceUtil.getViewId("ynew3_txt_back"));
    // The back button stays hidden because isBackVisible returns false.
    backButton.setVisibility(isBackVisible() ? View.VISIBLE : View.GONE);
    TextView title = (TextView) payView.findViewById(ResourceUtil.getViewId("ynew3_fragment_title"));
    title.setText("交易信息确认");
    // Property changes of the pay model reach the KvoAnnotation handlers below through this
    // observer.
    stateBinder = new FcmStateObserver(this);
    stateBinder.observe("UIState", getPayModel());
  }


  @Override
  protected void initView() {
    StatsReporter.reportPayOrderPop();
  }


  @Override
  protected void onPause() {
    super.onPause();
    // Pausing while the handler reports isInWeixinPay marks the payment as pending.
    if (session.getPayHandler() != null && session.getPayHandler().isInWeixinPay() && !payPending) {
      payPending = true;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The flag is cleared on the first resume after it was set, and the order query is scheduled
    // only if the handler is still in that state.
    if (payPending) {
      payPending = false;
      if (session.getPayHandler() != null && session.getPayHandler().isInWeixinPay()) {
        session.getPayHandler().scheduleOrderQuery();
      }
    }
  }

  /**
   * Scans every installed package for an exact name match; a null list counts as not installed.
   */
  public static boolean isWeChatInstalled(Context context) {
    List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

    if(packages != null) {
      for (int i = 0; i < packages.size(); i++) {
        PackageInfo tempPackage = packages.get(i);
        if (tempPackage.packageName.equals("com.tencent.mm")) {
          return true;
        }
      }
    }
    return false;
  }

  public void showPaymentMessage(String url) {
    payView.loadUrl(url);
  }

  @KvoAnnotation(name = "show", flag = 1, targetClass = PayViewModel.class)
  public void setShowState(Kvo.KvoEvent event) {
    Boolean show = event.valueAs(Boolean.class);
    // Only an explicit false closes the activity; true or a missing value leaves it open.
    if (show != null && show == false) {
      finish();
    }
  }

  @KvoAnnotation(name = "channels", flag = 1, targetClass = PayViewModel.class)
  public void setPayChannels(Kvo.KvoEvent event) {
    // Unchecked cast, so the event value must be a List of PayType.
    List<PayType> channels = (List<PayType>) event.value;
    payView.setShowTypes(channels);
  }

  @KvoAnnotation(name = "showPayView", flag = 1, targetClass = PayViewModel.class)
  public void setShowPayView(Kvo.KvoEvent event) {
    Boolean show = event.valueAs(Boolean.class);
    // True shows the current pay model's details in the view.
    if (show) {
      payView.showPayInfo(getPayModel());
    }
  }

  /**
   * Read from the session on each call, so it returns whatever model the session holds at that
   * moment.
   */
  private PayViewModel getPayModel() {
    return session.getViewStates().payModel;
  }
}
