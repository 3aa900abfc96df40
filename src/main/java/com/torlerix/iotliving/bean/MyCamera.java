/*
 * Wraps the SDK camera with the app's per-camera state and ties it to storage, push registration
 * and snapshot decoding. Setters of database columns mark the object dirty, and a screen calls
 * saveInDatabase or updateInDatabase to write it and clear the mark. bindPushState builds a push
 * registration with newPushSDK, parks the caller's listener, and the shared pushResult callback
 * later takes that listener, updates the push state and reports. receiveBmpBuffer puts the 37125
 * chunks into one buffer and decodes it into snapshot once the last chunk arrives. The fisheye
 * type and the push service used are kept in the "cache" preferences per uid.
 */
package com.torlerix.iotliving.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.torlerix.iotliving.base.DatabaseManager;
import com.torlerix.iotliving.utils.SharePreUtils;
import com.torlerix.iotliving.utils.SystemUtils;
import com.torlerix.iotliving.utils.TokenUtils;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.push.HiPushSDK;
import com.hichip.tools.Packet;

/**
 * A saved camera: the SDK camera plus what the app keeps about it (nickname, video quality, alarm
 * and push state, push server, model) and its row in the database. The SDK hands this object back
 * in its callbacks.
 */
public class MyCamera extends HiCamera {
    /**
     * The company name the push service knows the app by.
     */
    private static final String PUSH_COMPANY = "iotliving";

    /**
     * The application context is kept where there is one, so this long-lived object does not hold
     * an Activity.
     */
    private final Context mContext;
    private String mNickName;
    /**
     * 0 = HD, 1 = LD.
     */
    private int mVideoQuality = 0;
    private int mAlarmState = 0;
    /**
     * 0 = off, 1 = on but not yet bound, otherwise the push subscription id.
     */
    private int mPushState = 0;
    /**
     * Not part of the dirty mark: updateInDatabase does not write it, and updateServerInDatabase
     * saves it separately.
     */
    private String mServerData;
    /**
     * True while a value changed since the last save to the database.
     */
    private boolean mValueWithoutSave = false;
    private boolean mSummerTimer = false;
    private boolean mAlarmLog = false;
    private long mLastAlarmTime = 0;
    /**
     * The fisheye type from the 16761 reply; 0 means not a fisheye.
     */
    private int mFishModType;

    /**
     * The model name the camera reports, "unknown" until it does.
     */
    public String model = "unknown";
    /**
     * Replaced only when receiveBmpBuffer decodes a whole snapshot.
     */
    public Bitmap snapshot;
    public boolean isFirstAdd = false;
    public boolean isFirst = false;
    /**
     * 1 restarting, 2 recovering, 3 updating, 0 otherwise.
     */
    public int isSystemState = 0;
    public boolean isWallMounted = false;
    public int mInstallMode = 0;
    /**
     * True once the fisheye reply (16761) arrived since the last connect.
     */
    public boolean mIsReceived_4179 = false;
    /**
     * Light mode: 0 auto, 1 open, 2 close, -1 not known yet.
     */
    public int m_nLight_Light = -1;
    /**
     * Light alarm: 0 off, 1 on.
     */
    public int m_nLight_Alarm = 0;
    public int u32Resolution = 0;

    /**
     * The device's capability list (61445), as the app stored it.
     */
    public CommandFunction commandFunction = new CommandFunction();

    /**
     * The push registration made by the last bind, null before one.
     */
    public HiPushSDK push;

    /**
     * Bind and unbind requests are answered one at a time, so one listener waits for each.
     */
    private OnBindPushResult mBindListener;
    /**
     * Cleared by pushResult when the matching reply comes, so each reply reaches at most one
     * listener.
     */
    private OnBindPushResult mUnbindListener;
    /**
     * The "cache" flag of the push service the pending bind uses, set true once it succeeds.
     */
    private String mBindFlag;
    /**
     * Set by every bindPushState call, even one that fails at once.
     */
    private OnBindPushResult mLastListener;

    /**
     * Every push registration of this camera answers here: a bind (action 0) stores the new
     * subscription id as the push state and reports to the bindPushState listener, an unbind
     * (action 1) reports to the listener of the pending unbind. Answers that nobody waits for
     * are dropped.
     */
    public HiPushSDK.OnPushResult pushResult = new HiPushSDK.OnPushResult() {
        @Override
        public void onPushResult(int subId, int action, int result) {
            // Action 0 answers a bind and action 1 an unbind; other actions are ignored.
            if (action == 0) {
                OnBindPushResult listener;
                String flag;
                // The listener and flag are taken and cleared under the lock, so a second reply
                // for the same bind finds null and is dropped.
                synchronized (MyCamera.this) {
                    listener = mBindListener;
                    flag = mBindFlag;
                    mBindListener = null;
                    mBindFlag = null;
                }
                if (listener == null) {
                    return;
                }
                if (result == 0) {
                    // This sets the dirty mark; the subscription id is only stored once a screen
                    // saves to the database.
                    setPushState(subId);
                    if (flag != null) {
                        // The key is uid plus the flag; for uid "ABC" bound through FCM it is
                        // "ABCisReFCM".
                        SharePreUtils.putBoolean("cache", mContext, getUid() + flag, true);
                    }
                    // Called outside the lock, on the thread that delivered the reply.
                    listener.onBindSuccess(MyCamera.this);
                } else {
                    listener.onBindFail(MyCamera.this);
                }
            } else if (action == 1) {
                OnBindPushResult listener;
                synchronized (MyCamera.this) {
                    listener = mUnbindListener;
                    mUnbindListener = null;
                }
                if (listener == null) {
                    return;
                }
                if (result == 0) {
                    listener.onUnBindSuccess(MyCamera.this);
                } else {
                    listener.onUnBindFail(MyCamera.this);
                }
            }
        }
    };

    /**
     * Snapshot chunks (37125) being put together.
     */
    private byte[] mBmpBuffer;
    private int mBmpReceived;

    public MyCamera(Context context, String nickName, String uid, String username, String password) {
        super(context, uid, username, password);
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mNickName = nickName;
        // A negative stored value is read as not a fisheye.
        mFishModType = SharePreUtils.getInt("cache", mContext, uid + "fishModType");
        if (mFishModType < 0) {
            mFishModType = 0;
        }
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
        // Each of these setters marks the object dirty; isSetValueWithoutSave tells a screen to
        // call updateInDatabase.
        mValueWithoutSave = true;
    }

    public int getVideoQuality() {
        return mVideoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        mVideoQuality = videoQuality;
        mValueWithoutSave = true;
    }

    public int getAlarmState() {
        return mAlarmState;
    }

    public void setAlarmState(int alarmState) {
        mAlarmState = alarmState;
        mValueWithoutSave = true;
    }

    public int getPushState() {
        return mPushState;
    }

    public void setPushState(int pushState) {
        mPushState = pushState;
        mValueWithoutSave = true;
    }

    public String getServerData() {
        return mServerData;
    }

    public void setServerData(String serverData) {
        mServerData = serverData;
    }

    public void setSummerTimer(boolean summerTimer) {
        mSummerTimer = summerTimer;
    }

    public void setAlarmLog(boolean alarmLog) {
        mAlarmLog = alarmLog;
    }

    public void setLastAlarmTime(long lastAlarmTime) {
        mLastAlarmTime = lastAlarmTime;
    }

    public boolean isSetValueWithoutSave() {
        return mValueWithoutSave;
    }

    /**
     * Saves this camera as a new row at the end of the list order.
     */
    public void saveInDatabase(Context context) {
        // The list order is the current list size, so calling this before saveInCameraList gives
        // the index the camera will take at the list's end; with 3 cameras listed the new row gets
        // order 3.
        new DatabaseManager(context).addDevice(mNickName, getUid(), getUsername(), getPassword(), mVideoQuality,
                mAlarmState, mPushState, mServerData, model, HiDataValue.CameraList.size());
        mValueWithoutSave = false;
    }

    public void updateInDatabase(Context context) {
        new DatabaseManager(context).updateDeviceByUID(mNickName, getUid(), getUsername(), getPassword(), mVideoQuality,
                mAlarmState, mPushState, model);
        // Server data is not written here; that is updateServerInDatabase's job.
        mValueWithoutSave = false;
    }

    public void updateServerInDatabase(Context context) {
        new DatabaseManager(context).updateServerByUID(getUid(), mServerData);
    }

    public void deleteInDatabase(Context context) {
        new DatabaseManager(context).removeDeviceByUID(getUid());
    }

    public void updateDeviceOrderByUID(Context context, int order) {
        new DatabaseManager(context).updateDeviceOrderByUID(getUid(), order);
    }

    public void saveInCameraList() {
        // The contains check, by equals, keeps repeated calls from adding a second entry.
        if (!HiDataValue.CameraList.contains(this)) {
            HiDataValue.CameraList.add(this);
        }
    }

    /**
     * Removes this camera from the shared list; nothing happens when it is no longer there.
     */
    public void deleteInCameraList() {
        HiDataValue.CameraList.remove(this);
    }

    public boolean isFishEye() {
        return mFishModType != 0;
    }

    /**
     * Keeps the fisheye type of the 16761 reply, also for the next start.
     */
    public void putFishModType(int type) {
        mFishModType = type;
        // Stored per uid so the constructor restores it on the next start.
        SharePreUtils.putInt("cache", mContext, getUid() + "fishModType", type);
    }

    /**
     * Takes one 37125 chunk: a 16-byte little-endian header (total length, offset, chunk length,
     * last flag) and the chunk's bytes. Returns true when the snapshot is whole; snapshot then
     * holds it.
     */
    public synchronized boolean receiveBmpBuffer(byte[] data) {
        // The 16-byte header must be present before any field can be read.
        if (data == null || data.length < 16) {
            return false;
        }
        int total = Packet.byteArrayToInt_Little(data, 0);
        int offset = Packet.byteArrayToInt_Little(data, 4);
        int length = Packet.byteArrayToInt_Little(data, 8);
        int last = Packet.byteArrayToInt_Little(data, 12);
        // Any header that does not fit drops the partial snapshot. For total 1000, offset 900 and
        // length 200, length exceeds total - offset (100) and the chunk is rejected.
        if (total <= 0 || offset < 0 || length < 0 || offset > total || length > total - offset
                || length > data.length - 16) {
            mBmpBuffer = null;
            return false;
        }
        // A chunk at offset 0, or one announcing a different total, starts a new buffer and
        // discards what was gathered.
        if (offset == 0 || mBmpBuffer == null || mBmpBuffer.length != total) {
            mBmpBuffer = new byte[total];
            mBmpReceived = 0;
        }
        System.arraycopy(data, 16, mBmpBuffer, offset, length);
        mBmpReceived += length;
        // The snapshot is complete when the last flag is 1 or the received bytes reach the total;
        // chunks of 1024, 1024 and 952 for a total of 3000 finish on the third.
        if (last != 1 && mBmpReceived < total) {
            return false;
        }
        // When the last flag comes before the total is reached, only the received byte count is
        // decoded.
        Bitmap bitmap = BitmapFactory.decodeByteArray(mBmpBuffer, 0, mBmpReceived < total ? mBmpReceived : total);
        // The buffer is released whether decoding worked or not, so the next snapshot starts
        // fresh.
        mBmpBuffer = null;
        mBmpReceived = 0;
        if (bitmap == null) {
            return false;
        }
        snapshot = bitmap;
        return true;
    }

    /**
     * The prefix test ignores case; a null uid gives false.
     */
    public boolean handSubXYZ() {
        return getUid() != null && getUid().toUpperCase().startsWith("XYZ");
    }

    public boolean handSubWTU() {
        return getUid() != null && getUid().toUpperCase().startsWith("WTU");
    }

    /**
     * The push server for this camera's uid: the same choice the screens store as server data
     * after a bind.
     */
    public String getPushAddressByUID() {
        // XYZ is tested before WTU, and any other uid gets the third server.
        if (handSubXYZ()) {
            return "203.0.113.3";
        }
        if (handSubWTU()) {
            return "203.0.113.1";
        }
        return "203.0.113.2";
    }

    /**
     * Binds (enable) or unbinds this camera's push subscription. A bind stores the new
     * subscription id as the push state before onBindSuccess; the listener is called on the push
     * service's thread, or at once when the phone has no push token.
     */
    public void bindPushState(boolean enable, OnBindPushResult listener) {
        synchronized (this) {
            // Recorded first, so getBindPushResult returns this listener even when the bind fails
            // at once below.
            mLastListener = listener;
        }
        if (enable) {
            String[] flag = new String[1];
            // An empty extra sends the token with just "&notify=1" appended.
            HiPushSDK sdk = newPushSDK("", pushResult, flag);
            if (sdk == null) {
                if (listener != null) {
                    listener.onBindFail(this);
                }
                return;
            }
            // The listener is parked before bind() so that a quick reply already finds it.
            synchronized (this) {
                mBindListener = listener;
                mBindFlag = flag[0];
            }
            // Kept so a later unbind goes through the same registration.
            push = sdk;
            sdk.bind();
        } else {
            // Without a bind in this run, unbind uses a fresh registration built the same way.
            HiPushSDK sdk = push;
            if (sdk == null) {
                sdk = newPushSDK("", pushResult, new String[1]);
            }
            if (sdk == null) {
                if (listener != null) {
                    listener.onUnBindFail(this);
                }
                return;
            }
            synchronized (this) {
                mUnbindListener = listener;
            }
            // The stored subscription id is what gets unbound; the push state itself is left as it
            // was.
            sdk.unbind(mPushState);
        }
    }

    /**
     * The listener of the last bindPushState call, which also hears about push name uploads.
     */
    public synchronized OnBindPushResult getBindPushResult() {
        return mLastListener;
    }

    /**
     * A push registration for this camera with the phone's token, chosen as the screens choose
     * it: in Chinese the maker's push service first, else FCM first, and XG last. extra is added
     * to the token. flag[0] gets the "cache" flag that records the service. Null when the phone
     * has no token.
     */
    public HiPushSDK newPushSDK(String extra, HiPushSDK.OnPushResult result, String[] flag) {
        String phoneName = TokenUtils.getPhoneName(mContext);
        // The maker's service needs both its token and a phone name.
        boolean fives = !TextUtils.isEmpty(HiDataValue.NewPushToken) && !TextUtils.isEmpty(phoneName);
        boolean fcm = !TextUtils.isEmpty(HiDataValue.FcmToken);
        boolean zh = SystemUtils.isZh(mContext);
        // With both maker and FCM tokens, Chinese picks the maker's service and other languages
        // pick FCM; with only the maker's token it is picked in any language; with neither, XG is
        // tried.
        if (fives && (zh || !fcm)) {
            flag[0] = "isReFives";
            return new HiPushSDK(mContext, HiDataValue.NewPushToken + "&notify=1" + extra, getUid(), PUSH_COMPANY,
                    phoneName, result, getPushAddressByUID());
        }
        if (fcm) {
            flag[0] = "isReFCM";
            return new HiPushSDK(mContext, HiDataValue.FcmToken + "&notify=1" + extra, getUid(), PUSH_COMPANY,
                    "fcm", result, getPushAddressByUID());
        }
        if (!TextUtils.isEmpty(HiDataValue.XGToken)) {
            flag[0] = "isReXg";
            // The XG registration gets no context, phone name or "&notify=1".
            return new HiPushSDK(HiDataValue.XGToken + extra, getUid(), PUSH_COMPANY, result, getPushAddressByUID());
        }
        return null;
    }

    /**
     * The capability list the device sent (61445).
     */
    public static class CommandFunction {
        /**
         * Empty until the device's list arrives, so every capability reads false before then.
         */
        private int[] mFunctions = new int[0];

        public synchronized void setCmdfunction(HiChipDefines.HI_P2P_FUNCTION function) {
            // The array is cloned, so later changes to the SDK's struct do not alter the stored
            // list; a null struct or array clears it.
            mFunctions = function == null || function.s32Function == null ? new int[0] : function.s32Function.clone();
        }

        /**
         * A linear scan over the stored codes; duplicates do no harm.
         */
        public synchronized boolean getAppCmdFunction(int cmd) {
            for (int f : mFunctions) {
                if (f == cmd) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Results of bindPushState and of a push name upload, each with this camera.
     */
    public interface OnBindPushResult {
        void onBindSuccess(MyCamera camera);

        void onBindFail(MyCamera camera);

        void onUnBindSuccess(MyCamera camera);

        void onUnBindFail(MyCamera camera);

        /**
         * Default no-ops, so a listener that only handles binding need not implement the
         * name-upload results.
         */
        default void onUpNameSuccess(MyCamera camera) {
        }

        default void onUpNameFail(MyCamera camera) {
        }
    }
}
