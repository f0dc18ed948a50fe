/*
 * Drives YY account login through the OpenUdbSdk singleton and turns its answers into UI actions.
 * Each login entry point (password, account info, SMS code, HW token, mobile token) sends one SDK
 * request. A resCode of 0 continues to exchangeTicket, which asks the SDK for a jump code and
 * hands a Base64 ticket to TicketLoginRequest. A nonzero code or a failure goes through
 * handleLoginResult, which closes the loading dialog, maps the code to a localized message and
 * calls onYYLoginError. That method may ask the registered LoginListener for a picture code or a
 * second factor, then always shows a toast.
 */
package com.yy.yyplaysdk.loginregister;

import android.text.TextUtils;

import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.GetPicCodeAck;
import com.yy.android.udbopensdk.entity.JumpCode;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.entity.SendSmsCodeAck2;
import com.yy.android.udbopensdk.utils.Base64Tools;
import com.yy.android.udbopensdk.utils.CommonUtils;
import com.yy.yyplaysdk.AppContext;
import com.yy.yyplaysdk.CollectionUtils;
import com.yy.yyplaysdk.DataListener;
import com.yy.yyplaysdk.DialogManager;
import com.yy.yyplaysdk.LoginListener;
import com.yy.yyplaysdk.PackageUtil;
import com.yy.yyplaysdk.ResourceStrings;
import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.TicketLoginRequest;
import com.yy.yyplaysdk.ToastHelper;

public enum UDBService {

    /**
     * Sole enum constant, used as the process-wide singleton; its two listener fields are shared
     * by all callers, and each setter call replaces the earlier listener.
     */
    INSTACNE;

    /**
     * Receives picture-code challenges through onResult(picId, picData) and second-factor prompts
     * through onLogin(type, account, password) from onYYLoginError; while null those calls are
     * skipped, but the toast still shows.
     */
    private LoginListener udbListener;

    /**
     * Receives the new image bytes and id from refreshPicCode; until setUdbRefreshListener is
     * called, refreshed codes are dropped.
     */
    private DataListener udbRefreshListener;

    public void setUdbListener(LoginListener udbListener) {
        this.udbListener = udbListener;
    }

    public void setUdbRefreshListener(DataListener udbRefreshListener) {
        this.udbRefreshListener = udbRefreshListener;
    }

    public void loginWithPassword(final String session, final String account, final String password, final String picCode, final String picId) {
        OpenUdbSdk.INSTANCE.LoginWithPassword(account, password, picCode, picId, null, new OnResultListener() {
            @Override
            public void onResult(IUdbResult iUdbResult) {
                LoginAck2 result = (LoginAck2) iUdbResult;
                if (result.resCode == 0) {
                    // Only resCode 0 reaches the ticket exchange; the password is carried along so
                    // a later second-factor prompt can hand it back to the listener.
                    exchangeTicket(result, session, account, password);
                } else {
                    handleLoginResult(session, account, password, result, null);
                }
            }

            @Override
            public void onFail(String s) {
                handleLoginResult(session, account, password, null, s);
            }

        });
    }

    /**
     * No password exists on this path, so null is passed down and a second-factor prompt from
     * onYYLoginError gives the listener a null password; account is not sent to the SDK, only used
     * for the ticket request and the callbacks.
     */
    public void loginWithAccountInfo(final String session, final String account, String accountYUID, String tokenSignature) {
        OpenUdbSdk.INSTANCE.LoginWithAccountInfo(accountYUID, tokenSignature, null, new OnResultListener() {
            @Override
            public void onResult(IUdbResult iUdbResult) {
                LoginAck2 result = (LoginAck2) iUdbResult;
                if (result.resCode == 0) {
                    exchangeTicket(result, session, account, null);
                } else {
                    handleLoginResult(session, account, null, result, null);
                }
            }

            @Override
            public void onFail(String s) {
                handleLoginResult(session, account, null, null, s);
            }
        });
    }

    /**
     * Second step of every successful login: trades result.yyuid for a jump code, sending the
     * fixed value 5633 as a string. A result that is null or not a JumpCode counts as an unknown
     * error, and the same tag, account and password flow into handleLoginResult.
     */
    private void exchangeTicket(final LoginAck2 result, final String tag, final String account, final String password) {
        OpenUdbSdk.INSTANCE.ExchangeTicket(result.yyuid, String.valueOf(5633), new OnResultListener() {
            @Override
            public void onResult(IUdbResult iUdbResult) {
                if (iUdbResult != null && iUdbResult instanceof JumpCode) {
                    JumpCode resp = (JumpCode) iUdbResult;
                    String packageName = PackageUtil.getPackageName();
                    // The one-time password bytes of the jump code are Base64-encoded into the
                    // ticket; the original LoginAck2, the package name and the IMEI go along in
                    // the same request.
                    String ticket = Base64Tools.encode(resp.getOtps());
                    String imei = CommonUtils.getImei();
                    new TicketLoginRequest().send(tag, packageName, result,ticket, imei, account);
                } else {
                    handleLoginResult(tag, account, password, null, AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_unknown_error")));
                }
            }

            @Override
            public void onFail(String s) {
                handleLoginResult(tag, account, password, null, s);
            }
        });
    }

    /**
     * When result is non-null its resCode picks a string resource and overwrites s; when result is
     * null (SDK failure or missing jump code) s is used as given. The loading dialog is dismissed
     * first in both cases, and session is not passed on.
     */
    private void handleLoginResult(String session, String account, String password, LoginAck2 result, String s) {
        DialogManager.getInstance().dismissLoading();
        if (result != null) {
            switch (result.resCode) {
                // Codes 1 and 2 share one prompt text; onYYLoginError then decides between a
                // picture code and a dynamic-token request.
                case 1:
                case 2:
                    s = AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_need_verify"));
                    break;
                case 3:
                    s = AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_pwd_error"));
                    break;
                case 5:
                    s = AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_locked"));
                    break;
                case 6:
                    s = AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_frozen"));
                    break;
                case 7:
                    s = AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_reject"));
                    break;
                case 13:
                    s = AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_yid_login_limit"));
                    break;
                case 18:
                    s = AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_yid_banned"));
                    break;
                case 97:
                    s = AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_user_not_exist"));
                    break;
                case 99:
                    s = AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_retry"));
                    break;
                case 100:
                    s = AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_yid_invalidparam"));
                    break;
                // Any code without a case, say 4, falls back to the server's description, or to
                // reason when description is null or empty; if reason is null too, onYYLoginError
                // shows the generic unknown-error text.
                default:
                    if (!TextUtils.isEmpty(result.description)) {
                        s = result.description;
                    } else {
                        s = result.reason;
                    }
                    break;

            }
        }
        onYYLoginError(account, password, result, s);
    }


    /**
     * Public, so other code can send a login error here directly. Acts only on resCodes 1 and 2
     * and then shows exactly one toast: errMsg when non-null, otherwise the unknown-error string.
     */
    public void onYYLoginError(String account, String password, LoginAck2 result, String errMsg) {
        if (result != null) {
            result.getResCodeInfo();
            switch (result.resCode) {
                // The picture id and image data of the failed login go to the listener, matching
                // the picCode and picId parameters of loginWithPassword.
                case 1://要输入验证码
                    if (udbListener != null) {
                        udbListener.onResult(result.picId, result.picData);
                    }
                    break;
                case 2://要输入动态密码
                    // Only the first dynamic-token request decides the type. For example, resCode
                    // 2 with tokenType 8 gives the listener onLogin(YY_ACK_TYPE_SMS, account,
                    // password), and the toast shows the verify-needed text set in
                    // handleLoginResult.
                    if (!CollectionUtils.isEmpty(result.dynamicTokenReqs)) {
                        switch (result.dynamicTokenReqs.get(0).tokenType) {
                            case 8://短信验证码
                                if (udbListener != null) {
                                    udbListener.onLogin(UdbLoginType.YY_ACK_TYPE_SMS, account, password);
                                }
                                break;
                            case 2://手机令牌动态密码MOB
                                if (udbListener != null) {
                                    udbListener.onLogin(UdbLoginType.YY_ACK_TYPE_MOB, account, password);
                                }
                                break;
                            // tokenType 4 maps to YY_ACK_TYPE_HW; any type other than 8, 2 and 4
                            // maps to YY_ACK_TYPE_UNKNOWN.
                            case 4:
                                if (udbListener != null) {
                                    udbListener.onLogin(UdbLoginType.YY_ACK_TYPE_HW, account, password);
                                }
                                break;
                            default:
                                if (udbListener != null) {
                                    udbListener.onLogin(UdbLoginType.YY_ACK_TYPE_UNKNOWN, account, password);
                                }
                                break;
                        }
                    } else {
                        if (udbListener != null) {
                            udbListener.onLogin(UdbLoginType.YY_ACK_TYPE_UNKNOWN, account, password);
                        }
                        // With an empty or null token list errMsg is cleared, so the toast below
                        // shows the unknown-error string instead of the verify-needed text.
                        errMsg = null;
                    }
                    break;
            }
        }
        if (errMsg != null) {
            ToastHelper.showToast(errMsg);
        } else {
            ToastHelper.showToast(ResourceStrings.getString(ResourceUtil.getStringId("ynew3_yy_login_unknown_error")));
        }
    }


    /**
     * Requests an SMS code with the account's credentials and reports only through toasts: a
     * success string for resCode 0, otherwise the server description or the SDK failure text. No
     * listener is called and the loading dialog is not touched.
     */
    public void sendSmsCodeByPassword(final String account, final String password) {
        OpenUdbSdk.INSTANCE.GetSMSCodeByPwd(account, password, null, new OnResultListener() {
            @Override
            public void onResult(IUdbResult iUdbResult) {
                SendSmsCodeAck2 resp = (SendSmsCodeAck2) iUdbResult;
                if (resp.resCode == 0) {
                    ToastHelper.showToast(AppContext.context.getString(ResourceUtil.getStringId("ynew3_send_sms_success")));
                } else {
                    ToastHelper.showToast(resp.description);
                }
            }

            @Override
            public void onFail(String s) {
                ToastHelper.showToast(s);
            }
        });
    }

    /**
     * The token is the only value sent; account and password ride along for the ticket request and
     * the error callbacks, and success and failure take the same route as loginWithPassword.
     */
    public void loginWithHwToken(final String session, final String account, final String password, String token) {
        OpenUdbSdk.INSTANCE.LoginWithHWToken(token, null, new OnResultListener() {
            @Override
            public void onResult(IUdbResult iUdbResult) {
                LoginAck2 result = (LoginAck2) iUdbResult;
                if (result.resCode == 0) {
                    exchangeTicket(result, session, account, password);
                } else {
                    handleLoginResult(session, account, password, result, null);
                }
            }

            @Override
            public void onFail(String s) {
                handleLoginResult(session, account, password, null, s);
            }

        });
    }

    /**
     * Fetches a new picture code and passes its bytes and internal id to udbRefreshListener; a
     * failure only shows a toast.
     */
    public void refreshPicCode(String tag) {
        OpenUdbSdk.INSTANCE.refreshIdentifyCode(new OnResultListener() {
            @Override
            public void onResult(IUdbResult iUdbResult) {
                GetPicCodeAck result = (GetPicCodeAck) iUdbResult;
                if (udbRefreshListener != null) {
                    udbRefreshListener.onData(result.imgByte, result.strInternalId);
                }
            }

            @Override
            public void onFail(String s) {
                ToastHelper.showToast(s);
            }

        });
    }

    /**
     * smsCode is the only value sent; tag plays the role that session plays in the other login
     * methods.
     */
    public void loginWithSmsCode(final String tag, final String account, final String password, String smsCode) {
        OpenUdbSdk.INSTANCE.LoginWithSMSCode(smsCode, null, new OnResultListener() {
            @Override
            public void onResult(IUdbResult iUdbResult) {
                LoginAck2 result = (LoginAck2) iUdbResult;
                if (result.resCode == 0) {
                    exchangeTicket(result, tag, account, password);
                } else {
                    handleLoginResult(tag, account, password, result, null);
                }
            }

            @Override
            public void onFail(String s) {
                // Failure text starting with -120 is dropped with no toast and no dialog
                // dismissal; text starting with -131 is replaced by a fixed network-error message
                // before the usual handling.
                if (!s.startsWith("-120")) {
                    if (s.startsWith("-131")) {
                        s = "当前网络异常，请切换网络重试";
                    }
                    handleLoginResult(tag, account, password, null, s);
                }
            }
        });
    }

    /**
     * Same flow as loginWithHwToken, with a mobile token as the only value sent to the SDK.
     */
    public void loginWithMobileToken(final String session, final String account, final String password, String mobileToken) {
        OpenUdbSdk.INSTANCE.LoginWithMobileToken(mobileToken, null, new OnResultListener() {
            @Override
            public void onResult(IUdbResult iUdbResult) {
                LoginAck2 result = (LoginAck2) iUdbResult;
                if (result.resCode == 0) {
                    exchangeTicket(result, session, account, password);
                } else {
                    handleLoginResult(session, account, password, result, null);
                }
            }

            @Override
            public void onFail(String s) {
                handleLoginResult(session, account, password, null, s);
            }
        });
    }
}
