/*
 * Flattens every stamp item's resource URIs into one list, ordered by position across the items.
 */
package com.navercorp.vtech.filterrecipe.filter.stamp

import android.net.Uri

object StampInfoHelper {

    fun getResourceUris(stampInfo: StampInfo): List<Uri> {
        return stampInfo
            .items
            .map { it.resourceFileUris }
            .let { itemsResourceUris ->
                mutableListOf<Uri>().apply {
                    // interleave the items' resources: all first entries, then all second entries, ...
                    for (index in (0 until (itemsResourceUris.map { it.size }.maxOrNull() ?: 0))) {
                        itemsResourceUris.forEach {
                            // Shorter lists are skipped once exhausted: [a1,a2] and [b1] give
                            // [a1,b1,a2], and a stamp with no items gives an empty list.
                            if (index < it.size) {
                                add(it[index])
                            }
                        }
                    }
                }
            }
    }
}
