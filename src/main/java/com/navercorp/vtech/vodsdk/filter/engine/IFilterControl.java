package com.navercorp.vtech.vodsdk.filter.engine;

/**
 * The handle a filter gives out to switch it on and off and to show or hide it.
 */
public interface IFilterControl {
	void setEnabled(boolean enabled);

	void setVisible(boolean visible);
}
