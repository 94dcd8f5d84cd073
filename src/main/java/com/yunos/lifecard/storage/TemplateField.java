/*
 * Lists one SQLite table's columns as enum constants, each holding the type clause that Table
 * appends after the constant's name in CREATE TABLE text.
 */
package com.yunos.lifecard.storage;

public enum TemplateField implements Field {
	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	tpl_id("INTEGER  UNIQUE",1),
	service_id("TEXT",2),
	name("TEXT",3),
	tpl_type("TEXT",4),
	version("INTEGER",5),
	client_version("INTEGER",6),
	content("TEXT",7),
	gmt_create("INTEGER",8), 
	gmt_modify("INTEGER",9),
	local_createtime("INTEGER",10),
	local_modifydate("INTEGER",11),
	arg0("INTEGER",12),
	arg1("TEXT",13),
	vendor("TEXT",14),
	;

	/**
	 * Runs 0 to 14 in declaration order, matching ordinal().
	 */
	private int index;
	private String dbtype;
	
	TemplateField(){}
	
	TemplateField(String dbtype, int index){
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
