/*
 * Holds two shared integer constants, 200 and 210.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer

object ShoppingLiveC {
    const val SNAPSHOT_LIMIT_A = 200
    const val SNAPSHOT_LIMIT_B = 210
}
