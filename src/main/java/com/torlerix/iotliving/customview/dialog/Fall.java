/*
 * Entrance effect for a dialog view: it shrinks from double size through 1.5 to normal while
 * fading in, the fade lasting mDuration*3/2, for example 1050 when mDuration is 700.
 */
package com.torlerix.iotliving.customview.dialog;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects {

  @Override
  protected void setupAnimation(View view) {
    getAnimatorSet().playTogether(
    ObjectAnimator.ofFloat(view,"scaleX",new float[]{2,1.5f,1}).setDuration(mDuration),
    ObjectAnimator.ofFloat(view,"scaleY",new float[]{2,1.5f,1}).setDuration(mDuration),
    ObjectAnimator.ofFloat(view,"alpha",new float[]{0,1}).setDuration(mDuration*3/2)
    );
  }
}
