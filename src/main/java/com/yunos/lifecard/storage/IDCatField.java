package com.yunos.lifecard.storage;

/**
 * Lists the columns of one storage table. Each pairs SQL type text with an index from 0 to 13 in
 * declaration order. No column besides the id key is UNIQUE, so rows with the same service_id,
 * cat_id and sub_id can repeat.
 */
public enum IDCatField implements Field  {

	id("INTEGER PRIMARY KEY AUTOINCREMENT",0),

	owner_type("INTEGER",1),//主体类型
	owner_id("TEXT",2),//主体id
	service_id("TEXT",3),
	cat_id("TEXT",4),
	slot_id("TEXT",5),
	slot_no("INTEGER",6),
	sub_id("TEXT",7),	
    sub_name("TEXT",8),
    qry_cond("INTEGER",9),
	gmt_create("INTEGER",10),
    gmt_modify("INTEGER",11),
    local_createtime("INTEGER",12),
    local_modifydate("INTEGER",13),
    
    ;
    private String dbtype;
    private int index;
    IDCatField(String dbtype,int index){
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
