/*
 * Abstracts adding and removing a routing-change listener on an AudioRecord, given a Handler.
 */
package com.navercorp.vtech.source

import android.media.AudioRecord
import android.os.Handler

internal interface OnRoutingChangedListenerStrategy {
    fun addListener(ar: AudioRecord, handler: Handler)
    fun removeListener(ar: AudioRecord)
}
