/*
 * Entrance effect: the view turns about its Y axis from 90 degrees to face front while sliding in
 * from 300 pixels to the left, and fades in over mDuration*3/2.
 */
package com.torlerix.iotliving.customview.dialog;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects {

  @Override
  protected void setupAnimation(View view) {
    getAnimatorSet().playTogether(
        ObjectAnimator.ofFloat(view,"rotationY",new float[]{90,0}).setDuration(mDuration),
        ObjectAnimator.ofFloat(view,"translationX",new float[]{-300,0}).setDuration(mDuration),
        ObjectAnimator.ofFloat(view,"alpha",new float[]{0,1}).setDuration(mDuration*3/2)
    );
  }
}
