package com.mike.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.mike.permission.inf.IMkPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement for the maker's runtime permission library, which cannot be had
 * here. It asks the platform through a headless fragment, so the answer reaches it without the
 * game forwarding onRequestPermissionsResult.
 */
public class MkPermissionHandler {

    private static final String FRAGMENT_TAG = "mk_permission_request";
    private static final int REQUEST_CODE = 4101;
    private static MkPermissionHandler instance;

    public static MkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new MkPermissionHandler();
        }
        return instance;
    }

    public boolean checkSelfPermission(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the platform for the permissions; when the answer comes, calls onGranted and onRefused
     * with the two lists, and onAllGranted when none was refused. The SDK passes no explanation
     * (null, false) and no settings jump (false), so those arguments are not acted on.
     */
    public void requestSelfPermission(Activity activity, String[] permissions, String explanation, boolean showExplanation,
                                      boolean openSettings, IMkPermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Headless fragment that holds one request.
     */
    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private IMkPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // recreated by the system without its request: nothing to answer
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> refused = new ArrayList<>();
            for (String permission : permissions) {
                if (getActivity().checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    refused.add(permission);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onGranted(granted);
            callback.onRefused(refused);
            if (refused.isEmpty()) {
                callback.onAllGranted();
            }
        }
    }
}
