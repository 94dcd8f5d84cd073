/*
 * Serializable bean holding one barcode look-up answer. Besides getters and setters, it gives two
 * tests that tell callers whether a search keyword and any price are present.
 */
package com.cyrarex.kakalib.api.beans;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Answer of the barcode look-up. resultCode "0" means a product was found, "2" that its data is
 * being updated. Prices are in yuan; 0 means none.
 */
public class ProductInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String resultCode;
    private String keyword;
    private String barcode;
    private String title;
    private String pic;
    private float offLinePrice;
    private float onLinePrice;

    public boolean hasKeyWord() {
        // TextUtils.isEmpty treats null and "" alike, so both mean there is no keyword.
        return !TextUtils.isEmpty(keyword);
    }

    public boolean hasAnyPrice() {
        // Either price above zero is enough: offline 0 and online 9.9 gives true, both 0 gives
        // false. Negative values count as no price.
        return offLinePrice > 0 || onLinePrice > 0;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public float getOffLinePrice() {
        return offLinePrice;
    }

    public void setOffLinePrice(float offLinePrice) {
        this.offLinePrice = offLinePrice;
    }

    public float getOnLinePrice() {
        return onLinePrice;
    }

    public void setOnLinePrice(float onLinePrice) {
        this.onLinePrice = onLinePrice;
    }
}
