/*
 * Codes the kinds of user action stored as act_type; fromInt reverses this, so 5 gives CLICKED and
 * an unlisted 9 gives UNKOWN.
 */
package com.yunos.lifecard.action;

public enum ActionType {
	
	UNKOWN(0),
	
	SLIDEIN(1),
	
	SLIDEOUT(2),
	
	CROSSED(3),
	
	SHOWED(4),
	
	CLICKED(5),
	
	SELFDEF(6);
	
	
	private int type;
	
	ActionType(int type){
		this.type = type;
	}

	public int getTypeValue(){
		return type;
	}
	
	public static ActionType fromInt(int value) {
		for(ActionType type : ActionType.values()){
			if(type.type == value)
				return type;
		}
		return UNKOWN;
	}
	
}
