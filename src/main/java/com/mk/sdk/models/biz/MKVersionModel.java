/*
 * Carries a version status code and a download URL, and is nested in MKInitResponeModel.
 */
package com.mk.sdk.models.biz;

public class MKVersionModel {
    private int _versionStatus;
    /**
     * Starts as an empty string rather than null, so a read before any set gives "";
     * setDownloadUrl can still store null.
     */
    private String _downloadUrl = "";

    public String getDownloadUrl() {
        return _downloadUrl;
    }

    public int getVersionStatus() {
        return _versionStatus;
    }

    public void setDownloadUrl(String downloadUrl) {
        this._downloadUrl = downloadUrl;
    }

    public void setVersionStatus(int versionStatus) {
        this._versionStatus = versionStatus;
    }

}
