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

    /**
     * 初始化结果：code 0 成功，101 失败（msg 为原因）
     */
    public void callBackInitListener(int code, String msg) {
    }

    /**
     * 注销结果：code 0 已注销
     */
    public void callBackLogoutListener(int code) {
    }

    /**
     * 支付结果：code 0 已支付，其余未支付；cpOrderId 为游戏的订单号
     */
    public void callBackPayListener(int code, String cpOrderId) {
    }

    /**
     * 退出结果：isExit 为 true 时游戏退出，false 时继续游戏
     */
    public void callBackExitListener(boolean isExit) {
    }
}
