/*
 * Keeps a mutable map from each resizable layout to its overlay object info, and answers lookups
 * by key, by a predicate on the layout, or by iteration that can stop early. forEach returns true
 * as soon as the consumer returns true, which hasWebviewOverlay uses as an any-match test. clear
 * keeps a filtered subset instead of emptying the map.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.naversdk

import com.navercorp.android.selective.live.model.live.overlay.view.model.OverlayObjectInfo
import com.navercorp.android.selective.live.ui.live.overlay.core.obj.OverlayResourcesManager
import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout

class NaverSdkOverlayResourcesManager: OverlayResourcesManager<ResizableLayout, OverlayObjectInfo> {
    @Suppress("MemberVisibilityCanBePrivate")
    override val map = mutableMapOf<ResizableLayout, OverlayObjectInfo>()

    /**
     * Returns the first key that matches, in the map's insertion order, or null if none does. The
     * cast to CR is not checked here.
     */
    override fun <CR : ResizableLayout> findResizable(predicate: (ResizableLayout) -> Boolean) =
        map.keys.find(predicate) as CR?

    override operator fun get(resizable: ResizableLayout) = map[resizable]

    override fun put(resizable: ResizableLayout, overlayObject: OverlayObjectInfo) {
        map[resizable] = overlayObject
    }

    /**
     * A null layout returns null and leaves the map as it is. Otherwise it returns the removed
     * info, or null if the layout was not stored.
     */
    override fun remove(resizable: ResizableLayout?) = resizable?.let { map.remove(it) }

    override fun clear() {
        // only the objects of overlay type 1006 are kept
        val newMap = map.filter { it.value.overlayType == 1006 }
        // filter builds a new map first, so the same map instance is cleared and refilled rather
        // than replaced.
        map.clear()
        map.putAll(newMap)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <CR : ResizableLayout> findResizableAndOverlayObjectInfo(predicate: (ResizableLayout) -> Boolean): Pair<CR, OverlayObjectInfo>? {
        map.forEach {
            if (predicate(it.key)) {
                return it.key as CR to it.value
            }
        }

        return null
    }

    override fun size() = map.size

    /**
     * Stops at the first entry for which consumer returns true. An empty map, or no match, gives
     * false.
     */
    override fun forEach(consumer: (ResizableLayout, OverlayObjectInfo) -> Boolean): Boolean {
        map.forEach {
            if(consumer(it.key, it.value)) {
                return true
            }
        }

        return false
    }

    override val drawingObjectsAsList get() = map.toList()

    /**
     * Tests the layout key's own overlayType, not the stored info's.
     */
    override fun hasWebviewOverlay() =
        forEach { k, _ -> k.overlayType == 1004 }
}
