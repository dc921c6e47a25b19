/*
 * Converts dp to pixels by passing the value on to MKUIUtils.dip2px unchanged.
 */
package com.mk.sdk.utils.ui;

import android.content.Context;

/**
 * 尺寸换算
 */
public class MKDimensionUtils {

    public static int dp2px(Context context, float dpValue) {
        return MKUIUtils.dip2px(context, dpValue);
    }
}
