/*
 * Order data the game fills in before calling createOrder. createOrder copies the order id,
 * product name and fee into the request.
 */
package com.mk.sdk.models.biz.output;

/**
 * 游戏下单信息：游戏自己的订单号、商品名称、总金额（单位：分）
 */
public class MKOrder {
    private String orderId;
    private String productName;
    /**
     * The fee is sent as decimal text, and the stored status row copies the same value.
     */
    private int totalFee;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }
}
