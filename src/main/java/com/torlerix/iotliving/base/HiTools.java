/*
 * Static helpers shared by the app's screens: permission checks and requests, dp to pixel
 * conversion, size formatting, external storage state and free space, time-based file names, and
 * JPEG saving. The fixed permission list is the only state, and every call reads the device state
 * afresh.
 */
package com.torlerix.iotliving.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.bean.MyCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HiTools {
    /**
     * The permissions the app asks for at start: storage for snapshots and recordings, the
     * microphone for talk, location for the Wi-Fi name and the camera for QR codes.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };

    /**
     * True when s is longer than max bytes in UTF-8 (the device fields are byte arrays).
     */
    public static boolean isMaxLength(String s, int max) {
        // A null string counts as within any limit.
        if (s == null) {
            return false;
        }
        // Counts bytes, not characters. "abc" is 3 bytes, but most Chinese characters take 3 bytes
        // each in UTF-8, so a 20-character Chinese nickname is 60 bytes.
        return s.getBytes(StandardCharsets.UTF_8).length > max;
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for every app permission not yet granted; true when all are granted already.
     */
    public static boolean checkPermissionAll(Activity activity) {
        List<String> denied = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (!checkPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        // Asks only for the missing permissions, with request code 0. The answer arrives later in
        // the activity's onRequestPermissionsResult, so false means the request is pending, not
        // that it was refused.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), 0);
        return false;
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5 instead of the truncated 4.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * A file size for display, e.g. "512B", "1.50KB", "2.25MB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The thresholds are binary: 1536 gives "1.50KB" and 1048576 gives "1.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when the external storage is mounted and writable.
     */
    public static boolean isSDCardValid() {
        if (!isSDCardExist()) {
            return false;
        }
        File dir = Environment.getExternalStorageDirectory();
        // Storage can be mounted while the directory is missing or not writable, so both are
        // checked as well.
        return dir != null && dir.exists() && dir.canWrite();
    }

    /**
     * A file name from the current time, yyyyMMdd_HHmmss: ".jpg" for a snapshot (0), ".avi" for
     * a recording (1). The album reads the time back from the name.
     */
    public static String getFileNameWithTime(int type) {
        // Locale.US keeps the digits ASCII whatever the phone's language, so the name can still be
        // parsed. Two calls within the same second give the same name.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return name + (type == 0 ? ".jpg" : ".avi");
    }

    /**
     * Free space on the external storage in MB.
     */
    public static long getAvailableSize() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Integer division rounds down, so less than 1 MB free reads as 0. Any exception also
            // returns 0.
            return stat.getAvailableBytes() / (1024 * 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Saves the bitmap as a JPEG; true when the file was written.
     */
    public static boolean saveImage(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // If the folders cannot be made, opening the stream throws FileNotFoundException, which is
        // an IOException, and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 out of 100. The result is compress's own success flag, not only the
            // absence of an exception.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            Log.e("HiTools", "saveImage " + path, e);
            return false;
        } finally {
            // The stream is closed on every path, and a close error is only logged without
            // changing the returned value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("HiTools", "saveImage " + path, e);
                }
            }
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Same as saveImage, with the arguments in the other order.
        return saveImage(path, bitmap);
    }

    /**
     * True when camera is null: the screen then says the camera is disconnected and closes.
     */
    public static boolean cameraWhetherNull(Activity activity, MyCamera camera) {
        if (camera != null) {
            return false;
        }
        // finish only schedules the close, so callers have to return at once when this gives true.
        HiToast.showToast(activity, activity.getString(R.string.hitools_camera_null));
        activity.finish();
        return true;
    }
}
