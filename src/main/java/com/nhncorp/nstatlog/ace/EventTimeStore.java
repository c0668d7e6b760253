package com.nhncorp.nstatlog.ace;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time of the last sent event across launches; -1 when none was saved.
 */
class EventTimeStore {
	private static final String PREFERENCES_NAME = "nstatlog_ace";
	private static final String KEY_LAST_EVENT_TIME = "last_event_time";
	private final SharedPreferences preferences;

	EventTimeStore(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	long loadLastEventTime() {
		return preferences.getLong(KEY_LAST_EVENT_TIME, -1);
	}

	void saveLastEventTime(long lastEventTime) {
		preferences.edit().putLong(KEY_LAST_EVENT_TIME, lastEventTime).apply();
	}
}
