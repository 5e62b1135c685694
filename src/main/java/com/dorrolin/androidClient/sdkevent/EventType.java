package com.dorrolin.androidClient.sdkevent;

/**
 * One row of tb_eventType: an event ID and how many times it occurred.
 */
public class EventType {

	private String eventtypeId;
	private int eventtypeAmount;

	public EventType(String eventtypeId, int eventtypeAmount) {
		this.eventtypeId = eventtypeId;
		this.eventtypeAmount = eventtypeAmount;
	}

	public String getEventtypeId() {
		return eventtypeId;
	}

	public int getEventtypeAmount() {
		return eventtypeAmount;
	}
}
