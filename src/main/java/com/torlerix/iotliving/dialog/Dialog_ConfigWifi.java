/*
 * Shows a centered, full-width Wi-Fi tip dialog whose text line ends with a caller-supplied title,
 * and reports the confirm tap to an optional listener. Construction stores the context and runs
 * init, which searches the wrapper chain for an Activity and logs when none is found. onCreate,
 * run by Dialog on first creation or show, sets the layout, window size and animation, fills the
 * text and wires the button. The button never closes the dialog itself, so a listener that wants
 * it gone must dismiss it.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlerix.iotliving.R;

public class Dialog_ConfigWifi extends Dialog {

  /**
   * Read at click time; when null, taps on the confirm button do nothing.
   */
  private DialogListener dialogListener;
  /**
   * Set only by the constructor that takes a title string.
   */
  private String alertTitle;

  /**
   * Single callback for the confirm button.
   */
  public interface DialogListener{
    public void CallBack_OK();
  }

  /**
   * Can be set or replaced any time before a tap, since onCreate does not capture it.
   */
  public void setDialogListener(DialogListener dialogListener){
    this.dialogListener=dialogListener;
  }

  private Context context;

  public Dialog_ConfigWifi(@NonNull Context context,String title) {
    super(context, R.style.MyDialog);
    this.context=context;
    this.alertTitle = title;
    init(context);
  }

  public Dialog_ConfigWifi(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    this.context=context;
    init(context);
  }

  protected Dialog_ConfigWifi(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    this.context=context;
    init(context);
  }

  private void init(Context context){
    Activity activity=getActivityFromContext(context);
    if(activity==null){
      Log.e("ConfigDeviceBlurDialog","context is not a ShockSettingActivity Context......");
      return;
    }
    // Walks wrappers until an Activity appears; the loop ends at the first context that is not a
    // ContextWrapper, returning null.
    ViewGroup vp=(ViewGroup)activity.getWindow().getDecorView();
  }

  // Unwraps ContextWrappers until an Activity is found
  private Activity getActivityFromContext(Context context){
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
    setContentView(R.layout.layout_configwifi);
    Window window=getWindow();
    WindowManager.LayoutParams layoutParams=window.getAttributes();
    // Full window width, height fitted to content; applied through setAttributes below.
    layoutParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
    layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
    getWindow().setGravity(Gravity.CENTER);
    window.setAttributes(layoutParams);
    window.setWindowAnimations(R.style.dialog_anim);

    TextView title = findViewById(R.id.light_lizvie_confwifitip_text_2);
    // Concatenating a CharSequence turns it into a plain String, dropping any styling; with title
    // "Home" the line reads the tip text, then "Home", then a closing parenthesis.
    title.setText(context.getText(R.string.LIG_NEW_ADD_WIFI_TIP4)+alertTitle+")");

    Button btn_sure= findViewById(R.id.light_lizvie_confwifitip);
    btn_sure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // No dismiss here: the listener decides whether the dialog closes.
        if (dialogListener != null) {
          dialogListener.CallBack_OK();
        }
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
