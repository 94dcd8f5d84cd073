/*
 * Codes which table an action's rel_id refers to; fromInt reverses this, so 4 gives NOWDATAINFO
 * and an unlisted 7 gives UNKNOWN.
 */
package com.yunos.lifecard.action;

public enum TableId {
	
	UNKNOWN(0),
	
	LIFECARDINFO(1),
	
	SERVICEINFO(2),
	
	TEMPLATEINFO(3),
	
	NOWDATAINFO(4),
	
	RULEINFO(5);
	
	private int type;
	
	TableId(int type){
		this.type = type;
	}

	public int getTypeValue(){
		return type;
	}
	
	public static TableId fromInt(int value) {
		for(TableId type : TableId.values()){
			if(type.type == value)
				return type;
		}
		return UNKNOWN;
	}
}
