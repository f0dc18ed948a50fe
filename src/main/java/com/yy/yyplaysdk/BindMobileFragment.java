/*
 * Binds a phone number to the logged-in account: the user enters a number, requests an SMS code,
 * and submits both with the stored uid and cookie. Two argument strings steer the page.
 * "intent_key_bind_phone_from" ("login" or "pay") picks which statistics are reported, and "type"
 * chooses what is shown after a successful bind. When the SMS request needs a picture captcha,
 * AccountManager calls back through CaptchaCallback, and PicCodeDialog loads an image built from
 * the phone number. A "guestAccountUpgrade" EventBus event either toasts its message or offers the
 * guest upgrade page.
 */
package com.yy.yyplaysdk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.model.DefaultModel;
import com.yy.yyplaysdk.model.User;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;
import com.yy.yyplaysdk.serversdk.fw.FwEventAnnotation;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;
import com.yy.yyplaysdk.ui.PhoneInputView;
import com.yy.yyplaysdk.ui.SmsCodeView;

import java.io.IOException;

import okhttp3.Request;

public class BindMobileFragment extends BaseFragment implements PicCodeDialog.PicCodeListener, CaptchaCallback {

  private PhoneInputView phoneInput;

  private SmsCodeView smsCodeView;

  private Button confirmButton;

  // 来自哪里(登陆, 付款)
  private String bindPhoneFrom;

  private String fromType;

  private TextView tipsView;

  @Override
  protected int getLayoutId() {
    // Read here because BaseFragment calls getLayoutId from onCreateView before initViews, so both
    // fields are set before initViews and the callbacks use them.
    bindPhoneFrom = getArguments().getString("intent_key_bind_phone_from");
    fromType = getArguments().getString("type");
    return ResourceUtil.getLayoutId("ynew3_fragment_cp_bind_mobile");
  }

  @Override
  protected void initViews() {
    EventBus.register(this);
    tipsView =
        (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_bindmobiletips"));
    phoneInput =
        (PhoneInputView) rootView.findViewById(ResourceUtil.getViewId("ynew3_edittext_bind_mobile_phone"));
    smsCodeView =
        (SmsCodeView) rootView.findViewById(ResourceUtil.getViewId("ynew3_edittext_bind_mobile_vericode"));

    confirmButton =
        (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_sure"));
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (validateInputs()) {
          bindPhone();
        }
      }
    });

    smsCodeView.setCountButtonClickListener(new SmsCodeView.CountButtonClickListener() {
      @Override
      public void onCountButtonClick(DialogCallback callback) {
          if (phoneInput.isInputValid()) {
            // Nothing is sent for an invalid number. The supplied callback is passed to
            // AccountManager unchanged, with this fragment as the captcha handler.
            AccountManager.getInstance().requestSmsCode(phoneInput.getText(), "2", callback, BindMobileFragment.this);
          }
      }
    });
    phoneInput.setListener(new PhoneInputView.PhoneInputListener() {
      @Override
      public void onToggleValid(CharSequence currentText) {
        // The countdown button is enabled only for valid input of at least 11 characters; 10 typed
        // digits keep it disabled even if the view reports them as valid.
        smsCodeView.setCountDownEnable(phoneInput.isInputValid() && currentText.length() >= 11);
      }

      @Override
      public void onEditTextEmpty() {
        // Clearing the number also clears any entered code and disables the countdown, so no old
        // code is left beside a new number.
        smsCodeView.getEditText().setText("");
        smsCodeView.setCountDownEnable(false);
      }
    });
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
      }
    });
    if (closeButton != null) {
      closeButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (isLoginFrom()) {
            StatsReporter.reportBindPhoneClose();
          } else if (isPayFrom()) {
            StatsReporter.reportBindPhonePayCancel();
          }
          finishActivity();
        }
      });
    }

    phoneInput.getEditText().setHint(ResourceUtil.getStringId("ynew3_tv_bind_mobile_hint"));

    // Only the change-password path, opened by AccountSecurityFragment when no mobile is bound,
    // shows the tips text.
    if ("changePwdBind".equals(fromType)) {
      tipsView.setVisibility(View.VISIBLE);
    } else {
      tipsView.setVisibility(View.GONE);
    }

    if (isLoginFrom()) {
      StatsReporter.reportBindPhonePop();
    } else if (isPayFrom()) {
      StatsReporter.reportBindPhonePayPop();
    }

  }

  @Override
  protected boolean showBackButton() {
    return true;
  }

  @Override
  protected String getTitle() {
    return getResources().getString(ResourceUtil.getStringId("ynew3_title_bind_phone"));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    // Stops the countdown before the views are torn down.
    smsCodeView.setCountDownEnable(false);
    EventBus.unregister(this);
    super.onDestroyView();
  }

  private void bindPhone() {
    // Assumes a current login item exists. Its uid looks up the owned record that holds the cookie
    // and guid.
    final JOwnedItem loginInfo = JOwnedItem.info(appObject.getLoginItem().uid);
    AccountManager.getInstance().bindMobile("" + loginInfo.uid, loginInfo.cookie, getPhoneNumber(),
        getVerificationCode(), new DefaultCallback<User>() {
          @Override
          public void onFailure(Request request, IOException e) {
            // Statistics follow a fixed priority: login origin, then pay origin, then a
            // "changeBind" type, else the plain page event. onResponse and onReceivedError use the
            // same order.
            if (isLoginFrom()) {
              StatsReporter.reportBindPhoneSubmitFail("登录绑定手机异常");
            } else if (isPayFrom()) {
              StatsReporter.reportBindPhonePaySubmitFail("支付绑定手机异常");
            } else if( isChangeBind() ) {
              StatsReporter.reportBindPhonePageBindNewFail("绑定新手机异常");
            } else {
              StatsReporter.reportBindPhonePageSubmitFail("绑定手机异常");
            }
          }

          @Override
          public void onResponse(Object response) {
            // A null response does nothing: no statistic, toast or navigation.
            if (response != null) {
              DefaultModel<User> userModel = (DefaultModel<User>) response;
              User user = userModel.getData();
              // Guest status is read before updateOwnedAccount, so it reflects the account as it was
              // before this bind.
              JLoginHistoryItem loginHistoryItem = AccountManager.getInstance().getCurrentAccount(appId);
              boolean isGuest = false;
              if (loginHistoryItem != null) {
                isGuest = loginHistoryItem.isGuest();
              }
              if (isLoginFrom()) {
                StatsReporter.reportBindPhoneSubmitSuccess();
              } else if (isPayFrom()) {
                StatsReporter.reportBindPhonePaySubmitSuccess();
              } else if( isChangeBind() ) {
                StatsReporter.reportBindPhonePageBindNewSuccess();
              } else {
                StatsReporter.reportBindPhonePageSubmitSuccess();
              }
              AccountManager.getInstance().updateOwnedAccount(user, loginInfo.guid);
              // handleBindResult receives the guest flag read before the record was updated.
              handleBindResult(isGuest);
            }
          }

          @Override
          public void onReceivedError(int errorCode, String errorMessage, String detailMessage) {
            ToastHelper.showToast(errorMessage);
            if (isLoginFrom()) {
              StatsReporter.reportBindPhoneSubmitFail(errorMessage);
            } else if (isPayFrom()) {
              StatsReporter.reportBindPhonePaySubmitFail(errorMessage);
            } else if( isChangeBind() ) {
              StatsReporter.reportBindPhonePageBindNewFail(errorMessage);
            } else {
              StatsReporter.reportBindPhonePageSubmitFail(errorMessage);
            }
          }
        });
  }

  private boolean validateInputs() {
    boolean result = false;
    // The number rule comes from PhoneNumberChecker. The code must be exactly 4 characters after
    // trimming, so a 3- or 5-digit entry gets the code error toast.
    if (!PhoneNumberChecker.isValid(getPhoneNumber())) {
      ToastHelper.showToast(getActivity().getString(
          ResourceUtil.getStringId("ynew3_error_phone_number_is_illeagel")));
    } else if (getVerificationCode().length() != 4) {
      ToastHelper.showToast(getString(
          ResourceUtil.getStringId("ynew3_error_vericode")));
    } else {
      result = true;
    }
    return result;
  }

  private void handleBindResult(boolean isGuestMode) {
    // No type means a plain bind: guests see a dialog, and non-guests go straight back to the
    // security page.
    if (TextUtils.isEmpty(fromType)) {
      if (isGuestMode) {
        // With the next-step flag already true, the dialog's cancel closes the whole activity and
        // sets the flag true again; otherwise cancel returns to the security page. Only onCancel
        // acts in these dialogs.
        if (GuestStateStore.getInstance().isNextStepShown()) {
          ConfirmDialog.create(getActivity(), new DialogClickListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
              finishActivity();
              GuestStateStore.getInstance().setNextStepShown(true);
            }
          }, "我知道了，下一步").show();
        } else {
          ConfirmDialog.create(getActivity(), new DialogClickListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
              fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
            }
          }, "我知道了").show();
        }
      } else {
        fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
      }
    } else {
      switch (fromType) {
        // 修改密码
        case "changePwdBind":
          // Forwards to ChangePasswordFragment with the same type, which completes the
          // change-password path that AccountSecurityFragment started.
          Bundle bundle = new Bundle();
          bundle.putString("type", "changePwdBind");
          fragmentSwitcher.openFragment(ChangePasswordFragment.class, bundle);
          break;

        default:
          // Any other type, such as "bind" or "changeBind", ends up here. Guests get the
          // acknowledgment dialog leading back to the security page. Non-guests close the activity
          // if the next-step flag is set, and otherwise return to that page.
          if (isGuestMode) {
            ConfirmDialog.create(getActivity(), new DialogClickListener() {
              @Override
              public void onConfirm() {

              }

              @Override
              public void onCancel() {
                fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
              }
            }, "我知道了").show();
          } else {
            if (GuestStateStore.getInstance().isNextStepShown()) {
              finishActivity();
              GuestStateStore.getInstance().setNextStepShown(true);
            } else {
              fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
            }
          }
          break;
      }
    }
  }

  private String getPhoneNumber() {
    // Trimmed, so the validation, the bind request and the captcha URL all see the same number.
    return phoneInput.getText().trim();
  }

  private String getVerificationCode() {
    return smsCodeView.getText().trim();
  }

  private boolean isLoginFrom() {
    return "login".equalsIgnoreCase(bindPhoneFrom);
  }

  private boolean isPayFrom() {
    return "pay".equalsIgnoreCase(bindPhoneFrom);
  }

  private boolean isChangeBind() {
    return "changeBind".equalsIgnoreCase(fromType);
  }

  @Override
  public void showCaptcha() {
    // The dialog cannot be cancelled. Both its token and its image URL are built from the trimmed
    // phone number.
    PicCodeDialog dlg = new PicCodeDialog(getActivity(), this).setToken(getPhoneNumber());
    dlg.setCancelable(false);
    dlg.loadImage(CaptchaUrlBuilder.getInstance().buildUrl(getPhoneNumber())).show();
  }

  @Override
  public void onImageClick(ImageView imageView) {
    // Tapping the image reloads it into the same view from a freshly built URL for the current
    // number.
    Picasso.with(imageView.getContext()).load(CaptchaUrlBuilder.getInstance().buildUrl(getPhoneNumber())).into(imageView);
  }

  @Override
  public void onSubmit(String verifyCode) {
  }


  @Override
  protected int getRequestedOrientation() {
    // 竖屏
    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  }

  /**
   * 游客账号升级消息通知
   */
  @FwEventAnnotation(name = "guestAccountUpgrade", threadMode = 1)
  public void guestAccountUpgrade(EventBus.ActionBuilder actionBuilder) {
    // Guest status comes from AccountManager's current account for this app id; when there is
    // none, the account counts as non-guest.
    JLoginHistoryItem loginHistoryItem = AccountManager.getInstance().getCurrentAccount(appId);
    boolean isGuest = false;
    if (loginHistoryItem != null) {
      isGuest = loginHistoryItem.isGuest();
    } else {
      isGuest = false;
    }

    if (!isGuest) {
      // Non-guests see only the event's String payload, and nothing at all when it is empty.
      String msg = actionBuilder.get(String.class);
      if( !TextUtils.isEmpty(msg) ) {
        ToastHelper.showToast(msg);
      }
    } else {
      // Guests are offered the upgrade page instead of the message.
      new GuestUpgradeDialog(getActivity()).setListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          fragmentSwitcher.openFragment(AccountUpgradeFragment.class, null);
        }
      }).show();
    }
  }
}
