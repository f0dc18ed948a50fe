/*
 * Opens SDK screens by sending a local start-activity message rather than calling startActivity at
 * the request site. Each show method packs the package name, the target activity's class name, the
 * caller's identifier as key and any extras into a LocalStartActParam. sendStartActivityRequest
 * wraps that in a PushType_StartActivity push and sends it through MessageSender. onStartActivity,
 * registered for message type 6 and subtype 1, turns the parameters back into an Intent started
 * from ActivityHolder's activity. Every request carries a fresh identify code from
 * createIdentifier, which stays in a lock-guarded pending list for 15 seconds and can be checked
 * with consumeIdentifier.
 */
package com.yy.yyplaysdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.yy.yyplaysdk.activecode.activity.ActivationCodeActivity;
import com.yy.yyplaysdk.cpusercenter.activity.UserCenterActivity;
import com.yy.yyplaysdk.fcm.activity.AntiAddictionActivity;
import com.yy.yyplaysdk.floatwindowfragment.activity.AccountActivity;
import com.yy.yyplaysdk.floatwindowfragment.activity.FloatBundleActivity;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.loginregister.activity.AccountRealNameActivity;
import com.yy.yyplaysdk.loginregister.activity.CustomerServiceActivity;
import com.yy.yyplaysdk.loginregister.activity.GuestUserBindMobileActivity;
import com.yy.yyplaysdk.loginregister.activity.PayActivity;
import com.yy.yyplaysdk.loginregister.activity.UpdateActivity;
import com.yy.yyplaysdk.loginregister.activity.WebviewActivity;
import com.yy.yyplaysdk.serversdk.protocol.LocalProto;
import com.yy.yyplaysdk.serversdk.protocol.LocalProtoBody;
import com.yy.yyplaysdk.serversdk.protocol.LocalPush;
import com.yy.yyplaysdk.serversdk.protocol.LocalPushType;
import com.yy.yyplaysdk.serversdk.protocol.PLocalType;
import com.yy.yyplaysdk.serversdk.protocol.LocalStartActParam;
import com.yy.yyplaysdk.serversdk.protocol.SPLocalPush;
import com.yy.yyplaysdk.serversdk.service.LocalProtoAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityLauncher {
  /**
   * Read once at class initialization, so AppContext.context must already be set when this class
   * is first used.
   */
  public static final String packageName = AppContext.context.getPackageName();
  /**
   * Joins the three fields of an identify code; consumeIdentifier splits on it to read the time
   * field.
   */
  private static final String SEPARATOR = "|";
  private static final int THROTTLE_INTERVAL_MS = 5000;

  /**
   * Monitor for every read and write of pendingIdentifiers, which both callers and the delayed
   * removal task touch.
   */
  private static final byte[] lock = new byte[0];
  /**
   * Identify codes issued by createIdentifier that have not yet expired or failed a time check.
   */
  private static final List<String> pendingIdentifiers = new ArrayList<String>();

  public static void showUpdate(final String identifier, long sid) {
    // Every show method builds this same base. launchActivity later turns key into the
    // intent_key_id extra.
    LocalStartActParam param = new LocalStartActParam.Builder()
        .packageName(packageName)
        .className(UpdateActivity.class.getName())
        .key(identifier)
        .build();
    sendStartActivityRequest(identifier, sid, param, UpdateActivity.class);
  }

  public static void clearCache(String identifier) {
    // The identifier is not used; both caches are emptied regardless of its value.
    SessionCache.getInstance().clear();
    DataCache.getInstance().clear();
  }

  /**
   * Closes every SDK screen.
   */
  public static void closeActivities(String identifier) {
    ActivityStack.getInstance().finishAll();
  }

  /**
   * Time of the previous isThrottled call. It starts at 0, so the first call is never throttled.
   */
  private static long lastActionTime;

  /**
   * Records the current time on every call, throttled or not, so each gap is measured from the
   * call just before. For example, calls at t, t+3000 and t+6000 ms return false, true, true.
   */
  private static boolean isThrottled() {
    long now = System.currentTimeMillis();
    boolean throttled = now - lastActionTime < THROTTLE_INTERVAL_MS;
    lastActionTime = now;
    return throttled;
  }

  public static void showLoginDialog(final String identifier, long sid) {
    Log.d("tester", "showLoginDialog");
    // Only the login dialog is throttled; a request within 5 seconds of the previous one is
    // dropped, and no message is sent.
    if (isThrottled()) {
      return;
    }

    LocalStartActParam param = new LocalStartActParam.Builder()
        .packageName(packageName)
        .className(AccountLoginActivity.class.getName())
        .key(identifier)
        .build();
    sendStartActivityRequest(identifier, sid, param, AccountLoginActivity.class);
  }

  public static void showCustomerService(final String identifier, long sid) {
    LocalStartActParam param = new LocalStartActParam.Builder()
        .packageName(packageName)
        .className(CustomerServiceActivity.class.getName())
        .key(identifier)
        .build();
    sendStartActivityRequest(identifier, sid, param, CustomerServiceActivity.class);
  }

  public static void showPay(final String identifier, long sid){
    LocalStartActParam param = new LocalStartActParam.Builder()
        .packageName(packageName)
        .className(PayActivity.class.getName())
        .key(identifier)
        .build();
    sendStartActivityRequest(identifier, sid, param, PayActivity.class);
  }

  public static void showUserCenter(final String identifier, long sid, String pageKey,String fromPhoneTag){
    Log.d("tester","showUserCenter");
    Map<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("intent_key_param", pageKey);
    // Concatenating with "" turns a null tag into the text "null" rather than a null extra.
    mapParam.put("intent_key_bind_phone_from", fromPhoneTag+"");
    LocalStartActParam param = new LocalStartActParam.Builder()
            .packageName(packageName)
            .className(UserCenterActivity.class.getName())
            .key(identifier)
            .params(mapParam)
            .build();
    sendStartActivityRequest(identifier, sid, param, UserCenterActivity.class);
  }

  public static void showAccount(final String identifier, long sid){
    Log.d("tester","showFloatBundleDialog");
    LocalStartActParam param = new LocalStartActParam.Builder()
        .packageName(packageName)
        .className(AccountActivity.class.getName())
        .key(identifier)
        .build();
    sendStartActivityRequest(identifier, sid, param, AccountActivity.class);
  }

  public static void showFloatBundle(final String identifier, long sid, String routeTag){
    Log.d("tester","showFloatBundleDialog");
    LocalStartActParam param = new LocalStartActParam.Builder()
        .packageName(packageName)
        .className(FloatBundleActivity.class.getName())
        .key(identifier)
        .param(routeTag)
        .build();
    sendStartActivityRequest(identifier, sid, param, FloatBundleActivity.class);
  }

  public static void showFloatBundleBindPhone(final String identifier, long sid, String fromPhoneTag){
    Map<String, String> mapParam = new HashMap<String, String>();
    // Uses the same extra keys as showUserCenter, with the page key fixed to
    // PageConfig.BIND_PHONE_TAG.
    mapParam.put("intent_key_param",PageConfig.BIND_PHONE_TAG);
    mapParam.put("intent_key_bind_phone_from", fromPhoneTag+"");
    LocalStartActParam param = new LocalStartActParam.Builder()
        .packageName(packageName)
        .className(FloatBundleActivity.class.getName())
        .key(identifier)
        .params(mapParam)
        .build();
    sendStartActivityRequest(identifier, sid, param, FloatBundleActivity.class);
  }
  /**
   * Opens the user center when BuildFlags.useUserCenter is set, otherwise the float bundle page.
   */
  public static void showUserCenterOrFloatBundle(final String identifier, long sid, String routeTag) {
    Log.d("tester", "showFloatBundleDialog");
    if (BuildFlags.useUserCenter) {
      LocalStartActParam param = new LocalStartActParam.Builder()
          .packageName(packageName)
          .className(UserCenterActivity.class.getName())
          .key(identifier)
          .param(routeTag)
          .build();
      sendStartActivityRequest(identifier, sid, param, UserCenterActivity.class);
    } else {
      LocalStartActParam param = new LocalStartActParam.Builder()
          .packageName(packageName)
          .className(FloatBundleActivity.class.getName())
          .key(identifier)
          .param(routeTag)
          .build();
      sendStartActivityRequest(identifier, sid, param, FloatBundleActivity.class);
    }
  }

  public static void dispatchAction(String identifier, long sid) {
    // Unlike the show methods, this sends no push, and sid is not used.
    GameSession.start(identifier);
  }

  public static void doNothing(String identifier, long sid, String param) {
  }

  /**
   * Adds a newly registered identify code to the parameters, wraps them in a start-activity push
   * and sends it as a PPush/PPushReq message addressed by sid and identifier. Each call registers
   * its own pending identifier, even when the same screen is requested twice.
   */
  public static void sendStartActivityRequest(String identifier, long sid, LocalStartActParam param, Class<?> activityClass) {
    LocalStartActParam.Builder builder = new LocalStartActParam.Builder(param);
    builder.identifyCode(createIdentifier(identifier));
    LocalPush push = new LocalPush.Builder()
        .pushType(LocalPushType.PushType_StartActivity)
        .startActParam(builder.build())
        .build();
    MessageSender.send(MessageSender.buildForApp(PLocalType.PPush.getValue(), SPLocalPush.PPushReq.getValue(), sid, identifier,
        new LocalProtoBody.Builder()
            .push(push)
            .build()));
  }

  public static void showRealName(final String identifier, long sid, final String mid, final int realNameStatus, final int realNameRemainCount) {
    Map<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("intent_key_param", mid);
    // The params map holds only strings, so the numbers travel as decimal text; for example,
    // status 2 becomes "2".
    mapParam.put("intent_key_real_name_status", realNameStatus + "");
    mapParam.put("intent_key_real_name_remain_count", realNameRemainCount + "");
    LocalStartActParam param = new LocalStartActParam.Builder()
        .packageName(packageName)
        .className(AccountRealNameActivity.class.getName())
        .key(identifier)
        .params(mapParam)
        .build();
    sendStartActivityRequest(identifier, sid, param, AccountRealNameActivity.class);
  }

  public static void showActivationCode(final String identifier, long sid) {
    LocalStartActParam param = new LocalStartActParam.Builder()
        .packageName(packageName)
        .className(ActivationCodeActivity.class.getName())
        .key(identifier)
        .build();
    sendStartActivityRequest(identifier, sid, param, ActivationCodeActivity.class);
  }

  public static void showAntiAddiction(final String identifier, long sid, String data) {
    LocalStartActParam param = new LocalStartActParam.Builder()
        .packageName(packageName)
        .className(AntiAddictionActivity.class.getName())
        .key(identifier)
        .param(data)
        .build();
    sendStartActivityRequest(identifier, sid, param, AntiAddictionActivity.class);
  }

  public static void showGuestBindMobile(final String identifier, long sid) {
    LocalStartActParam param = new LocalStartActParam.Builder()
        .packageName(packageName)
        .className(GuestUserBindMobileActivity.class.getName())
        .key(identifier)
        .build();
    sendStartActivityRequest(identifier, sid, param, GuestUserBindMobileActivity.class);
  }

  public static void showWebview(final String identifier, long sid, String credit, String mid, String forwardUrl) {
    // forwardUrl comes URL-encoded from its caller.
    final String url = String.format("https://portal.example/forward/wck.do?ogauth_credit=%s&ogauth_mid=%s&forwardUrl=%s", Uri.encode(credit), Uri.encode(mid), forwardUrl);
    Map<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("INTENT_TITLE", "\u8bba\u575b");
    mapParam.put("INTENT_URL", url);
    // The identifier also arrives as key. Because launchActivity applies params after key, this
    // entry is the one that ends up in the intent, with the same value.
    mapParam.put("intent_key_id", identifier);
    LocalStartActParam param = new LocalStartActParam.Builder()
        .packageName(packageName)
        .className(WebviewActivity.class.getName())
        .key(identifier)
        .params(mapParam)
        .build();
    sendStartActivityRequest(identifier, sid, param, WebviewActivity.class);
  }

  /**
   * The game's side of a start-activity push: the activity it names opens over the game's
   * activity.
   */
  @LocalProtoAnnotation(messageType = 6, subType = 1)
  public static void onStartActivity(LocalProto proto) throws ClassNotFoundException {
    // identifyCode is the code attached by sendStartActivityRequest on the sending side.
    // Class.forName throws ClassNotFoundException for an unknown className, and that exception
    // propagates out of this handler.
    LocalStartActParam param = proto.body.push.startActParam;
    launchActivity(ActivityHolder.getInstance().getActivity(), param.identifyCode, param, Class.forName(param.className));
  }

  /**
   * Empty action, uri, key and param fields are left out of the intent rather than set to empty
   * values.
   * The params map's entries become extras of their own.
   */
  private static void launchActivity(Activity activity, String identifier, LocalStartActParam param, Class<?> activityClass) {
    Intent intent = new Intent(activity, activityClass);
    // The identify code travels under intent_key_identify, separately from key, which lands in
    // intent_key_id.
    intent.putExtra("intent_key_identify", identifier);
    if (!TextUtils.isEmpty(param.action)) {
      intent.setAction(param.action);
    }
    if (!TextUtils.isEmpty(param.uri)) {
      intent.setData(Uri.parse(param.uri));
    }
    if (!TextUtils.isEmpty(param.key)) {
        intent.putExtra("intent_key_id", param.key);
    }
    if (!TextUtils.isEmpty(param.param)) {
      intent.putExtra("intent_key_param", param.param);
    }
    if (param.params != null) {
      // Map entries are applied after the fixed extras, so an entry named intent_key_id or
      // intent_key_param replaces the value set above.
      for (Map.Entry<String, String> entry : param.params.entrySet()) {
        intent.putExtra(entry.getKey(), entry.getValue());
      }
    }
    activity.startActivity(intent);
    // Passing 0 for both animations turns off the transition, so the screen appears at once.
    activity.overridePendingTransition(0, 0);
  }

  /**
   * Returns true only while identifier is still pending and the time in its second field is 0 to 9
   * TimeUtil units behind now. For example, "42|1000|500.0" checked at 1004 gives a difference of
   * 4 and returns true; checked at 1012, it is removed and false is returned. A successful check
   * leaves the code pending, so it can pass again until the 15-second removal. A parse failure is
   * logged and yields false.
   */
  public static boolean consumeIdentifier(String identifier) {
    try {
      synchronized (lock) {
        if(!pendingIdentifiers.contains(identifier)) {
          return false;
        }
      }

      // split takes a regex, so the separator is escaped; a bare | would match the empty string
      // and split between every character.
      long time = Long.valueOf(identifier.split("\\" + SEPARATOR)[1]);
      long timeDiff = TimeUtil.now() - time;
      if (timeDiff >= 0 && timeDiff < 10) {
        return true;
      } else {
        synchronized (lock) {
          pendingIdentifiers.remove(identifier);
        }
        return false;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }

  /**
   * Joins appId's hash, the current TimeUtil time and that time times a random factor with |. For
   * example, hash 42, time 1000 and random 0.5 give "42|1000|500.0". The middle field is what
   * consumeIdentifier compares against the clock. A null appId throws before anything is
   * registered.
   */
  public static String createIdentifier(String appId) {
    long time = TimeUtil.now();
    final String identifier = appId.hashCode() + SEPARATOR + time + SEPARATOR + (time * Math.random());
    synchronized (lock) {
      pendingIdentifiers.add(identifier);
    }
    // Discard the identifier after 15 seconds
    TaskScheduler.getInstance().postDelayed(2, new Runnable() {
      @Override
      public void run() {
        synchronized (lock) {
          pendingIdentifiers.remove(identifier);
        }
      }
    }, 15000L);
    return identifier;
  }
}
