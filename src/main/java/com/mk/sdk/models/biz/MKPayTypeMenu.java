/*
 * Pay types. Their names are sent as the payType parameter.
 */
package com.mk.sdk.models.biz;

/**
 * 支付类型
 */
public enum MKPayTypeMenu {
    PayTypeByUnknow
}
