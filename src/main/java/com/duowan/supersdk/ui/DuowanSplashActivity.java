/*
 * Concrete splash screen. It applies the orientation set in SdkState on resume and supplies a
 * LongAnimationSpec animation. When the splash ends, it posts finishTask through SdkState, which
 * closes the activity and dispatches SPLASH_FINISHED.
 */
package com.duowan.supersdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.animation.Animation;

import com.duowan.supersdk.core.MessageDispatcher;
import com.duowan.supersdk.core.MessageIds;
import com.duowan.supersdk.core.SdkState;
import com.duowan.supersdk.util.Logger;

public class DuowanSplashActivity extends AbsSplashActivity {

    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            // finish runs first and the SPLASH_FINISHED message goes out after it, so receivers
            // hear of it only once the activity has been asked to close.
            finish();
            Message message = Message.obtain();
            message.what = MessageIds.SPLASH_FINISHED;
            MessageDispatcher.getInstance().sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The check reads the current resources, but the log prints newConfig.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.log(this, "横屏" + newConfig.orientation);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.log(this, "竖屏" + newConfig.orientation);
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so the orientation is corrected before the base class starts
        // the splash animation.
        if (this.getRequestedOrientation() != SdkState.getOrientation()) { //请求的屏幕方向与设定不一致时重新设置
            this.setRequestedOrientation(SdkState.getOrientation());
            Logger.log(this, " setOrientation:" + SdkState.getOrientation());
        }
        super.onResume();
    }
    @Override
    public void onSplashEnd() {
        SdkState.post(finishTask);
    }

    @Override
    public Animation getAnimation() {
        return new AnimationBuilder(new AnimationBuilder.LongAnimationSpec(1500L)).build();
    }
}
