/*
 * Lists the columns of one storage table; each pairs SQL type text with an index, 0 to 15 in
 * declaration order. rule_id is the UNIQUE key, and status defaults to 1.
 */
package com.yunos.lifecard.storage;

public enum RuleField implements Field  {

    id("INTEGER PRIMARY KEY AUTOINCREMENT",0),

    rule_id("TEXT  UNIQUE",1),
    rule_name("TEXT",2),
    description("TEXT",3),
    rule_type("TEXT",4),
    content("TEXT",5),
    dsl("TEXT",6),
    status("INTEGER default 1",7),
    version("INTEGER",8),
    trigger_event("INTEGER",9),
    gmt_create("INTEGER",10),
    gmt_modify("INTEGER",11),
    local_createtime("INTEGER",12),
    local_modifydate("INTEGER",13),
    arg0("INTEGER",14),//备用
    arg1("TEXT",15),//备用
    ;
    private String dbtype;
    private int index;
    RuleField(String dbtype,int index){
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
