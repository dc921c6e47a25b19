/*
 * Converts dp to pixels with the system display density, rounded to the nearest pixel: 320 dp at
 * density 2.0 gives 640.5, which becomes 640.
 */
package com.mk.sdk.utils;

import android.content.res.Resources;

/**
 * 尺寸换算，如 PixValue.dip.valueOf(320f) 得到当前设备上320dp对应的像素
 */
public class PixValue {

    public static final PixValue dip = new PixValue();

    public int valueOf(float value) {
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
