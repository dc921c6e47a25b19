package com.reyun.common;

/**
 * Stand-in for the ReYun analytics SDK's settings, which cannot be had here.
 */
public class ReYunConst {
    public static boolean DebugMode = false;
}
