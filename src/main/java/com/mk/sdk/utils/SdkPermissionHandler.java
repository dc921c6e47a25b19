/*
 * Asks for external storage write access and, when MkUtil says it is needed, phone state access,
 * then reports one granted or refused result to the caller's callback. handleStoragePermission
 * stores the callback and skips the request when nothing is missing; otherwise MkPermissionHandler
 * is asked. A refusal opens a dialog that either asks again or sends the user to the app's system
 * settings page. The host activity must forward onActivityResult so the return from settings is
 * checked. The callback and the settings flag live on the shared singleton, so a new request
 * replaces the callback of an earlier one.
 */
package com.mk.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import com.mike.permission.MkPermissionHandler;
import com.mike.permission.inf.IMkPermissionCallback;
import com.mk.sdk.ui.views.CommonTipDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkPermissionHandler {
    private static SdkPermissionHandler instance;
    private static String writeStorageKey = "存储空间";
    private static String writeStorageValue = "保存您的用户信息";
    private static String readPhoneKey = "电话";
    private static String readPhoneValue = "获取设备信息";
    /**
     * Maps each requestable permission to its dialog label and purpose. showSelectPermissionDialog
     * looks up every refused permission here, so only these two may reach it.
     */
    private static Map<String, Pair> PermissionTips;
    private String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private String readPhoneStatePermission = Manifest.permission.READ_PHONE_STATE;
    private String[] permissions = new String[0];
    private IPermissionRequestCallback requestCallback;
    /**
     * Request code for the settings page; onActivityResult ignores results with any other code.
     */
    private int permissionRequestCode = 29991;
    /**
     * Takes the joined permission labels, while the request tip below takes the labels and then
     * the purposes, in that order.
     */
    private String perGotoSettingsTip = "当前的设置将导致无法正常运行游戏。\n请点击下方的\"设置\"，在应用信息中 → 打开权限管理 → 允许 %s 权限。";
    private String perRequestTip = "正常运行需要被授予%s权限，用来%s。\n拒绝权限将导致应用无法使用，请允许应用获得相应的权限。";

    /**
     * Set once a refused permission can no longer show the system prompt. Nothing in this class
     * sets it back to false, so later dialogs keep pointing to settings.
     */
    private boolean isStartSettingsPage = false;

    static {
        Map<String, Pair> temp = new HashMap<>();
        temp.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new Pair<>(writeStorageKey, writeStorageValue));
        temp.put(Manifest.permission.READ_PHONE_STATE,
                new Pair<>(readPhoneKey, readPhoneValue));
        PermissionTips = Collections.unmodifiableMap(temp);
    }

    public static SdkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new SdkPermissionHandler();
        }
        return instance;
    }

    /**
     * Both early exits report granted at once. An exception from the request is logged and
     * reported as refused.
     */
    public void handleStoragePermission(Activity activity, IPermissionRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
        // 不需要申请权限则直接通过
        if (!MkUtil.needRequestPermission(activity)) {
            onPermissionGranted();
            return;
        }

        // 检测存储空间权限, 通过则直接进入下一步
        boolean isWriteStorageGranted = MkUtil.checkWriteStoragePermission(activity);
        // A granted storage permission is not enough on its own: if phone state is still needed, a
        // request is still made.
        if (isWriteStorageGranted && !MkUtil.needRequestImeiPermission(activity)) {
            onPermissionGranted();
            return;
        }
        try {
            requestPermission(activity);

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            onPermissionRefused();
        }
    }

    /**
     * Rebuilt from the current grant state on each call, so it lists only what is still missing.
     */
    private List<String> getPermissionList(Activity activity) {
        List<String> permissionList = new ArrayList<>();
        // 检测存储空间权限
        if (!MkUtil.checkWriteStoragePermission(activity)) {
            permissionList.add(this.writeStoragePermission);
        }
        // 检测是否需要读取电话权限
        if (MkUtil.needRequestImeiPermission(activity)) {
            permissionList.add(this.readPhoneStatePermission);
        }
        return permissionList;
    }

    private void requestPermission(final Activity activity) {
        // The list is built twice, once for the size and once to fill the array, both from the
        // current state.
        permissions = new String[getPermissionList(activity).size()];
        getPermissionList(activity).toArray(permissions);
        MkPermissionHandler.getInstance().requestSelfPermission(activity, this.permissions, null, false, false, new IMkPermissionCallback() {
            @Override
            public void onAllGranted() {
                MkLog.w("onAllGranted");
                onPermissionGranted();
            }

            // Partial grants are ignored; only onAllGranted or onRefused moves the flow on.
            @Override
            public void onGranted(List<String> permissions) {
            }

            @Override
            public void onRefused(List<String> permissions) {
                // An empty refusal list ends the flow without calling either result method.
                if (permissions.size() > 0) {
                    showSelectPermissionDialog(activity, permissions);
                }
            }
        });
    }

    private void showSelectPermissionDialog(final Activity activity, List<String> permissions) {
        // 提醒用户重新授权或跳转到设置页面
        int sdkInt = Build.VERSION.SDK_INT;
        StringBuilder keyBuilder = new StringBuilder();
        StringBuilder valueBuilder = new StringBuilder();
        for (String permission : permissions) {
            // Above API level M, a false rationale result for a refused permission means the
            // system will not prompt again, so the dialog switches to the settings route.
            if (sdkInt > Build.VERSION_CODES.M && !activity.shouldShowRequestPermissionRationale(permission)) {
                isStartSettingsPage = true;
            }
            keyBuilder.append(PermissionTips.get(permission).first);
            keyBuilder.append("、");
            valueBuilder.append(PermissionTips.get(permission).second);
            valueBuilder.append("、");
        }
        // Removes the final separator, e.g. both permissions give "存储空间、电话". The list must be
        // non-empty, since deleting at index -1 throws.
        String keyString = keyBuilder.deleteCharAt(keyBuilder.length() - 1).toString();
        String valueString = valueBuilder.deleteCharAt(valueBuilder.length() - 1).toString();

        String appName = MkUtil.getAppName(activity);

        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {

            @Override
            public void onConfirm() {
                // Confirm either opens the settings page or repeats the request, while cancel
                // reports refused.
                if (isStartSettingsPage) {
                    startAppSettingsPage(activity);
                } else {
                    requestPermission(activity);
                }
            }

            @Override
            public void onCancel() {
                onPermissionRefused();
            }
        });

        // The settings text names only the labels and keeps the dialog's default confirm text. The
        // request text is prefixed with the app name and also lists each purpose.
        if (isStartSettingsPage) {
            commonTipDialog.setPlainContent(String.format(perGotoSettingsTip, keyString));
        } else {
            commonTipDialog.setPlainContent(appName + String.format(perRequestTip, keyString, valueString));
            commonTipDialog.setConfirmBtnTxt("确定");
        }
        commonTipDialog.setTitleGone();
        commonTipDialog.setAutoDismissDialog();
        commonTipDialog.setTitleGone();
        commonTipDialog.show();

    }

    private void startAppSettingsPage(Activity activity) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            // Started for result so the return arrives in onActivityResult with
            // permissionRequestCode. If the intent cannot be started, refused is reported.
            activity.startActivityForResult(intent, permissionRequestCode);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            onPermissionRefused();
        }
    }

    /**
     * After returning from settings only write storage is checked. If it is still missing, the
     * dialog is shown again for whatever remains missing.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == permissionRequestCode) {
            // 从设置页面返回执行的逻辑
            if (MkPermissionHandler.getInstance().checkSelfPermission(activity, writeStoragePermission)) {
                onPermissionGranted();
            } else {
                showSelectPermissionDialog(activity, getPermissionList(activity));
            }
        }
    }

    /**
     * Both result methods do nothing if handleStoragePermission stored no callback.
     */
    public void onPermissionGranted() {
        if (requestCallback != null) {
            requestCallback.onGranted();
        }
    }

    public void onPermissionRefused() {
        if (requestCallback != null) {
            requestCallback.onRefused();
        }
    }

    public interface IPermissionRequestCallback {
        void onGranted();

        void onRefused();
    }
}
