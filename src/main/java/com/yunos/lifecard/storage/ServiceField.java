/*
 * Lists the columns of the service table. vendor, arg0 and arg1 are added to existing tables by
 * the version 9 upgrade step. publickey, app_package and url are added by the version 15 step, in
 * the order app_package, publickey, url.
 */
package com.yunos.lifecard.storage;

public enum ServiceField implements Field  {

    id("INTEGER PRIMARY KEY AUTOINCREMENT",0),
    service_id("TEXT UNIQUE",1),
    type_id("TEXT",2),
    name("TEXT",3),
    logo("TEXT",4),
    launch_url("TEXT",5),
    order_weight("INTEGER",6),
    is_show("INTEGER",7),
    gmt_create("INTEGER",8),
    gmt_modify("INTEGER",9),
    other_content("TEXT",10),
    local_status("TEXT default 0",11),//本地状态
    local_createtime("INTEGER",12),
    local_modifydate("INTEGER",13),
    vendor("TEXT",14),
    arg0("INTEGER",15),
    /**
     * arg1 is INTEGER here, unlike the TEXT arg1 in the other enums.
     */
    arg1("INTEGER",16),
    publickey("TEXT",17),//公钥
    app_package("TEXT",18),
    url("TEXT",19),
    ;
    private String dbtype;
    private int index;
    ServiceField(String dbtype,int index){
        this.dbtype = dbtype;
        this.index = index;
    }
    ServiceField(){
    }         
         
    public int index(){
        return index;
    }
    
    public String type(){
    	return this.dbtype;
    }
}
