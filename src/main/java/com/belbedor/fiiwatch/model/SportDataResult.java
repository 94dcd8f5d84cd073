/*
 * Plain mutable holder pairing a SportDayData payload with two integer tags, catigory and tid;
 * they read null and 0 until the setters run.
 */
package com.belbedor.fiiwatch.model;

public class SportDataResult {
	private SportDayData content;
	private int catigory;
	private int tid;

	public SportDayData getContent() {
		return content;
	}

	public void setContent(SportDayData content) {
		this.content = content;
	}

	public int getCatigory() {
		return catigory;
	}

	public void setCatigory(int catigory) {
		this.catigory = catigory;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

}
