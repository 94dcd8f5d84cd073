/*
 * Lists the columns of the old card table. CardDBAdapter.copyDB reads each cardinfo row by these
 * indices during the version 6 migration, so they must match that table's column order.
 */
package com.yunos.lifecard.storage;

public enum CardField implements Field  {
    id("INTEGER PRIMARY KEY AUTOINCREMENT",0),
    card_id("TEXT  UNIQUE",1),
    service_id("TEXT",2),
    type("TEXT",3),
    ownerid("TEXT",4),
    title("TEXT",5),//标题
    logourl("TEXT",6),//卡片标题头
    content("TEXT",7),//卡片内容
    location("TEXT",8),//地理位置
    status("TEXT default 0",9),//卡片状态
    occurtime("INTEGER",10),//卡片发生时间
    is_sync("TEXT default n",11),
    /**
     * is_draft has no counterpart in LifeCardField and is dropped when cards are copied.
     */
    is_draft("TEXT default n",12),
    gmtexpired("INTEGER",13),
    gmt_modify("INTEGER",14),
    local_createtime("INTEGER",15),
    local_modifydate("INTEGER",16),
    ;
    private String dbtype;
    private int index;
    CardField(String dbtype,int index){
        this.dbtype = dbtype;
        this.index = index;
    }
    CardField(){
    }         
    public int index(){
        return index;
    }
         
    public String type(){
    	return this.dbtype;
    }
}
