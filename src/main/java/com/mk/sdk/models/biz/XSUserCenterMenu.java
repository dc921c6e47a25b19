/*
 * Menu ids for the rows that MKUserCenterActivity builds, in the order it lists them.
 */
package com.mk.sdk.models.biz;

/**
 * 用户中心的菜单项
 */
public enum XSUserCenterMenu {
    UserCenterMenuAccount,
    UserCenterMenuPhone,
    UserCenterMenuQQServiceGroup,
    UserCenterMenuQQPlayerGroup,
    UserCenterMenuServiceMobile,
    UserCenterMenuSwitchAccount
}
