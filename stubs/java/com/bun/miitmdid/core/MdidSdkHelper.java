package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the device id (OAID) service, which cannot be had here: it answers as a device
 * without that service (1008612, unsupported device) and never calls the listener.
 */
public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
