/*
 * Describes one row of the user center screen: a title text, a detail text, a value of type
 * XSUserCenterMenu, a left image resource id and whether a right-side accessory is shown.
 */
package com.mk.sdk.models.biz;

public class XSUserCenter {
	private String detailText;
	private String text;
	private XSUserCenterMenu userCenterMenu;
	private int leftImageId;
	/**
	 * Initialized to true, so a row shows the accessory unless setAccessory(false) is called.
	 */
	private boolean isAccessory = true;


	public String getDetailText() {
		return detailText;
	}


	public int getLeftImageId() {
		return leftImageId;
	}

	public String getText() {
		return text;
	}

	public XSUserCenterMenu getUserCenterMenu() {
		return userCenterMenu;
	}

	/**
	 *
	 * @return true ,show right accessory , default is true
	 */
	public boolean isAccessory() {
		return isAccessory;
	}

	public void setAccessory(boolean isAccessory) {
		this.isAccessory = isAccessory;
	}

	public void setDetailText(String detailText) {
		this.detailText = detailText;
	}


	public void setLeftImageId(int leftImageId) {
		this.leftImageId = leftImageId;
	}


	public void setText(String text) {
		this.text = text;
	}

	public void setUserCenterMenu(XSUserCenterMenu userCenterMenu) {
		this.userCenterMenu = userCenterMenu;
	}

}
