package com.torlerix.iotliving.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {
	public static void toActivity(final Activity activity, final Class<?> cls,  Boolean isfinish){
		toActivity(activity,new Intent(activity,cls),isfinish);
	}
	public static void toActivity(final Activity activity, final Class<?> cls, final Bundle bundle , int code,Boolean isfinish){
		Intent intent=new Intent(activity,cls);
		// The receiving activity must read the Bundle back under the key "Bundle".
		intent.putExtra("Bundle",bundle);
		toActivity(activity,intent,code,isfinish);
	}
	public static void toActivity(final Activity activity, final Intent intent){
		toActivity(activity,intent,true);
	}
	public static void toActivity(final Activity activity, final Intent intent,boolean isfinish){
		toActivity(activity,intent,-1,isfinish);
	}
	public static void toActivity(final Activity activity, final Class<?> cls, int code, Boolean isfinish){
		toActivity(activity,new Intent(activity,cls),code,isfinish);
	}
	/**
	 * Every overload ends here. It runs on the UI thread, so callers may be on any thread. A
	 * negative code uses startActivity; zero or more uses startActivityForResult. isfinish then
	 * finishes the calling activity.
	 */
	public static void toActivity(final Activity activity, final Intent intent, final int code, final boolean isfinish) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (code<0){
					activity.startActivity(intent);
				}else{
					activity.startActivityForResult(intent,code);
				}
				if (isfinish){
					activity.finish();
				}
			}
		});
	}
	public static void toActivity(final Activity activity, final Intent intent, int code){
		toActivity(activity,intent,code,true);
	}
}
