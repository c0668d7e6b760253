/*
 * Wraps one action UID as an ntracker KeyValue under the key "shp_action_uid", built anew on each
 * call.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

import com.navercorp.ntracker.ntrackersdk.KeyValue

class ShoppingLiveViewerNlogEvtShpActionUidCustom(private val shpActionUid: String) {
    fun toNlogParam() = object : KeyValue {
        override val key: String = "shp_action_uid"
        override val value: String = shpActionUid
    }
}
