package com.cyrarex.kakalib.api.beans;

/**
 * Answer of the URL safety look-up: the address (content) and whether it is black- or white-listed;
 * neither means unknown.
 */
public class DBarcodeInfoResult {
    private String content;
    private boolean urlBlack;
    /**
     * Separate flags, false by default; both false means the address is unknown.
     */
    private boolean urlWhite;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isUrlBlack() {
        return urlBlack;
    }

    public void setUrlBlack(boolean urlBlack) {
        this.urlBlack = urlBlack;
    }

    public boolean isUrlWhite() {
        return urlWhite;
    }

    public void setUrlWhite(boolean urlWhite) {
        this.urlWhite = urlWhite;
    }
}
