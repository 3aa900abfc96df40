/*
 * Process-wide mutable values shared by the screens and the camera objects: the list of saved
 * cameras, the phone's push tokens, two status values and the folders where media is stored.
 * Everything is static and set once when the class loads, so the storage paths reflect the
 * external storage directory at that moment.
 */
package com.torlerix.iotliving.bean;

import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Values shared by every screen. CameraList is read by the connect thread while the screens
 * change it, so it is a copy-on-write list.
 */
public class HiDataValue {
    public static List<MyCamera> CameraList = new CopyOnWriteArrayList<MyCamera>();

    /**
     * Push tokens of the phone, read by MyCamera.newPushSDK; null or empty means no token of that
     * kind.
     */
    public static String XGToken;
    public static String NewPushToken;
    public static String FcmToken;

    public static int ANDROID_VERSION = 0;
    public static boolean isOnLiveView = false;

    /**
     * The external storage directory, ending in a separator.
     */
    public static String ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    /**
     * Snapshots, recordings and the list thumbnail of each camera live in LOCAL_VIDEO_PATH + uid.
     */
    public static String LOCAL_VIDEO_PATH = ROOTPATH + "IOTLiving/";
    /**
     * Both folders sit under LOCAL_VIDEO_PATH, so they move with it.
     */
    public static String LOCAL_CONVERT_PATH = LOCAL_VIDEO_PATH + "Convert/";
    public static String ONLINE_VIDEO_PATH = LOCAL_VIDEO_PATH + "Download/";
}
