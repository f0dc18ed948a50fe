/*
 * Sends user-interaction analytics events for the SDK's login, account-security, real-name,
 * payment, floating-window, customer-service and quit-game screens through a YYPasAnalyseAgent.
 * init must run first: it holds the Context weakly, obtains the agent, sets channel, product,
 * platform and default strategy, and builds three ExtraInfo tags (game id, advert id and a fixed
 * "ive" value). Every public report method hands one fixed key and one label to sendEvent, which
 * forwards them with those three tags to the agent's onEvent. Failure reporters append "-" plus
 * the caller's reason to the label only, so the key stays fixed. Events are dropped without notice
 * when init has not run or the Context has been collected.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.text.TextUtils;

import com.yy.sdk.YYAnalyseProxy;
import com.yy.sdk.report.YYPasAnalyseAgent;
import com.yy.sdk.report.entity.ExtraInfo;
import com.yy.sdk.report.entity.StrategyEnum;

import java.lang.ref.WeakReference;

/**
 * All members are static, so the agent, the weak Context and the three extras are shared by every
 * report method in the process, and calling init again replaces all of them. Each event is
 * described by a pair of private non-final String fields, a key and a label, declared just above
 * the method that sends them.
 */
public class StatsReporter {

    /**
     * Null until init runs, where it is set from YYAnalyseProxy.getPasInstance and cast to
     * YYPasAnalyseAgent; sendEvent uses it without a null check of its own and relies on the
     * contextRef guard instead.
     */
    private static YYPasAnalyseAgent analyseAgent;
    /**
     * Passed unchanged as the first argument of getPasInstance in init; nothing in this class
     * reassigns it, so every init call passes 2.
     */
    private static int instanceType = 2;
    /**
     * Weak, so this class does not keep the Context alive; once the referent is collected, get()
     * returns null and sendEvent stops reporting until init is called again with a live Context.
     */
    private static WeakReference<Context> contextRef;

    // 每个事件附带的额外信息
    private static ExtraInfo extraGameId;
    /**
     * Built in initExtraInfo from ChannelUtils.getAdvertId; a null or empty advert id becomes "0",
     * so once built its value is never empty.
     */
    private static ExtraInfo extraAdvertId;
    /**
     * Always the tag "ive" with value "v3"; it is built last in initExtraInfo, so an exception in
     * an earlier step leaves it null after a first init.
     */
    private static ExtraInfo extraIve;

    // 启动
    private static String startupKey = "startup";
    /**
     * The label travels with the key into onEvent; labels are slash-separated paths whose segments
     * follow the key's, and "startup" is the single-segment case on both sides.
     */
    private static String startupLabel = "启动";

    /**
     * No counter or flag guards this call, so each invocation sends one event; reporting it once
     * per launch is left to the caller.
     */
    public static void reportStartup() {

        sendEvent(startupKey, startupLabel);
    }

    // 首次启动
    private static String firstLaunchKey = "firstlaunch";
    private static String firstLaunchLabel = "首启（激活）";

    /**
     * Nothing here records whether a first launch already happened; the caller decides, and a
     * repeated call sends a second "firstlaunch" event.
     */
    public static void reportFirstLaunch() {

        sendEvent(firstLaunchKey, firstLaunchLabel);
    }

    // 初始化成功
    private static String loginInitSuccessKey = "login/init/success";
    /**
     * Init success takes no reason; reportLoginInitFail is its failure sibling and shares the
     * "login/init" key prefix, differing only in the last segment.
     */
    private static String loginInitSuccessLabel = "初始化/成功";

    public static void reportLoginInitSuccess() {

        sendEvent(loginInitSuccessKey, loginInitSuccessLabel);
    }

    // 初始化失败
    private static String loginInitFailKey = "login/init/fail";
    private static String loginInitFailLabel = "初始化/失败";

    /**
     * The reason goes into the label only; the key stays "login/init/fail", so every init failure
     * shares one key and differs by label text.
     */
    public static void reportLoginInitFail(String reason) {

        // Java string concatenation turns a null reason into "null", so reportLoginInitFail(null)
        // sends a label ending in "-null", and an empty reason leaves a trailing "-"; a reason of
        // "timeout" gives "初始化/失败-timeout".
        sendEvent(loginInitFailKey, loginInitFailLabel + "-" + reason);
    }

    // 登录引导弹窗
    private static String loginGuidePopKey = "pop/dlyd";
    /**
     * Keys beginning with "pop/" record a dialog being shown and keys beginning with "click/"
     * record a tap; the "dlyd" segment here is shared by the guest, phone, account, QQ and WeChat
     * click keys of this same dialog.
     */
    private static String loginGuidePopLabel = "弹出/登录引导弹窗";

    public static void reportLoginGuidePop() {

        sendEvent(loginGuidePopKey, loginGuidePopLabel);
    }

    // 游客登录-成功
    private static String guestLoginSuccessKey = "click/dlyd/yk/success";
    private static String guestLoginSuccessLabel = "点击/登录引导弹窗/游客登录/成功";

    /**
     * Success and failure use sibling keys ending in "/success" and "/fail", and only the failure
     * method takes a reason; the same layout repeats for every success/fail pair below.
     */
    public static void reportGuestLoginSuccess() {

        sendEvent(guestLoginSuccessKey, guestLoginSuccessLabel);
    }

    // 游客登录-失败
    private static String guestLoginFailKey = "click/dlyd/yk/fail";
    private static String guestLoginFailLabel = "点击/登录引导弹窗/游客登录/失败";

    public static void reportGuestLoginFail(String reason) {

        // With reason "network" the label becomes "点击/登录引导弹窗/游客登录/失败-network" while the key stays
        // "click/dlyd/yk/fail".
        sendEvent(guestLoginFailKey, guestLoginFailLabel + "-" + reason);
    }

    // 游客注册邀请弹窗-弹出
    private static String guestInvitePopKey = "pop/ykzcyq";
    private static String guestInvitePopLabel = "弹出/游客注册邀请弹窗";

    /**
     * Shown-event for the guest registration invite dialog; the accept and refuse reporters below
     * reuse its "ykzcyq" segment under "click/".
     */
    public static void reportGuestInvitePop() {

        sendEvent(guestInvitePopKey, guestInvitePopLabel);
    }

    // 游客注册邀请弹窗-不接受
    private static String guestInviteRefuseKey = "click/ykzcyq/refuse";
    private static String guestInviteRefuseLabel = "点击/游客注册邀请弹窗/不接受";

    public static void reportGuestInviteRefuse() {

        sendEvent(guestInviteRefuseKey, guestInviteRefuseLabel);
    }

    // 游客注册邀请弹窗-接受
    private static String guestInviteAcceptKey = "click/ykzcyq/accept";
    private static String guestInviteAcceptLabel = "点击/游客注册邀请弹窗/接受";

    public static void reportGuestInviteAccept() {

        sendEvent(guestInviteAcceptKey, guestInviteAcceptLabel);
    }

    // 登录绑定手机弹窗
    private static String bindPhonePopKey = "pop/bdsj-dl";
    /**
     * The "-dl" suffix in "bdsj-dl" separates this login-flow phone-binding dialog from the
     * payment-flow one keyed "bdsj-zf" further down; both use the same submit success/fail layout.
     */
    private static String bindPhonePopLabel = "弹出/登录绑定手机弹窗";

    public static void reportBindPhonePop() {

        sendEvent(bindPhonePopKey, bindPhonePopLabel);
    }

    // 登录绑定手机弹窗-关闭
    private static String bindPhoneCloseKey = "click/bdsj-dl/close";
    private static String bindPhoneCloseLabel = "点击/登录绑定手机弹窗/关闭";

    /**
     * Closing the dialog is its own event with no outcome segment, unlike the submit events that
     * end in "success" or "fail".
     */
    public static void reportBindPhoneClose() {

        sendEvent(bindPhoneCloseKey, bindPhoneCloseLabel);
    }

    // 登录绑定手机弹窗-提交-成功
    private static String bindPhoneSubmitSuccessKey = "click/bdsj-dl/tj/success";
    private static String bindPhoneSubmitSuccessLabel = "点击/登录绑定手机弹窗/提交/成功";

    public static void reportBindPhoneSubmitSuccess() {

        sendEvent(bindPhoneSubmitSuccessKey, bindPhoneSubmitSuccessLabel);
    }

    // 登录绑定手机弹窗-提交-失败
    private static String bindPhoneSubmitFailKey = "click/bdsj-dl/tj/fail";
    private static String bindPhoneSubmitFailLabel = "点击/登录绑定手机弹窗/提交/失败";

    public static void reportBindPhoneSubmitFail(String reason) {

        // A reason of "code expired" yields the label "点击/登录绑定手机弹窗/提交/失败-code expired"; the reason
        // is inserted verbatim, so slashes inside it add apparent segments to the label but not to
        // the key.
        sendEvent(bindPhoneSubmitFailKey, bindPhoneSubmitFailLabel + "-" + reason);
    }

    // 登录引导弹窗-手机登录
    // click/dlyd/sj
    private static String loginGuidePhoneClickKey = "click/dlyd/sj";
    private static String loginGuidePhoneClickLabel = "点击/登录引导弹窗/手机登录";

    /**
     * A tap on the phone-login entry and the phone-login dialog appearing are two separate calls,
     * this one and reportPhoneLoginPop, so each must be reported on its own.
     */
    public static void reportLoginGuidePhoneClick() {

        sendEvent(loginGuidePhoneClickKey, loginGuidePhoneClickLabel);
    }

    // 手机登录弹窗-弹出
    // pop/sjdl
    private static String phoneLoginPopKey = "pop/sjdl";
    private static String phoneLoginPopLabel = "弹出/手机登录弹窗";

    public static void reportPhoneLoginPop() {

        sendEvent(phoneLoginPopKey, phoneLoginPopLabel);
    }

    // 手机登录弹窗-登录-成功
    // click/sjdl/login/success
    private static String phoneLoginSuccessKey = "click/sjdl/login/success";
    private static String phoneLoginSuccessLabel = "点击/手机登录弹窗/登录/成功";

    public static void reportPhoneLoginSuccess() {

        sendEvent(phoneLoginSuccessKey, phoneLoginSuccessLabel);
    }

    // 手机登录弹窗-登录-失败
    // click/sjdl/login/fail
    private static String phoneLoginFailKey = "click/sjdl/login/fail";
    private static String phoneLoginFailLabel = "点击/手机登录弹窗/登录/失败";

    public static void reportPhoneLoginFail(String reason) {

        // Same label-only concatenation as the other failure reporters; the key
        // "click/sjdl/login/fail" is fixed for every phone-login failure.
        sendEvent(phoneLoginFailKey, phoneLoginFailLabel + "-" + reason);
    }

    // 登录引导弹窗-账号登录
    // click/dlyd/zh
    private static String loginGuideAccountClickKey = "click/dlyd/zh";
    private static String loginGuideAccountClickLabel = "点击/登录引导弹窗/账号登录";

    public static void reportLoginGuideAccountClick() {

        sendEvent(loginGuideAccountClickKey, loginGuideAccountClickLabel);
    }

    // 账号登录弹窗-弹出
    // pop/zhdl
    private static String accountLoginPopKey = "pop/zhdl";
    private static String accountLoginPopLabel = "弹出/账号登录弹窗";

    /**
     * Pop events for the account login, registration and forgot-password dialogs are separate from
     * the taps that open them, so one flow normally produces both a click key and a pop key.
     */
    public static void reportAccountLoginPop() {

        sendEvent(accountLoginPopKey, accountLoginPopLabel);
    }

    // 账号登录弹窗-登录-成功
    // click/zhdl/login/success
    private static String accountLoginSuccessKey = "click/zhdl/login/success";
    private static String accountLoginSuccessLabel = "点击/账号登录弹窗/登录/成功";

    public static void reportAccountLoginSuccess() {

        sendEvent(accountLoginSuccessKey, accountLoginSuccessLabel);
    }

    // 账号登录弹窗-登录-失败
    // click/zhdl/login/fail
    private static String accountLoginFailKey = "click/zhdl/login/fail";
    private static String accountLoginFailLabel = "点击/账号登录弹窗/登录/失败";

    public static void reportAccountLoginFail(String reason) {

        // The reason text goes into the label; "click/zhdl/login/fail" stays the same for every
        // account-login failure.
        sendEvent(accountLoginFailKey, accountLoginFailLabel + "-" + reason);
    }

    // 账号登录弹窗-注册新账号
    // click/zhdl/zcxzh
    private static String accountRegisterClickKey = "click/zhdl/zcxzh";
    private static String accountRegisterClickLabel = "点击/账号登录弹窗/注册新账号";

    public static void reportAccountRegisterClick() {

        sendEvent(accountRegisterClickKey, accountRegisterClickLabel);
    }

    // 账号注册弹窗-弹出
    // pop/zhzc
    private static String accountRegisterPopKey = "pop/zhzc";
    private static String accountRegisterPopLabel = "弹出/账号注册弹窗";

    /**
     * "zhzc" is the registration dialog segment; it is opened by the tap reported under
     * "click/zhdl/zcxzh" and its own signup outcomes use "click/zhzc/signup".
     */
    public static void reportAccountRegisterPop() {

        sendEvent(accountRegisterPopKey, accountRegisterPopLabel);
    }

    // 账号注册弹窗-提交注册-成功
    // click/zhzc/signup/success
    private static String accountSignupSuccessKey = "click/zhzc/signup/success";
    private static String accountSignupSuccessLabel = "点击/账号注册弹窗/提交注册/成功";

    public static void reportAccountSignupSuccess() {

        sendEvent(accountSignupSuccessKey, accountSignupSuccessLabel);
    }

    // 账号注册弹窗-提交注册-失败
    // click/zhzc/signup/fail
    private static String accountSignupFailKey = "click/zhzc/signup/fail";
    private static String accountSignupFailLabel = "点击/账号注册弹窗/提交注册/失败";

    public static void reportAccountSignupFail(String reason) {

        // Signup failures append the reason after "-" exactly as the login failures do; a null
        // reason becomes "-null".
        sendEvent(accountSignupFailKey, accountSignupFailLabel + "-" + reason);
    }

    // 账号登录弹窗-忘记密码
    // click/zhdl/wjmm
    private static String forgotPasswordClickKey = "click/zhdl/wjmm";
    private static String forgotPasswordClickLabel = "点击/账号登录弹窗/忘记密码";

    public static void reportForgotPasswordClick() {

        sendEvent(forgotPasswordClickKey, forgotPasswordClickLabel);
    }

    // 忘记密码弹窗-弹出
    // pop/wjmm
    private static String forgotPasswordPopKey = "pop/wjmm";
    private static String forgotPasswordPopLabel = "弹出/忘记密码弹窗";

    public static void reportForgotPasswordPop() {

        sendEvent(forgotPasswordPopKey, forgotPasswordPopLabel);
    }

    // 忘记密码弹窗-提交手机验证-成功
    // click/wjmm/sjyz/success
    private static String forgotPhoneVerifySuccessKey = "click/wjmm/sjyz/success";
    private static String forgotPhoneVerifySuccessLabel = "点击/忘记密码弹窗/提交手机验证/成功";

    /**
     * The forgot-password flow has two steps, phone verification ("sjyz") and new password
     * ("szxmm"), each with its own success and fail keys under "click/wjmm".
     */
    public static void reportForgotPhoneVerifySuccess() {

        sendEvent(forgotPhoneVerifySuccessKey, forgotPhoneVerifySuccessLabel);
    }

    // 忘记密码弹窗-提交手机验证-失败
    // click/wjmm/sjyz/fail
    private static String forgotPhoneVerifyFailKey = "click/wjmm/sjyz/fail";
    private static String forgotPhoneVerifyFailLabel = "点击/忘记密码弹窗/提交手机验证/失败";

    public static void reportForgotPhoneVerifyFail(String reason) {

        // Failure of the verification step; the new-password step reports separately through
        // reportForgotSetPasswordFail.
        sendEvent(forgotPhoneVerifyFailKey, forgotPhoneVerifyFailLabel + "-" + reason);
    }

    // 忘记密码弹窗-设置新密码-成功
    // click/wjmm/szxmm/success
    private static String forgotSetPasswordSuccessKey = "click/wjmm/szxmm/success";
    private static String forgotSetPasswordSuccessLabel = "点击/忘记密码弹窗/设置新密码/成功";

    public static void reportForgotSetPasswordSuccess() {

        sendEvent(forgotSetPasswordSuccessKey, forgotSetPasswordSuccessLabel);
    }

    // 忘记密码弹窗-设置新密码-失败
    // click/wjmm/szxmm/fail
    private static String forgotSetPasswordFailKey = "click/wjmm/szxmm/fail";
    private static String forgotSetPasswordFailLabel = "点击/忘记密码弹窗/设置新密码/失败";

    public static void reportForgotSetPasswordFail(String reason) {

        sendEvent(forgotSetPasswordFailKey, forgotSetPasswordFailLabel + "-" + reason);
    }

    // 忘记密码弹窗-放弃修改
    // click/wjmm/close
    private static String forgotGiveUpKey = "click/wjmm/close";
    private static String forgotGiveUpLabel = "点击/忘记密码弹窗/放弃修改";

    /**
     * The key's last segment is "close" while the method name and label describe giving up the
     * change, so a search by key must use "click/wjmm/close".
     */
    public static void reportForgotGiveUp() {

        sendEvent(forgotGiveUpKey, forgotGiveUpLabel);
    }

    // 忘记密码弹窗-联系客服
    // click/wjmm/lxkf
    private static String forgotContactServiceKey = "click/wjmm/lxkf";
    private static String forgotContactServiceLabel = "点击/忘记密码弹窗/联系客服";

    public static void reportForgotContactService() {

        sendEvent(forgotContactServiceKey, forgotContactServiceLabel);
    }

    // 登录引导弹窗-qq登录-成功
    // click/dlyd/qq/success
    private static String qqLoginSuccessKey = "click/dlyd/qq/success";
    private static String qqLoginSuccessLabel = "点击/登录引导弹窗/qq登录/成功";

    public static void reportQqLoginSuccess() {

        // QQ and WeChat login outcomes sit under the login guide's "dlyd" segment next to the
        // guest, phone and account entries.
        sendEvent(qqLoginSuccessKey, qqLoginSuccessLabel);
    }

    // 登录引导弹窗-qq登录-失败
    // click/dlyd/qq/fail
    private static String qqLoginFailKey = "click/dlyd/qq/fail";
    private static String qqLoginFailLabel = "点击/登录引导弹窗/qq登录/失败";

    public static void reportQqLoginFail(String reason) {

        // The third-party login error text is passed through as the reason and appended after "-".
        sendEvent(qqLoginFailKey, qqLoginFailLabel + "-" + reason);
    }

    // 登录引导弹窗-微信登录-成功
    // click/dlyd/wechat/success
    private static String wechatLoginSuccessKey = "click/dlyd/wechat/success";
    private static String wechatLoginSuccessLabel = "点击/登录引导弹窗/微信登录/成功";

    public static void reportWechatLoginSuccess() {

        sendEvent(wechatLoginSuccessKey, wechatLoginSuccessLabel);
    }

    // 登录引导弹窗-微信登录-失败
    // click/dlyd/wechat/fail
    private static String wechatLoginFailKey = "click/dlyd/wechat/fail";
    private static String wechatLoginFailLabel = "点击/登录引导弹窗/微信登录/失败";

    public static void reportWechatLoginFail(String reason) {

        // Same concatenation as reportQqLoginFail, under the "wechat" segment.
        sendEvent(wechatLoginFailKey, wechatLoginFailLabel + "-" + reason);
    }

    // 登录实名认证弹窗-弹出
    // pop/smrz-dl
    private static String realNameLoginPopKey = "pop/smrz-dl";
    private static String realNameLoginPopLabel = "弹出/登录实名认证弹窗";

    /**
     * The real-name dialog exists in three keyed variants: "smrz-dl" for login, "smrz-zf" for
     * payment and "smrzy" for the account-security page, each with pending, passed and rejected
     * reporters.
     */
    public static void reportRealNameLoginPop() {

        sendEvent(realNameLoginPopKey, realNameLoginPopLabel);
    }

    // 登录实名认证弹窗-关闭
    // click/smrz-dl/close
    private static String realNameLoginCloseKey = "click/smrz-dl/close";
    private static String realNameLoginCloseLabel = "点击/登录实名认证弹窗/关闭";

    public static void reportRealNameLoginClose() {

        sendEvent(realNameLoginCloseKey, realNameLoginCloseLabel);
    }

    // 登录实名认证弹窗-切换账号
    // click/smrz-dl/qhzh
    private static String realNameSwitchAccountKey = "click/smrz-dl/qhzh";
    private static String realNameSwitchAccountLabel = "点击/登录实名认证弹窗/切换账号";

    public static void reportRealNameSwitchAccount() {

        // Switching account from the real-name dialog is a tap event with no outcome segment.
        sendEvent(realNameSwitchAccountKey, realNameSwitchAccountLabel);
    }

    // 登录实名认证弹窗-提交实名-认证中
    // click/smrz-dl/tj/rzz
    private static String realNameSubmitPendingKey = "click/smrz-dl/tj/rzz";
    private static String realNameSubmitPendingLabel = "点击/登录实名认证弹窗/提交实名/认证中";

    /**
     * Pending, passed and rejected are three separate methods with no reason argument; the caller
     * picks one from the verification result, and the key's last segment ("rzz", "rztg" or
     * "rzbtg") carries that result.
     */
    public static void reportRealNameSubmitPending() {

        sendEvent(realNameSubmitPendingKey, realNameSubmitPendingLabel);
    }

    // 登录实名认证弹窗-提交实名-认证通过
    // click/smrz-dl/tj/rztg
    private static String realNameSubmitPassedKey = "click/smrz-dl/tj/rztg";
    private static String realNameSubmitPassedLabel = "点击/登录实名认证弹窗/提交实名/认证通过";

    public static void reportRealNameSubmitPassed() {

        sendEvent(realNameSubmitPassedKey, realNameSubmitPassedLabel);
    }

    // 登录实名认证弹窗-提交实名-认证不通过
    // click/smrz-dl/tj/rzbtg
    private static String realNameSubmitRejectedKey = "click/smrz-dl/tj/rzbtg";
    private static String realNameSubmitRejectedLabel = "点击/登录实名认证弹窗/提交实名/认证不通过";

    public static void reportRealNameSubmitRejected() {

        sendEvent(realNameSubmitRejectedKey, realNameSubmitRejectedLabel);
    }

    // 支付-点击发起支付
    // click/zf
    private static String payClickKey = "click/zf";
    private static String payClickLabel = "点击/发起支付";

    /**
     * No order details are passed, so payment events carry only the key, the label and the three
     * tags set at init, not an amount or order id.
     */
    public static void reportPayClick() {

        sendEvent(payClickKey, payClickLabel);
    }

    // 支付绑定手机弹窗-弹出
    // pop/bdsj-zf
    private static String bindPhonePayPopKey = "pop/bdsj-zf";
    private static String bindPhonePayPopLabel = "弹出/支付绑手机弹窗";

    /**
     * "-zf" is the payment-flow twin of the login-flow "bdsj-dl" keys above; the labels differ as
     * well, so the two flows stay apart in both strings.
     */
    public static void reportBindPhonePayPop() {

        sendEvent(bindPhonePayPopKey, bindPhonePayPopLabel);
    }

    // 支付绑定手机弹窗-提交-成功
    // click/bdsj-zf/tj/success
    private static String bindPhonePaySubmitSuccessKey = "click/bdsj-zf/tj/success";
    private static String bindPhonePaySubmitSuccessLabel = "点击/支付绑手机弹窗/提交/成功";

    public static void reportBindPhonePaySubmitSuccess() {

        sendEvent(bindPhonePaySubmitSuccessKey, bindPhonePaySubmitSuccessLabel);
    }

    // 支付绑定手机弹窗-提交-失败
    // click/bdsj-zf/tj/fail
    private static String bindPhonePaySubmitFailKey = "click/bdsj-zf/tj/fail";
    private static String bindPhonePaySubmitFailLabel = "点击/支付绑手机弹窗/提交/失败";

    public static void reportBindPhonePaySubmitFail(String reason) {

        sendEvent(bindPhonePaySubmitFailKey, bindPhonePaySubmitFailLabel + "-" + reason);
    }

    // 支付绑定手机弹窗-取消支付
    // click/bdsj-zf/close
    private static String bindPhonePayCancelKey = "click/bdsj-zf/close";
    private static String bindPhonePayCancelLabel = "点击/支付绑手机弹窗/取消支付";

    public static void reportBindPhonePayCancel() {

        // The key ends in "close" while the label text describes cancelling the payment; the same
        // applies to reportPayRealNameClose and reportPayOrderClose.
        sendEvent(bindPhonePayCancelKey, bindPhonePayCancelLabel);
    }

    // 支付实名认证弹窗-弹出
    // pop/smrz-zf
    private static String payRealNamePopKey = "pop/smrz-zf";
    private static String payRealNamePopLabel = "弹出/支付实名认证弹窗";

    public static void reportPayRealNamePop() {

        sendEvent(payRealNamePopKey, payRealNamePopLabel);
    }

    // 支付实名认证弹窗-取消支付
    // click/smrz-zf/close
    private static String payRealNameCloseKey = "click/smrz-zf/close";
    private static String payRealNameCloseLabel = "点击/支付实名认证弹窗/取消支付";

    public static void reportPayRealNameClose() {

        sendEvent(payRealNameCloseKey, payRealNameCloseLabel);
    }

    // 支付实名认证弹窗-提交实名-认证中
    // click/smrz-zf/tj/rzz
    private static String payRealNamePendingKey = "click/smrz-zf/tj/rzz";
    private static String payRealNamePendingLabel = "点击/支付实名认证弹窗/提交实名/认证中";

    public static void reportPayRealNamePending() {

        // Payment-flow counterpart of reportRealNameSubmitPending, distinguished only by the
        // "smrz-zf" segment.
        sendEvent(payRealNamePendingKey, payRealNamePendingLabel);
    }

    // 支付实名认证弹窗-提交实名-认证通过
    // click/smrz-zf/tj/rztg
    private static String payRealNamePassedKey = "click/smrz-zf/tj/rztg";
    private static String payRealNamePassedLabel = "点击/支付实名认证弹窗/提交实名/认证通过";

    public static void reportPayRealNamePassed() {

        sendEvent(payRealNamePassedKey, payRealNamePassedLabel);
    }

    // 支付实名认证弹窗-提交实名-认证不通过
    // click/smrz-zf/tj/rzbtg
    private static String payRealNameRejectedKey = "click/smrz-zf/tj/rzbtg";
    private static String payRealNameRejectedLabel = "点击/支付实名认证弹窗/提交实名/认证不通过";

    public static void reportPayRealNameRejected() {

        sendEvent(payRealNameRejectedKey, payRealNameRejectedLabel);
    }

    // 认证通过弹窗-前往付款
    // click/rztg/fk
    private static String realNameGoPayKey = "click/rztg/fk";
    private static String realNameGoPayLabel = "点击/认证通过弹窗/前往付款";

    /**
     * "rztg" is used here as a dialog segment of its own, distinct from the "tj/rztg" outcome
     * segment in the real-name submit keys.
     */
    public static void reportRealNameGoPay() {

        sendEvent(realNameGoPayKey, realNameGoPayLabel);
    }

    // 支付订单确认弹窗-弹出
    // pop/zfdd
    private static String payOrderPopKey = "pop/zfdd";
    private static String payOrderPopLabel = "弹出/支付订单确认弹窗";

    public static void reportPayOrderPop() {

        sendEvent(payOrderPopKey, payOrderPopLabel);
    }

    // 支付订单确认弹窗-提交支付-支付宝支付
    // click/zfdd/tj/alipay
    private static String payAlipayKey = "click/zfdd/tj/alipay";
    private static String payAlipayLabel = "点击/支付订单确认弹窗/提交支付/支付宝支付";

    /**
     * Alipay and WeChat Pay each have a key under "zfdd/tj", so the chosen payment method is
     * carried in the key rather than appended to the label.
     */
    public static void reportPayAlipay() {

        sendEvent(payAlipayKey, payAlipayLabel);
    }

    // 支付订单确认弹窗-提交支付-微信支付
    // click/zfdd/tj/wechatpay
    private static String payWechatKey = "click/zfdd/tj/wechatpay";
    private static String payWechatLabel = "点击/支付订单确认弹窗/提交支付/微信支付";

    public static void reportPayWechat() {

        sendEvent(payWechatKey, payWechatLabel);
    }

    // 支付订单确认弹窗-取消支付
    // click/zfdd/close
    private static String payOrderCloseKey = "click/zfdd/close";
    private static String payOrderCloseLabel = "点击/支付订单确认弹窗/取消支付";

    public static void reportPayOrderClose() {

        sendEvent(payOrderCloseKey, payOrderCloseLabel);
    }

    // 完成支付弹窗-弹出-成功
    // pop/wczf/success
    private static String payDoneSuccessKey = "pop/wczf/success";
    private static String payDoneSuccessLabel = "弹出/完成支付/成功";

    /**
     * Both payment outcomes use "pop/" keys: the result is recorded when the completion dialog is
     * shown, not on a tap.
     */
    public static void reportPayDoneSuccess() {

        sendEvent(payDoneSuccessKey, payDoneSuccessLabel);
    }

    // 完成支付弹窗-弹出-失败
    // pop/wczf/fail
    private static String payDoneFailKey = "pop/wczf/fail";
    private static String payDoneFailLabel = "弹出/完成支付/失败";

    public static void reportPayDoneFail(String reason) {

        // Only the failed completion takes a reason; it is appended after "-" like every other
        // failure label.
        sendEvent(payDoneFailKey, payDoneFailLabel + "-" + reason);
    }

    // 悬浮窗-弹出
    // pop/xfc
    private static String floatWindowPopKey = "pop/xfc";
    private static String floatWindowPopLabel = "弹出/悬浮窗";

    public static void reportFloatWindowPop() {

        // Shown-event for the floating window; its taps are keyed under "click/xfc" with the
        // sub-segments "zhaq", "gg" and "kfzx".
        sendEvent(floatWindowPopKey, floatWindowPopLabel);
    }

    // 点击悬浮窗-账号安全
    // click/xfc/zhaq
    private static String floatAccountSafetyKey = "click/xfc/zhaq";
    private static String floatAccountSafetyLabel = "点击/悬浮窗/账号安全";

    public static void reportFloatAccountSafety() {

        sendEvent(floatAccountSafetyKey, floatAccountSafetyLabel);
    }

    // 账号安全页-绑定手机
    // click/zhaqy/bdsj
    private static String accountSafetyBindPhoneKey = "click/zhaqy/bdsj";
    private static String accountSafetyBindPhoneLabel = "点击/账号安全页/绑定手机";

    public static void reportAccountSafetyBindPhone() {

        // "zhaqy" is the account-security page segment; its three entries lead to the bind-phone
        // ("bdsjy"), change-password ("xgmmy") and real-name ("smrzy") page keys.
        sendEvent(accountSafetyBindPhoneKey, accountSafetyBindPhoneLabel);
    }

    // 绑定手机页-提交-成功
    // click/bdsjy/tj/success
    private static String bindPhonePageSubmitSuccessKey = "click/bdsjy/tj/success";
    private static String bindPhonePageSubmitSuccessLabel = "点击/绑定手机页/提交/成功";

    public static void reportBindPhonePageSubmitSuccess() {

        sendEvent(bindPhonePageSubmitSuccessKey, bindPhonePageSubmitSuccessLabel);
    }

    // 绑定手机页-提交-失败
    // click/bdsjy/tj/fail
    private static String bindPhonePageSubmitFailKey = "click/bdsjy/tj/fail";
    private static String bindPhonePageSubmitFailLabel = "点击/绑定手机页/提交/失败";

    public static void reportBindPhonePageSubmitFail(String reason) {

        // Plain submit failure on the bind-phone page; binding a replacement phone reports through
        // the separate "bdxsj" pair below.
        sendEvent(bindPhonePageSubmitFailKey, bindPhonePageSubmitFailLabel + "-" + reason);
    }

    // 绑定手机页-绑定新手机-成功
    // click/bdsjy/bdxsj/success
    private static String bindPhonePageBindNewSuccessKey = "click/bdsjy/bdxsj/success";
    private static String bindPhonePageBindNewSuccessLabel = "点击/绑定手机页/绑定新手机/成功";

    public static void reportBindPhonePageBindNewSuccess() {

        sendEvent(bindPhonePageBindNewSuccessKey, bindPhonePageBindNewSuccessLabel);
    }

    // 绑定手机页-绑定新手机-失败
    // click/bdsjy/bdxsj/fail
    private static String bindPhonePageBindNewFailKey = "click/bdsjy/bdxsj/fail";
    private static String bindPhonePageBindNewFailLabel = "点击/绑定手机页/绑定新手机/失败";

    public static void reportBindPhonePageBindNewFail(String reason) {

        // Same label concatenation with the reason after "-"; the key is "click/bdsjy/bdxsj/fail"
        // regardless of reason.
        sendEvent(bindPhonePageBindNewFailKey, bindPhonePageBindNewFailLabel + "-" + reason);
    }

    // 账号安全页-修改密码
    // click/zhaqy/xgmm
    private static String accountSafetyChangePasswordKey = "click/zhaqy/xgmm";
    private static String accountSafetyChangePasswordLabel = "点击/账号安全页/修改密码";

    public static void reportAccountSafetyChangePassword() {

        sendEvent(accountSafetyChangePasswordKey, accountSafetyChangePasswordLabel);
    }

    // 修改密码页-提交手机验证-成功
    // click/xgmmy/sjyz/success
    private static String changePasswordPhoneSuccessKey = "click/xgmmy/sjyz/success";
    private static String changePasswordPhoneSuccessLabel = "点击/修改密码页/提交手机验证/成功";

    /**
     * Change-password mirrors the forgot-password flow with the same "sjyz" and "szxmm" step
     * segments, but under the page segment "xgmmy" instead of "wjmm".
     */
    public static void reportChangePasswordPhoneSuccess() {

        sendEvent(changePasswordPhoneSuccessKey, changePasswordPhoneSuccessLabel);
    }

    // 修改密码页-提交手机验证-失败
    // click/xgmmy/sjyz/fail
    private static String changePasswordPhoneFailKey = "click/xgmmy/sjyz/fail";
    private static String changePasswordPhoneFailLabel = "点击/修改密码页/提交手机验证/失败";

    public static void reportChangePasswordPhoneFail(String reason) {

        sendEvent(changePasswordPhoneFailKey, changePasswordPhoneFailLabel + "-" + reason);
    }

    // 修改密码页-设置新密码-成功
    // click/xgmmy/szxmm/success
    private static String changePasswordSetSuccessKey = "click/xgmmy/szxmm/success";
    private static String changePasswordSetSuccessLabel = "点击/修改密码页/设置新密码/成功";

    public static void reportChangePasswordSetSuccess() {

        sendEvent(changePasswordSetSuccessKey, changePasswordSetSuccessLabel);
    }

    // 修改密码页-设置新密码-失败
    // click/xgmmy/szxmm/fail
    private static String changePasswordSetFailKey = "click/xgmmy/szxmm/fail";
    private static String changePasswordSetFailLabel = "点击/修改密码页/设置新密码/失败";

    public static void reportChangePasswordSetFail(String reason) {

        // Failure of the new-password step on the change-password page; the reason is appended to
        // the label only.
        sendEvent(changePasswordSetFailKey, changePasswordSetFailLabel + "-" + reason);
    }

    // 修改密码页-联系客服
    // click/xgmmy/lxkf
    private static String changePasswordContactServiceKey = "click/xgmmy/lxkf";
    private static String changePasswordContactServiceLabel = "点击/修改密码页/联系客服";

    public static void reportChangePasswordContactService() {

        sendEvent(changePasswordContactServiceKey, changePasswordContactServiceLabel);
    }

    // 账号安全页-实名认证
    // click/zhaqy/smrz
    private static String accountSafetyRealNameKey = "click/zhaqy/smrz";
    private static String accountSafetyRealNameLabel = "点击/账号安全页/实名认证";

    public static void reportAccountSafetyRealName() {

        sendEvent(accountSafetyRealNameKey, accountSafetyRealNameLabel);
    }

    // 实名认证页-提交实名-认证中
    // click/smrzy/tj/rzz
    private static String realNamePageSubmitPendingKey = "click/smrzy/tj/rzz";
    private static String realNamePageSubmitPendingLabel = "点击/实名认证页/提交实名/认证中";

    public static void reportRealNamePageSubmitPending() {

        // Account-security real-name outcomes; apart from the "smrzy" segment the three keys
        // follow the same "tj/rzz", "tj/rztg", "tj/rzbtg" pattern as the login and payment
        // dialogs.
        sendEvent(realNamePageSubmitPendingKey, realNamePageSubmitPendingLabel);
    }

    // 实名认证页-提交实名-认证通过
    // click/smrzy/tj/rztg
    private static String realNamePageSubmitPassedKey = "click/smrzy/tj/rztg";
    private static String realNamePageSubmitPassedLabel = "点击/实名认证页/提交实名/认证通过";

    public static void reportRealNamePageSubmitPassed() {

        sendEvent(realNamePageSubmitPassedKey, realNamePageSubmitPassedLabel);
    }

    // 实名认证页-提交实名-认证不通过
    // click/smrzy/tj/rzbtg
    private static String realNamePageSubmitRejectedKey = "click/smrzy/tj/rzbtg";
    private static String realNamePageSubmitRejectedLabel = "点击/实名认证页/提交实名/认证不通过";

    public static void reportRealNamePageSubmitRejected() {

        sendEvent(realNamePageSubmitRejectedKey, realNamePageSubmitRejectedLabel);
    }

    // 悬浮窗-公告
    // click/xfc/gg
    private static String floatNoticeKey = "click/xfc/gg";
    private static String floatNoticeLabel = "点击/悬浮窗/公告";

    public static void reportFloatNotice() {

        sendEvent(floatNoticeKey, floatNoticeLabel);
    }

    // 悬浮窗-客服中心
    // click/xfc/kfzx
    private static String floatCustomerServiceKey = "click/xfc/kfzx";
    private static String floatCustomerServiceLabel = "点击/悬浮窗/客服中心";

    public static void reportFloatCustomerService() {

        // Opening the customer-service centre from the floating window; the three taps inside it
        // are keyed under "kfzxy".
        sendEvent(floatCustomerServiceKey, floatCustomerServiceLabel);
    }

    // 客服中心页-常见问题
    // click/kfzxy/cjwt
    private static String serviceCommonQuestionKey = "click/kfzxy/cjwt";
    private static String serviceCommonQuestionLabel = "点击/客服中心页/常见问题";

    public static void reportServiceCommonQuestion() {

        sendEvent(serviceCommonQuestionKey, serviceCommonQuestionLabel);
    }

    // 客服中心页-问题反馈
    // click/kfzxy/wtfk
    private static String serviceFeedbackKey = "click/kfzxy/wtfk";
    private static String serviceFeedbackLabel = "点击/客服中心页/问题反馈";

    public static void reportServiceFeedback() {

        sendEvent(serviceFeedbackKey, serviceFeedbackLabel);
    }

    // 客服中心页-我的问题
    // click/kfzxy/wdwt
    private static String serviceMyQuestionKey = "click/kfzxy/wdwt";
    private static String serviceMyQuestionLabel = "点击/客服中心页/我的问题";

    public static void reportServiceMyQuestion() {

        // Last of the three customer-service page taps; like them it has no outcome segment.
        sendEvent(serviceMyQuestionKey, serviceMyQuestionLabel);
    }

    // 退出游戏弹窗-弹出
    // pop/quitgame
    private static String quitGamePopKey = "pop/quitgame";
    private static String quitGamePopLabel = "弹出/退出游戏弹窗";

    /**
     * Shown-event for the quit dialog; confirm and cancel are reported by the two methods below
     * under "click/quitgame".
     */
    public static void reportQuitGamePop() {

        sendEvent(quitGamePopKey, quitGamePopLabel);
    }

    // 退出游戏弹窗-确认退出
    // click/quitgame/quit
    private static String quitGameConfirmKey = "click/quitgame/quit";
    private static String quitGameConfirmLabel = "点击/退出游戏弹窗/确认退出";

    public static void reportQuitGameConfirm() {

        // Sent through sendEvent like every other event, so if the Context given to init has been
        // collected by the time the player confirms, nothing is sent.
        sendEvent(quitGameConfirmKey, quitGameConfirmLabel);
    }

    // 退出游戏弹窗-取消退出
    // click/quitgame/cancel
    private static String quitGameCancelKey = "click/quitgame/cancel";
    private static String quitGameCancelLabel = "点击/退出游戏弹窗/取消退出";

    public static void reportQuitGameCancel() {

        sendEvent(quitGameCancelKey, quitGameCancelLabel);
    }

    // 手机已被注册弹窗-弹出
    // pop/sjybzc
    private static String phoneAlreadyRegisteredPopKey = "pop/sjybzc";
    private static String phoneAlreadyRegisteredPopLabel = "弹出/手机已被注册弹窗";

    public static void reportPhoneAlreadyRegisteredPop() {

        // "sjybzc" covers the already-registered-phone dialog; its two choices, binding another
        // number or upgrading the account, have their own click keys.
        sendEvent(phoneAlreadyRegisteredPopKey, phoneAlreadyRegisteredPopLabel);
    }

    // 手机已被注册弹窗-绑定其他手机号
    // click/sjybzc/bdqtsj
    private static String phoneAlreadyBindOtherKey = "click/sjybzc/bdqtsj";
    private static String phoneAlreadyBindOtherLabel = "点击/手机已被注册弹窗/绑定其他手机号";

    public static void reportPhoneAlreadyBindOther() {

        sendEvent(phoneAlreadyBindOtherKey, phoneAlreadyBindOtherLabel);
    }

    // 手机已被注册弹窗-升级账号
    // click/sjybzc/sjzh
    private static String phoneAlreadyUpgradeKey = "click/sjybzc/sjzh";
    private static String phoneAlreadyUpgradeLabel = "点击/手机已被注册弹窗/升级账号";

    public static void reportPhoneAlreadyUpgrade() {

        sendEvent(phoneAlreadyUpgradeKey, phoneAlreadyUpgradeLabel);
    }

    // 游客账号升级弹窗-弹出
    // pop/ykzhsj
    private static String guestUpgradePopKey = "pop/ykzhsj";
    private static String guestUpgradePopLabel = "弹出/游客账号升级弹窗";

    public static void reportGuestUpgradePop() {

        // Shown-event for the guest account upgrade dialog; submit success and failure follow
        // under "click/ykzhsj/tj".
        sendEvent(guestUpgradePopKey, guestUpgradePopLabel);
    }

    // 游客账号升级弹窗-提交-成功
    // click/ykzhsj/tj/success
    private static String guestUpgradeSubmitSuccessKey = "click/ykzhsj/tj/success";
    private static String guestUpgradeSubmitSuccessLabel = "点击/游客账号升级弹窗/提交/成功";

    public static void reportGuestUpgradeSubmitSuccess() {

        sendEvent(guestUpgradeSubmitSuccessKey, guestUpgradeSubmitSuccessLabel);
    }

    // 游客账号升级弹窗-提交-失败
    // click/ykzhsj/tj/fail
    private static String guestUpgradeSubmitFailKey = "click/ykzhsj/tj/fail";
    private static String guestUpgradeSubmitFailLabel = "点击/游客账号升级弹窗/提交/失败";

    public static void reportGuestUpgradeSubmitFail(String reason) {

        // The last report method; like the other failure reporters it appends "-" and the reason
        // to the label and leaves the key unchanged.
        sendEvent(guestUpgradeSubmitFailKey, guestUpgradeSubmitFailLabel + "-" + reason);
    }

    // <editor-fold desc="本地函数">

    private static void initExtraInfo() {

        // Builds the three extras in the order gameid, advertid, ive inside one try; if a step
        // throws, fields assigned before it keep their new values and later ones keep what they
        // held before, which is null on a first init, and sendEvent passes them on as they are.
        try {
            // Read once per init, so a later change to AppHolder's gameId is not seen by events
            // until init runs again.
            String gameId = AppHolder.getInstance().gameId;
            // TextUtils.isEmpty is true for both null and "", so either case becomes "unknown".
            if (TextUtils.isEmpty(gameId)) {
                gameId = "unknown";
            }
            extraGameId = new ExtraInfo("gameid", gameId);

            // contextRef.get() is null when init received a null Context, and that null is handed
            // to getAdvertId unchanged; anything it throws lands in the catch below.
            String advertId = ChannelUtils.getAdvertId(contextRef.get());
            // Same null-or-empty test as for the game id, but the fallback here is "0" rather than
            // "unknown".
            if (TextUtils.isEmpty(advertId)) {
                advertId = "0";
            }
            extraAdvertId = new ExtraInfo("advertid", advertId);

            extraIve = new ExtraInfo("ive", "v3");
        }
        catch (Exception e) {
            // Only the stack trace is printed; init continues and returns normally, so callers get
            // no signal that some extras were not built.
            e.printStackTrace();
        }
    }

    /**
     * Must run before any report method has an effect. Each call creates a new weak reference,
     * asks the proxy for an agent again, reconfigures it and rebuilds the extras, so calling it
     * with a different Context moves reporting to that Context.
     */
    public static void init(Context context) {

        contextRef = new WeakReference<>(context);
        analyseAgent = (YYPasAnalyseAgent) YYAnalyseProxy.getPasInstance(instanceType, context);

        // contextRef was assigned on the line above and the caller's context argument still holds
        // its referent, so this test comes down to whether context is non-null.
        if (null != contextRef && null != contextRef.get()) {
            // The same ChannelUtils.getChannel result is used as channel, external source and its
            // description; it is looked up three times rather than stored once.
            analyseAgent.setChannel(ChannelUtils.getChannel(contextRef.get()));
            analyseAgent.setExternalSource(ChannelUtils.getChannel(contextRef.get()));
            analyseAgent.setExternalSourceDesc(ChannelUtils.getChannel(contextRef.get()));

            // Both branches call initExtraInfo, so the extras are rebuilt on every init; in the
            // else branch get() is null and initExtraInfo passes null to ChannelUtils.getAdvertId.
            initExtraInfo();
        }
        else {
            // Without a Context, all three source fields get the literal "YY_TEST" instead of a
            // channel lookup.
            analyseAgent.setChannel("YY_TEST");
            analyseAgent.setExternalSource("YY_TEST");
            analyseAgent.setExternalSourceDesc("YY_TEST");

            initExtraInfo();
        }

        // These settings run after either branch, so product, platform and the default strategy
        // are the same with or without a Context.
        analyseAgent.setProduct("mgamesdk");
        analyseAgent.setPlatform("Android");
        // Sets the enum constant STRATEGY_OF_IMMEDITALY as the agent's default; sendEvent passes
        // no strategy argument to onEvent.
        analyseAgent.setDefaultStrategy(StrategyEnum.STRATEGY_OF_IMMEDITALY);
    }

    // 仅在 init 之后且 Context 仍存活时上报
    static void sendEvent(String key, String label) {

        // Before init contextRef is null and the call is skipped; after the Context is collected
        // get() is null and it is skipped too. In both cases the event is lost with no queue,
        // retry or log, and the caller is not told.
        if (null != contextRef && null != contextRef.get()) {
            // Passes the live Context, the key, the label and the three extras in the fixed order
            // gameid, advertid, ive; an extra left null by a failed initExtraInfo is passed as
            // null.
            analyseAgent.onEvent(contextRef.get(), key, label,
                    extraGameId, extraAdvertId, extraIve);
        }
    }

    // </editor-fold>
}
