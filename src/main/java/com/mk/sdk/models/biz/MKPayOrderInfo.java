/*
 * Stores one key/value pair returned when an order is placed, as two strings with plain getters
 * and setters; both read as null until set.
 */
package com.mk.sdk.models.biz;

/**
 * 下单返回信息放置在这里
 */
public class MKPayOrderInfo {
	private String orderKeyString;
	private String orderValueString;

	/**
	 * 返回的字段的key
	 *
	 * @return
	 */
	public String getOrderKeyString() {
		return orderKeyString;
	}

	/**
	 * 字段的值
	 *
	 * @return
	 */
	public String getOrderValueString() {
		return orderValueString;
	}

	public void setOrderKeyString(String orderKeyString) {
		this.orderKeyString = orderKeyString;
	}

	public void setOrderValueString(String orderValueString) {
		this.orderValueString = orderValueString;
	}
}
