/*
 * Holds the JSON key names of a life card. LifeCardInterUtil uses them to move fields between JSON
 * objects and table columns. The conversions here never use othertxt or tplId, and gmtCreate and
 * status each travel in one direction only.
 */
package com.yunos.lifecard.inter;

public class LifeCardInterConst {
	public static final String ownerId = "ownerId";
	public static final String serviceId = "serviceId";
	public static final String title = "title";
	public static final String logoUrl = "logoUrl";
	public static final String content = "content";
	public static final String location = "location";
	public static final String occurTime = "occurTime";
	public static final String gmtExpire = "gmtExpire";
	public static final String gmtModify = "gmtModify";
	public static final String gmtCreate = "gmtCreate";
	public static final String status = "status";
	public static final String othertxt = "othertxt";
	public static final String cardId = "cardId";
	public static final String typeId = "typeId";
	public static final String tplId = "tplId";
}
