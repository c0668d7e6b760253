/*
 * Routing-change strategy that ignores every AudioRecord, so adding or removing a listener does
 * nothing.
 */
package com.navercorp.vtech.source

import android.media.AudioRecord
import android.os.Handler

internal object NoOpOnRoutingChangedListenerStrategy : OnRoutingChangedListenerStrategy{

    override fun addListener(ar: AudioRecord, handler: Handler) {
        // NO-OP
    }

    override fun removeListener(ar: AudioRecord) {
        // NO-OP
    }
}
