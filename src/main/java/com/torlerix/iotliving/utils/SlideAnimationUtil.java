/*
 * Starts entrance animations on a view: a slow fade, slides in from the left or right, and a rise
 * from below with a fade that can repeat forever. translate builds each slide with one coordinate
 * type for all four values, and fromBottom combines a slide and a fade that share one decelerating
 * curve. The public methods only pick the pieces and start them on the given view.
 */
package com.torlerix.iotliving.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Entrance animations for views that have just been made visible.
 */
public class SlideAnimationUtil {

    /**
     * Fades the view in slowly.
     */
    public static void showSlow1(Context context, View view) {
        // A full second from invisible to opaque.
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(1000);
        view.startAnimation(alpha);
    }

    /**
     * Slides the view in from its left.
     */
    public static void slideInFromLeft(Context context, View view) {
        // RELATIVE_TO_SELF with fromX -1 starts the view one full view width left of its place; a
        // 300 px wide view starts 300 px to the left.
        view.startAnimation(translate(-1f, 0f, 0f, 0f, Animation.RELATIVE_TO_SELF, 600));
    }

    /**
     * Slides the view in from the right edge of its parent.
     */
    public static void ImageViewInFromRight(Context context, View view) {
        // RELATIVE_TO_PARENT with 1 starts one parent width to the right, so the view enters from
        // the parent's right edge whatever its own size.
        view.startAnimation(translate(1f, 0f, 0f, 0f, Animation.RELATIVE_TO_PARENT, 600));
    }

    /**
     * Slides the view up into place from below while fading in.
     */
    public static void ViewInFromBottom(Context context, View view) {
        view.startAnimation(fromBottom());
    }

    /**
     * As ViewInFromBottom, over and over, to draw attention to the view.
     */
    public static void ViewInFromBottomRepeat(Context context, View view) {
        AnimationSet set = fromBottom();
        // The repeat is set on each child rather than on the set. Both children last 800 ms, so
        // they restart in step.
        for (Animation animation : set.getAnimations()) {
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
        }
        view.startAnimation(set);
    }

    private static AnimationSet fromBottom() {
        // true makes the children share the set's interpolator, so the decelerate curve set below
        // governs both the slide and the fade.
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        // fromY 1 relative to itself starts the view one of its own heights below its place.
        set.addAnimation(translate(0f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 800));
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(800);
        set.addAnimation(alpha);
        return set;
    }

    private static TranslateAnimation translate(float fromX, float toX, float fromY, float toY, int type, long duration) {
        // The same type applies to all four values, so every from and to value is a fraction of
        // the same reference.
        TranslateAnimation animation = new TranslateAnimation(type, fromX, type, toX, type, fromY, type, toY);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }
}
