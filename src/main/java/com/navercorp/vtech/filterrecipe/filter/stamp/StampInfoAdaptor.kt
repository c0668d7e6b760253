package com.navercorp.vtech.filterrecipe.filter.stamp

internal class StampInfoAdaptor(base: StampInfo) {
    val itemInfos: List<StampItemInfoAdaptor>

    /**
     * Zero when base has no items, since maxByOrNull then returns null.
     */
    val durationUs: Long

    init {
        itemInfos = base.items.map {
            StampItemInfoAdaptor(it)
        }
        // the longest item decides the whole stamp's duration
        durationUs = itemInfos.maxByOrNull { it.durationUs }?.durationUs ?: 0L
    }
}
