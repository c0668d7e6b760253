/*
 * Exposes, as an extension property, a function that folds an array of results into one map of
 * shopping product results keyed by string.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

internal val ShortClipDetailRepository.requestLiveShoppingProductExtrasList: (values: Array<Any>) -> Map<String, LiveShoppingProductResult>
    get() = {
        // Merges the entries of every map result into one map
        val output = mutableMapOf<String, LiveShoppingProductResult>()
        for (value in it) {
            @Suppress("UNCHECKED_CAST")
            val result = value as? Map<String, LiveShoppingProductResult>
            // Elements that are not maps are skipped; on a duplicate key the later element wins,
            // so [{a=x}, {a=y}] yields {a=y}.
            if (result != null) {
                for (entry in result) {
                    output[entry.key] = entry.value
                }
            }
        }
        output
    }
