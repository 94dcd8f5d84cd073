package com.yunos.lifecard.storage;

/**
 * Lists columns with no id or UNIQUE column, unlike the other enums here; indices 0 to 6 follow
 * declaration order.
 */
public enum GmtFlagField implements Field  {

	service_id("TEXT",0),
	cat_id("TEXT",1),
	sub_id("TEXT",2),
	gmt_flag("TEXT",3),
	ownerid("TEXT",4),
	arg0("INTEGER",5),
	arg1("TEXT",6),
	;
	
	private String dbtype;
	private int index;
	GmtFlagField(String dbtype,int index){
		this.dbtype = dbtype;
		this.index = index;
	}
	GmtFlagField(){
	}

	public int index(){
		return index;
	}
	
	public String type(){
		return this.dbtype;
	}
}
