/*
 * Lets any holder of a possibly null LiveManager back AvCaptureMgrProvider.
 */
package com.navercorp.android.selective.live.ui.live.overlay

import com.navercorp.android.selective.live.ui.live.live.LiveManager

interface AvCaptureMgrProviderDelegate {
    val liveManager: LiveManager?
}
