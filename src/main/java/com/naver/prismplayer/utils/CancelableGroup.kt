/*
 * Collects Cancelable handles so they can be cancelled together; cancel leaves them registered,
 * while cancelAndClear also empties the group.
 */
package com.naver.prismplayer.utils

import java.util.concurrent.CopyOnWriteArraySet

class CancelableGroup : Cancelable {
    constructor()
    constructor(vararg cancelables: Cancelable) {
        this.cancelables.addAll(cancelables)
    }

    constructor(cancelables: Collection<Cancelable>) {
        this.cancelables.addAll(cancelables)
    }

    /**
     * Duplicates are ignored, and a loop walks a snapshot, so handles added during a cancel are
     * skipped.
     */
    private val cancelables = CopyOnWriteArraySet<Cancelable>()

    fun add(cancelable: Cancelable) =
        cancelables.add(cancelable)

    fun cancelAndClear() {
        cancelables.forEach { it.cancel() }
        cancelables.clear()
    }

    fun include(cancelable: Cancelable) {
        add(cancelable)
    }

    override fun cancel() {
        cancelables.forEach { it.cancel() }
    }
}
