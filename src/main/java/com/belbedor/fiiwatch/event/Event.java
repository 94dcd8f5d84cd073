package com.belbedor.fiiwatch.event;

/**
 * EventBus payload: flag is a NotifyEvent code, value and value2 its numbers.
 */
public class Event {
	private int flag;
	private int value;
	private int value2;

	/**
	 * Leaves value and value2 at 0; a code that carries no numbers needs only a flag.
	 */
	public Event() {
	}

	public Event(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue2() {
		return value2;
	}

	public void setValue2(int value2) {
		this.value2 = value2;
	}
}
