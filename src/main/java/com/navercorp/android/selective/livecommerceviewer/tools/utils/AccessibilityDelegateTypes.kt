/*
 * Selects which widget role a view reports to accessibility services.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.utils

internal enum class AccessibilityDelegateTypes {
	BUTTON, RADIO_BUTTON, CHECKBOX
}
