/*
 * Pay channels. Their names are sent as the payWay parameter.
 */
package com.mk.sdk.models.biz;

/**
 * 支付渠道
 */
public enum MKPayWay {
    PayWayByIAPPPAY
}
