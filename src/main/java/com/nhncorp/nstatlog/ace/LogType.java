package com.nhncorp.nstatlog.ace;

/**
 * The kind of a log entry; its value is sent as "t".
 */
public enum LogType {
	SITE("site"),
	EVENT("event"),
	CAMPAIGN("campaign"),
	ECOMMERCE("ecommerce"),
	TIMING("timing"),
	EXCEPTION("exception"),
	NCLICK("nclick");

	private final String value;

	LogType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
