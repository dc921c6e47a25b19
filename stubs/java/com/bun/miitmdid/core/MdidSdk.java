package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the device id (OAID) service, which cannot be had here: it answers as a device
 * without that service.
 */
public class MdidSdk {
    public int InitSdk(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, true, listener);
    }
}
