/*
 * Carries one log record: a type and name fixed at construction plus optional event, campaign,
 * order and version fields filled through chained setters that each return the same instance.
 * CyneMex2.buildUrl reads every field into a query parameter, and the optional ones left null are
 * left out of the URL entirely.
 */
package com.nhncorp.nstatlog.ace;

public class LogEntry {
	private LogType type;
	private String name;
	private String eventCategory;
	private String eventAction;
	private String eventValue;
	private String campaignName;
	private String campaignSource;
	private String campaignMedia;
	private String order;
	private String version;

	/**
	 * Type and name are not checked here; buildUrl always writes name as sn and calls
	 * getType().getValue(), so a null type throws there.
	 */
	public LogEntry(LogType type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getCampaignMedia() {
		return campaignMedia;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public String getCampaignSource() {
		return campaignSource;
	}

	public String getEventAction() {
		return eventAction;
	}

	public String getEventCategory() {
		return eventCategory;
	}

	public String getEventValue() {
		return eventValue;
	}

	public String getVersion() {
		return version;
	}

	public LogType getType() {
		return type;
	}

	public String getOrder() {
		return order;
	}

	public String getName() {
		return name;
	}

	public LogEntry setCampaignMedia(String campaignMedia) {
		this.campaignMedia = campaignMedia;
		return this;
	}

	public LogEntry setCampaignName(String campaignName) {
		this.campaignName = campaignName;
		return this;
	}

	public LogEntry setCampaignSource(String campaignSource) {
		this.campaignSource = campaignSource;
		return this;
	}

	public LogEntry setEventAction(String eventAction) {
		this.eventAction = eventAction;
		return this;
	}

	public LogEntry setEventCategory(String eventCategory) {
		this.eventCategory = eventCategory;
		return this;
	}

	/**
	 * Timing, campaign, exception and click entries also store their value here, such as a
	 * stringified number or a component element.
	 */
	public LogEntry setEventValue(String eventValue) {
		this.eventValue = eventValue;
		return this;
	}

	public LogEntry setVersion(String version) {
		this.version = version;
		return this;
	}

	public LogEntry setOrder(String order) {
		this.order = order;
		return this;
	}
}
