/*
 * Returns a new, empty, insertion-ordered mutable set of PrismPlayer states on every call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.naver.prismplayer.player.PrismPlayer

internal object StateChangesFactory : () -> MutableSet<PrismPlayer.State> {

    override fun invoke(): MutableSet<PrismPlayer.State> = LinkedHashSet()
}
