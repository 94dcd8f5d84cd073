package com.cyrarex.kakalib.api.beans;

import java.io.Serializable;

/**
 * Answer of the barcode look-up for Taobao: the keyword to search, and the prices as text with a
 * unit character at the end (e.g. "12.5元").
 */
public class TBBarcodeResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String keyword;
    /**
     * Text, not a number: drop the last character before parsing, so "12.5元" gives 12.5.
     */
    private String offline;
    private String online;
    private String pic;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
