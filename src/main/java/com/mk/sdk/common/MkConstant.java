package com.mk.sdk.common;

/**
 * SDK常量
 */
public class MkConstant {
    /**
     * 外部存储根目录下的SDK目录，设备uuid文件放在 ROOT_PATH/facno/ 下
     */
    public static final String ROOT_PATH = "mksdk";

    /**
     * 外部存储根目录下存放共享账号数据库的目录
     */
    public static final String PLATFORM_PATH = ROOT_PATH + "/platform";

    /**
     * MK自有日志开关
     */
    public static final boolean ISMKPRIVATELOG = true;

    /**
     * MKManager日志开关
     */
    public static final boolean ISMKMANAGERLOG = true;
}
