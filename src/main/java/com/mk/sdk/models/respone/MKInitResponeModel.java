/*
 * Holds the init response: a nested MKVersionModel and an integer init type. The accessors are
 * named for the version model but read and write the field called version.
 */
package com.mk.sdk.models.respone;

import com.mk.sdk.models.biz.MKVersionModel;

public class MKInitResponeModel {
    private MKVersionModel version;
    private int initType;

    public int getInitType() {
        return initType;
    }

    public MKVersionModel getVersionModel() {
        return version;
    }

    public void setInitType(int initType) {
        this.initType = initType;
    }

    public void setVersionModel(MKVersionModel version) {
        this.version = version;
    }

}
