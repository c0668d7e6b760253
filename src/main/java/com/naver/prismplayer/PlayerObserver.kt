/*
 * Keeps weak references to registered players, so registering never keeps a player alive;
 * collected entries are pruned on register and unregister.
 */
package com.naver.prismplayer

import com.naver.prismplayer.player.PrismPlayer
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object PlayerObserver {

    class PlayerRef(player: PrismPlayer) {
        val ref: WeakReference<PrismPlayer> = WeakReference(player)
    }

    private val observers = CopyOnWriteArrayList<PlayerRef>()

    private const val TAG = "PlayerObserver"

    private fun cleanUp() {
        observers.removeAll { it.ref.get() == null }
    }

    fun register(player: PrismPlayer) {
        cleanUp()
        observers += PlayerRef(player)
    }

    /**
     * Skips collected players, whose entries remain until the next prune.
     */
    fun count() = observers.count { it.ref.get() != null }

    fun unregister(player: PrismPlayer,) {
        // Also removes duplicates left by repeated registration.
        observers.removeAll { it.ref.get().let { p -> p == null || p == player } }
        disposeAll("No players found.")
    }

}
