package com.mk.sdk.manager.api;

/**
 * 各接口管理类的基类
 */
public class MKBaseManager {
}
