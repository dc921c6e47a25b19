/*
 * Utility helpers for the SDK: storage checks, plain-text file reading and writing, toasts, JSON
 * flattening, app and permission queries, exiting the app, foreground detection and extracting the
 * method from a POST body. Every method is static and keeps no shared state, so calls may come in
 * any order. The permission checks all go through MkPermissionHandler. needRequestImeiPermission
 * builds on hasGetImeiPermission and checkReadPhoneStatePermission, and needRequestPermission
 * builds on getApkTargetVersion. Most methods catch their own exceptions, log them, and return a
 * default such as "", false, 0 or null rather than throwing.
 */
package com.mk.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.mike.permission.MkPermissionHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MkUtil {
	/**
	 * Returns true only for the fully mounted state, so a card mounted read-only counts as not
	 * mounted.
	 */
	public static boolean isSDMOUNTED() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}

	/***
	 * 读取文件的内容
	 *
	 * @return
	 */
	public static String readerFile(String filePath) {

		// Lines are appended without separators, so a file holding "a\nb" reads as "ab". A missing
		// path or a directory gives "", and a read error gives whatever text was read before it.
		StringBuilder sb = new StringBuilder();
		File file = new File(filePath);

		if (file.exists() && file.isFile()) {
			FileReader fileReader = null;
			BufferedReader bufferedReader = null;
			try {
				fileReader = new FileReader(file);
				bufferedReader = new BufferedReader(fileReader);
				String line = "";
				while ((line = bufferedReader.readLine()) != null) {
					sb.append(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fileReader != null) {
						fileReader.close();
					}
					if (bufferedReader != null) {
						bufferedReader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return sb.toString();
	}

	/**
	 * 将字符串写入txt文本文件
	 * @param content
	 * 待写入字符串
	 * @param filePath
	 * 希望写入的目录文件夹如:/mnt/sdcard
	 * @param fileName
	 * 文件名
	 * @return 为true时则写入成功
	 */
	public static boolean writeTxtFile(String content, String filePath, String fileName) {
		// The file is written at filePath + separator + fileName, and its directory is created
		// first when missing.
		boolean flag = false;// 记录是否写入成功
		// 写入文件
		String path = filePath + File.separator + fileName;
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// FileOutputStream opens without append, so an existing file is overwritten rather
			// than extended. The content is encoded as UTF-8.
			try (FileOutputStream o = new FileOutputStream(path)) {
				o.write(content.getBytes("utf-8"));
			}
			// Reached only when both the write and the close succeed; any exception, including a
			// null content, leaves the result false.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 显示提示
	 *
	 * @param msg
	 *            提示内容
	 */
	public static void showTip(final Activity mContext, final String msg) {
		showTip(mContext, msg, Toast.LENGTH_SHORT);
	}


	/**
	 * 显示提示
	 *
	 * @param msg
	 *            提示内容
	 */
	public static void showTip(final Activity mContext, final String msg, final int toastTime) {
		// A null activity or null message makes this a no-op.
		if(mContext == null || msg == null) {
			return;
		}
		// A finishing activity gets no toast, so the message is logged instead.
		if (!mContext.isFinishing()) {
			Toast.makeText(mContext, msg, toastTime).show();
		}else{
			MkLog.e("showTip:"+msg);
		}
	}

	/**
	 * json数据解析
	 */
	private static HashMap<String, Object> parseJsonObjectData(HashMap<String, Object> mRetMap,
															   String jsonStr) {
		// Flattens a JSON object into mRetMap by recursion: scalar values are stored under their
		// own key, and nested objects are merged into the same map with their keys at top level.
		// The same map is passed down and returned, and invalid JSON is logged and gives null.
		JSONObject mJsonObject = null;
		try {
			mJsonObject = new JSONObject(jsonStr);
			Iterator<String> iterator = mJsonObject.keys();
			String key;
			Object value;
			while (iterator.hasNext()) {
				key = iterator.next();
				value = mJsonObject.opt(key);
				if (value == null) {
					MkLog.e("parseJson, key=" + key + ", value is null");
				}
				// 嵌套JSONObject
				if (mJsonObject.opt(key) instanceof JSONObject) {
					// Nested keys share one namespace, so a duplicate key overwrites:
					// {"a":1,"b":{"a":2}} leaves a=2 and no entry for "b".
					parseJsonObjectData(mRetMap, mJsonObject.opt(key).toString());
				}
				// 嵌套JSONArray
				else if (mJsonObject.opt(key) instanceof JSONArray) {
					parseJSONArrayData(mRetMap, mJsonObject, key, value);
				}
				// 普通object
				else {
					mRetMap.put(key, value);
				}
			}
			return mRetMap;
		} catch (Exception e) {
			MkLog.e("jsonStr=" + jsonStr);
			MkLog.e("getMapForJson:"+e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 解析嵌套的JSONArray数据
	 */
	private static void parseJSONArrayData(HashMap<String, Object> mRetMap,
										   JSONObject mJsonObject, String key, Object value) {
		// Each element decides on its own: a string or integer element stores the whole array
		// under the key, and an object element is merged into the map. Elements of any other type
		// add nothing.
		JSONArray mJsArray = mJsonObject.optJSONArray(key);
		for (int i = 0; i < mJsArray.length(); i++) {
			// 普通数组对象
			if (mJsArray.opt(i) instanceof String || mJsArray.opt(i) instanceof Integer) {
				// The value put is the whole JSONArray, not the element, so repeated puts for a
				// multi-element array store the same value each time.
				mRetMap.put(key, value);
			}
			// JSONObject或JSONArray,进行递归
			else if (mJsArray.opt(i) instanceof JSONObject
					|| mJsArray.opt(i) instanceof JSONArray) {
				parseJsonObjectData(mRetMap, mJsArray.opt(i).toString());
			}
		}
	}

	/**
	 * 获取app的名字
	 */
	@SuppressWarnings("deprecation")
	public static String getAppName(Context context){
		// Returns "" when the package lookup or label load fails.
		String appName = "";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
			appName = packageInfo.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
		} catch (Exception e) {
			e.printStackTrace();
			MkLog.e(e.getMessage());
		}
		return appName;
	}


	/**
	 * 涉及敏感权限检查
	 * @param context
	 * @return
	 */
	public static boolean checkReadPhoneStatePermission(Activity context){
		// These three checks pass the activity and one permission name to MkPermissionHandler and
		// return its answer unchanged.
		return MkPermissionHandler.getInstance().checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
	}
	public static boolean checkReadStoragePermission(Activity context){
		return MkPermissionHandler.getInstance().checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
	}
	public static boolean checkWriteStoragePermission(Activity context){
		return MkPermissionHandler.getInstance().checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * 获取目标SDK版本
	 * @param context
	 * @return
	 */
	public static int getApkTargetVersion(Context context) {
		// Stays 0 on failure, which makes needRequestPermission return false.
		int apkTargetVersion = 0;
		try{
			apkTargetVersion = context.getApplicationInfo().targetSdkVersion;
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return apkTargetVersion;
	}

	/**
	 * 判断是否需要向用户申请权限
	 * <br>1. 需要系统SDK版本 >= 23（6.0）
	 * <br>2. 需要应用目标的SDK版本>= 23
	 * @param context
	 * @return
	 */
	public static boolean needRequestPermission(Context context) {
		// Both the device and the app's target must be at least API 23. For example, an API 30
		// device running an app that targets 22 gives false.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (getApkTargetVersion(context) >= Build.VERSION_CODES.M);
	}

	/**
	 * 判断是否取到imei 区分ver q
	 * @param activity
	 * @return
	 */
	public static boolean needRequestImeiPermission(Activity activity) {
		// Returns true only below Android Q when READ_PHONE_STATE is not held. On Q or later the
		// answer is always false, and an exception also gives false.
		try{
			int sdkInt = android.os.Build.VERSION.SDK_INT;
			boolean hasImeiRequest = hasGetImeiPermission(activity);
			if (sdkInt >= Build.VERSION_CODES.Q || hasImeiRequest) {
				MkLog.d("不需要获取imei权限, Sdk Int:" + sdkInt
						+ ", Permission:" + hasImeiRequest);
				return false;
			}
			return true;
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return false;
	}

	public static boolean hasGetImeiPermission(Activity activity) {
		return checkReadPhoneStatePermission(activity);
	}

	//用户退出游戏
	public static void exitApp(Activity activity){
		// The activity is finished first, and then the whole process is killed, so no code after
		// this call runs.
		if (!activity.isFinishing()) {
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	//App是否在前台
	public static boolean appIsRunningForeground(Context context){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// This app's process is foreground when the system ranks it so. The running tasks cannot
		// tell, as from Android 5.0 they list only the caller's own.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		// A null process list gives false. The first process whose name equals the package name
		// decides the result.
		for (int i = 0; appProcesses != null && i < appProcesses.size(); i++) {
			String packageName = appProcesses.get(i).processName;
			if (!TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName())) {
				return appProcesses.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 获取POST消息中的method
	 * @param params POST消息体
	 * @return method
	 */
	public static String getPostParamMethodName(String params){
		// The text is marked with "&" at both ends, so the method may stand first or last. For
		// example, "a=1&method=login&b=2" gives "login". Without a method, "" is returned.
		String keyValue = "&method=";
		String s = "&" + params + "&";
		int start = s.indexOf(keyValue);
		if (start < 0) {
			return "";
		}
		s = s.substring(start + keyValue.length());
		String end = "&";
		// The "&" appended at the end guarantees that indexOf finds a terminator, so the cut never
		// receives -1. For example, "method=pay" becomes "pay&" and yields "pay".
		s = s.substring(0, s.indexOf(end));
		return s;
	}

	/**
	 * 是否是Q以上版本
	 * @return true:是Q版本
	 */
	public static boolean isQVersion(Context context) {
		// Compares only the device's API level, so the context has no effect on the result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return true;
		}
		return false;
	}

}
