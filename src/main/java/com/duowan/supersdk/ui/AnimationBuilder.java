/*
 * Builds a fade-in from fully transparent to opaque, with its duration taken from the spec.
 * setFillAfter keeps the final opaque state once the animation ends instead of reverting. The
 * Short and Long spec subclasses add nothing beyond their type; the duration alone sets the
 * timing.
 */
package com.duowan.supersdk.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 闪屏淡入动画
 */
public class AnimationBuilder {

    public static class AnimationSpec {
        final long duration;

        AnimationSpec(long duration) {
            this.duration = duration;
        }
    }

    public static class ShortAnimationSpec extends AnimationSpec {
        public ShortAnimationSpec(long duration) {
            super(duration);
        }
    }

    public static class LongAnimationSpec extends AnimationSpec {
        public LongAnimationSpec(long duration) {
            super(duration);
        }
    }

    private final AnimationSpec spec;

    public AnimationBuilder(AnimationSpec spec) {
        this.spec = spec;
    }

    public Animation build() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(spec.duration);
        animation.setFillAfter(true);
        return animation;
    }
}
