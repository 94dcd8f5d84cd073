/*
 * Lists the columns of one storage table, indices 0 to 17 in declaration order. data_id is UNIQUE,
 * so inserting a second row with the same data_id fails, and status defaults to 1 when not given.
 */
package com.yunos.lifecard.storage;

public enum NowDataField implements Field  {

    id("INTEGER PRIMARY KEY AUTOINCREMENT",0),
    data_id("TEXT  UNIQUE",1),
    rel_id("TEXT",2),//绑定ID
    res_type("INTEGER",3),//资源类型
    sub_type("TEXT",4),//数据子类型
    content_type("TEXT",5),
    content("TEXT",6),
    ownerid("TEXT",7),
    start_time("INTEGER",8),
    end_time("INTEGER",9),
    /**
     * score is the only DOUBLE column among these enums.
     */
    score("DOUBLE",10),
    status("INTEGER default 1",11),
    gmt_create("INTEGER",12),
    gmt_modify("INTEGER",13),
    local_createtime("INTEGER",14),
    local_modifydate("INTEGER",15),
    arg0("INTEGER",16),
    arg1("TEXT",17),
    ;
    private String dbtype;
    private int index;
    NowDataField(String dbtype,int index){
        this.dbtype = dbtype;
        this.index = index;
    }
    NowDataField(){
    }         
         
    public int index(){
        return index;
    }
    
    public String type(){
    	return this.dbtype;
    }
}
