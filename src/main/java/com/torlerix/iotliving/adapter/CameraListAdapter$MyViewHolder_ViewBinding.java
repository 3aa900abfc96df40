/*
 * Binds each view field of CameraListAdapter.MyViewHolder to its child view in an inflated camera
 * row, then clears those fields again. The constructor looks up every view by resource id and
 * casts it to the field's type, and unbind sets the same fields back to null. The MyViewHolder
 * constructor creates this binding through ButterKnife.bind. unbind may run only once, because the
 * cleared target marks the binding as spent.
 */
package com.torlerix.iotliving.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlerix.iotliving.R;

public class CameraListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, and that is how a second unbind call is detected.
   */
  private CameraListAdapter.MyViewHolder target;

  @UiThread
  public CameraListAdapter$MyViewHolder_ViewBinding(CameraListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the row view or
    // the view is of another type. The ids here must therefore stay in step with camera_main_item
    // and the @BindView annotations.
    target.img_snapshot = Utils.findRequiredViewAsType(source, R.id.snapshot_camera_item, "field 'img_snapshot'", ImageView.class);
    target.txt_nickname = Utils.findRequiredViewAsType(source, R.id.nickname_camera_item, "field 'txt_nickname'", TextView.class);
    target.txt_uid = Utils.findRequiredViewAsType(source, R.id.uid_camera_item, "field 'txt_uid'", TextView.class);
    target.txt_state = Utils.findRequiredViewAsType(source, R.id.state_camera_item, "field 'txt_state'", TextView.class);
    target.image_status = Utils.findRequiredViewAsType(source, R.id.image_status, "field 'image_status'", ImageView.class);
    target.img_alarm = Utils.findRequiredViewAsType(source, R.id.img_alarm, "field 'img_alarm'", ImageView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting_camera_item, "field 'setting'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'share'", ImageView.class);
    target.album = Utils.findRequiredViewAsType(source, R.id.img_album, "field 'album'", ImageView.class);
    target.light = Utils.findRequiredViewAsType(source, R.id.img_light, "field 'light'", ImageView.class);
    target.layout_edit = Utils.findRequiredViewAsType(source, R.id.layout_edit, "field 'layout_edit'", LinearLayout.class);
    target.rl_notification = Utils.findRequiredViewAsType(source, R.id.rl_notification, "field 'rl_notification'", RelativeLayout.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.img_notification, "field 'notification'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_detele, "field 'ivDelete'", ImageView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_detele, "field 'tvDelete'", TextView.class);
    target.layout_delete = Utils.findRequiredViewAsType(source, R.id.layout_delete, "field 'layout_delete'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraListAdapter.MyViewHolder target = this.target;
    // A second call to unbind throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the holder no longer keeps references to the row's views.
    target.img_snapshot = null;
    target.txt_nickname = null;
    target.txt_uid = null;
    target.txt_state = null;
    target.image_status = null;
    target.img_alarm = null;
    target.play = null;
    target.setting = null;
    target.share = null;
    target.album = null;
    target.light = null;
    target.layout_edit = null;
    target.rl_notification = null;
    target.notification = null;
    target.ivDelete = null;
    target.tvDelete = null;
    target.layout_delete = null;
  }
}
