package com.mk.sdk.models.biz;

import java.util.ArrayList;
import java.util.List;

/**
 * the pay list class contains pay type , pay order information
 */
public class XSPayList {
	//support payType list
	private List<MKPayType> payTypeList = new ArrayList<MKPayType>();
	//pay order information
	private List<MKPayOrderInfo> payOrderInfoList = new ArrayList<MKPayOrderInfo>();

	public List<MKPayOrderInfo> getPayOrderInfoList() {
		return payOrderInfoList;
	}

	public List<MKPayType> getPayTypeList() {
		return payTypeList;
	}

	public void setPayOrderInfoList(List<MKPayOrderInfo> payOrderInfoList) {
		this.payOrderInfoList = payOrderInfoList;
	}

	public void setPayTypeList(List<MKPayType> payTypeList) {
		this.payTypeList = payTypeList;
	}
}
