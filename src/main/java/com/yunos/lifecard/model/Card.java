/*
 * Holds one card record in public, mutable fields and can render them as a single line of text.
 */
package com.yunos.lifecard.model;

public class Card {

    public String appkey;
    public String timestamp;
    public String token;
    public String card_id;
    public String title;
    public String content;
    public String biz_id;
    /**
     * Status, type and the four time values are boxed, so any of them may be null and then prints
     * as "null".
     */
    public Integer status;
    public Integer type;
    public String service_id;
    public Long occur_time;
    public Long gmt_expire;
    public Long gmt_create;
    public Long gmt_modify;
    public String location;
    public String biz_ext;
    public String logo_url;
    public String private_content;
    public String sign;

    @Override
    public String toString() {
        // Joins the fields as "name:value" pairs separated by commas, in declaration order; sign
        // is the only field left out, and null strings appear as "null".
        return "appkey:" + appkey
                + ",timestamp:" + timestamp
                + ",token:" + token
                + ",card_id:" + card_id
                + ",title:" + title
                + ",content:" + content
                + ",biz_id:" + biz_id
                + ",status:" + status
                + ",type:" + type
                + ",service_id:" + service_id
                + ",occur_time:" + occur_time
                + ",gmt_expire:" + gmt_expire
                + ",gmt_create:" + gmt_create
                + ",gmt_modify:" + gmt_modify
                + ",location:" + location
                + ",biz_ext:" + biz_ext
                + ",logo_url:" + logo_url
                + ",private_content:" + private_content;
    }
}
