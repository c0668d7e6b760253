/*
 * Holds a constant preference key string for the event toast state.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.preference

internal object DefaultPreferenceKey {
    const val eventToastShowingKey = "ace_event_toast_showing"
}
