/*
 * Keeps one shared set of device, game and error fields and turns them into a signed, URL-encoded
 * form body. init fills the device and game fields from a Context and packs some of them into the
 * gameInfo and devInfo JSON strings. Setters fill the per-error fields such as code, name and msg.
 * toQueryString then encodes everything and appends repTime and a sign computed from pid, code and
 * that time. The body contains hijack=0, the text ExceptionReporter.SendTask looks for when it
 * switches hosts.
 */
package com.duowan.supersdk.excpreport.upload;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.duowan.supersdk.core.DeviceIdProvider;
import com.duowan.supersdk.util.DigestUtil;
import com.duowan.supersdk.util.UIUtils;
import com.google.gson.Gson;

import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ReportInfo implements Cloneable{
	/**
	 * Created when the class loads. The constructor is private, so every caller of getInstance
	 * shares and changes these same fields.
	 */
	private static ReportInfo INSTANCE = new ReportInfo();
	private String pid;

	// 异常码
	private int code;

	// 报错地方标识
	private String name;

	// 错误描述
	private String msg;

	// 游戏appid，业务ID
	private String gameId;

	// 游戏渠道
	private String channel;

	// 用户手机品牌型号
	private String machine;

	// 用户设备标示
	private String mid;

	// 虚拟标示
	private String imei;

	private String actTime;

	private String uid;

	// 附加信息
	private String extra;

	// 游戏信息json串(里面包含如下字段)
	private String gameInfo;
	private String platform;
	private String version;
	private String sdkVer;
	private String serverId;
	private String packageName;

	// 用户机型信息json串(里面包含如下字段)
	private String devInfo;
	private String mac;
	private String osVer;//操作系统版本
	private String osLang;
	private String screen;//屏幕分辨率
	private String netOper;//运营商
	private String netType;//网络类型


	/**
	 * Nothing in this class assigns it again, so toQueryString always writes hijack=0.
	 */
	private int hijack = 0;
	private int encrypt = 0;

	private ReportInfo(){
		this.platform = "2";
	}

	public static ReportInfo getInstance(){
		return INSTANCE;
	}

	/**
	 * Must run before toQueryString. Otherwise the device fields and both JSON strings are null
	 * and come out as empty parameters. Calling it again overwrites every field it sets, platform
	 * and encrypt included.
	 */
	public void init(Context ctx, String pid) {
		this.pid = pid;
		this.mid = DeviceIdProvider.getDeviceId(ctx);
		this.imei = DigestUtil.getImei(ctx);
		machine = Build.BRAND + " " + Build.MODEL;
		mac = getMacAddress();
		osVer = "android" + Build.VERSION.RELEASE;
		osLang = "java";
		screen = UIUtils.getScreenWidth(ctx) + "x" + UIUtils.getScreenHeight(ctx);
		netOper = DigestUtil.getNetworkOperator(ctx);
		netType = DigestUtil.getNetworkType(ctx)+"";
		platform = "2";
		version = DigestUtil.getAppVersion(ctx);
		sdkVer = "1.0.11";
		serverId = "0";
		packageName = ctx.getPackageName();
		encrypt = 0;
		// One map is reused for both JSON strings and cleared in between, so devInfo holds only
		// device keys. HashMap order is unspecified, so key order inside each JSON string is not
		// fixed.
		Map<String, String> map = new HashMap<>(2);
		map.put("platform", platform);
		map.put("version", version);
		map.put("sdkVer", sdkVer);
		map.put("serverId", serverId);
		map.put("pkgName", packageName);
		gameInfo = new Gson().toJson(map);
		//clear
		map.clear();
		map.put("mac", mac);
		map.put("osVer", osVer);
		map.put("osLang", osLang);
		map.put("screen", screen);
		map.put("netOper", netOper);
		map.put("netType", netType);
		devInfo = new Gson().toJson(map);
		map.clear();
	}

	public String getPid() {
		return pid;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getMachine() {
		return machine;
	}

	public String getMid() {
		return mid;
	}

	public String getImei() {
		return imei;
	}

	public int getHijack() {
		return hijack;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getExtra() {
		return extra;
	}


	public String getActTime() {
		return actTime;
	}

	public void setActTime(String actTime) {
		this.actTime = actTime;
	}

	public String getGameInfo() {
		return gameInfo;
	}

	public String getDevInfo() {
		return devInfo;
	}

	public int getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(int encrypt) {
		this.encrypt = encrypt;
	}

	@Override
	public Object clone(){
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public String toQueryString(){
		StringBuffer sb = new StringBuffer();
		sb.append("pid=" + encodeParam(this.getPid())).append("&");
		sb.append("code=" + encodeParam(this.getCode() + "")).append("&");
		sb.append("name=" + encodeParam(this.getName())).append("&");
		sb.append("msg=" + encodeParam(this.getMsg())).append("&");
		sb.append("gameId=" + encodeParam(this.getGameId())).append("&");
		sb.append("channel=" + encodeParam(this.getChannel())).append("&");
		sb.append("machine=" + encodeParam(this.getMachine())).append("&");
		sb.append("mid=" + encodeParam(this.getMid())).append("&");
		sb.append("imei=" + encodeParam(this.getImei())).append("&");
		sb.append("gameInfo=" + encodeParam(this.getGameInfo())).append("&");
		sb.append("devInfo=" + encodeParam(this.getDevInfo())).append("&");
		sb.append("hijack=" + encodeParam(this.getHijack() + "")).append("&");
		sb.append("uid=" + encodeParam(this.getUid())).append("&");
		sb.append("extra=" + encodeParam(this.getExtra())).append("&");
		sb.append("actTime=" + encodeParam(this.getActTime())).append("&");
		sb.append("encrypt=" + this.getEncrypt()).append("&");
		// encrypt and repTime are numbers and skip encodeParam. The same curTime goes into repTime
		// and into the sign, so the two agree.
		String curTime = System.currentTimeMillis() + "";
		sb.append("repTime=" + curTime).append("&");
		sb.append("sign=" + computeSign(curTime));
		return sb.toString();
	}

	private String computeSign(String timestamp) {
		// Joins the raw, unencoded pid and code with the time and a fixed suffix, with no
		// separators. Example: pid p1, code 7 and time 1000 give pid=p1code=7repTime=1000 plus the
		// suffix, which is passed to DigestUtil.digest. A null pid enters as the text null.
		StringBuffer sb = new StringBuffer(2);
		sb.append("pid=" + this.getPid()).append("code=" + this.getCode()).append("repTime=" + timestamp).append("<SIGN_SALT>");
		return DigestUtil.digest(sb.toString());
	}
	
	private String encodeParam(String value){
		// Null and empty values become an empty parameter. Other values are UTF-8 form-encoded, so
		// a space becomes + and & becomes %26. An encoding failure also yields an empty value.
		if(TextUtils.isEmpty(value))return "";
		String result = "";
		try{
			result = URLEncoder.encode(value,"utf-8");
		}catch(Exception e){}
		return result;

	}

	/**
	 * Tries eth0, then wlan0. Falls back to a fixed address string when neither interface exists,
	 * when it has no hardware address, or when a lookup throws.
	 */
	private String getMacAddress() {
		try {
			NetworkInterface iface = NetworkInterface.getByName("eth0");
			if(null == iface){
				iface = NetworkInterface.getByName("wlan0");
			}
			if(null == iface)return "02:00:00:00:00:02";
			byte[] addr = iface.getHardwareAddress();
			if(null == addr)return "02:00:00:00:00:02";
			StringBuffer macSB = new StringBuffer();
			for (byte b : addr) {
				// %02X prints each byte as two uppercase hex digits and shows negative bytes
				// unsigned. Bytes 0x0A and 0xFF give 0A:FF: before the trailing colon is cut. An
				// empty address array yields an empty string.
				macSB.append(String.format("%02X:", b));
			}
			if (macSB.length() > 0) {
				macSB.deleteCharAt(macSB.length() - 1);
			}
			return macSB.toString();
		}catch (Exception e){
			e.printStackTrace();
			return "02:00:00:00:00:02";
		}
	}
}
