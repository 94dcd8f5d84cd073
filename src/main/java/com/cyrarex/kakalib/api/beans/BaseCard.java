package com.cyrarex.kakalib.api.beans;

/**
 * One card of a product answer; cardNo says which kind of card it is.
 */
public class BaseCard {
    /**
     * 0 until set; the shown card subclasses add no fields.
     */
    private int cardNo;

    public int getCardNo() {
        return cardNo;
    }

    public void setCardNo(int cardNo) {
        this.cardNo = cardNo;
    }
}
