package com.belbedor.fiiwatch.model;

import com.belbedor.fiiwatch.widget.ContactItemInterface;

/**
 * A city of the add-city list: its name and its pinyin, which is also the sort key.
 */
public class CityItem implements ContactItemInterface {
	private final String nickName;
	private final String fullName;

	public CityItem(String nickName, String fullName) {
		this.nickName = nickName;
		this.fullName = fullName;
	}

	/** The city's pinyin. */
	public String getFullName() {
		// The list shows the name but indexes by pinyin, so two different fields back display and
		// sort.
		return fullName;
	}

	/** The city's name. */
	public String getNickName() {
		return nickName;
	}

	@Override
	public String getItemForIndex() {
		return fullName;
	}

	@Override
	public String getDisplayInfo() {
		return nickName;
	}
}
