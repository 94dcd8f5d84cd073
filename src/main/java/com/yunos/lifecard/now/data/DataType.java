/*
 * Maps each kind of now-data record to a numeric code stored in the database and to a string name,
 * and turns either one back into a constant, falling back to UNKNOWN.
 */
package com.yunos.lifecard.now.data;

public enum DataType {
	UNKNOWN(0, "UNKNOWN"), 
	USER_CARD(1, "USER_CARD"),
	LINK_SERVICE(2, "LINK_SERVICE"),
	TIPS(3, "TIPS"), 
	SERVICE_INTERFACE(4, "SERVICE_INTERFACE"),
	SCENE_DESC(5, "SCENE_DESC");

	private int dataType;
	private String value;

	private DataType(int t, String v) {
		this.dataType = t;
		this.value = v;
	}

	public int getDataType() {
		return this.dataType;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * Scans every constant in turn; a code with no match, such as 9, returns UNKNOWN and never
	 * null.
	 */
	public static DataType fromInt(int t) {
		for (DataType type : DataType.values()) {
			if (type.getDataType() == t) {
				return type;
			}
		}
		return UNKNOWN;
	}

	public static DataType fromValue(String v) {
		for (DataType type : DataType.values()) {
			if (type.getValue().equals(v)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
