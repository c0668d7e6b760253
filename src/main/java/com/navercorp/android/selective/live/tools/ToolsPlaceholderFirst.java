/*
 * Declares an empty final class that has no members at all.
 */
package com.navercorp.android.selective.live.tools;

public final class ToolsPlaceholderFirst {
}
