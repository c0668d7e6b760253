/*
 * Holds the library version string that CyneMex2 sends as the va parameter.
 */
package com.nhncorp.nstatlog.ace;

public final class AceVersion {
	public static final String VERSION = "2.4.9";
}
