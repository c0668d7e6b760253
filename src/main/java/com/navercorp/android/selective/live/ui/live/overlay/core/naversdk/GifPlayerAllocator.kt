/*
 * Hands out a fixed pool of GIF player slots from the live manager and keeps the reserved slot
 * indices in one shared set. allocateGifPlayer claims the lowest free index and opens the file
 * there. freeGifPlayer returns one slot, and clear closes every reserved slot and empties the set.
 * An index becomes reusable only after it is freed or cleared.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.naversdk

import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect
import com.navercorp.android.selective.live.model.live.overlay.view.model.GifPlayerProperties
import com.navercorp.android.selective.live.ui.live.overlay.AvCaptureMgrProvider

object GifPlayerAllocator {
    private val TAG = "GifPlayerAllocator"
    private val giphyIdxSet = hashSetOf<Int>()

    fun getMaxGifResourcesCount(): Int {
        return 4
    }

    // Reserves the first free player slot and opens the file in it, kept hidden until shown
    fun allocateGifPlayer(path: String): GifPlayerProperties? {
        // Scans indices 0 to 3 in order. For example, with 0 and 2 taken, slot 1 is returned.
        // Returns null when all four are taken.
        for (i in 0 until getMaxGifResourcesCount()) {
            if (!giphyIdxSet.contains(i)) {
                giphyIdxSet.add(i)
                val gifPlayer = AvCaptureMgrProvider.liveManager?.getGifPlayer(i)?.apply {
                    open(path)
                    rect.hide()
                } ?: throw IllegalStateException()
                return GifPlayerProperties(i, path, gifPlayer)
            }
        }
        return null
    }

    fun clear() {
        for (gifPlayerIdx in giphyIdxSet) {
            AvCaptureMgrProvider.liveManager?.getGifPlayer(gifPlayerIdx)?.close()
        }
        giphyIdxSet.clear()
    }

    fun freeGifPlayer(gifPlayerInfo: GifPlayerProperties) {
        giphyIdxSet.remove(gifPlayerInfo.gifPlayerIdx)
        gifPlayerInfo.gifPlayer.close()
    }

    fun getGifRect(gifPlayerProperties: GifPlayerProperties): FilterRect? {
        return AvCaptureMgrProvider.liveManager?.getGifMediaRect(gifPlayerProperties.gifPlayerIdx)
    }
}
