/*
 * Lists the columns of the table that merges old tips and cards. In upgrade6To7, indices 0 to 26
 * also serve as old-table column positions, so a new field needs the next free index.
 */
package com.yunos.lifecard.storage;

public enum LifeCardField implements Field  {
    id("INTEGER PRIMARY KEY AUTOINCREMENT",0),
    card_id("TEXT UNIQUE",1),
    service_id("TEXT",2),
    type("TEXT",3),
    ownerid("TEXT",4),
    title("TEXT",5),
    logourl("TEXT",6),
    content("TEXT",7),
    location("TEXT",8),
    status("TEXT default 1",9),//卡片状态，以字符存储
    biz_status("INTEGER default 1",10),
    sync_status("TEXT default n",11), //同步状态
    occurtime("INTEGER",12),
    gmtexpired("INTEGER",13),
    gmt_modify("INTEGER",14),
    gmt_create("INTEGER",15),
    other_ext("TEXT",16),
    /**
     * copyDB sets this to 1 for rows from tips and 2 for rows from cards.
     */
    local_category("INTEGER default 2",17),//本地分类，区分卡片和提示
    local_createtime("INTEGER",18),
    local_modifydate("INTEGER",19),
    /**
     * setCardArg0 runs over card rows during the version 11 upgrade step.
     */
    arg0("INTEGER",20),//备用
    arg1("TEXT",21),//备用
    arg2("TEXT",22),//备用
    /**
     * tpl_id through tag1 are added by adjustForOpenPlatform to tables from version 6 or later.
     */
    tpl_id("TEXT",23),//模板编号
    privdata("TEXT",24),//私有数据
    tag0("INTEGER",25),//分组条件
    tag1("TEXT",26),//分组条件
    ;
    private String dbtype;
    private int index;
    LifeCardField(String dbtype,int index){
        this.dbtype = dbtype;
        this.index = index;
    }
         
    public int index(){
        return index;
    }
    public String type(){
    	return this.dbtype;
    }
}
