package com.dorrolin.androidClient.sdkevent;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Counts SDK events (button clicks, pages, hints) in the event database and hands the counts on
 * to UserDefinedMessage at a fixed period.
 */
public class RecordEventUtil {

	// How often the stored counts are handed on, in milliseconds.
	private static final long EVENT_PERIOD = 60 * 1000;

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
	 * Starts the timer that, every period, sends each stored count and then deletes its row. It
	 * runs on the main looper; UserDefinedMessage starts it once, with its instance.
	 */
	public static void eventTimerStart() {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendRecords();
				handler.postDelayed(this, EVENT_PERIOD);
			}
		}, EVENT_PERIOD);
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
