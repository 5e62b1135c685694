package com.dorrolin.androidClient.sdkevent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts SDK events (button clicks, pages, hints) in the event database and hands the counts on
 * to UserDefinedMessage at a fixed period.
 */
public class RecordEventUtil {

	// How often the stored counts are handed on, in milliseconds.
	private static final long EVENT_PERIOD = 60 * 1000;

	private static Timer eventTimer;

	/**
	 * Adds one to the count of eventId. Nothing is counted while the database is not open or when
	 * record is false.
	 */
	public static void ledoSdkRecordEvent(String eventId, boolean record) {
		if (!record || eventId == null) {
			return;
		}
		try {
			if (!DataBaseUtil.dbIsNull()) {
				DataBaseUtil.updateEventToDB(eventId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts the timer that, every period, sends each stored count and then deletes its row.
	 * Started once; later calls do nothing.
	 */
	public static synchronized void eventTimerStart() {
		if (eventTimer != null) {
			return;
		}
		eventTimer = new Timer("LedoSdkEvent", true);
		eventTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				sendRecords();
			}
		}, EVENT_PERIOD, EVENT_PERIOD);
	}

	private static void sendRecords() {
		try {
			if (DataBaseUtil.dbIsNull()) {
				return;
			}
			// Held from select to delete, so no count added meanwhile is deleted unsent.
			synchronized (DataBaseUtil.DB_LOCK) {
				List<EventType> records = DataBaseUtil.selectAllRecord();
				if (records == null) {
					return;
				}
				for (EventType record : records) {
					UserDefinedMessage.getUserDefinedMessage().sendUserDefinedMessage(
							record.getEventtypeId(), record.getEventtypeAmount());
					DataBaseUtil.deleteEventByID(record.getEventtypeId());
				}
			}
		} catch (Exception e) {
		}
	}
}
