/*
 * Common shape of the column enums; Status holds the "y" and "n" flag texts.
 */
package com.yunos.lifecard.storage;

public interface Field {
	
	public String name();
    public int index();
    public String type();
    
    static class Status{
    	public static final String YES = "y";
    	public static final String NO = "n";
    }
}
