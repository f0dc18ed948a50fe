/*
 * init copies the game's activity and manifest data into AppHolder, SdkConfig, SdkConst and the
 * report template, starts statistics, points Picasso at the SDK's OkHttp client and shows the
 * splash. A one-shot dispatcher callback waits for SPLASH_FINISHED, then calls startService.
 * startService creates the database and login side, registers this object and an ActivityLauncher
 * with ProtoRouter, and binds the service. It reports init success only if the availability flag
 * is still set after binding. Game calls become LocalProto messages with a PLocalType and a
 * sub-type, stamped with the app id. The annotated handlers turn replies into listener callbacks.
 */
package com.yy.yyplaysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.duowan.supersdk.channel.AbsChannelSdk;
import com.duowan.supersdk.core.MessageDispatcher;
import com.duowan.supersdk.core.MessageIds;
import com.duowan.supersdk.core.SdkState;
import com.duowan.supersdk.excpreport.upload.ReportInfo;
import com.duowan.supersdk.http.HttpRequests;
import com.duowan.supersdk.ui.DuowanSplashActivity;
import com.duowan.supersdk.util.DigestUtil;
import com.duowan.supersdk.util.SdkConst;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.serversdk.protocol.LocalOrderInfo;
import com.yy.yyplaysdk.serversdk.protocol.LocalProto;
import com.yy.yyplaysdk.serversdk.protocol.LocalProtoBody;
import com.yy.yyplaysdk.serversdk.protocol.PLocalType;
import com.yy.yyplaysdk.serversdk.protocol.SPLocalExit;
import com.yy.yyplaysdk.serversdk.service.LocalProtoAnnotation;

import java.lang.ref.WeakReference;

/**
 * YY渠道（游戏持有的唯一对象），登录校验以渠道号 "YY" 发送。
 * 游戏先 setContext、setListenerMgr，再调用 init；其余调用以 LocalProto 发给 SDK 服务，
 * 结果经 SuperSdkListenerMgr 回调游戏。应用 id 与 key 取自游戏 manifest 的 meta-data
 * YYSDK_APP_ID、YYSDK_APP_KEY。
 */
public class ActivityHolder extends AbsChannelSdk {

    /**
     * Created eagerly with the class, so every getInstance call returns this same object.
     */
    private static final ActivityHolder INSTANCE = new ActivityHolder();

    /**
     * Created in startService, so it is null until the splash has finished. send, and with it
     * every game call below, depends on it.
     */
    private ServiceConnector connector;
    /**
     * Set true just before binding; onServiceUnavailable clears it.
     */
    private boolean serviceAvailable;

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public String getSDKSource() {
        // A fixed source name for this channel.
        return "yyplaysdk";
    }

    /**
     * 游戏的 Activity（setContext 设置），已销毁或未设置时为 null
     */
    public Activity getActivity() {
        // The activity is held only weakly, so once destroyed it can be collected and then reads
        // as null.
        WeakReference<Activity> ref = getmContext();
        return ref == null ? null : ref.get();
    }

    /**
     * Fills the registration data from the game's activity and manifest and shows the splash; the
     * SDK service starts once the splash has finished.
     */
    @Override
    public void init(final Activity activity) {
        AppContext.context = activity;
        SdkState.appContext = activity;
        // This is the orientation the activity requested, for example
        // SCREEN_ORIENTATION_LANDSCAPE, not the current display rotation.
        SdkState.orientation = activity.getRequestedOrientation();

        AppHolder app = AppHolder.getInstance();
        // getMetaValue returns null for a missing key, so appId and every field copied from it
        // below can be null.
        app.appId = DigestUtil.getMetaValue(activity, "YYSDK_APP_ID");
        app.appKey = DigestUtil.getMetaValue(activity, "YYSDK_APP_KEY");
        // gameId, defaultAppId and currentAccountKey all start out as the manifest app id.
        app.gameId = app.appId;
        app.defaultAppId = app.appId;
        app.currentAccountKey = app.appId;
        app.packageName = activity.getPackageName();
        app.channel = ChannelUtils.getChannel(activity);
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(app.packageName, 0);
            app.versionCode = info.versionCode;
            app.versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only logs, and versionCode and versionName keep whatever values
            // they held.
            Log.e("ActivityHolder", "no package info", e);
        }
        app.orientation = activity.getRequestedOrientation();
        // Masks the window flags, so flags with FLAG_FULLSCREEN (0x400) set give true and any
        // other combination gives false.
        app.fullscreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        app.isForeground = true;
        app.state = AppHolder.State.Inited;
        SdkConfig.getInstance().appId = app.appId;
        SdkConst.setCurrentAppId(app.appId);

        // The report template is filled here, so exception reports cloned from it carry the app
        // id, game id and channel.
        ReportInfo.getInstance().init(activity, app.appId);
        ReportInfo.getInstance().setGameId(app.gameId);
        ReportInfo.getInstance().setChannel(app.channel);
        StatsReporter.init(activity);
        StatsReporter.reportStartup();
        try {
            // Images load through the SDK's client, so the server setting applies to them too.
            Picasso.setSingletonInstance(new Picasso.Builder(activity.getApplicationContext())
                    .downloader(new OkHttp3Downloader(HttpRequests.client())).build());
        } catch (IllegalStateException e) {
            // setSingletonInstance throws once a Picasso singleton exists, for example on a second
            // init. The existing instance is then kept.
            Log.i("ActivityHolder", "Picasso already set by an earlier init");
        }

        // The callback is registered before the splash starts, so the splash's finished message
        // cannot arrive before a listener exists.
        MessageDispatcher.getInstance().addCallback(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MessageIds.SPLASH_FINISHED) {
                    // Removing itself makes startService run at most once, even if SPLASH_FINISHED
                    // arrives again. The copy-on-write list allows the removal during dispatch.
                    MessageDispatcher.getInstance().removeCallback(this);
                    startService(activity);
                }
                // MessageDispatcher ignores this result and hands every message to every callback
                // anyway.
                return false;
            }
        });
        activity.startActivity(new Intent(activity, DuowanSplashActivity.class));
    }

    /**
     * Opens the database, creates the service side (the login manager registers its handlers)
     * and registers the game with it; the game's handlers of the answers register here too.
     */
    private void startService(Activity activity) {
        // The provider is created only for its constructor's effect; the instance is not kept.
        new YyPlayDbProvider();
        // The first call creates LoginManager, which registers its handlers before this object
        // registers its own.
        AccountManager.getInstance();
        // Registers the @LocalProtoAnnotation methods below, so replies from the service reach the
        // game's listener.
        ProtoRouter.register(this);
        ProtoRouter.register(new ActivityLauncher());
        // The flag is set before bind. If onServiceUnavailable runs during bind, it leaves the
        // flag false and the success callback below is skipped.
        serviceAvailable = true;
        connector = new ServiceConnector();
        connector.bind(activity);
        if (serviceAvailable) {
            StatsReporter.reportLoginInitSuccess();
            // Code 0 means success for the init listener; 101 means failure.
            getListenerMgr().callBackInitListener(0, "");
        }
    }

    /**
     * The SDK service gave no binder, so the SDK cannot serve the game.
     */
    public void onServiceUnavailable() {
        Log.e("ActivityHolder", "SDK service unavailable");
        serviceAvailable = false;
        StatsReporter.reportLoginInitFail("SDK服务不可用");
        getListenerMgr().callBackInitListener(101, "SDK服务不可用");
    }

    private void send(int type, int subType, LocalProtoBody body) {
        // Every game request carries the app id that init stored in AppHolder.
        connector.sendProto(MessageSender.buildForApp(type, subType, 0L, AppHolder.getInstance().appId, body));
    }

    @Override
    public void login(Activity ctx) {
        // login, logout, openUserCenter and toForum differ only in their PLogin sub-type, and none
        // of them sends a body.
        send(PLocalType.PLogin.getValue(), 1, null);
    }

    @Override
    public void logout(Activity ctx) {
        send(PLocalType.PLogin.getValue(), 3, null);
    }

    @Override
    public void openUserCenter(Activity ctx) {
        send(PLocalType.PLogin.getValue(), 7, null);
    }

    @Override
    public void toForum(Activity ctx) {
        send(PLocalType.PLogin.getValue(), 9, null);
    }

    @Override
    public void exit(Activity ctx) {
        // This only sends the request; the game learns whether to quit from onExitRes.
        send(PLocalType.PExit.getValue(), SPLocalExit.PExitReq.getValue(), null);
    }

    @Override
    public void pay(Activity ctx, String serverId, String prodName, long amount, String cpOrderId) {
        LocalOrderInfo order = new LocalOrderInfo.Builder()
                .serverId(serverId)
                .prodName(prodName)
                .amount(amount)
                .sdkOrderId(cpOrderId)
                .build();
        // The game's order id travels as sdkOrderId, and onPayRes hands it back to the game as
        // cpOrderId.
        send(PLocalType.PPay.getValue(), 1, new LocalProtoBody.Builder().orderInfo(order).build());
    }

    /**
     * The SDK logged the user in: the login check gives the game its result.
     */
    @LocalProtoAnnotation(messageType = 2, subType = 2)
    public void onLoginRes(LocalProto proto) {
        // The head uid is converted to text for bindUserInfo, for example 12345 becomes "12345".
        // The login check that follows gives the game its result.
        bindUserInfo(String.valueOf(proto.head.uid), proto.body.loginRes.sid);
    }

    @LocalProtoAnnotation(messageType = 2, subType = 4)
    public void onLogoutRes(LocalProto proto) {
        // The service's result code is passed to the game unchanged.
        getListenerMgr().callBackLogoutListener(proto.body.result.code);
    }

    @LocalProtoAnnotation(messageType = 3, subType = 2)
    public void onPayRes(LocalProto proto) {
        // Passes the service's code and the order id from the reply, so the game can match the
        // result to its order.
        getListenerMgr().callBackPayListener(proto.body.result.code, proto.body.payRes.cpOrderId);
    }

    @LocalProtoAnnotation(messageType = 7, subType = 2)
    public void onExitRes(LocalProto proto) {
        // The service decides isExit; true tells the game to quit and false to keep playing.
        getListenerMgr().callBackExitListener(proto.body.exitRes.isExit);
    }
}
