/*
 * Holds a category string and an untyped content object as one pair; both are set by the
 * constructor and can be replaced later through the setters.
 */
package com.belbedor.fiiwatch.model;

public class AgreementInfo {

	private String catigory;
	private Object content;

	public AgreementInfo(String catigory, Object content) {
		this.setCatigory(catigory);
		this.setContent(content);
	}

	public String getCatigory() {
		return catigory;
	}

	public void setCatigory(String catigory) {
		this.catigory = catigory;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

}
