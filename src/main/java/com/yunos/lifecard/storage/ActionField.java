/*
 * Lists the columns of one storage table for the Field interface: each constant carries its SQL
 * column type text and a fixed column index, numbered 0 to 12 in declaration order.
 */
package com.yunos.lifecard.storage;

public enum ActionField implements Field  {

    id("INTEGER PRIMARY KEY AUTOINCREMENT",0),
    /**
     * With UNIQUE, inserting a second row with an act_id already present fails.
     */
    act_id("TEXT UNIQUE",1),
    act_type("INTEGER",2),//动作类型
    stime("INTEGER",3),
    etime("INTEGER",4),
    content("TEXT",5),
    ownerid("TEXT",6),
    tableid("INTEGER",7),
    rel_id("TEXT",8),
    local_createtime("INTEGER",9),
    local_modifydate("INTEGER",10),
    arg0("INTEGER",11),
    arg1("TEXT",12),
    ;

    private String dbtype;
    private int index;
    ActionField(String dbtype,int index){
        this.dbtype = dbtype;
        this.index = index;
    }
    /**
     * A constant declared with no arguments would get a null type and index 0.
     */
    ActionField(){
    }

    public int index(){
        return index;
    }

    public String type(){
        return this.dbtype;
    }
}
