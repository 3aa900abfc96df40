/*
 * Stores saved cameras and alarm events in a local SQLite database, which SQLiteOpenHelper builds
 * through onCreate the first time it is opened. Every write takes the shared LOCK, opens the
 * writable database, runs one statement and closes the database in a finally block, so no
 * connection is held between calls. Device writes are keyed on dev_uid compared without case.
 * addDevice updates an existing row or inserts a new one, while the single-column updaters change
 * only what they put and do nothing when no row matches. deviceValues builds the column set shared
 * by the insert and the full update.
 */
package com.torlerix.iotliving.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: table device holds the saved cameras (dev_mes3 is the list order) and
 * table alarm_event logs the alarms. Rows are found by uid ignoring case.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "IOTLiving.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_DEVICE = "device";
    public static final String TABLE_ALARM_EVENT = "alarm_event";

    /**
     * The uid is always bound as a selection argument rather than joined into the SQL text, and
     * COLLATE NOCASE makes "abc" and "ABC" hit the same row.
     */
    private static final String WHERE_UID = "dev_uid = ? COLLATE NOCASE";
    /**
     * Cameras are saved from the main thread and from SDK and push threads; one write at a time.
     */
    private static final Object LOCK = new Object();

    public DatabaseManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns left out of an insert take these defaults: quality, alarm state, push state and
        // order 0, and model 'unknown'. dev_uid has no UNIQUE constraint, so one row per uid
        // depends on addDevice trying an update before it inserts.
        db.execSQL("CREATE TABLE " + TABLE_DEVICE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "dev_nickname TEXT, "
                + "dev_uid TEXT NOT NULL, "
                + "view_acc TEXT, "
                + "view_pwd TEXT, "
                + "dev_videoQuality INTEGER NOT NULL DEFAULT 0, "
                + "dev_alarmState INTEGER NOT NULL DEFAULT 0, "
                + "dev_pushState INTEGER NOT NULL DEFAULT 0, "
                + "dev_serverData TEXT, "
                + "dev_model TEXT NOT NULL DEFAULT 'unknown', "
                + "dev_mes3 INTEGER NOT NULL DEFAULT 0)");
        // Events refer to a device only by its uid text, with no foreign key, so removeDeviceByUID
        // leaves a removed camera's events in this table.
        db.execSQL("CREATE TABLE " + TABLE_ALARM_EVENT + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "dev_uid TEXT NOT NULL, "
                + "event_time INTEGER NOT NULL, "
                + "event_type INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts a camera, or updates its row when one with this uid already exists.
     */
    public void addDevice(String nickname, String uid, String username, String password, int videoQuality,
                          int alarmState, int pushState, String serverData, String model, int order) {
        // dev_serverData and dev_mes3 are added only here, so the full update in updateDeviceByUID
        // leaves a row's server data and list order as they were.
        ContentValues values = deviceValues(nickname, uid, username, password, videoQuality, alarmState, pushState, model);
        values.put("dev_serverData", serverData);
        values.put("dev_mes3", order);
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // update returns the number of rows changed, and 0 means no row has this uid, so
                // the row is inserted instead. Both steps run under LOCK, so two of this class's
                // writes saving the same new uid cannot both insert.
                if (db.update(TABLE_DEVICE, values, WHERE_UID, new String[]{uid}) == 0) {
                    db.insert(TABLE_DEVICE, null, values);
                }
            } finally {
                // Closed after every call; the next call reopens it through getWritableDatabase.
                db.close();
            }
        }
    }

    public void updateDeviceByUID(String nickname, String uid, String username, String password, int videoQuality,
                                  int alarmState, int pushState, String model) {
        // Rewrites every device column except dev_serverData and dev_mes3, and a null model is
        // stored as 'unknown'.
        update(deviceValues(nickname, uid, username, password, videoQuality, alarmState, pushState, model), uid);
    }

    public void updateServerByUID(String uid, String serverData) {
        ContentValues values = new ContentValues();
        values.put("dev_serverData", serverData);
        update(values, uid);
    }

    public void updateDeviceOrderByUID(String uid, int order) {
        ContentValues values = new ContentValues();
        values.put("dev_mes3", order);
        update(values, uid);
    }

    public void updateAlarmStateByUID(String uid, int alarmState) {
        ContentValues values = new ContentValues();
        values.put("dev_alarmState", alarmState);
        update(values, uid);
    }

    public void removeDeviceByUID(String uid) {
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // Deletes every row whose uid matches ignoring case; when nothing matches, nothing
                // is deleted.
                db.delete(TABLE_DEVICE, WHERE_UID, new String[]{uid});
            } finally {
                db.close();
            }
        }
    }

    /**
     * Logs one alarm: time in seconds since the epoch, type the device's event code.
     */
    public void addAlarmEvent(String uid, int time, int type) {
        ContentValues values = new ContentValues();
        values.put("dev_uid", uid);
        values.put("event_time", time);
        values.put("event_type", type);
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.insert(TABLE_ALARM_EVENT, null, values);
            } finally {
                db.close();
            }
        }
    }

    private ContentValues deviceValues(String nickname, String uid, String username, String password, int videoQuality,
                                       int alarmState, int pushState, String model) {
        ContentValues values = new ContentValues();
        values.put("dev_nickname", nickname);
        values.put("dev_uid", uid);
        values.put("view_acc", username);
        values.put("view_pwd", password);
        values.put("dev_videoQuality", videoQuality);
        values.put("dev_alarmState", alarmState);
        values.put("dev_pushState", pushState);
        // A null put explicitly would be written as NULL and break the NOT NULL column, because
        // the onCreate default applies only when the column is absent from the values.
        values.put("dev_model", model == null ? "unknown" : model);
        return values;
    }

    /**
     * Shared by the single-column updaters. It changes only the columns in values on rows matching
     * uid, and it never inserts, so an unknown uid leaves the table unchanged.
     */
    private void update(ContentValues values, String uid) {
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.update(TABLE_DEVICE, values, WHERE_UID, new String[]{uid});
            } finally {
                db.close();
            }
        }
    }
}
