/*
 * Declares a store that maps each resizable layout key to its overlay object. It supports lookup
 * by key or predicate, removal, iteration, a list of pairs, and clearing.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.obj

interface OverlayResourcesManager<R, O> {
    operator fun get(resizable: R): O?

    fun put(resizable: R, overlayObject: O)

    fun remove(resizable: R?): O?

    val map: Map<R, O>

    val drawingObjectsAsList: List<Pair<R, O>>

    fun size(): Int

    fun <CR : R> findResizable(predicate: (R) -> Boolean): CR?

    fun <CR : R> findResizableAndOverlayObjectInfo(predicate: (R) -> Boolean): Pair<CR, O>?

    fun forEach(consumer: (R, O) -> Boolean): Boolean

    fun hasWebviewOverlay(): Boolean

    fun clear()
}
