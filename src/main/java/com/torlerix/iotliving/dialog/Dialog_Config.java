/*
 * Shows a centered, full-width tip dialog whose single button only dismisses it. Construction runs
 * init, which walks the context's wrapper chain looking for an Activity and logs an error when
 * none is found. Layout, window size, gravity and window animation are applied later in onCreate,
 * which Dialog runs when the dialog is first created or shown, so the button lookup depends on
 * that order.
 */
package com.torlerix.iotliving.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlerix.iotliving.R;

public class Dialog_Config extends Dialog {

  /**
   * Set only by the one-argument constructor.
   */
  private Context context;

  public Dialog_Config(@NonNull Context context) {
    super(context, R.style.MyDialog);
    this.context=context;
    init(context);
  }

  public Dialog_Config(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    init(context);
  }

  protected Dialog_Config(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    init(context);
  }

  /**
   * Looks up the hosting Activity; when the chain holds none it logs and returns early, and the
   * dialog is still built.
   */
  private void init(Context context){
    Activity activity=getActivityFromContext(context);
    if(activity==null){
      Log.e("ConfigDeviceBlurDialog","context is not a ShockSettingActivity Context......");
      return;
    }
   ViewGroup vp=(ViewGroup)activity.getWindow().getDecorView();
  }

  // Unwraps ContextWrappers until an Activity is found
  private Activity getActivityFromContext(Context context){
    // The loop stops at the first context that is not a ContextWrapper, so a chain without an
    // Activity ends in null instead of looping forever.
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity)context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.poppupwindow_config);
    Window window=getWindow();
    WindowManager.LayoutParams layoutParams=window.getAttributes();
    // MATCH_PARENT makes the dialog span the window width and WRAP_CONTENT sizes its height to the
    // layout; both take effect through setAttributes below.
    layoutParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
    layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
    getWindow().setGravity(Gravity.CENTER);
    window.setAttributes(layoutParams);
    window.setWindowAnimations(R.style.dialog_anim);
    // Only resolvable after setContentView above; before it findViewById returns null and setting
    // the listener would throw.
    Button btn_sure= findViewById(R.id.light_lizvie_confwifitip);
    btn_sure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The outer-class qualifier is needed because plain this inside the anonymous listener
        // refers to the listener.
        Dialog_Config.this.dismiss();
      }
    });
  }

  /**
   * Both window hooks only forward to Dialog and add no behavior.
   */
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

}
