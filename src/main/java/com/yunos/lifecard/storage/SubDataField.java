/*
 * Defines the columns of one SQLite table as enum constants, each carrying the column's SQLite
 * type clause and a position number. Table uses the constant's name as the column name and type()
 * after it in CREATE TABLE and ALTER TABLE statements.
 */
package com.yunos.lifecard.storage;

public enum SubDataField implements Field{
	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	data_id("TEXT  UNIQUE",1), 
	rel_id("TEXT",2),
	ownerid("TEXT",3),
	tpl_id("TEXT",4),
	content_type("TEXT",5),
	content("TEXT",6),
	gmt_start("INTEGER",7),
	gmt_end("INTEGER",8),
	gmt_create("INTEGER",9),
	gmt_modify("INTEGER",10),
	card_type("TEXT",11),
	status("INTEGER default 1",12),
	yy_no("INTEGER",13),
	service_id("TEXT",14),
	cat_id("TEXT",15),
	show_type("TEXT",16),
	sub_id("TEXT",17),
	sub_name("TEXT",18),
	slot_id("TEXT",19),
	slot_no("INTEGER",20),
	yy_flag("TEXT",21),
	score("INTEGER",22),
	local_status("INTEGER default 1",23),
	local_createtime("INTEGER",24),
	local_modifydate("INTEGER",25),
	arg0("INTEGER",26),
	arg1("TEXT",27),
	;

	/**
	 * Equals the constant's declaration order, 0 to 27, so index() matches ordinal().
	 */
	private int index;
	private String dbtype;
	
	SubDataField(){}
	
	SubDataField(String dbtype, int index) {
		this.dbtype = dbtype;
        this.index = index;
	}

	@Override
	public int index() {
		return index;
	}

	@Override
	public String type() {
		return dbtype;
	}

	
}
