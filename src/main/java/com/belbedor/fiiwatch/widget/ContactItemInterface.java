/*
 * A contact item that supplies a string for sorting and a string to display.
 */
package com.belbedor.fiiwatch.widget;

public interface ContactItemInterface {

	//返回主要的一个用于排序的字段
    public String getItemForIndex();
    
    public String getDisplayInfo();
    
	
}
