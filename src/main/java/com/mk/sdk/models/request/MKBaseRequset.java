/*
 * Serves as the base for signed requests. At construction it copies SDK, device and game
 * identifiers from the MkSDK singleton and from local storage into fields. getSignWith turns a
 * parameter map into RequestParams carrying an MD5 sign. The field initializers run in declaration
 * order each time an instance is built, so the fields are snapshots taken at that moment, while
 * the public getters re-read the current values on every call.
 */
package com.mk.sdk.models.request;

import com.loopj.android.http.RequestParams;
import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class MKBaseRequset {
    private String sdkVersion = "2.0.5";
    /**
     * These initializers call the getters below, so each value comes from MkSDK or
     * UsLocalSaveHelper as it stands when the request object is created.
     */
    private int gameId = getGameId();
    private int subGameId = getSubGameId();
    private int platformId = 2;
    private String imei = getImei();
    private String mac = getMac();
    private String spkgId = getSpkgId();
    private String token = getToken();
    private String devId = getDevId();
    private String androidId = getAndroidId();
    private boolean sim=getSim();
    private String oaid =getOaid();
    private String method;
    private String randomStr ="";


    /**
     * Prefers the current user's token when it is non-empty, and otherwise falls back to the token
     * field captured at construction.
     */
    public String getToken(){
        if(MkSDK.getInstance().getCurrentUser().getToken().isEmpty()){
            return token;
        }else {
            return MkSDK.getInstance().getCurrentUser().getToken();
        }
    }

    public RequestParams getSignWith(Map<String, String> params) {
        RequestParams requestParams = new RequestParams();
        Set<String> keys = params.keySet();
        ArrayList<String> arrayList = new ArrayList<String>();

        for (String key : keys) {
            String value = params.get(key);
            // Every entry, including one with a null value, is copied into the request; only the
            // signature step below skips nulls.
            requestParams.put(key, (Object) value);
            arrayList.add(key);
        }

        // Signature: sorted key=value pairs (null values skipped) followed by the API key
        Collections.sort(arrayList);
        String resultStr = "";

        for (String key : arrayList) {
            String value = params.get(key);
            if (value == null) {
                continue;
            }
            // Pairs are joined with no separator between them: for {b=2, a=1} and API key K, the
            // signed text is a=1b=2K.
            resultStr = resultStr + key + "=" + value;
        }

        resultStr = resultStr + MkSDK.getInstance().getApiKey();

        // Added after the other entries are copied, so the sign is computed over the caller's map
        // and the API key only.
        requestParams.put("sign", MKBizUtils.md5(resultStr));

        return requestParams;
    }

    public String getAndroidId()
    {
        // Sends an MD5 hash of the Android id rather than the raw value, as getDevId does for the
        // IMEI.
        return MKBizUtils.md5(MkSDK.getInstance().getAndroidId());
    }

    public String getDevId() {
        // Hashes the current IMEI returned by getImei, so devId is a hash and never equals the raw
        // imei field.
        return MKBizUtils.md5(getImei());
    }

    public int getGameId() {
        return MkSDK.getInstance().getGameId();
    }

    public String getImei() {
        return MkSDK.getInstance().getImei();
    }

    public String getMac() {
        return MkSDK.getInstance().getMac();
    }
    public String getOaid(){
        return UsLocalSaveHelper.getInstance().getDeviceOaid();
    }


    public boolean getSim() {
        return MkSDK.getInstance().getSim();
    }

    public String getSpkgId() {
        return MkSDK.getInstance().getSpkgId();
    }

    public int getSubGameId() {
        return MkSDK.getInstance().getSubGameId();
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getRandomStr() {
        return randomStr;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }
}
