/*
 * Holds an order id and an order info string. Nothing in the class assigns them, so both getters
 * return null on a new instance.
 */
package com.mk.sdk.models.respone;

public class MKOrderRespone {
    private String _orderInfo;
    private String _orderId;

    public String getOrderId() {
        return _orderId;
    }

    public String getOrderInfo() {
        return _orderInfo;
    }

}
