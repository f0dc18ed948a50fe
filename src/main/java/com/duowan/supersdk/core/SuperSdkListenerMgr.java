package com.duowan.supersdk.core;

/**
 * 统一回调出口：游戏传入并重写 callBack* 方法接收结果，回调在主线程。
 */
public class SuperSdkListenerMgr {

    /**
     * 登录结果：code 0 成功（sid 与 extraInfo 有值），101 失败（msg 为原因）
     */
    public void callBackLoginListener(int code, String sid, String msg, String extraInfo) {
    }

    public void callBackLoginListener(int code, String msg) {
        callBackLoginListener(code, null, msg, null);
    }
}
