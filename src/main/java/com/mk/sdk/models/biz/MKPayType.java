/*
 * Describes one payment option for display: a name, an integer image resource id, a value of type
 * MKPayTypeMenu and a selected flag, each with a plain getter and setter.
 */
package com.mk.sdk.models.biz;

/**
 * the pay type class for every pay type
 */
public class MKPayType {
    private String payName;
    private int payImageId;
    private MKPayTypeMenu payTypeMenu;
    /**
     * False until setSelect is called.
     */
    private boolean isSelect;

    /**
     * The getter and setter are named for the image but read and write payImageId, which is an int
     * id rather than an image object.
     */
    public int getPayImage() {
        return payImageId;
    }

    public String getPayName() {
        return payName;
    }

    public MKPayTypeMenu getPayTypeMenu() {
        return payTypeMenu;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setPayImage(int payImageId) {
        this.payImageId = payImageId;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setPayTypeMenu(MKPayTypeMenu payTypeMenu) {
        this.payTypeMenu = payTypeMenu;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
