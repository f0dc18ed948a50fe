/*
 * On each notification, sets logging to verbose while the SDK reports online and to warnings
 * otherwise, then logs a fixed message tagged with this observer.
 */
package com.duowan.supersdk.util;

import android.util.Log;

import com.duowan.supersdk.core.SdkState;

import java.util.Observable;
import java.util.Observer;

final class SdkStateLoggingObserver implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        Logger.setLogLevel(SdkState.isOnline() ? Log.VERBOSE : Log.WARN);
        Logger.log(this, "监听的不是是否变化");
    }
}
