/*
 * Entrance effect: the view tilts about its X axis from 90 degrees, edge-on, to flat while rising
 * from 300 pixels lower, and fades in over mDuration*3/2.
 */
package com.torlerix.iotliving.customview.dialog;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateBottom extends BaseEffects {

  @Override
  protected void setupAnimation(View view) {
    getAnimatorSet().playTogether(
    ObjectAnimator.ofFloat(view,"rotationX",new float[]{90,0}).setDuration(mDuration),
    ObjectAnimator.ofFloat(view,"translationY",new float[]{300,0}).setDuration(mDuration),
    ObjectAnimator.ofFloat(view,"alpha",new float[]{0,1}).setDuration(mDuration*3/2)
    );
  }
}
