/*
 * Forwards an error to the listener; a null listener makes this a no-op.
 */
package com.navercorp.nid.login.network.repository

import listener.ResultListener

internal fun ResultListener?.notifyError(error: Throwable) {
    this?.onError(error)
}
