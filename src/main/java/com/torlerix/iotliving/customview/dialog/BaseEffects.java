/*
 * Abstract base of the dialog entrance effects. Each subclass fills the shared AnimatorSet in
 * setupAnimation, and callers take that set through getAnimatorSet to run it.
 */
package com.torlerix.iotliving.customview.dialog;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * Base of the dialog entrance effects (Fall, RotateBottom, RotateLeft, RotateRight, SideFall). Each
 * effect fills the shared AnimatorSet in setupAnimation, timing its animators from mDuration.
 */
public abstract class BaseEffects {

    /**
     * Length of an effect's main animators in milliseconds; the fades run 1.5 times as long.
     */
    protected long mDuration = 400;

    /**
     * Created on first request, so every later call returns the same set.
     */
    private AnimatorSet mAnimatorSet;

    protected abstract void setupAnimation(View view);

    public AnimatorSet getAnimatorSet() {
        if (mAnimatorSet == null) {
            mAnimatorSet = new AnimatorSet();
        }
        return mAnimatorSet;
    }
}
