/*
 * Lists the columns of one storage table. Each constant pairs its SQL type text with an index, 0
 * to 14 in declaration order.
 */
package com.yunos.lifecard.storage;

public enum CategoryField implements Field  {

	id("INTEGER PRIMARY KEY AUTOINCREMENT",0),
	/**
	 * service_id is INTEGER here, while the other enums in this package declare it as TEXT.
	 */
	service_id("INTEGER",1),//服务id
	cat_parent("TEXT",2),
	cat_id("TEXT",3),
	cat_name("TEXT",4),
	cat_logo("TEXT",5),
	cat_imgurl("TEXT",6),
	cat_order("INTEGER",7),
	is_leaf("TEXT",8),
	qry_cond("INTEGER",9),
	cat_desc("TEXT",10),
	gmt_create("INTEGER",11),
	gmt_modify("INTEGER",12),
	local_createtime("INTEGER",13),
	local_modifydate("INTEGER",14),
	;
	private String dbtype;
	private int index;
	CategoryField(String dbtype,int index){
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
