package com.cyrarex.kaka.decode;

/**
 * Answer of the logo search: what the picture was recognised as.
 */
public class LogoDecodeResult {
    /**
     * The recognised text; stays null until the answer sets it.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
