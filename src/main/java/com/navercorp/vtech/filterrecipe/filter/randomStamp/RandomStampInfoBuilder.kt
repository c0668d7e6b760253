/*
 * Collects a random stamp's metadata and item entries for one directory through a DSL receiver,
 * and `build()` then checks them and creates a `RandomStampInfo`. Callers set the plain properties
 * and call `itemInfos` inside the block, and `build()` runs last.
 */
package com.navercorp.vtech.filterrecipe.filter.randomStamp

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager

@RandomStampInfoDsl
class RandomStampInfoBuilder internal constructor(val dir: Uri) {

    /**
     * The directory check runs at construction, so a bad `dir` fails before any DSL block runs.
     */
    init {
        if (!PrismFileManager.isDirectory(dir))
            throw IllegalArgumentException("not a directory")
    }

    var name: String = ""
    var author: String = ""
    var modifiedDate: Long = 0
    var maxConcurrentAnimationCount = 1
    private val itemInfos: MutableList<RandomStampInfo.ItemInfo> = mutableListOf()

    /**
     * Each call appends to the same list, so repeated calls add up rather than replace.
     */
    fun itemInfos(block: RANDOM_STAMP_ITEM_INFOS.() -> Unit) =
        itemInfos.addAll(RANDOM_STAMP_ITEM_INFOS(dir).apply(block))

    fun build(): RandomStampInfo {
        if (maxConcurrentAnimationCount < 1)
            throw IllegalArgumentException("invalid maxConcurrentAnimationCount: $maxConcurrentAnimationCount")
        if (itemInfos.isEmpty())
            throw IllegalArgumentException("randomItems must not be empty")
        // A BOTH item counts for both orientations: one BOTH item gives 1 and 1 and passes, while
        // two PORTRAIT items give 2 and 0 and fail.
        var portraitCount = 0
        var landscapeCount = 0
        itemInfos.forEach {
            when (it.orientation) {
                RandomStampInfo.Orientation.BOTH -> { portraitCount ++; landscapeCount ++ }
                RandomStampInfo.Orientation.PORTRAIT -> portraitCount ++
                RandomStampInfo.Orientation.LANDSCAPE -> landscapeCount ++
            }
        }
        if (!(portraitCount > 0 && landscapeCount > 0))
            throw IllegalArgumentException("RandomStampInfo must have at least one pair of portrait and landscape item")
        return RandomStampInfo(name, author, modifiedDate, maxConcurrentAnimationCount, itemInfos, dir)
    }
}
