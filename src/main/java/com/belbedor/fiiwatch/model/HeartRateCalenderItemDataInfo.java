package com.belbedor.fiiwatch.model;

/**
 * One day cell of the heart-rate calendar; empty cells pad the week.
 */
public class HeartRateCalenderItemDataInfo {
	private String strDate;
	/**
	 * False until set; strDate stays null unless set, so check this flag first.
	 */
	private boolean empty;

	public String getStrDate() {
		return strDate;
	}

	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}
}
