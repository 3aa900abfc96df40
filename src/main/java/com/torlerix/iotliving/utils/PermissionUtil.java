/*
 * Checks and requests Android runtime permissions for an activity. Below API 23 a check reports
 * granted, since runtime permissions do not exist there. From API 23 on, a missing permission
 * triggers a request, and its outcome arrives later in the activity's onRequestPermissionsResult,
 * not in the return value.
 */
package com.torlerix.iotliving.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.torlerix.iotliving.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

	/**
	 * 检测权限
	 * @param activity activity
	 * @param permission 需要判断的权限
	 * @return 返回权限结果
	 */
	public static boolean hasPermission(Activity activity, String permission) {
		if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

			Toast.makeText(activity,activity.getString(R.string.STRING_set_permission)+permission,Toast.LENGTH_SHORT).show();
			// The request code is fixed at 1, so false means only "not granted yet".
			ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);

			return false;
		}else{
			return true;
		}
	}

    public static void requestPermissions(Activity activity, String[] needPermission, int REQUEST_CODE) {
		// Below Android M nothing is requested and no callback follows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.requestPermissions(needPermission,REQUEST_CODE);
		}
	}

	// 判断权限集合
	public static String[] getDeniedPermissions(Context mContext, String[] permissions) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> deniedPermissionList = new ArrayList<>();
			for (String permission : permissions) {
				if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					deniedPermissionList.add(permission);
				}
			}
			if (deniedPermissionList.size() > 0) {
				//有权限没有通过，需要申请
				return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
			}
		}
		// Returns null, not an empty array, both below M and when every permission is granted, so
		// callers must check for null.
		return null;
	}



	/**
	 * 判断是否有指定权限
	 * @param activity
	 * @param needPermission
	 * @param REQUEST_CODE
	 */
	public  static boolean isPermissionGranted(Activity activity ,String needPermission, int REQUEST_CODE) {
		if (!hasPermission(activity, needPermission)) {
			// This is true after an earlier denial. In that case the app's system settings page
			// for this package opens instead of a new prompt.
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, needPermission)) {
				Toast.makeText(activity, "请授权！", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package",activity.getPackageName(), null);
				intent.setData(uri);
				activity.startActivity(intent);
				return false;
			}
			// Asked again; the answer comes later through the permission callback.
			ActivityCompat.requestPermissions(activity, new String[]{needPermission}, 1);
			return false;
		}
		return true;
	}

}
