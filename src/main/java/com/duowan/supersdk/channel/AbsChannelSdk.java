package com.duowan.supersdk.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.duowan.supersdk.core.SdkInterface;
import com.duowan.supersdk.core.SuperSdkListenerMgr;
import com.duowan.supersdk.entity.SdkInitResult;
import com.duowan.supersdk.entity.SuperSdkLoginEntity;
import com.duowan.supersdk.excpreport.ExceptionReport;
import com.duowan.supersdk.excpreport.upload.ReportInfo;
import com.duowan.supersdk.http.HttpRequestManager;
import com.duowan.supersdk.http.ResponseErrorListener;
import com.duowan.supersdk.http.ResponseListener;
import com.duowan.supersdk.core.SdkState;
import com.duowan.supersdk.store.SdkPrefs;
import com.duowan.supersdk.util.DigestUtil;
import com.duowan.supersdk.util.SdkConst;
import com.duowan.supersdk.util.SignedUrlBuilder;
import com.google.gson.Gson;
import com.yy.yyplaysdk.ActivityHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for channel SDK adapters: it keeps the channel's login state, sends the server-side login
 * check, and sends the parsed result to the shared login listener. Most optional SdkInterface
 * features are stubbed here to off or no-op defaults, so a subclass overrides only what its
 * channel supports.
 */
public abstract class AbsChannelSdk implements SdkInterface{

    /** 初始化结果 */
    protected SdkInitResult mSuperSdkInitResult;
    /**
     * Used both to parse the login-check response and to build the default extra-info JSON, so one
     * Gson instance serves every request made through this object.
     */
    protected Gson gson = new Gson();

    /** 统一回调出口 */
    private SuperSdkListenerMgr mgr;

    /**
     * Held weakly so this object does not keep an Activity alive; whoever reads it must handle a
     * cleared reference.
     */
    private WeakReference<Activity> mContext;

    /**
     * 登录校验请求中携带广告id的额外信息格式
     */
    protected String advExtraFormat = "{\"advertId\":\"%s\"}";

    protected String channelAppId = null;
    protected String channelUid = null;
    protected String extend = null;
    protected String channelSource = null;
    /**
     * Every token passed to the three-argument bindUserInfo is handed to this monitor, and
     * getMonitorResult reads its warning flag.
     */
    protected SdkMethodMoniInterface methodMonitor;
    /**
     * Set from the credit field of a successful login-check response and never cleared here, so it
     * holds the last login's value.
     */
    protected String accountCredit;
    /**
     * Platform uid from the last successful check; it stays 0 until a response with status 200 and
     * non-null data arrives.
     */
    protected long gUid;

    private static final String TAG = "AbsChannelSdk";

    /**
     * The field has no initializer, so this always installs the default monitor;
     * replaceMethodMonitor can swap it later.
     */
    public AbsChannelSdk() {
        if( methodMonitor == null ) {
            methodMonitor = new DefaultMethodMonitor();
        }
    }

    public SdkInitResult getmSuperSdkInitResult() {
        return mSuperSdkInitResult;
    }

    public void setmSuperSdkInitResult(SdkInitResult mSuperSdkInitResult) {
        this.mSuperSdkInitResult = mSuperSdkInitResult;
    }

    public SuperSdkListenerMgr getListenerMgr() {
        return mgr;
    }

    public void setListenerMgr(SuperSdkListenerMgr mgr) {
        this.mgr = mgr;
    }


    public WeakReference<Activity> getmContext() {
		return mContext;
	}

	public void setContext(WeakReference<Activity> mContext) {
		this.mContext = mContext;
	}

    public String getChannelAppId() {
        return channelAppId;
    }

    public void setChannelAppId(String channelAppId) {
        this.channelAppId = channelAppId;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getChannelSource() {
        return channelSource;
    }

    public void setChannelSource(String channelSource) {
        this.channelSource = channelSource;
    }

    /**
     * 作为渠道的服务端验证使用
     */
    public void bindUserInfo(final String uid, final String token) {
        // Only this two-argument overload checks the network first; calling the three-argument
        // version directly sends the request without this check or toast.
        if (DigestUtil.isNetworkAvailable() == false) {
            DigestUtil.showToast("网络不可用，请检查网络连接");
            return;
        }

        // Passing null for extraInfo makes the success path build the extra info from the
        // response's nickname, portrait and gender.
        this.bindUserInfo(uid, token, null);
    }

    /**
     * 网络是否可用
     */
    public boolean isNetWorkAvaliable() {
        return DigestUtil.isNetworkAvailable();
    }


	@Override
	public void openUserCenter(Activity ctx) {

	}

    /**
     * Null or empty nickname and portrait become empty strings, and gender is turned into text.
     * For example, a null nickname, portrait "p.png" and gender 1 give the keys nick "", portrait
     * "p.png" and gender "1", in HashMap order.
     */
    private String buildExtraInfo( SuperSdkLoginEntity.Data data ) {
        Map<String,String> map = new HashMap<String,String>();
        map.put( "nick", TextUtils.isEmpty(data.getNickname())?"":data.getNickname() );
        map.put( "portrait", TextUtils.isEmpty(data.getPortrait())?"":data.getPortrait() );
        map.put( "gender", data.getGender()+ "");
        return gson.toJson(map);
    }

	/**
	 * Builds the signed check URL from the app id, channel id, uid, token, SDK source and optional
	 * advert info, then reports the outcome through the listener manager with code 0 for success
	 * or 101 for failure.
	 */
	public void bindUserInfo(String uid, final String token, final String extraInfo) {
		String channelId = getChannelId();
        // Subclasses that also implement ActivityHolder always report the channel as "YY",
        // whatever the configured alias channel is.
        if( (this instanceof ActivityHolder) ) {
            channelId = "YY";
        }
        String currentSdkChannel = getSDKSource();
		// An empty or null advert id is passed on as it is; a stored id such as "abc" is wrapped
		// into {"advertId":"abc"} before signing.
		String advId = SdkPrefs.getAdvertId();
        if( !TextUtils.isEmpty(advId) ) {
            advId = String.format(advExtraFormat, advId);
        }
		String checkUrl = SignedUrlBuilder.buildSignedUrl(SdkConst.getCurrentAppId(),
		        channelId, uid, token, currentSdkChannel, advId);

		// Exactly one of the two listeners below ends the login flow, and both report through
		// getListenerMgr(), so setListenerMgr must be called before login.
		HttpRequestManager.getInstance().submitStringHttpRequest(checkUrl,
				new ResponseListener(){
                    @Override
                    public void onResponse(Object response) {
                        handleLoginResponse((String) response);
                    }

                    public void handleLoginResponse(String response) {
                        // An empty body gets the same failure code as a bad response, and it is
                        // also logged as a network exception.
                        if (TextUtils.isEmpty(response)) {
                            getListenerMgr().callBackLoginListener(101, "登录失败 response is null");
                            ExceptionReport.normalExpReport(ExceptionReport.ExceptionType.Excep_Network, "外部渠道SDKcheck结果异常:结果为空", new String[0]);
                        } else {
                            try {
                                // Malformed JSON throws here and lands in the catch below, so a
                                // parse error is reported as a login failure, not thrown out of
                                // the listener.
                                SuperSdkLoginEntity superSdkLoginEntity = gson.fromJson(response, SuperSdkLoginEntity.class);
                                // Only status 200 goes on to read data; any other status fails
                                // with the server's message added.
                                if (superSdkLoginEntity.getStatus() == 200) {
                                    if (superSdkLoginEntity.getData() != null) {
                                        SuperSdkLoginEntity.Data data = superSdkLoginEntity.getData();
                                        // The uid and tuid are stored in prefs, the report info
                                        // and fields before the command is checked, so they are
                                        // updated even when the command then rejects the login.
                                        SdkPrefs.setUid(String.valueOf(data.getUid()));
                                        ReportInfo.getInstance().setUid(data.getUid() + "");
                                        setChannelUid(data.getTuid());
                                        SdkPrefs.setTuid(data.getTuid());
                                        accountCredit = data.getCredit();
                                        setExtend(data.getExtend());
                                        gUid = data.getUid();
                                        //正常
                                        if (data.getCommand() == 0 && !DigestUtil.isEmpty(data.getSid())) {
                                            // Command 0 counts as success only with a non-empty
                                            // sid; command 0 with an empty sid skips the command-1
                                            // branch and falls to the final failure branch.
                                            getListenerMgr().callBackLoginListener(0,
                                                    data.getSid(), "",
                                                    TextUtils.isEmpty(extraInfo)?buildExtraInfo(data):extraInfo);
                                        } else if (data.getCommand() == 1) {//正常，并提示
                                            // Command 1 succeeds even if the sid is empty, then
                                            // shows the server's tip as a toast.
                                            getListenerMgr().callBackLoginListener(0,
                                                    data.getSid(), "",
                                                    TextUtils.isEmpty(extraInfo)?buildExtraInfo(data):extraInfo);
                                            DigestUtil.showToast(data.getLoginTips());
                                        } else if (data.getCommand() == 2) {//失败并提示
                                            // Command 2 fails and shows the server's tip, so the
                                            // user sees why.
                                            getListenerMgr().callBackLoginListener(101, data.getLoginTips());
                                            DigestUtil.showToast(data.getLoginTips());
                                        } else {//失败
                                            // Any other command, including 0 with no sid, fails
                                            // quietly, with the tip passed only to the listener.
                                            getListenerMgr().callBackLoginListener(101, data.getLoginTips());
                                        }
                                    } else {
                                        // Status 200 with no data object is still a failure.
                                        getListenerMgr().callBackLoginListener(101, "登录失败:data is null");
                                    }
                                } else {
                                    getListenerMgr().callBackLoginListener(101, "登录失败:" + superSdkLoginEntity.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The exception message is added to the report only when the
                                // exception is non-null.
                                getListenerMgr().callBackLoginListener(101, "登录失败:结果异常");
                                ExceptionReport.normalExpReport(ExceptionReport.ExceptionType.Excep_Network, "外部渠道SDKcheck结果异常:" + (e == null ? "" : e.getMessage()), new String[0]);
                            }
                        }
                    }

                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        // Transport failures use the same 101 code as a rejected login, so
                        // listeners tell them apart only by the message.
                        getListenerMgr().callBackLoginListener(101, "登录失败网络异常");
                        ExceptionReport.normalExpReport(ExceptionReport.ExceptionType.Excep_Network, "外部渠道SDKcheck网络异常:" + (error == null ? "" : error.getMessage()), new String[0]);
                    }
                });
        // The token is registered right after the request is handed to the HTTP manager, whether
        // or not the check later succeeds.
        if( methodMonitor != null ) {
            methodMonitor.addmonitor(token);
        }
	}

	@Override
	public boolean needShowUserCenter(Activity ctx) {
		return false;
	}

    @Override
    public boolean isShowForum(Activity ctx) {
        return false;
    }

    @Override
    public void toForum(Activity ctx) {

    }

    @Override
    public String getChannelId() {
        // Reads the "gameAliasChannel" entry from the app configuration through the global app
        // context, so SdkState.appContext must be set before login.
        return DigestUtil.getConfigValue(SdkState.appContext, "gameAliasChannel");
    }

    @Override
    public int getAdultStatus(Activity ctx) {
        // Default adult status for channels without their own real-name check; subclasses that
        // support it override this.
        return 1;
    }

    @Override
    public boolean isSupportFcm(Activity ctx) {
        return false;
    }

    @Override
    public void verifyAdult(Activity context) {

    }

    @Override
    public void openCustomerServicePage(Activity ctx) {

    }

    /**
     * 检查手机绑定情况
     */
    @Override
    public void checkBindPhone(Activity context) {
    }

    /**
     * 显示绑定手机界面
     */
    @Override
    public void showBindPhoneView(Activity context) {
    }

    /**
     * 判断渠道是否支持绑定手机
     */
    @Override
    public boolean isSupportBindPhone(Activity context) {
        // 默认不支持绑定手机。SDK有需求的渠道重写此方法为 true 就支持了
        return false;
    }

    @Override
    public boolean isSupportCustomerService(Activity context) {
        // 默认不支持
        return false;
    }

    /**
     * With no monitor, because replaceMethodMonitor was given null, this reports no warning and
     * does not throw.
     */
    public boolean getMonitorResult() {
        if( methodMonitor != null ) {
            return methodMonitor.isMonitorWarn();
        }
        return false;
    }

    /**
     * Clearing is skipped when no monitor is installed.
     */
    public void clearMonitorState() {
        if( methodMonitor != null ) {
            methodMonitor.cleanMonitorState();
        }
    }

    /**
     * Null is accepted; it turns off token monitoring, since every monitor call here checks for
     * null first.
     */
    public void replaceMethodMonitor(SdkMethodMoniInterface methodMonitor) {
        this.methodMonitor = methodMonitor;
    }

    /**
     * Left empty on purpose; login is driven by the channel subclass, and the check goes through
     * bindUserInfo.
     */
    @Deprecated
    @Override
    public void login(Activity ctx) {
    }
}
