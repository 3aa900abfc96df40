/*
 * Runs the home screen that lists the cameras in HiDataValue.CameraList, connects them, and reacts
 * to their replies and alarms. At startup, rows from the device table are loaded into that shared
 * list. The screen then broadcasts camera_init_end to its own receiver, which starts a background
 * pass that connects each camera in state 0 and registers this activity as that camera's session
 * listener. SDK callbacks arrive on other threads and are posted to one Handler, which updates the
 * cameras, the list adapter and the empty-list prompt on the main thread. List taps, deletes and
 * connect events drive push binding and unbinding and the device-side register commands, with
 * per-camera flags kept through SharePreUtils.
 */
package com.torlerix.iotliving.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.device.AddDeviceActivity;
import com.torlerix.iotliving.activity.device.DeviceAlbumActivity;
import com.torlerix.iotliving.activity.device.FirstAddChooseDeviceActivity;
import com.torlerix.iotliving.activity.setting.DeviceSettingActivity;
import com.torlerix.iotliving.activity.setting.PasswordSettingActivity;
import com.torlerix.iotliving.activity.setting.TimeSettingActivity;
import com.torlerix.iotliving.adapter.CameraListAdapter;
import com.torlerix.iotliving.base.DatabaseManager;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.bean.CamHiDefines;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.ImageTime;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.PopupWindow_Add;
import com.torlerix.iotliving.dialog.PopupWindow_More;
import com.torlerix.iotliving.dialog.PopupWindow_QRcord;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.itemtouchhelper.MyItemTouchHelperCallback;
import com.torlerix.iotliving.utils.AppManager;
import com.torlerix.iotliving.utils.FileOperationHelper;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.torlerix.iotliving.utils.IOperationProgressListener;
import com.torlerix.iotliving.utils.PermissionUtil;
import com.torlerix.iotliving.utils.SharePreUtils;
import com.torlerix.iotliving.utils.SystemUtils;
import com.torlerix.iotliving.utils.TimeZoneUtils;
import com.torlerix.iotliving.utils.TokenUtils;
import com.torlerix.iotliving.widget.SmoothCheckBox;
import com.hichip.base.HiLog;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.push.HiPushSDK;
import com.hichip.sdk.HiChipSDK;
import com.hichip.system.HiDefaultData;
import com.hichip.system.HiSystemValue;
import com.hichip.tools.Packet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Serves as the session listener registered on each camera it connects. It is also the progress
 * listener handed to FileOperationHelper while a deleted camera's local files are removed.
 */
public class MainActivity extends BaseActivity implements ICameraIOSessionCallback, IOperationProgressListener {
    /**
     * Message codes for the handler. The four bind codes come from bindPushResultMain; every code
     * here carries its camera in msg.obj.
     */
    private final static int HANDLE_MESSAGE_BIND_SUCCESS = 0x80000001;
    private final static int HANDLE_MESSAGE_BIND_FAIL = 0x80000002;
    private final static int HANDLE_MESSAGE_UNBIND_SUCCESS = 0x80000003;
    private final static int HANDLE_MESSAGE_UNBIND_FAIL = 0x80000004;
    private final static int HANDLE_MESSAGE_SESSION_STATE = 0x90000001;
    private final static int HANDLE_MESSAGE_RECEIVE_IOCTRL = 0x90000003;
    private final static int HANDLE_MESSAGE_DELETE_DEVICE = 0x10001;
    /**
     * Created only in the delete dialog's confirm handler, just before the delayed delete message
     * that calls Delete on it.
     */
    private FileOperationHelper mFileOperationHelper;
    private AudioManager audioManager;
    /**
     * Non-null while a connect pass runs. The receiver starts a new pass only when this is null,
     * and the pass sets it back to null when it finishes.
     */
    HiThreadConnect connectThread = null;
    /**
     * Notification id counter, starting at 0 and incremented before each notify. Successive alarms
     * therefore get ids 1, 2, 3 and do not replace one another.
     */
    int ranNum;
    private PopupWindow_More popupWindow_more;
    private PopupWindow_Add popupWindow_add;
    private PopupWindow_QRcord popupWindow_qRcord;
    private CameraListAdapter adapter;
    private RecyclerView mListView;
    private NotificationManager notificationManager;
    /**
     * True between onResume and onPause. The light-status reply re-queries an unrecognised status
     * only while this is true.
     */
    private boolean isHere;
    private CameraBroadcastReceiver receiver;
    /**
     * Read once in setUpContentView from the isFirst preferences, where a missing first key counts
     * as true.
     */
    private boolean isFirst;
    private LinearLayout ll_on_data_prompt;
    private RelativeLayout root_view;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Folder scanned by listFile. It is set per camera in showDeleteCameraDialog before the scan
     * thread starts.
     */
    private String localPath;
    /**
     * Local recordings and pictures of the camera being deleted. listFile fills it on
     * ListFileThread, and the delete handler passes it to FileOperationHelper.Delete.
     */
    private ArrayList<ImageTime> mPhotosearch = new ArrayList<ImageTime>();
    private String localeCountry;
    /**
     * When true, the setting and snapshot taps open EditCameraActivity instead. delToNor sets it
     * back to false on each resume.
     */
    private boolean delModel = false;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set by the reset checkbox in the delete dialog. When true, the confirm handler also sends
     * the reset commands before unbinding push.
     */
    private boolean isReset;
    /**
     * Shared by the add and more popups. Each branch dismisses the popup that owns the tapped
     * view, so a branch relies on onOptionsItemSelected having created that popup.
     */
    private View.OnClickListener onClickListener_pop = new View.OnClickListener() {
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.poupview_image_first:
                    intent = new Intent(MainActivity.this, FirstAddChooseDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    // Only this entry passes add_type first. The second add entry opens
                    // AddDeviceActivity with no extras.
                    bundle.putString("add_type", "first");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    popupWindow_add.dismiss();
                    break;
                case R.id.poupview_image_two:
                    intent = new Intent(MainActivity.this, AddDeviceActivity.class);
                    startActivity(intent);
                    popupWindow_add.dismiss();
                    break;
                case R.id.poupview_image_feedback:
                    intent = new Intent();
                    intent.setClass(MainActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                    popupWindow_more.dismiss();
                    break;
                case R.id.poupview_image_faq:
                    intent = new Intent(MainActivity.this, FAQChooseActivity.class);
                    startActivity(intent);
                    popupWindow_more.dismiss();
                    break;
                case R.id.poupview_image_about:
                    intent = new Intent();
                    intent.setClass(MainActivity.this, AboutActivity.class);
                    startActivity(intent);
                    popupWindow_more.dismiss();
                    break;
            }

        }
    };
    /**
     * Push bind callbacks used by the delete flow and by the push-address check. Unlike
     * bindPushResultMain, they do their work directly in the callback instead of posting to the
     * handler.
     */
    MyCamera.OnBindPushResult bindPushResult = new MyCamera.OnBindPushResult() {
        @Override
        public void onUpNameSuccess(MyCamera camera) {

        }

        @Override
        public void onUpNameFail(MyCamera camera) {

        }

        @Override
        public void onBindSuccess(MyCamera camera) {
            // Picks one of three server strings from two MyCamera checks. If handSubXYZ is true,
            // the third is used; otherwise handSubWTU picks the first when true and the second
            // when false. The handler's bind-success case repeats the same choice.
            if (!camera.handSubXYZ()) {

                if (camera.handSubWTU()) {
                    camera.setServerData("203.0.113.1");
                } else {
                    camera.setServerData("203.0.113.2");
                }
            } else
                camera.setServerData("203.0.113.3");

            // The chosen server is stored before sendServer runs, so the default that sendServer
            // writes for a null server is not applied here.
            camera.updateServerInDatabase(MainActivity.this);
            sendServer(camera);//下发推送服务器
            // sendRegisterToken returns at once for push states 0 and 1, so a token goes out only
            // for other states.
            sendRegisterToken(camera);
        }

        @Override
        public void onBindFail(MyCamera camera) {
            Log.e("==333==", "onBindFail");
        }

        @Override
        public void onUnBindSuccess(MyCamera camera) {
            Log.e("==333==", "onUnBindSuccess");
        }

        @Override
        public void onUnBindFail(MyCamera camera) {
            Log.e("==333==", "onUnBindFail");
            // A positive push state is kept in the subId preferences under the camera's UID when
            // the unbind fails.
            if (camera.getPushState() > 0) {
                SharePreUtils.putInt("subId", MainActivity.this, camera.getUid(), camera.getPushState());
            }
        }
    };
    /**
     * Created on the main thread when the activity is built. Messages posted from SDK threads or
     * bind callbacks are therefore handled where the adapter and views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Dispatches a successful reply on msg.arg1, the command code, and decodes the raw bytes
        // from the data bundle into the matching structure. admin_ko is read up front because the
        // alarm and light branches pass it to notifyItem.
        private void handleIOCtrlSuccess(Message msg, MyCamera camera) {
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("data");
            String admin_ko = SharePreUtils.getString("Admin_ko", MainActivity.this, camera.getUid());

            switch (msg.arg1) {
                // An alarm event is ignored while push is off for this camera. Otherwise it raises
                // a notification, stores an alarm row, sets the alarm flags and redraws the
                // camera's row.
                case 61444: {
                    //监听推送消息
                    if (camera.getPushState() == 0) {
                        return;
                    }
                    camera.setLastAlarmTime(System.currentTimeMillis());
                    HiChipDefines.HI_P2P_EVENT hiP2p_event = new HiChipDefines.HI_P2P_EVENT(data);
                    showAlarmNotification(camera, hiP2p_event, System.currentTimeMillis());
                    // The alarm time is stored in whole seconds: 1,700,000,000,123 ms becomes
                    // 1,700,000,000. This still fits the int cast, which holds values up to
                    // 2,147,483,647.
                    saveAlarmData(camera, hiP2p_event.u32Event, (int) (System.currentTimeMillis() / 1000));
                    camera.setAlarmState(1);
                    camera.setAlarmLog(true);
                    adapter.notifyItem(mListView, camera, admin_ko);
                    if (HiDataValue.CameraList.size() > 0) {
                        ll_on_data_prompt.setVisibility(View.GONE);
                    } else {
                        ll_on_data_prompt.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Stores the resolution the camera reports. The session handler requests it after
                // connecting, when command 16770 is supported.
                case 16668: {
                    HiChipDefines.HI_P2P_RESOLUTION resolution = new HiChipDefines.HI_P2P_RESOLUTION(data);
                    camera.u32Resolution = resolution.u32Resolution;
                    break;
                }
                case 28945: {//获取设备型号
                    // The model read here feeds the -KO password checks on row taps and is written
                    // back with updateInDatabase.
                    HiChipDefines.HI_P2P_S_DEV_INFO dev_info = new HiChipDefines.HI_P2P_S_DEV_INFO(data);
                    camera.model = Packet.getString(dev_info.strDeviceName);
                    camera.updateInDatabase(MainActivity.this);
                    break;
                }
                case 28951: {//获取时区
                    HiChipDefines.HI_P2P_S_TIME_ZONE zone = new HiChipDefines.HI_P2P_S_TIME_ZONE(data);
                    // A DST mode of 1 sets the summer-time flag; any other value clears it.
                    if (zone.u32DstMode == 1) {
                        camera.setSummerTimer(true);
                    } else {
                        camera.setSummerTimer(false);
                    }
                    // Runs only on the first connection after the camera was added. isFirstAdd is
                    // cleared whether or not a mismatch was found, so the zone comparison happens
                    // once per add.
                    if (camera.isFirstAdd) {
                        String device_Time = TimeZoneUtils.getCurrentTimeZone(false);
                        int index1 = -1;
                        // Linear search for the TimeZoneField row whose first column equals the
                        // device zone. When nothing matches, index1 stays -1 and no prompt is
                        // shown.
                        for (int i = 0; i < HiDefaultData.TimeZoneField.length; i++) {
                            if (HiDefaultData.TimeZoneField[i][0] == zone.s32TimeZone) {
                                index1 = i;
                                break;
                            }
                        }
                        if (index1 != -1) {
                            int devicez = HiDefaultData.TimeZoneField[index1][0];
                            double localZ = Double.parseDouble(device_Time);
                            Log.e("timezone", "设备：" + devicez);
                            Log.e("timezone", "本地：" + localZ);
                            // devicez equals zone.s32TimeZone because the search matched on it,
                            // and it is widened to double for the comparison. A device zone of 8
                            // with a local value of "8" matches, while a local value of "5.5"
                            // opens the time-setting prompt.
                            if (devicez != localZ) {
                                showToTimeSetAc(camera);
                            }
                        }
                        camera.isFirstAdd = false;
                    }
                    break;
                }
                case 16740: {//获取时区
                    HiChipDefines.HI_P2P_S_TIME_ZONE_EXT zoneExt = new HiChipDefines.HI_P2P_S_TIME_ZONE_EXT(data);
                    if (zoneExt.u32DstMode == 1) {
                        camera.setSummerTimer(true);
                    } else {
                        camera.setSummerTimer(false);
                    }
                    if (camera.isFirstAdd) {
                        String device_Time = TimeZoneUtils.getCurrentTimeZone(true);
                        int index1 = -1;
                        // The extended reply carries a zone name, which is matched by
                        // case-insensitive prefix through isEqual. The matched row's second column
                        // must then contain the phone's zone string, or the prompt appears.
                        for (int i = 0; i < HiDefaultData.TimeZoneField1.length; i++) {
                            if (isEqual(zoneExt.sTimeZone, HiDefaultData.TimeZoneField1[i][0])) {
                                index1 = i;
                                break;
                            }
                        }
                        if (index1 != -1) {
                            String line = HiDefaultData.TimeZoneField1[index1][1];
                            Log.e("timezone", "设备ext：" + line);
                            Log.e("timezone", "本地ext：" + device_Time);
                            if (!line.contains(device_Time)) {
                                showToTimeSetAc(camera);
                            }
                        }
                        camera.isFirstAdd = false;
                    }
                    break;
                }
                case 61445: {
                    // Replaces the function table held in camera.commandFunction with the one the
                    // camera reports.
                    HiChipDefines.HI_P2P_FUNCTION function = new HiChipDefines.HI_P2P_FUNCTION(data);
                    camera.commandFunction.setCmdfunction(function);
                    break;
                }
                case 16734: {//获取推送地址
                    // trim drops leading and trailing characters up to and including space, which
                    // covers zero bytes in the fixed-size address field.
                    CamHiDefines.HI_P2P_ALARM_ADDRESS addressGet = new CamHiDefines.HI_P2P_ALARM_ADDRESS(data);
                    String address = new String(addressGet.szAlarmAddr).trim();
                    Log.e("==getAddress", "HI_P2P_ALARM_ADDRESS_GET    :" + address);
                    // When the camera reports another alarm address than getPushAddressByUID
                    // (ignoring case) and push is on, the camera is unregistered and rebound
                    // through bindPushResult, whose success path sends the server and token. A
                    // matching address only re-registers the token.
                    if (!camera.getPushAddressByUID().equalsIgnoreCase(address)) {
                        if (camera.getPushState() > 0) {
                            sendUnRegister(camera, 0);
                            camera.bindPushState(true, bindPushResult);
                        }
                        return;
                    }
                    sendRegisterToken(camera);
                    break;
                }
                case IOCtrl485.HI_P2P_LIGHT_GET_485: {
                    // The light status is matched by searching its hex text for three markers,
                    // which set m_nLight_Light to 0, 1 or 2.
                    String valueHex = IOCtrl485.getString(new IOCtrl485.LightSMGTransparentSetReq(data).status);
                    if (valueHex.contains("0x99")) {//关灯
                        camera.m_nLight_Light = 0;
                    } else if (valueHex.contains("0x65")) {//开常灯
                        camera.m_nLight_Light = 1;
                    } else if (valueHex.contains("0x66")) {//开启智能随灯
                        camera.m_nLight_Light = 2;
                    } else if (isHere) {
                        camera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_LIGHT));
                    }
                    adapter.notifyItem(mListView, camera, admin_ko);
                    if (HiDataValue.CameraList.size() > 0) {
                        ll_on_data_prompt.setVisibility(View.GONE);
                    } else {
                        ll_on_data_prompt.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 16761: {
                    // Setting this flag is what lets a snapshot tap or a notification open live
                    // view, since both also require state 4.
                    camera.mIsReceived_4179 = true;
                    Log.i("tedu", "--4179返回成功 成功--");
                    Log.e("mIsReceived_4179", "1");
                    HiChipDefines.HI_P2P_DEV_FISH hi_fish = new HiChipDefines.HI_P2P_DEV_FISH(data);
                    float xcircle = hi_fish.xcircle;
                    float ycircle = hi_fish.ycircle;
                    float rcircle = hi_fish.rcircle;
                    // Circle values go to the chche preferences and the install mode to
                    // mInstallMode, all keyed by UID. These are the values that the live-view
                    // launch reads back.
                    SharePreUtils.putFloat("chche", MainActivity.this, camera.getUid() + "xcircle", xcircle);
                    SharePreUtils.putFloat("chche", MainActivity.this, camera.getUid() + "ycircle", ycircle);
                    SharePreUtils.putFloat("chche", MainActivity.this, camera.getUid() + "rcircle", rcircle);
                    SharePreUtils.putInt("mInstallMode", MainActivity.this, camera.getUid(), hi_fish.mold);
                    // fish 1 with type 2 or 4 counts as wall mounted; fish 1 with type 3, or any
                    // fish value other than 1, does not. The result is also cached under the UID
                    // plus isWallMounted for initCamera.
                    if (hi_fish.fish == 1 && (hi_fish.type == 2 || hi_fish.type == 4)) {
                        camera.isWallMounted = true;
                        SharePreUtils.putBoolean("cache", MainActivity.this, camera.getUid() + "isWallMounted", true);
                    } else {
                        camera.isWallMounted = false;
                        SharePreUtils.putBoolean("cache", MainActivity.this, camera.getUid() + "isWallMounted", false);
                    }
                    camera.putFishModType(hi_fish.type);
                    break;
                }
                case 16663: {
                    HiChipDefines.HI_P2P_GET_DEV_INFO_EXT dev_info_ext = new HiChipDefines.HI_P2P_GET_DEV_INFO_EXT(data);
                    // The extended device info takes the model from aszSystemName instead of the
                    // device-name field. Models containing L201 also get command 37123 with
                    // infrared content built from 0 and 2.
                    camera.model = Packet.getString(dev_info_ext.aszSystemName);
                    camera.updateInDatabase(MainActivity.this);
                    if (camera.model.contains("L201")) {
                        camera.sendIOCtrl(37123, HiChipDefines.HI_P2P_S_INFRARED.parseContent(0, 2));
                    }
                    break;
                }
                // Snapshot delivery is complete. This also creates the folder loadImageFromFile
                // reads snapshots from.
                case 37125:
                    adapter.notifyDataSetChanged();
                    if (camera.snapshot != null) {
                        File baseDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
                        File baseFile = new File(baseDirectory.getAbsolutePath() + "/android/data/" + getResources().getString(R.string.app_name));
                        if (!baseDirectory.exists())
                            baseDirectory.mkdirs();
                        if (!baseFile.exists())
                            baseFile.mkdirs();
                    }
                    break;
            }
        }

        public void handleMessage(Message msg) {
            // msg.obj holds the camera for every code handled here.
            final MyCamera camera = (MyCamera) msg.obj;
            switch (msg.what) {
                case HANDLE_MESSAGE_SESSION_STATE:
                    // Skipped while the adapter is null. Otherwise isSystemState is cleared, and
                    // in state 4 the light and device info are queried, using the extended command
                    // 16663 when supported and 28945 when not.
                    if (adapter != null) {
                        camera.isSystemState = 0;
                        if (camera.getConnectState() == 4) {
                            //查询灯的状态
                            camera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_LIGHT));
                            if (camera.getCommandFunction(16663)) {
                                camera.sendIOCtrl(16663, new byte[]{});
                            } else {
                                camera.sendIOCtrl(28945, new byte[]{});
                            }
                        }
                        String admin_ko = SharePreUtils.getString("Admin_ko", MainActivity.this, camera.getUid());
                        adapter.notifyItem(mListView, camera, admin_ko);
                        if (HiDataValue.CameraList.size() > 0) {
                            ll_on_data_prompt.setVisibility(View.GONE);
                        } else {
                            ll_on_data_prompt.setVisibility(View.VISIBLE);
                        }
                    }
                    switch (msg.arg1) {
                        case 0://断开连接
                            // Clearing the fisheye flag on state 0 makes live-view taps wait until
                            // mIsReceived_4179 is set again after a reconnect.
                            camera.mIsReceived_4179 = false;
                            break;
                        case 4://已连接
                            // The resolution is requested only from cameras that support 16770;
                            // the time is then pushed to every camera that reaches this state.
                            if (camera.getCommandFunction(16770)) {
                                camera.sendIOCtrl(16668, HiChipDefines.HI_P2P_RESOLUTION.parseContent(0, 1));
                            }
                            setTime(camera);//设置设备时间

                            // With push on, the camera's alarm address is fetched first when 16734
                            // is supported, and the reply decides between rebinding and
                            // re-registering. Without that command, the token is registered
                            // directly.
                            if (camera.getPushState() > 0) {
                                if (camera.commandFunction.getAppCmdFunction(16734)) {
                                    camera.sendIOCtrl(16734, null);//获取平台推送地址
                                } else {
                                    sendRegisterToken(camera);
                                }

                            }

                            // Cameras supporting 16729 skip the zone query unless they were just
                            // added. Others query the zone on every connection, using the extended
                            // form 16740 when it is supported.
                            if (camera.getCommandFunction(16729) && !camera.isFirstAdd) {
                                break;
                            }
                            //获取设备时区
                            if (camera.getCommandFunction(16740)) {
                                camera.sendIOCtrl(16740, new byte[0]);
                            } else {
                                camera.sendIOCtrl(28951, new byte[0]);
                            }

                            break;
                        default:
                            break;
                    }
                    break;
                case HANDLE_MESSAGE_RECEIVE_IOCTRL:
                    // arg2 is the SDK's ioType, and 0 goes to the success dispatcher. A failed
                    // fisheye query still sets the received flag, so the live-view check does not
                    // keep blocking taps.
                    if (msg.arg2 == 0) {
                        handleIOCtrlSuccess(msg, camera);
                    } else if (msg.arg1 == 16761) {
                        //鱼眼参数查询失败，按非壁装处理
                        camera.mIsReceived_4179 = true;
                        camera.isWallMounted = false;
                        SharePreUtils.putBoolean("cache", MainActivity.this, camera.getUid() + "isWallMounted", false);
                    }
                    break;
                // Posted one second after the delete dialog is confirmed. The camera is
                // disconnected and removed from the list and the database, and its files are
                // deleted from the list ListFileThread built.
                case HANDLE_MESSAGE_DELETE_DEVICE:
                    camera.disconnect(1);
                    camera.deleteInCameraList();
                    camera.deleteInDatabase(MainActivity.this);
                    adapter.notifyDataSetChanged();
                    // A progress dialog is shown only when Delete returns true; onFinish dismisses
                    // it.
                    if (mFileOperationHelper.Delete(mPhotosearch)) {
                        showProgress(getString(R.string.ADD_DELETEDVS_ADDD1));
                    }
                    // Each remaining camera's stored order is rewritten to its list index, so
                    // three cameras left get 0, 1 and 2.
                    for (int i = 0; i < HiDataValue.CameraList.size(); i++) {
                        HiDataValue.CameraList.get(i).updateDeviceOrderByUID(MainActivity.this, i);
                    }
                    // Closes the loading HUD opened in the confirm handler, which would otherwise
                    // stay up for as long as 30 seconds.
                    SimpleHUD.DismissDialog();
                    HiToast.showToast(MainActivity.this, getString(R.string.tips_remove_success));
                    break;
                case HANDLE_MESSAGE_BIND_SUCCESS:
                    SimpleHUD.DismissDialog();
                    // Same three-way server choice as bindPushResult, but saved with
                    // updateInDatabase and followed by sendRegister instead of sendRegisterToken.
                    if (!camera.handSubXYZ()) {
                        if (camera.handSubWTU()) {
                            camera.setServerData("203.0.113.1");
                        } else {
                            camera.setServerData("203.0.113.2");
                        }
                    } else
                        camera.setServerData("203.0.113.3");
                    camera.updateInDatabase(MainActivity.this);
                    sendServer(camera);
                    sendRegister(camera);
                    break;
                case HANDLE_MESSAGE_BIND_FAIL:
                    HiToast.showToast(MainActivity.this, getString(R.string.tip_open_faild));
                    // A failed bind resets push to 0, undoing the 1 that the notification tap set
                    // before binding, and saves that state.
                    mChecked = true;
                    camera.setPushState(0);
                    SimpleHUD.DismissDialog();
                    camera.updateInDatabase(MainActivity.this);
                    adapter.notifyDataSetChanged();
                    break;
                case HANDLE_MESSAGE_UNBIND_SUCCESS:
                    // sendUnRegister runs before the state is set to 0, because it returns early
                    // once the state is already 0.
                    sendUnRegister(camera);
                    camera.setPushState(0);
                    SimpleHUD.DismissDialog();
                    camera.updateInDatabase(MainActivity.this);
                    adapter.notifyDataSetChanged();
                    break;
                case HANDLE_MESSAGE_UNBIND_FAIL:
                    HiToast.showToast(MainActivity.this, getString(R.string.tip_close_failed));
                    mChecked = true;
                    // A failed unbind puts push state 1 back and saves it, so the row is redrawn
                    // with push still on.
                    camera.setPushState(1);
                    SimpleHUD.DismissDialog();
                    camera.updateInDatabase(MainActivity.this);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private boolean mChecked = false;
    /**
     * Forwards each bind result to the handler with the camera in obj, so the toast, database and
     * adapter work in those cases runs on the main thread.
     */
    private MyCamera.OnBindPushResult bindPushResultMain = new MyCamera.OnBindPushResult() {
        @Override
        public void onUpNameSuccess(MyCamera camera) {

        }

        @Override
        public void onUpNameFail(MyCamera camera) {

        }

        @Override
        public void onBindSuccess(MyCamera camera) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_BIND_SUCCESS;
            msg.obj = camera;
            handler.sendMessage(msg);
        }

        @Override
        public void onBindFail(MyCamera camera) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_BIND_FAIL;
            msg.obj = camera;
            handler.sendMessage(msg);
        }

        @Override
        public void onUnBindSuccess(MyCamera camera) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_UNBIND_SUCCESS;
            msg.obj = camera;
            handler.sendMessage(msg);
        }

        @Override
        public void onUnBindFail(MyCamera camera) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_UNBIND_FAIL;
            msg.obj = camera;
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void setUpContentView() {
        // Order matters here. The receiver is registered before initCamera, whose requestEnd
        // broadcasts camera_init_end. initview runs before initCamera because requestEnd uses
        // views that initview looks up.
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);
        if (receiver == null) {
            receiver = new CameraBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("camera_init_end");
            filter.addAction("list_selection");
            registerReceiver(receiver, filter);
        }

        // The camera_notification channel must exist before showAlarmNotification, which reads it
        // back on Android 8 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("camera_notification", getResources().getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
        }

        initview();
        initCamera();
        HiSystemValue.DEBUG_MODE = true;
        // Stored push tokens are copied into HiDataValue, where handUnbind tests them and the
        // unbind helpers send them.
        HiDataValue.NewPushToken = SharePreUtils.getString("NewPushToken", this, "pushtoken");
        HiDataValue.FcmToken = SharePreUtils.getString("FcmToken", this, "fcmtoken");
        SharedPreferences settings = getSharedPreferences("isFirst", MODE_PRIVATE);
        // isFirst is true when the key is missing or true. Afterwards, false is stored through
        // SharePreUtils under the isFirst name and first key.
        isFirst = settings.getBoolean("first", true);
        if (isFirst) {
            SharePreUtils.putBoolean("isFirst", this, "first", false);
        }

        Log.e("==push", "is first：" + isFirst);
    }

    /**
     * Adds a built-in test camera, saving it to the database and the list. The addCamera flag is
     * set to true after the first call whether or not a camera was added, so later calls add
     * nothing.
     */
    private void addCamera() {
        if (!SharePreUtils.getBoolean("addCamera", this, "addCamera")) {
            //默认添加一台测试设备
            MyCamera deviceCamera = new MyCamera(getApplicationContext(),
                    "TEST", "TEST-000000-AAAAA", "admin", "admin");
            deviceCamera.saveInDatabase(this);
            deviceCamera.saveInCameraList();
            Intent intent = new Intent();
            intent.setAction("camera_init_end");
            // The broadcast reaches this activity's receiver, which starts a connect pass that
            // includes the new camera.
            sendBroadcast(intent);
        }
        SharePreUtils.putBoolean("addCamera", this, "addCamera", true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles intents that carry a uid, such as the one built in showAlarmNotification. The
        // matching camera goes through the same steps as a snapshot tap.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String uid = bundle.getString("uid");
            if (uid != null) {
                for (final MyCamera camera : HiDataValue.CameraList) {
                    if (camera.getUid().equals(uid)) {

                        if (camera.getConnectState() == 4 && camera.mIsReceived_4179) {
                            // -KO models still using the admin password get a prompt with no
                            // cancel button, whose confirm opens PasswordSettingActivity. Live
                            // view is not opened.
                            if (camera.getPassword().equals("admin") && camera.model.contains("-KO")) {
                                final PromptDialog promptDialog = PromptDialog.createDialog(this);
                                promptDialog.setTitle(getString(R.string.dialog_prompt));
                                promptDialog.setMessage(getString(R.string.jake_add_passs_tipinfo));
                                promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("uid", camera.getUid());
                                        Intent intent = new Intent();
                                        intent.putExtras(bundle);
                                        intent.setClass(MainActivity.this, PasswordSettingActivity.class);
                                        startActivity(intent);
                                        promptDialog.dismiss();
                                    }
                                });
                                promptDialog.setCanceledOnTouchOutside(false);
                                promptDialog.show();
                                return;
                            }
                            // For other admin-password cameras, the prompt appears once: the
                            // InitialPsw key is removed before showing it, so the next attempt
                            // goes on to live view.
                            if (camera.getPassword().equals("admin") && SharePreUtils.getBoolean("InitialPsw", this, camera.getUid())) {
                                SharePreUtils.removeKey("InitialPsw", this, camera.getUid());
                                final PromptDialog promptDialog = PromptDialog.createDialog(this);
                                promptDialog.setTitle(getString(R.string.dialog_prompt));
                                promptDialog.setMessage(getString(R.string.jake_add_passs_tipinfo));
                                promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("uid", camera.getUid());
                                        Intent intent = new Intent();
                                        intent.putExtras(bundle);
                                        intent.setClass(MainActivity.this, PasswordSettingActivity.class);
                                        startActivity(intent);
                                        promptDialog.dismiss();
                                    }
                                });
                                promptDialog.setCancelOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        promptDialog.dismiss();
                                    }
                                });
                                promptDialog.show();
                                return;
                            }

                            Bundle _b = new Bundle();
                            _b.putString("uid", camera.getUid());
                            Intent intent_live = new Intent();
                            intent_live.putExtras(_b);
                            // All three branches open LiveVideoActivity. The fisheye branch that
                            // is not wall mounted also loads the install mode, mapping a stored -1
                            // to 0, and sets camera.isFirst from the cache preferences.
                            if (camera.isFishEye() && camera.isWallMounted) {
                                intent_live.setClass(this, LiveVideoActivity.class);
                            } else if (camera.isFishEye()) {
                                int installMode = SharePreUtils.getInt("mInstallMode", this, camera.getUid());
                                if (installMode == -1) {
                                    installMode = 0;
                                }
                                camera.mInstallMode = installMode;
                                camera.isFirst = SharePreUtils.getBoolean("cache", this, camera.getUid());
                                intent_live.setClass(this, LiveVideoActivity.class);
                            } else {
                                intent_live.setClass(this, LiveVideoActivity.class);
                            }
                            startActivity(intent_live);
                            HiDataValue.isOnLiveView = true;
                            camera.setAlarmState(0);
                            adapter.notifyDataSetChanged();
                            // break leaves the camera loop once the matching camera has been
                            // handled.
                            break;
                        }
                        //只有未连接的设备才重新连接
                        if (camera.getConnectState() != 0 && camera.getConnectState() != 3) {
                            HiToast.showToast(this, getString(R.string.click_offline_setting));
                            return;
                        }
                        // On Android 6 and later without the storage permission, the intent is
                        // ignored and no connection is started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                return;
                            }
                        }
                        camera.connect();
                        // The listener is registered right after connect, so this camera's session
                        // states and replies reach the handler.
                        camera.registerIOSessionListener(this);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            Log.e("MainActivity", "uid:" + uid);
        }
        Log.e("MainActivity", "onNewIntent");
        super.onNewIntent(intent);
    }


    /**
     * Called from setUpContentView on Android 8 and later. It also keeps the system manager in
     * notificationManager.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableLights(false);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);

    }

    /**
     * Builds mPhotosearch off the UI thread. The list is read by the delete handler, which runs at
     * least one second after the confirm tap.
     */
    private class ListFileThread extends Thread {
        @Override
        public void run() {
            listFile();
        }
    }

    @Override
    public void onFileChanged(String path) {

    }

    private void listFile() {
        // Clearing first makes the list hold only the camera currently being deleted.
        mPhotosearch.clear();
        File path = new File(localPath);
        if (!path.exists()) {
            // 文件夹不存在时创建
            path.mkdirs();
        }

        // Names are walked from the end of path.list() to its start. Names without a dot, and any
        // other extension, are skipped. Every kept entry is marked checked, so Delete includes it.
        String[] tempList = path.list();
        if (tempList == null) {
            // 未能读取到该文件夹下内容
            return;
        }

        for (int i = tempList.length - 1; i >= 0; i--) {
            System.out.println("file:" + localPath + "/" + tempList[i]);
            File f = null;
            String name = tempList[i];
            if (name.contains(".")) {
                // The extension is taken from the last dot and compared case-sensitively, so
                // a.b.mp4 yields .mp4 and is kept, while CLIP.MP4 is skipped.
                if (name.substring(name.lastIndexOf("."), name.length()).equals(".avi") || name.substring(name.lastIndexOf("."), name.length()).equals(".mp4")) {
                    ImageTime time = new ImageTime();
                    time.setFileName(name);
                    time.setFilePath(localPath + "/" + name);
                    time.setType(1);
                    f = new File(time.getFilePath());
                    time.setTime(f.lastModified());
                    time.setCheck(true);
                    // available() on a freshly opened stream is used as the size. A video of 10
                    // bytes or fewer, or one that fails to open, stays at 0 and is left out.
                    int fileSize = 0;
                    FileInputStream fs = null;
                    try {
                        fs = new FileInputStream(f);
                        fileSize = fs.available();
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (fileSize > 10)
                        mPhotosearch.add(time);

                } else if (tempList[i].substring(tempList[i].lastIndexOf("."), tempList[i].length()).equals(".jpg")) {
                    System.out.println("jpg file:" + localPath + "/" + tempList[i]);
                    ImageTime time = new ImageTime();
                    time.setFileName(tempList[i]);
                    time.setFilePath(localPath + "/" + tempList[i]);
                    time.setType(0);
                    f = new File(time.getFilePath());
                    time.setTime(f.lastModified());
                    time.setCheck(true);
                    mPhotosearch.add(time);

                }

            }


        }

    }

    private void showDeleteCameraDialog(final int position, final MyCamera camera) {
        // The camera's folder is set and scanned in the background before the dialog appears.
        // isReset starts false for each dialog.
        localPath = HiDataValue.ROOTPATH + "IOTLiving" + "/" + camera.getUid() + "/";
        new ListFileThread().start();
        isReset = false;
        final PromptDialog deleteDialog = PromptDialog.createDialog(this);

        deleteDialog.setTitle(getString(R.string.dialog_prompt));
        deleteDialog.setMessage(getString(R.string.LIGHT_NEW_START_31));

        deleteDialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        deleteDialog.setConfirmOnClickListener(getString(R.string.ADD_Jake_Bufang_de), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // The row leaves the shared list at once. Disconnecting, database removal and file
                // deletion wait for the delayed delete message.
                HiDataValue.CameraList.remove(position);
                adapter.notifyItemRemoved(position);
                // Loading HUD with a 30-second limit, which the delete handler dismisses sooner.
                SimpleHUD.showLoadingMessage(MainActivity.this, "", false, 1000 * 30);

                // Reset commands go out before the delete message disconnects the camera.
                if (isReset) {
                    Log.i("tedu", "--delectDialog--" + isReset);
                    camera.sendIOCtrl(37122, new byte[0]);
                    camera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IO_IOCTRL_LIG_485_SET_RESET));
                }
                // Push is unbound through bindPushResult, so a failed unbind only stores the state
                // under subId.
                camera.bindPushState(false, bindPushResult);

                // Removes this camera's upName, Admin_ko and cache keys, then writes false to
                // isFirstPbOnline and to the camera's pb key.
                SharePreUtils.removeKey("upName", MainActivity.this, camera.getUid() + "upName");
                SharePreUtils.removeKey("Admin_ko", MainActivity.this, camera.getUid());
                SharePreUtils.removeKey("cache", MainActivity.this, camera.getUid());
                SharePreUtils.putBoolean("cache", MainActivity.this, "isFirstPbOnline", false);
                SharePreUtils.putBoolean("cache", MainActivity.this, camera.getUid() + "pb", false);
                sendUnRegister(camera, 0);
                // The helper must exist before the delete message runs, since the handler calls
                // Delete on it.
                mFileOperationHelper = new FileOperationHelper(MainActivity.this, MainActivity.this);
                Message message = handler.obtainMessage();
                message.what = HANDLE_MESSAGE_DELETE_DEVICE;
                message.obj = camera;
                handler.sendMessageDelayed(message, 1000);
            }
        });
        // The reset checkbox is offered only when the camera is in state 4 and its stored Admin_ko
        // value is admin.
        if (camera.getConnectState() == 4) {

            String admin_ko = SharePreUtils.getString("Admin_ko", this, camera.getUid());
            Log.i("tedu", "--delectDialog--RESULT_OK--" + admin_ko);
            if (admin_ko.equals("admin")) {
                deleteDialog.setCheckBox(getString(R.string.LIGHT_NEW_START_32), new SmoothCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final SmoothCheckBox smoothCheckBox, final boolean isChecked) {
                        isReset = isChecked;
                    }
                });
            }
        }
        deleteDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by touching outside or by back, so one of its two buttons
        // must be used.
        deleteDialog.setCancelable(false);
        deleteDialog.show();
    }

    @Override
    public void onFinish() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgress(String title) {
        // Indeterminate and not cancellable, so it stays until onFinish.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(title);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * Loads every saved camera into HiDataValue.CameraList, then calls requestEnd.
     */
    private void initCamera() {
        String version = null;
        try {
            // The version name is only logged; a lookup failure is printed and loading continues.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.i("", "---------当前版本号为-------->>" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            DatabaseManager databaseHelper = new DatabaseManager(this);
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Log.e("getVersion", "db.getVersion():" + db.getVersion());

            // Column indexes follow this projection: 0 nickname, 1 uid, 2 and 3 credentials, 4
            // video quality, 5 alarm state, 6 push state, 7 server, 8 model, 9 dev_mes3. dev_mes3
            // is also the sort key, so list order follows it.
            Cursor cursor = db.query("device", new String[]{"dev_nickname", "dev_uid", "view_acc", "view_pwd", "dev_videoQuality", "dev_alarmState", "dev_pushState", "dev_serverData", "dev_model", "dev_mes3"}, null, null, null, null, "dev_mes3");
            HiLog.e("step1 cursor is null" + (cursor == null ? "true" : "false"));

            try {
                while (cursor != null && cursor.moveToNext()) {
                    String nickname = cursor.getString(0);
                    String uid = cursor.getString(1);
                    Log.e("order", "order:" + cursor.getString(9));
                    Log.e("MainActivity", uid);
                    // A stored UID such as ab-12 enters the list as AB-12.
                    uid = uid.toUpperCase();
                    String username = cursor.getString(2);
                    String password = cursor.getString(3);
                    int videoQuality = cursor.getInt(4);
                    int alarmState = cursor.getInt(5);
                    int pushState = cursor.getInt(6);
                    String serverData = cursor.getString(7);
                    String model = cursor.getString(8);

                    MyCamera camera = new MyCamera(getApplicationContext(), nickname, uid, username, password);
                    camera.setVideoQuality(videoQuality);
                    camera.setAlarmState(alarmState);
                    camera.setPushState(pushState);
                    camera.model = model;
                    // The snapshot is read from the app's external folder by UID, and is null when
                    // no file exists or storage is not mounted.
                    camera.snapshot = loadImageFromFile(this, camera);
                    camera.setServerData(serverData);
                    camera.saveInCameraList();
                    // A push state of 0 from the database is raised to 1 when the Subid_
                    // preferences for this UID hold pushon = 1. Any other value, or no value (read
                    // as -1), keeps 0.
                    if (camera.getPushState() == 0) {
                        SharedPreferences preferences = getSharedPreferences("Subid_" + camera.getUid(), Context.MODE_PRIVATE);
                        int sub_id = preferences.getInt("pushon", -1);
                        if (sub_id == 1) {
                            camera.setPushState(1);
                        } else {
                            camera.setPushState(0);
                        }
                    }

                    // The wall-mount flag cached by the fisheye reply is restored, so live-view
                    // routing works before a new reply arrives.
                    camera.isWallMounted = SharePreUtils.getBoolean("cache", this, camera.getUid() + "isWallMounted");

                }
            } catch (Exception e) {
            } finally {
                cursor.close();
                db.close();
            }
        } catch (SQLiteException e) {
            final PromptDialog promptDialog = PromptDialog.createDialog(this);
            promptDialog.setTitle(getString(R.string.dialog_prompt));
            promptDialog.setMessage(getString(R.string.dialog_message_1));
            promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promptDialog.dismiss();
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setCancelable(false);
            promptDialog.show();
            return;
        }
        requestEnd();
        Log.e("==ConnectState=", "requestEnd");
    }


    /**
     * Shows the empty prompt only when no cameras exist. After 100 ms it broadcasts
     * camera_init_end, so the receiver refreshes the list and starts connecting.
     */
    public void requestEnd() {

        Log.e("CameraList", "size-6:" + HiDataValue.CameraList.size());
        if (HiDataValue.CameraList.size() > 0) {
            ll_on_data_prompt.setVisibility(View.GONE);
        } else {
            ll_on_data_prompt.setVisibility(View.VISIBLE);
        }

        root_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("camera_init_end");
                sendBroadcast(intent);
                Log.e("==ConnectState=", "requestSend");
            }
        }, 100);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the more popup and the add action opens the add popup. Each is a new instance
        // centred on the toolbar, and onClickListener_pop handles their buttons.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            popupWindow_more = new PopupWindow_More(MainActivity.this, onClickListener_pop);
            popupWindow_more.showAtLocation(findViewById(R.id.toolbar), Gravity.CENTER, 0, 0);

            return true;
        }
        if (id == R.id.action_add) {
            popupWindow_add = new PopupWindow_Add(MainActivity.this, onClickListener_pop);
            popupWindow_add.showAtLocation(findViewById(R.id.toolbar), Gravity.CENTER, 0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void initview() {
        // Looks up the views, sets up the toolbar, list and swipe helper, and wires the adapter's
        // delete and button callbacks.
        root_view = findViewById(R.id.root_view);
        //Android系统版本
        HiDataValue.ANDROID_VERSION = HiTools.getAndroidVersion();
        // On Android 6 and later, the permission requests go through HiTools.
        if (HiDataValue.ANDROID_VERSION >= 23) {
            HiTools.checkPermissionAll(this);
        }

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The lock code is decided once. While it is not 100, a null or US country stores 1 and
        // any other country stores 100; a stored 100 skips this block on later launches.
        SharedPreferences preferences = getSharedPreferences("lock", Context.MODE_PRIVATE);
        String code = preferences.getString("code", " ");
        if (!code.equals("100")) {
            localeCountry = getResources().getConfiguration().locale.getCountry();
            if (null == localeCountry || localeCountry.equals("US")) {
                SharedPreferences.Editor editor = getSharedPreferences("lock", Context.MODE_PRIVATE).edit();
                editor.putString("code", "1");
                editor.commit();
            } else {
                SharedPreferences.Editor editor = getSharedPreferences("lock", Context.MODE_PRIVATE).edit();
                editor.putString("code", "100");
                editor.commit();
            }
        }


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);//Toolbar与activity建立联系
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.title_camera_fragment));

        // The home indicator uses the more-menu icon, and its tap arrives as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_more);
        ll_on_data_prompt = findViewById(R.id.ll_on_data_prompt);
        mListView = findViewById(R.id.lv_swipemenu);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CameraListAdapter(this);
        mListView.setAdapter(adapter);
        Log.e("CameraList", "size-1:" + HiDataValue.CameraList.size());
        if (HiDataValue.CameraList.size() > 0) {
            ll_on_data_prompt.setVisibility(View.GONE);
        } else {
            ll_on_data_prompt.setVisibility(View.VISIBLE);
        }

        // Swipe and drag gestures on rows are handled by MyItemTouchHelperCallback wrapping the
        // adapter.
        ItemTouchHelper.Callback callback = new MyItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mListView);


        adapter.setOnDeleteClickListener(new CameraListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // The adapter's position is used directly as an index into HiDataValue.CameraList.
                MyCamera camera = HiDataValue.CameraList.get(position);
                showDeleteCameraDialog(position, camera);
            }
        });

        adapter.setOnButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onButtonClick(int viewId, final MyCamera camera) {
                Intent intent;
                // Dispatches each row button by view id. Most branches first stop -KO models still
                // using the admin password with a prompt that leads only to
                // PasswordSettingActivity.
                switch (viewId) {
                    case R.id.setting_camera_item:
                        if (delModel) {
                            intent = new Intent();
                            intent.putExtra("uid", camera.getUid());
                            intent.setClass(MainActivity.this, EditCameraActivity.class);
                            startActivity(intent);
                            return;
                        } else {
                            if (camera.getPassword().equals("admin") && camera.model.contains("-KO")) {
                                final PromptDialog promptDialog = PromptDialog.createDialog(MainActivity.this);
                                promptDialog.setTitle(getString(R.string.dialog_prompt));
                                promptDialog.setMessage(getString(R.string.jake_add_passs_tipinfo));
                                promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("uid", camera.getUid());
                                        Intent intent = new Intent();
                                        intent.putExtras(bundle);
                                        intent.setClass(MainActivity.this, PasswordSettingActivity.class);
                                        startActivity(intent);
                                        promptDialog.dismiss();
                                    }
                                });
                                promptDialog.setCanceledOnTouchOutside(false);
                                promptDialog.show();
                                return;
                            }
                            // Settings open only in state 4 and receive the stored Admin_ko value
                            // under admin-KO; in other states, a toast is shown.
                            if (camera.getConnectState() == 4) {
                                intent = new Intent();
                                intent.putExtra("uid", camera.getUid());
                                String admin_ko = SharePreUtils.getString("Admin_ko", MainActivity.this, camera.getUid());
                                intent.putExtra("admin-KO", admin_ko);
                                intent.setClass(MainActivity.this, DeviceSettingActivity.class);
                                startActivity(intent);
                            } else {
                                HiToast.showToast(MainActivity.this, getString(R.string.click_offline_setting));
                            }
                        }
                        break;
                    case R.id.snapshot_camera_item:
                        if (delModel) {
                            intent = new Intent();
                            intent.putExtra("uid", camera.getUid());
                            intent.setClass(MainActivity.this, EditCameraActivity.class);
                            startActivity(intent);
                            return;
                        }
                        // Same steps as onNewIntent: live view needs state 4 and the fisheye flag.
                        // Otherwise, cameras in state 0 or 3 reconnect and all others get the
                        // offline toast.
                        if (camera.getConnectState() == 4 && camera.mIsReceived_4179) {
                            if (camera.getPassword().equals("admin") && camera.model.contains("-KO")) {
                                final PromptDialog promptDialog = PromptDialog.createDialog(MainActivity.this);
                                promptDialog.setTitle(getString(R.string.dialog_prompt));
                                promptDialog.setMessage(getString(R.string.jake_add_passs_tipinfo));
                                promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("uid", camera.getUid());
                                        Intent intent = new Intent();
                                        intent.putExtras(bundle);
                                        intent.setClass(MainActivity.this, PasswordSettingActivity.class);
                                        startActivity(intent);
                                        promptDialog.dismiss();
                                    }
                                });
                                promptDialog.setCanceledOnTouchOutside(false);
                                promptDialog.show();
                                return;
                            }
                            if (camera.getPassword().equals("admin") && SharePreUtils.getBoolean("InitialPsw", MainActivity.this, camera.getUid())) {
                                SharePreUtils.removeKey("InitialPsw", MainActivity.this, camera.getUid());
                                final PromptDialog promptDialog = PromptDialog.createDialog(MainActivity.this);
                                promptDialog.setTitle(getString(R.string.dialog_prompt));
                                promptDialog.setMessage(getString(R.string.jake_add_passs_tipinfo));
                                promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("uid", camera.getUid());
                                        Intent intent = new Intent();
                                        intent.putExtras(bundle);
                                        intent.setClass(MainActivity.this, PasswordSettingActivity.class);
                                        startActivity(intent);
                                        promptDialog.dismiss();
                                    }
                                });
                                promptDialog.setCancelOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        promptDialog.dismiss();
                                    }
                                });
                                promptDialog.show();
                                return;
                            }

                            Bundle _b = new Bundle();
                            _b.putString("uid", camera.getUid());
                            Intent intent_live = new Intent();
                            intent_live.putExtras(_b);
                            if (camera.isFishEye() && camera.isWallMounted) {
                                intent_live.setClass(MainActivity.this, LiveVideoActivity.class);
                            } else if (camera.isFishEye()) {
                                int installMode = SharePreUtils.getInt("mInstallMode", MainActivity.this, camera.getUid());
                                if (installMode == -1) {
                                    installMode = 0;
                                }
                                camera.mInstallMode = installMode;
                                camera.isFirst = SharePreUtils.getBoolean("cache", MainActivity.this, camera.getUid());
                                intent_live.setClass(MainActivity.this, LiveVideoActivity.class);
                            } else {
                                intent_live.setClass(MainActivity.this, LiveVideoActivity.class);
                            }
                            startActivity(intent_live);
                            HiDataValue.isOnLiveView = true;
                            camera.setAlarmState(0);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        //只有未连接的设备才重新连接
                        if (camera.getConnectState() != 0 && camera.getConnectState() != 3) {
                            HiToast.showToast(MainActivity.this, getString(R.string.click_offline_setting));
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!PermissionUtil.hasPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                return;
                            }
                        }
                        camera.connect();
                        camera.registerIOSessionListener(MainActivity.this);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.img_album:
                        // The album opens in any connection state; only the -KO admin-password
                        // check applies.
                        if (camera.getPassword().equals("admin") && camera.model.contains("-KO")) {
                            final PromptDialog promptDialog = PromptDialog.createDialog(MainActivity.this);
                            promptDialog.setTitle(getString(R.string.dialog_prompt));
                            promptDialog.setMessage(getString(R.string.jake_add_passs_tipinfo));
                            promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("uid", camera.getUid());
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    intent.setClass(MainActivity.this, PasswordSettingActivity.class);
                                    startActivity(intent);
                                    promptDialog.dismiss();
                                }
                            });
                            promptDialog.setCanceledOnTouchOutside(false);
                            promptDialog.show();
                            return;
                        }
                        intent = new Intent();
                        intent.putExtra("uid", camera.getUid());

                        intent.setClass(MainActivity.this, DeviceAlbumActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.img_light:
                        // In state 4, the mode advances and a 485 set command is sent. Any value
                        // other than 0, 1 or 2 moves to 1. The row is redrawn at once, without
                        // waiting for the camera's reply.
                        if (camera.getConnectState() == 4) {
                            if (camera.getPassword().equals("admin") && camera.model.contains("-KO")) {
                                final PromptDialog promptDialog = PromptDialog.createDialog(MainActivity.this);
                                promptDialog.setTitle(getString(R.string.dialog_prompt));
                                promptDialog.setMessage(getString(R.string.jake_add_passs_tipinfo));
                                promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("uid", camera.getUid());
                                        Intent intent = new Intent();
                                        intent.putExtras(bundle);
                                        intent.setClass(MainActivity.this, PasswordSettingActivity.class);
                                        startActivity(intent);
                                        promptDialog.dismiss();
                                    }
                                });
                                promptDialog.setCanceledOnTouchOutside(false);
                                promptDialog.show();
                                return;
                            }
                            //切换灯的模式：关 -> 常亮 -> 智能 -> 关
                            switch (camera.m_nLight_Light) {
                                case 0:
                                    camera.m_nLight_Light = 1;
                                    camera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_OPEN, 8));
                                    break;
                                case 1:
                                    camera.m_nLight_Light = 2;
                                    camera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_CLOSE, 8));
                                    break;
                                case 2:
                                    camera.m_nLight_Light = 0;
                                    camera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_AUTO, 8));
                                    break;
                                default:
                                    camera.m_nLight_Light = 1;
                                    camera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_OPEN, 8));
                                    break;
                            }
                            String admin_ko = SharePreUtils.getString("Admin_ko", MainActivity.this, camera.getUid());
                            adapter.notifyItem(mListView, camera, admin_ko);
                            Log.e("CameraList", "size-2:" + HiDataValue.CameraList.size());
                            if (HiDataValue.CameraList.size() > 0) {
                                ll_on_data_prompt.setVisibility(View.GONE);
                            } else {
                                ll_on_data_prompt.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Works only while connected. Turning push off unbinds every provider the
                    // camera was registered with, then its subscription; the unbind's answer
                    // clears the state. Turning it on sets state 1 first, and a bind failure
                    // resets it to 0.
                    case R.id.rl_notification:
                        if (camera.getConnectState() == 4) {
                            camera.setAlarmState(0);
                            if (camera.getPushState() > 0) {
                                unbindOldRegist(camera);
                                camera.bindPushState(false, bindPushResultMain);
                                SharePreUtils.removeKey("upName", MainActivity.this, camera.getUid() + "upName");
                            } else {
                                camera.setPushState(1);
                                camera.bindPushState(true, bindPushResultMain);
                            }
                            camera.updateInDatabase(MainActivity.this);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.img_share:
                        if (camera.getPassword().equals("admin") && camera.model.contains("-KO")) {
                            final PromptDialog promptDialog = PromptDialog.createDialog(MainActivity.this);
                            promptDialog.setTitle(getString(R.string.dialog_prompt));
                            promptDialog.setMessage(getString(R.string.jake_add_passs_tipinfo));
                            promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("uid", camera.getUid());
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    intent.setClass(MainActivity.this, PasswordSettingActivity.class);
                                    startActivity(intent);
                                    promptDialog.dismiss();
                                }
                            });
                            promptDialog.setCanceledOnTouchOutside(false);
                            promptDialog.show();
                            return;
                        }
                        // The screen width sizes the QR popup. -KO models also pass their password
                        // to PopupWindow_QRcord.
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        if (camera.model.contains("-KO")) {
                            popupWindow_qRcord = new PopupWindow_QRcord(MainActivity.this, camera.getUid(), camera.getPassword(), displayMetrics.widthPixels);
                        } else {
                            popupWindow_qRcord = new PopupWindow_QRcord(MainActivity.this, camera.getUid(), displayMetrics.widthPixels);
                        }
                        popupWindow_qRcord.showAtLocation(findViewById(R.id.toolbar), Gravity.CENTER, 0, 0);

                        break;
                    case R.id.layout_edit:
                        // Opens EditCameraActivity for the camera in any connection state and
                        // without the password check.
                        intent = new Intent();
                        intent.putExtra("uid", camera.getUid());
                        intent.setClass(MainActivity.this, EditCameraActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

    }

    /**
     * Returns true only while first_time is missing or true, storing false at once, so a second
     * call returns false.
     */
    public boolean isFirstTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirstRun = preferences.getBoolean("first_time", true);
        if (isFirstRun) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_time", false);
            editor.commit();
        }
        return isFirstRun;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregisterReceiver throws IllegalArgumentException for a receiver
            // that is not registered.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (connectThread != null) connectThread.interrupt();

        for (final MyCamera camera : HiDataValue.CameraList) {
            // Values set but not yet saved are written first. The stored alarm state is then reset
            // to 0, the listener removed, and disconnect run on its own thread.
            if (camera.isSetValueWithoutSave()) {
                camera.updateInDatabase(MainActivity.this);
            }
            DatabaseManager databaseHelper = new DatabaseManager(this);
            databaseHelper.updateAlarmStateByUID(camera.getUid(), 0);
            camera.unregisterIOSessionListener();
            new Thread() {
                public void run() {
                    camera.disconnect(1);
                }
            }.start();
        }
        HiChipSDK.uninit();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns true, so keys other than back and the volume keys are consumed without
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back only shows the exit prompt; its confirm finishes the activity and kills the
                // process.
                final PromptDialog promptDialog = PromptDialog.createDialog(this);
                promptDialog.setTitle(getString(R.string.dialog_prompt));
                promptDialog.setMessage(getString(R.string.sure_to_exit));
                promptDialog.setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptDialog.dismiss();
                    }
                });
                promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptDialog.dismiss();
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                promptDialog.show();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The volume keys adjust the music stream and show the system volume bar.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
        }
        return true;
    }

    /**
     * 加载本地图片
     */
    public Bitmap loadImageFromFile(Context context, MyCamera camera) {
        // Reads the file named by the UID from the app's external folder and creates the folder if
        // it is missing. Files over 500 * 1024 = 512,000 bytes are decoded with sample size 3,
        // others with 2, in RGB_565. A sample size of 2 halves each side, so 1280x720 decodes to
        // 640x360.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//外部存储可读写
            String path = Environment.getExternalStorageDirectory() + "/android/data/" + context.getResources().getString(R.string.app_name) + "/"; //保存的路径
            File fileDirectory = new File(path);
            //判断是否存在该文件夹，如果不存在，创建文件夹
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            String name = camera.getUid();
            File file = new File(path + name);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                if (file.length() > 500 * 1024) {
                    options.inSampleSize = 3;
                } else {
                    options.inSampleSize = 2;
                }
                return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }
        }
        return null;
    }

    protected void setServer(MyCamera camera) {
        // Acts only when command 16735 is supported, the XG token is empty and Android is 6 or
        // later without the storage permission. It then requests that permission with request code
        // 0 and sends nothing to the camera.
        if (!camera.getCommandFunction(16735)) return;

        if ((HiDataValue.XGToken == null || HiDataValue.XGToken.isEmpty()) && HiDataValue.ANDROID_VERSION >= 23) {
            boolean isFile = HiTools.checkPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!isFile) {//先请求读写权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }

        }
    }


    protected void sendServer(MyCamera camera) {
        // A missing server is replaced by the default and saved. The address sent with 16735 comes
        // from camera.push.getPushServer, not from the server data just checked.
        if (camera.getServerData() == null) {
            //为空时使用默认推送服务器
            camera.setServerData("203.0.113.2");
            camera.updateServerInDatabase(this);
        }
        if (!camera.getCommandFunction(16735)) return;
        if (camera.push != null) {
            String[] serverIPs = camera.push.getPushServer().split("\\.");
            if (serverIPs.length == 4 && isInteger(serverIPs[0]) && isInteger(serverIPs[1]) && isInteger(serverIPs[2]) && isInteger(serverIPs[3])) {

                byte[] params = CamHiDefines.HI_P2P_ALARM_ADDRESS.parseContent(camera.push.getPushServer());
                Log.e("==push.getPushServer()", "sendServer()" + camera.push.getPushServer());
                camera.sendIOCtrl(16735, params);
            }
        }
    }

    /**
     * Optional sign followed by digits: "12" and "-3" match, while "1a" does not.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    private void saveAlarmData(MyCamera camera, int event, int timeSize) {
        // Stores one alarm row holding the UID, the time in seconds and the event code.
        DatabaseManager databaseManager = new DatabaseManager(this);
        databaseManager.addAlarmEvent(camera.getUid(), timeSize, event);
    }


    private void setTime(MyCamera camera) {
        // Sends the phone's current local time with 28936. Calendar months start at 0, so March
        // reads as 2 and is sent as 3.
        Calendar c = Calendar.getInstance(TimeZone
                .getDefault());
        c.setTimeInMillis(System.currentTimeMillis());
        byte[] param =
                HiChipDefines.HI_P2P_S_TIME_PARAM.parseContent(
                        c.get(Calendar.YEAR),             // year
                        c.get(Calendar.MONTH) + 1,        // month: Attention, month need + 1
                        c.get(Calendar.DAY_OF_MONTH),     // day
                        c.get(Calendar.HOUR_OF_DAY),      // hour
                        c.get(Calendar.MINUTE),           // minute
                        c.get(Calendar.SECOND)            // second
                );

        camera.sendIOCtrl(28936, param);

    }

    /**
     * 通知设备开启推送
     */
    private void sendRegister(MyCamera camera) {
        // Skipped when push state is 1 or the camera lacks 16690. The time field is whole hours
        // since the epoch: 1,800,000,000,000 ms gives 500,000. The last field is 1 for a positive
        // state and 0 otherwise.
        if (camera.getPushState() == 1) {
            return;
        }
        if (!camera.getCommandFunction(16690))
            return;

        int subid = (camera.getPushState() > 0) ? 1 : 0;
        camera.sendIOCtrl(16690,
                CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, camera.getPushState(),
                        (int) (System.currentTimeMillis() / 1000 / 3600), subid));
    }


    /**
     * 通知设备关闭推送
     */
    private void sendUnRegister(MyCamera camera) {
        // Skipped when push state is 0 or 16691 is unsupported. Past that guard, a positive state
        // gives a last field of 1.
        if (camera.getPushState() == 0) {
            return;
        }
        if (!camera.getCommandFunction(16691))
            return;
        int subid = (camera.getPushState() > 0) ? 1 : 0;
        camera.sendIOCtrl(16691,
                CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, camera.getPushState(),
                        (int) (System.currentTimeMillis() / 1000 / 3600), subid));
    }

    /**
     * Overload used by delete and by the address check. It is skipped when push state is 1, and
     * the caller's callType goes in the last field instead of a derived value.
     */
    private void sendUnRegister(MyCamera camera, int callType) {
        if (camera.getPushState() == 1)
            return;

        if (!camera.getCommandFunction(16691))
            return;

        camera.sendIOCtrl(16691,
                CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, camera.getPushState(),
                        (int) (System.currentTimeMillis() / 1000 / 3600), callType));
    }

    protected void sendRegisterToken(MyCamera camera) {
        // Registers only for push states other than 0 and 1, with the last field fixed at 1.
        if (camera.getPushState() == 1 || camera.getPushState() == 0)
            return;
        if (!camera.getCommandFunction(16690))
            return;
        camera.sendIOCtrl(16690,
                CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, camera.getPushState(),
                        (int) (System.currentTimeMillis() / 1000 / 3600), 1));


    }

    @Override
    protected void onPause() {
        super.onPause();

        isHere = false;
    }

    /**
     * Connects cameras from HiDataValue.CameraList by index, one pass per start.
     */
    public class HiThreadConnect extends Thread {
        private int connNum = 0;

        @Override
        public synchronized void run() {
            connNum = 0;
            // The size is re-read every round, so cameras added during a pass are reached. Only
            // cameras in state 0 are connected, 100 ms apart, so five such cameras take about half
            // a second plus connect time.
            while (connNum < HiDataValue.CameraList.size()) {

                MyCamera camera = HiDataValue.CameraList.get(connNum);
                Log.e("==ConnectState=", "" + camera.getConnectState());
                if (camera != null && camera.getConnectState() == 0) {
                    camera.registerIOSessionListener(MainActivity.this);//注册相机事件
                    camera.connect();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                connNum++;

            }
            // Clearing the field lets the next camera_init_end start another pass.
            if (connectThread != null) {
                connectThread = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Leaves delete mode on each resume, then marks the screen as in front for the light
        // re-query.
        delToNor();

        isHere = true;

    }

    public void delToNor() {
        delModel = false;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Receives the two actions registered in setUpContentView.
     */
    private class CameraBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            Log.e("==ConnectState=", "CameraBroadcastReceiver");
            if (intent.getAction().equals("camera_init_end")) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // On Android 6 and later without the storage permission, the list is refreshed but
                // nothing connects.
                if (HiDataValue.ANDROID_VERSION >= 23 && !HiTools.checkPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }

                if (connectThread == null) {
                    connectThread = new HiThreadConnect();
                    connectThread.start();
                }
            } else if (intent.getAction().equals("list_selection")) {
                // One second later, scrolls toward the end of the list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.smoothScrollToPosition(HiDataValue.CameraList.size());
                    }
                }, 1000);

            }

        }
    }

    /**
     * Called on the SDK's thread. For channel 37125 with ioType 0, the chunk goes to
     * receiveBmpBuffer, and the message is posted only when that returns true. Every other reply is
     * posted to handler with arg1 as the command and arg2 as ioType, where 0 means success.
     */
    @Override
    public void receiveIOCtrlData(HiCamera camera, int avChannel, byte[] ioData, int ioType) {
        if (avChannel == 37125
                && ioType == 0 && !(((MyCamera) camera).receiveBmpBuffer(ioData))) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", ioData);
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_RECEIVE_IOCTRL;
        msg.obj = camera;
        msg.arg1 = avChannel;
        msg.arg2 = ioType;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera arg0, int arg1) {
        // Posts the new session state to the handler as arg1 with the camera in obj. The handler
        // adds work for states 0 and 4.
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_SESSION_STATE;
        msg.arg1 = arg1;
        msg.obj = arg0;
        handler.sendMessage(msg);
    }


    /**
     * 显示报警消息
     *
     * @param camera
     * @param event
     * @param time
     */
    private void showAlarmNotification(MyCamera camera, HiChipDefines.HI_P2P_EVENT event, long time) {

        // Builds an alarm notification that reopens MainActivity with the camera's uid, which
        // onNewIntent handles. Exceptions are printed and no notification is posted.
        try {
            // 获取NotificationManager实例
            NotificationManager notifyManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // 指定PendingIntent的参数
            Bundle bundle = new Bundle();
            bundle.putString("uid", camera.getUid());
            bundle.putInt("type", 1);//打开后弹出视频
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtras(bundle);
            // One request code per camera: FLAG_UPDATE_CURRENT rewrites the extras of a shared
            // PendingIntent, so each notification must have its camera's own.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, camera.getUid().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Event codes 0 to 3 take their text from tips_alarm_list_array. Event 6 picks a
            // string by the trimmed sType text. The UID is appended to the text in both cases.
            String[] alarm_list = getResources().getStringArray(R.array.tips_alarm_list_array);
            String tips = null;
            switch (event.u32Event) {
                case 6:
                    String type = new String(event.sType).trim();
                    if ("key2".equals(type)) {
                        tips = getString(R.string.alarm_sos);
                    } else if ("key3".equals(type)) {
                        tips = getString(R.string.alarm_ring);
                    } else if ("door".equals(type)) {
                        tips = getString(R.string.alarm_door);
                    } else if ("infra".equals(type)) {
                        tips = getString(R.string.alarm_infra);
                    } else if ("beep".equals(type)) {
                        tips = getString(R.string.alarm_doorbell);
                    } else if ("fire".equals(type)) {
                        tips = getString(R.string.alarm_smoke);
                    } else if ("gas".equals(type)) {
                        tips = getString(R.string.alarm_gas);
                    } else if ("socket".equals(type)) {
                        tips = getString(R.string.alarm_socket);
                    } else if ("temp".equals(type)) {
                        tips = getString(R.string.alarm_temp);
                    } else if ("humi".equals(type)) {
                        tips = getString(R.string.alarm_humi);
                    }
                    break;
                case 0:
                    tips = alarm_list[0];
                    break;
                case 1:
                    tips = alarm_list[1];
                    break;
                case 2:
                    tips = alarm_list[2];
                    break;
                case 3:
                    tips = alarm_list[3];
                    break;
            }
            // With notifications turned off, or with the channel set to importance none on Android
            // 8 and later, only a toast is shown and nothing is posted.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {//没有打开通知设置，就去手动打开
                Toast.makeText(this, getResources().getString(R.string.tips_open_notification), Toast.LENGTH_SHORT).show();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = notifyManager.getNotificationChannel("camera_notification");
                channel.enableLights(false);
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    Toast.makeText(this, getResources().getString(R.string.tips_open_notification), Toast.LENGTH_SHORT).show();
                    return;
                }
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new NotificationCompat.Builder(this, "camera_notification")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(camera.getNickName())
                        .setContentTitle(camera.getNickName())
                        .setContentText(tips + "  " + camera.getUid())
                        .setContentIntent(pendingIntent)
                        .build();
                // Auto-cancel removes the notification once it is tapped; the older builder path
                // also asks for all default effects.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_LIGHTS;
                ranNum++;
                manager.notify(ranNum, notification);
            } else {
                Notification notification = new Notification.Builder(this)
                        /** 设置状态栏内的小图标 */
                        .setSmallIcon(R.mipmap.ic_launcher)
                        /** 设置通知的标题 */
                        .setTicker(camera.getNickName())
                        .setContentTitle(camera.getNickName())
                        /** 设置通知的内容 */
                        .setContentText(tips + "  " + camera.getUid())
                        .setContentIntent(pendingIntent)
                        .getNotification();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_ALL;
                ranNum++;
                notifyManager.notify(ranNum, notification);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented in initview. The adapter calls it with the tapped view id and that row's camera.
     */
    public interface OnButtonClickListener {
        void onButtonClick(int id, MyCamera camera);
    }

    /**
     * Reads which providers this camera was registered with from the cache preferences and passes
     * them to handUnbind.
     */
    private void unbindOldRegist(MyCamera camera) {
        boolean isReXg = SharePreUtils.getBoolean("cache", this, camera.getUid() + "isReXg");
        boolean isReJG = SharePreUtils.getBoolean("cache", this, camera.getUid() + "isReJG");
        boolean isReFives = SharePreUtils.getBoolean("cache", this, camera.getUid() + "isReFives");
        boolean isReFCM = SharePreUtils.getBoolean("cache", this, camera.getUid() + "isReFCM");
        handUnbind(camera, isReJG, isReFCM, isReFives, isReXg);
    }

    private void handUnbind(final MyCamera camera, boolean isReJG, boolean isReFCM, boolean isReFives, boolean isReXg) {
        if (camera == null) return;
        // When SystemUtils.isZh is true, the NewPushToken provider is unbound only on the two
        // handset types SystemUtils checks, FCM only when flagged, and XG only when none of the
        // JiGuang, FCM or NewPushToken flags is set. Otherwise, the NewPushToken and XG providers
        // are unbound when flagged. Each unbind also needs a non-empty token.
        if (SystemUtils.isZh(this)) {
            if (SystemUtils.isVIVOMobile(this) || SystemUtils.isOPPOMobile(this)) {
                if (!TextUtils.isEmpty(HiDataValue.NewPushToken) && isReFives) {
                    unBindFives(camera);
                }

            }
            if (!TextUtils.isEmpty(HiDataValue.FcmToken) && isReFCM) {
                unBindFCM(camera);
            }
            if (!TextUtils.isEmpty(HiDataValue.XGToken)) {
                if (!isReJG && !isReFCM && !isReFives)
                    unBindXg(camera);
            }
        } else {
            if (!TextUtils.isEmpty(HiDataValue.NewPushToken) && isReFives) {
                unBindFives(camera);
            }
            if (!TextUtils.isEmpty(HiDataValue.XGToken) && isReXg) {
                unBindXg(camera);
            }
        }
    }

    private void unBindXg(final MyCamera camera) {
        // Each unbind helper clears its own isRe flag for the camera right after starting the
        // HiPushSDK unbind.
        new HiPushSDK(HiDataValue.XGToken, camera.getUid(), "iotliving", camera.pushResult, camera.getPushAddressByUID()).unbind(camera.getPushState());
        SharePreUtils.putBoolean("cache", MainActivity.this, camera.getUid() + "isReXg", false);
    }

    private void unBindFives(MyCamera camera) {
        String phoneName = TokenUtils.getPhoneName(MainActivity.this);
        // Without a phone name from TokenUtils, nothing is sent and the isReFives flag stays set.
        if (TextUtils.isEmpty(phoneName)) return;
        // The token is sent with "&notify=1" appended; the FCM and JiGuang unbinds do the same.
        new HiPushSDK(MainActivity.this, (HiDataValue.NewPushToken + "&notify=1"), camera.getUid(), "iotliving", phoneName, camera.pushResult, camera.getPushAddressByUID()).unbind(camera.getPushState());
        SharePreUtils.putBoolean("cache", MainActivity.this, camera.getUid() + "isReFives", false);
    }

    private void unBindJiGuang(final MyCamera camera, String regisId) {
        // Uses the given registration id instead of a token stored in HiDataValue.
        new HiPushSDK(this, ( regisId+ "&notify=1"), camera.getUid(), "iotliving", "jiguang", camera.pushResult, camera.getPushAddressByUID()).unbind(camera.getPushState());
        SharePreUtils.putBoolean("cache", MainActivity.this, camera.getUid() + "isReJG", false);
    }

    private void unBindFCM(MyCamera camera) {
        new HiPushSDK(MainActivity.this, (HiDataValue.FcmToken + "&notify=1"), camera.getUid(), "iotliving", "fcm", camera.pushResult, camera.getPushAddressByUID()).unbind(camera.getPushState());
        SharePreUtils.putBoolean("cache", MainActivity.this, camera.getUid() + "isReFCM", false);
    }

    private boolean isEqual(byte[] a, String s) {
        // Case-insensitive prefix compare on the bytes decoded with the default charset: bytes
        // ABCdef with s abc give true.
        String substring = new String(a).substring(0, s.length());
        if (substring.equalsIgnoreCase(s)) {
            return true;
        } else {
            return false;
        }
    }


    private void showToTimeSetAc(MyCamera camera) {
        // Offers TimeSettingActivity for this camera after a zone mismatch; cancel only closes the
        // dialog.
        final PromptDialog rebootDialog = PromptDialog.createDialog(this);
        rebootDialog.setTitle(getString(R.string.tip_reminder));
        rebootDialog.setMessage(getString(R.string.time_tip_content));
        rebootDialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rebootDialog.dismiss();
            }
        });
        rebootDialog.setConfirmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rebootDialog.dismiss();

                Intent intent = new Intent(MainActivity.this, TimeSettingActivity.class);
                intent.putExtra("uid", camera.getUid());
                startActivity(intent);
            }
        });
        rebootDialog.show();
    }

}
