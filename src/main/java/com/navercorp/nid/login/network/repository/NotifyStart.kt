/*
 * Signals onStart to the listener and does nothing when the listener is null.
 */
package com.navercorp.nid.login.network.repository

import listener.ResultListener

internal fun ResultListener?.notifyStart() {
    this?.onStart()
}
