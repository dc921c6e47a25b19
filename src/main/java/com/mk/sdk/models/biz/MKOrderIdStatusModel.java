/*
 * Holds one order's record as plain fields: order id, status code, item count, product name, total
 * fee and a timestamp. Each field has a getter and a setter with no checks, so values read back
 * exactly as last set. Numeric fields read as 0 until set, and strings read as null.
 */
package com.mk.sdk.models.biz;

public class MKOrderIdStatusModel {
    private String _orderId;
    private int _status;
    private int _count;
    private String _productName;
    private int _totalFee;
    private long _time;

    public int getCount() {
        return _count;
    }

    public String getOrderId() {
        return _orderId;
    }

    public String getProductName() {
        return _productName;
    }

    public int getStatus() {
        return _status;
    }

    public long getTime() {
        return _time;
    }

    public int getTotalFee() {
        return _totalFee;
    }

    public void setCount(int count) {
        this._count = count;
    }

    public void setOrderId(String orderId) {
        this._orderId = orderId;
    }

    public void setProductName(String productName) {
        this._productName = productName;
    }

    public void setStatus(int status) {
        this._status = status;
    }

    public void setTime(long time) {
        this._time = time;
    }

    public void setTotalFee(int totalFee) {
        this._totalFee = totalFee;
    }
}
