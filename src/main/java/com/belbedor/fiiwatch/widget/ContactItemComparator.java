/*
 * Orders contact items by their index string in ascending order, with items whose index is null
 * placed first.
 */
package com.belbedor.fiiwatch.widget;

import java.util.Comparator;

/**
 * A null index ranks 0 and a non-null index ranks 1. So two nulls compare equal, a null sorts
 * before a non-null, and two non-nulls fall back to String.compareTo.
 */
public class ContactItemComparator implements Comparator<ContactItemInterface>{

	//重写compare方法
	 @Override
	    public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
	        //按照索引字段的字母升序，为空的排在前面
		 if(lhs.getItemForIndex() == null || rhs.getItemForIndex() == null )
			 return (lhs.getItemForIndex() == null ? 0 : 1) - (rhs.getItemForIndex() == null ? 0 : 1);
		 else
			return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
	    }
	
}
