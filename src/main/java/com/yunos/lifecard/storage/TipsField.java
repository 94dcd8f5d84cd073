/*
 * Lists one SQLite table's columns as enum constants; each carries the SQLite type clause that
 * Table appends after the constant's name in CREATE TABLE and ALTER TABLE.
 */
package com.yunos.lifecard.storage;

public enum TipsField implements Field{
    	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
    	tip_id("INTEGER  UNIQUE",1), 
    	type("TEXT",2),
    	name("TEXT",3),
    	content("TEXT",4),
    	/**
    	 * The default 0 applies only when an insert leaves this column out.
    	 */
    	status("TEXT default 0",5),
    	period("TEXT",6),
    	gmt_expired("INTEGER",7),
    	gmt_modify("INTEGER",8),
    	local_createtime("INTEGER",9),
    	local_modifydate("INTEGER",10),
    	tip_arg("TEXT",11),
    	other_content("TEXT",12),
    	;

    	private int index;
    	private String dbtype;
    	
    	TipsField(){}
    	
    	TipsField(String dbtype, int index){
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
