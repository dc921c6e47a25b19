/*
 * Asks the miitmdid identifier SDK for the OAID, VAID and AAID and hands them to an AppIdsUpdater
 * at most once per getDeviceIds call. Init goes through MdidSdkHelper. When it returns one of the
 * known error codes, the listener gets "unknown" for all three at once; otherwise the ids arrive
 * later in OnSupport, where an empty id is replaced by "unknown".
 */
package com.mk.sdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import java.util.HashMap;
import java.util.Map;

public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater _listener;
    /**
     * Set by the first onCallback and cleared at the start of each getDeviceIds, so an OnSupport
     * arriving after an error result does not call the listener a second time.
     */
    private boolean isCallbackAgain = false;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        isCallbackAgain = false;
        long timeStart = System.currentTimeMillis();
        int nres = CallFromReflect(cxt);
        long timeCost = System.currentTimeMillis() - timeStart;

        // These four codes are the ones getInitResultMsg labels unsupported vendor, unsupported
        // device, config load error and reflection error; 0 and 1008614 fall to default and leave
        // the result to OnSupport.
        switch (nres) {
            case 1008611:
            case 1008612:
            case 1008613:
            case 1008615: {
                onCallback("unknown", "unknown", "unknown");
                break;
            }
            default: {

                break;
            }
        }
        printLog("consume time:" + timeCost + "ms");
        // getInitResultMsg returns null for a code not in its map, and that is printed as "null".
        printLog("return value: " + String.valueOf(nres) + " " + getInitResultMsg(nres));
    }


    private int DirectCall(Context cxt) {
        MdidSdk sdk = new MdidSdk();  //java call
        return sdk.InitSdk(cxt, this);
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier returns without calling the listener, so for this request the listener
        // may never hear back.
        if (_supplier == null) {
            return;
        }
        String oaid = getDevicesInfo(_supplier.getOAID());
        String vaid = getDevicesInfo(_supplier.getVAID());
        String aaid = getDevicesInfo(_supplier.getAAID());
        printLog("_supplier " + _supplier.isSupported() + ", oaid:" + oaid);
        // The supplier is shut down only after all three ids have been read from it.
        _supplier.shutDown();
        onCallback(oaid, vaid, aaid);
    }

    private String getInitResultMsg(int nres) {
        Map<Integer, String> mErrMap = new HashMap<>();
        mErrMap.put(0, "获取成功");
        mErrMap.put(1008612, "不支持的设备");
        mErrMap.put(1008613, "加载配置文件出错");
        mErrMap.put(1008611, "不支持的设备厂商");
        mErrMap.put(1008614, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        mErrMap.put(1008615, "反射调用出错");
        return mErrMap.get(nres);
    }

    private String getDevicesInfo(String data) {
        if (TextUtils.isEmpty(data))
            return "unknown";
        return data;
    }

    private void printLog(String msg) {
        MkLog.d("MiitHelper " + msg);
    }

    private void onCallback(@NonNull String oaid, @NonNull String vaid, @NonNull String aaid) {
        if (_listener != null) {
            if(!isCallbackAgain){
                _listener.onIdsAvalid(oaid, vaid, aaid);
            }
        }
        isCallbackAgain = true;
    }

    public static interface AppIdsUpdater {
        void onIdsAvalid(@NonNull String oaid, @NonNull String vaid, @NonNull String aaid);
    }
}
