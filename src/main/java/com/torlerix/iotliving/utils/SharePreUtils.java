/*
 * Wraps SharedPreferences. Each call opens the private preferences file named by tag and reads or
 * writes one key. Writes use commit, so they are synchronous and the returned value tells whether
 * the change was written. String lists are stored as a single Gson JSON array under their key.
 */
package com.torlerix.iotliving.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SharePreUtils {
	//数据存入SharePreferences
	public static Boolean putDataList( String tag,Context mContext,String key, List<String> dataList) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE); //tag是标签名
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// A null or empty list writes nothing and returns false, and any earlier value stays.
		if (null != dataList && dataList.size()>0) {
			Gson gson = new Gson();
			//转换成json数据，再保存
			String strJson = gson.toJson(dataList);
			//清空上次存入的数据再次存入，
			editor.clear();
			// clear() runs before the puts on commit, so afterward the tag's file holds only this
			// key; every other key in it is erased.
			editor.putString(key, strJson);
			return editor.commit();
		}
		return false;

	}
	public static List<String> getDataList( String tag,Context mContext,String key) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		List<String> dataList = new ArrayList<String>();
		// 获取之前存储的数据
		String strJson = sharedPreferences.getString(key, null);
		// A missing key yields a new empty list rather than null.
		if (strJson == null) {
			return dataList;
		}
		Gson gson = new Gson();

		// The TypeToken keeps the List<String> element type, which Gson needs to rebuild the list
		// from the JSON array written by putDataList.
		dataList = gson.fromJson(strJson, new TypeToken<List<String>>() {
		}.getType());

		return dataList;
	}

	public static Boolean putString(String tag, Context mContext, String key, String value) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		return editor.commit();
	}
	public static Boolean putInt(String tag, Context mContext, String key, int value) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	public static String getString(String tag, Context mContext, String key) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		// An absent key returns "", which callers cannot tell apart from a stored empty string.
		return sharedPreferences.getString(key, "");
	}
	public static float getFloat(String tag, Context mContext, String key) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		// An absent key returns 0.
		return sharedPreferences.getFloat(key, 0);
	}
	public static boolean putFloat(String tag, Context mContext, String key, float value) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat(key, value);
		return editor.commit();
	}

	public static int getInt(String tag, Context mContext, String key) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		// An absent key returns -1, so a stored -1 looks the same as a missing key; isHaveKey
		// tells them apart.
		return sharedPreferences.getInt(key, -1);
	}
	public static boolean putBoolean(String tag, Context mContext, String key, boolean value) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(String tag, Context mContext, String key) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		// An absent key returns false.
		return sharedPreferences.getBoolean(key, false);
	}
	public static void removeKey(String tag,Context mContext,String key){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Removing a key that is not present still commits and leaves the file unchanged.
		editor.remove(key);
		editor.commit();
	}
	public static boolean isHaveKey(String tag,Context mContext,String key){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		// This is the only way to tell a stored default value from an absent key.
		return sharedPreferences.contains(key);
	}
}
