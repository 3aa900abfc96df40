/*
 * Displays one card per camera from the shared static HiDataValue.CameraList and passes taps,
 * moves and deletes on to the caller. onBindViewHolder fills a card from a MyCamera: a snapshot
 * sized to the screen at 16:9, a light icon for certain models, a connection status icon and
 * label, alarm and push icons, and click listeners. Each listener reports the tapped view's id
 * plus the camera to the MainActivity.OnButtonClickListener. notifyItem refreshes only the
 * status-related views of a card already on screen, found by its UID text, without a full rebind.
 * As an ItemTouchMoveListener it reorders the shared list and stores every camera's new index on a
 * move, while removal is handed to OnDeleteClickListener.
 */
package com.torlerix.iotliving.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.MainActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.itemtouchhelper.ItemTouchMoveListener;
import com.torlerix.iotliving.utils.DensityUtil;
import com.torlerix.iotliving.utils.SharePreUtils;

import java.io.File;
import java.util.Collections;

public class CameraListAdapter extends RecyclerView.Adapter<CameraListAdapter.MyViewHolder> implements ItemTouchMoveListener {

    /**
     * Connection-state labels from R.array.connect_state. They are indexed directly by connect
     * states 0 to 4, and entry 2 is reused for state -8, so the array needs at least five entries.
     */
    private String[] str_state;
    private Context context;
    /**
     * Last label written by either bind path. It is shared by all rows and only used as a
     * temporary.
     */
    private String strState;
    private OnDeleteClickListener onDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Receives every button tap on a card. It is read at click time, so it may be set after cards
     * are bound, and taps do nothing while it is null.
     */
    private MainActivity.OnButtonClickListener mListener;

    public void setOnButtonClickListener(MainActivity.OnButtonClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The labels are loaded once here, so they follow the configuration of the context passed in.
     */
    public CameraListAdapter(Context context) {
        this.context = context;
        str_state = context.getResources().getStringArray(R.array.connect_state);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. The parent is
        // passed only so the layout's params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_main_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows read the shared static list directly. Any change to that list needs a matching
        // notify call, or positions and items will disagree.
        MyCamera camera = HiDataValue.CameraList.get(position);
        // Value stored for this camera's UID. It is only compared with "admin" to decide whether a
        // -KO model shows the share button.
        String admin = SharePreUtils.getString("Admin_ko", context, camera.getUid());

        if (camera != null) {
            // The snapshot path is LOCAL_VIDEO_PATH + uid + "/" + uid + ".jpg". A uid of ABC gives
            // the file ABC/ABC.jpg under that directory.
            String mPicFilePath = HiDataValue.LOCAL_VIDEO_PATH + camera.getUid() + "/" + camera.getUid() + ".jpg";
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // BitmapFactory treats a sample size of 0 like 1, so the file is decoded at full
            // resolution.
            opts.inSampleSize = 0;
            Bitmap bitmap = null;
            File file = new File(mPicFilePath);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(mPicFilePath, opts);
            }
            // When no file exists the bitmap stays null, which clears any snapshot left on a
            // recycled holder.
            holder.img_snapshot.setImageBitmap(bitmap);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutParams = holder.img_snapshot.getLayoutParams();
            layoutParams.width = width - DensityUtil.dp2px(context, 10);
            // The height follows a 16:9 ratio, using integer division before the multiply. A width
            // of 1070 px gives 1070 / 16 = 66, times 9 = 594, slightly under the exact 601.
            layoutParams.height = (layoutParams.width / 16) * 9;
            holder.img_snapshot.setLayoutParams(layoutParams);


            ViewGroup.LayoutParams layoutParams1 = holder.layout_delete.getLayoutParams();
            // The delete card takes half of the snapshot width, so a width of 1070 px gives 535.
            layoutParams1.width = (width - DensityUtil.dp2px(context, 10)) / 2;
            holder.layout_delete.setLayoutParams(layoutParams1);

            Log.i("tedu", "--CameraDevice--" + admin + "--UID:" + camera.getUid() + "--name:" + camera.getUsername());

            //m_Light
            if (camera.model.contains("L100")||camera.model.contains("L200")|| camera.model.contains("L201")|| camera.model.contains("OPAX-60120")|| camera.model.contains("OPAX-90120") || camera.model.contains("LED300 513")|| camera.model.contains("L300")|| camera.model.contains("L400")|| camera.model.contains("L500") ||camera.model.contains("L600")) {

                // Only models whose name contains one of the listed substrings show the light
                // button. m_nLight_Light 1 picks the open icon and 2 the close icon, while 0 and
                // any other value fall back to the auto icon.
                switch (camera.m_nLight_Light) {
                    case 0:
                        holder.light.setImageResource(R.drawable.light_list_auto);
                        holder.light.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.light.setImageResource(R.drawable.light_list_open);
                        holder.light.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.light.setImageResource(R.drawable.light_list_close);
                        holder.light.setVisibility(View.VISIBLE);
                        break;

                    default:
                        holder.light.setImageResource(R.drawable.light_list_auto);
                        holder.light.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // Other models hide the button, which also resets a recycled card that had shown
                // it.
                holder.light.setVisibility(View.GONE);
            }

            holder.txt_nickname.setText(camera.getNickName());
            // notifyItem searches for this UID text to find the card, so it must hold exactly
            // camera.getUid().
            holder.txt_uid.setText(camera.getUid());
            /* -KO models hide the notification entry; only the admin user may share them */
            if (camera.model.contains("-KO")) {
                holder.rl_notification.setVisibility(View.GONE);
                if (admin.equals("admin")) {
                    holder.share.setVisibility(View.VISIBLE);
                } else {
                    holder.share.setVisibility(View.GONE);
                }
            } else {
                holder.rl_notification.setVisibility(View.VISIBLE);
                holder.share.setVisibility(View.VISIBLE);
            }
            // State -8 uses the same icon as state 1 but the label of state 2. States 1, -8 and 4
            // hide the edit layout and 3 shows it, and the animation only plays when the
            // visibility actually flips; 0 and 2 hide it at once (a reused card may show it).
            int state = camera.getConnectState();
            switch (state) {
                case -8:
                case 1:
                    holder.image_status.setBackgroundResource(R.drawable.light_status_2);
                    if (holder.layout_edit.getVisibility() == View.VISIBLE) {
                        holder.layout_edit.setVisibility(View.GONE);
                        Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.uilight_pop_toolbar_praint_hide_anim);
                        holder.layout_edit.startAnimation(slideOut);
                    }
                    break;
                case 0:
                    holder.image_status.setBackgroundResource(R.drawable.light_status_2);
                    holder.layout_edit.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.image_status.setBackgroundResource(R.drawable.light_status_1);
                    holder.layout_edit.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.image_status.setBackgroundResource(R.drawable.light_status_2);
                    if (holder.layout_edit.getVisibility() == View.GONE) {
                        holder.layout_edit.setVisibility(View.VISIBLE);
                        Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.uilight_pop_toolbar_praint_show_anim);
                        holder.layout_edit.startAnimation(slideOut);
                        holder.layout_edit.clearAnimation();
                    }
                    break;
                case 4:
                    holder.image_status.setBackgroundResource(R.drawable.light_status_1);
                    if (holder.layout_edit.getVisibility() == View.VISIBLE) {
                        holder.layout_edit.setVisibility(View.GONE);
                        Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.uilight_pop_toolbar_praint_hide_anim);
                        holder.layout_edit.startAnimation(slideOut);
                    }
                    break;
                // Any state not listed leaves the status icon and the edit layout as they were.
                default:
                    break;
            }
            // The label comes from the array for states 0 to 4 and from entry 2 for -8. Any other
            // value leaves whatever text the holder showed before.
            if (state >= 0 && state <= 4) {
                strState = str_state[state];
                holder.txt_state.setText(strState);
            }
            if (state == -8) {
                holder.txt_state.setText(str_state[2]);
            }
            // These checks run after the plain label, so for state 4 they replace it.
            // isSystemState 1, 2 or 3 gives the restart, recovery or update tip; for example,
            // state 4 with isSystemState 2 shows tips_recovery.
            if (camera.isSystemState == 1 && camera.getConnectState() == 4) {
                holder.txt_state.setText(context.getString(R.string.tips_restart));
            }
            if (camera.isSystemState == 2 && camera.getConnectState() == 4) {
                holder.txt_state.setText(context.getString(R.string.tips_recovery));
            }
            if (camera.isSystemState == 3 && camera.getConnectState() == 4) {
                holder.txt_state.setText(context.getString(R.string.tips_update));
            }
            // Each bind installs fresh listeners that capture this position's camera, replacing
            // those from the holder's previous use. Every listener passes its own view id so the
            // receiver can tell the buttons apart.
            holder.img_snapshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClick(R.id.snapshot_camera_item, camera);
                    }
                }
            });
            holder.layout_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClick(R.id.layout_edit, camera);
                    }
                }
            });
            holder.rl_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClick(R.id.rl_notification, camera);
                    }
                }
            });
            holder.setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClick(R.id.setting_camera_item, camera);
                    }
                }
            });
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClick(R.id.img_share, camera);
                    }
                }
            });
            holder.album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClick(R.id.img_album, camera);
                    }
                }
            });
            holder.light.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClick(R.id.img_light, camera);
                    }
                }
            });

            // The alarm badge shows for any non-zero alarm state. The push bell is open only for a
            // positive push state, so zero and negative values show it closed.
            if (camera.getAlarmState() == 0) {
                holder.img_alarm.setVisibility(View.GONE);
            } else {
                holder.img_alarm.setVisibility(View.VISIBLE);
            }
            if (camera.getPushState() > 0) {
                holder.notification.setBackgroundResource(R.drawable.ic_notifications_open_black_24dp);
            } else {
                holder.notification.setBackgroundResource(R.drawable.ic_notifications_close_black_24dp);
            }

        }
    }


    /**
     * Refreshes the status views of the card now showing this camera. The card is found among the
     * RecyclerView's attached children by comparing their UID text with camera.getUid(). Cards not
     * on screen are not touched; they pick up the change the next time onBindViewHolder runs.
     * admin is supplied by the caller instead of being read from preferences.
     */
    public void notifyItem(RecyclerView recyclerView, MyCamera camera, String admin) {
        View view = null;
        int i;
        // Children with an empty UID are skipped. The loop breaks on the first match, so view and
        // i are left pointing at it.
        for (i = 0; i < recyclerView.getChildCount(); i++) {
            view = recyclerView.getChildAt(i);
            if (view == null) {
                return;
            }
            TextView uid = view.findViewById(R.id.uid_camera_item);
            if (TextUtils.isEmpty(uid.getText().toString().trim())) {
            } else {
                if (uid.getText().toString().equals(camera.getUid())) {
                    break;
                }
            }
        }
        // i only reaches the child count when no child matched. For example, three visible cards
        // and no match leave i at 3.
        if (i == recyclerView.getChildCount()) {
            return;
        }
        ImageView img_alarm = view.findViewById(R.id.img_alarm);
        TextView state = view.findViewById(R.id.state_camera_item);
        ImageView imageView_status = view.findViewById(R.id.image_status);
        ImageView light = view.findViewById(R.id.img_light);
        ImageView img_notification = view.findViewById(R.id.img_notification);
        LinearLayout layout_edit = view.findViewById(R.id.layout_edit);
        RelativeLayout rl_notification = view.findViewById(R.id.rl_notification);
        ImageView img_share = view.findViewById(R.id.img_share);
        /* -KO models hide the notification entry; only the admin user may share them */
        if (camera.model.contains("-KO")) {
            rl_notification.setVisibility(View.GONE);
            if (admin.equals("admin")) {
                img_share.setVisibility(View.VISIBLE);
            } else {
                img_share.setVisibility(View.GONE);
            }
        } else {
            // For other models only the notification entry is made visible; the share button keeps
            // its current visibility.
            rl_notification.setVisibility(View.VISIBLE);
        }

        int State = camera.getConnectState();
        // This differs from onBindViewHolder: states -8, 0 and 1 only set the icon and leave the
        // edit layout alone. State 2 hides a visible edit layout with the slide-out animation, and
        // state 3 shows it and leaves the show animation running.
        switch (State) {

            case -8:
                imageView_status.setBackgroundResource(R.drawable.light_status_2);
                break;
            case 0:
                imageView_status.setBackgroundResource(R.drawable.light_status_2);
                break;
            case 1:
                imageView_status.setBackgroundResource(R.drawable.light_status_2);
                break;
            case 2:
                imageView_status.setBackgroundResource(R.drawable.light_status_1);
                if (layout_edit.getVisibility() == View.VISIBLE) {
                    layout_edit.setVisibility(View.GONE);
                    Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.uilight_pop_toolbar_praint_hide_anim);
                    layout_edit.startAnimation(slideOut);
                }
                break;
            case 3:
                imageView_status.setBackgroundResource(R.drawable.light_status_2);
                if (layout_edit.getVisibility() == View.GONE) {
                    layout_edit.setVisibility(View.VISIBLE);
                    Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.uilight_pop_toolbar_praint_show_anim);
                    layout_edit.startAnimation(slideOut);
                }
                break;
            case 4:
                imageView_status.setBackgroundResource(R.drawable.light_status_1);
                if (layout_edit.getVisibility() == View.VISIBLE) {
                    layout_edit.setVisibility(View.GONE);
                    Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.uilight_pop_toolbar_praint_hide_anim);
                    layout_edit.startAnimation(slideOut);
                }
                break;
            default:
                break;
        }
        // The label rules match onBindViewHolder, including the isSystemState tips that overwrite
        // the label for state 4.
        if (State >= 0 && State <= 4) {
            strState = str_state[State];
            state.setText(strState);
        }
        if (State == -8) {
            state.setText(str_state[2]);
        }
        if (camera.isSystemState == 1 && camera.getConnectState() == 4) {
            state.setText(context.getString(R.string.tips_restart));
        }
        if (camera.isSystemState == 2 && camera.getConnectState() == 4) {
            state.setText(context.getString(R.string.tips_recovery));
        }
        if (camera.isSystemState == 3 && camera.getConnectState() == 4) {
            state.setText(context.getString(R.string.tips_update));
        }
        if (camera.getAlarmState() == 0) {
            img_alarm.setVisibility(View.GONE);
        } else {
            img_alarm.setVisibility(View.VISIBLE);
        }
        if (camera.getPushState() > 0) {
            img_notification.setBackgroundResource(R.drawable.ic_notifications_open_black_24dp);
        } else {
            img_notification.setBackgroundResource(R.drawable.ic_notifications_close_black_24dp);
        }

        //m_Light
        if (camera.model.contains("L100") ||camera.model.contains("L200")|| camera.model.contains("L201")|| camera.model.contains("OPAX-60120")|| camera.model.contains("OPAX-90120") || camera.model.contains("LED300 513")|| camera.model.contains("L300")|| camera.model.contains("L400")|| camera.model.contains("L500") ||camera.model.contains("L600")) {
            // Same model list and icon choice as in onBindViewHolder, so the two copies have to be
            // edited together.
            switch (camera.m_nLight_Light) {
                case 0:
                    light.setImageResource(R.drawable.light_list_auto);
                    light.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    light.setImageResource(R.drawable.light_list_open);
                    light.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    light.setImageResource(R.drawable.light_list_close);
                    light.setVisibility(View.VISIBLE);
                    break;
                default:
                    light.setImageResource(R.drawable.light_list_auto);
                    light.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            light.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it always matches what onBindViewHolder
        // indexes.
        return HiDataValue.CameraList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps only the two entries. For example, A,B,C with a move from 0 to 1 becomes B,A,C.
        Collections.swap(HiDataValue.CameraList, fromPosition, toPosition);
        // Every camera's current index is then saved by UID, so B is stored as 0, A as 1 and C as
        // 2. This runs over the whole list on each call.
        for (int i=0;i<HiDataValue.CameraList.size();i++){
            MyCamera camera=HiDataValue.CameraList.get(i);
            camera.updateDeviceOrderByUID(context,i);
        }
        // The adapter is notified after the list changes so the move animation matches the data.
        // Returning true accepts the move.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public boolean onItemRemove(int position) {
        // Nothing is removed here. The listener receives the position and has to change the list
        // and notify the adapter itself. true is returned even when no listener is set.
        if (onDeleteClickListener != null) {
            onDeleteClickListener.onDeleteClick(position);
        }
        return true;
    }

    /**
     * Holds the views of one camera card. The fields are package-private or public because the
     * binding class assigns them directly.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.snapshot_camera_item)
        ImageView img_snapshot;
        @BindView(R.id.nickname_camera_item)
        TextView txt_nickname;
        @BindView(R.id.uid_camera_item)
        TextView txt_uid;
        @BindView(R.id.state_camera_item)
        TextView txt_state;

        @BindView(R.id.image_status)
        ImageView image_status;

        @BindView(R.id.img_alarm)
        ImageView img_alarm;
        @BindView(R.id.play)
        ImageView play;
        @BindView(R.id.setting_camera_item)
        ImageView setting;
        @BindView(R.id.img_share)
        ImageView share;
        @BindView(R.id.img_album)
        ImageView album;

        @BindView(R.id.img_light)
        ImageView light;

        @BindView(R.id.layout_edit)
        LinearLayout layout_edit;
        @BindView(R.id.rl_notification)
        RelativeLayout rl_notification;
        @BindView(R.id.img_notification)
        ImageView notification;
        @BindView(R.id.iv_detele)
        public ImageView ivDelete;
        @BindView(R.id.tv_detele)
        public TextView tvDelete;
        @BindView(R.id.layout_delete)
        CardView layout_delete;


        public MyViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills every @BindView field from this row view and throws if a
            // required view is missing.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Called from onItemRemove with the adapter position of the card to delete.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }
}
