package com.navercorp.android.selective.live.model.live.shortclip

data class ConnectedShortClipPageInfo(
    val shortClipList: ArrayList<ShortClipResult>
) {
    // Ids of all short clips, sorted ascending.
    val idList: ArrayList<Long> by lazy {
        // Computed only on first read, so later list changes are ignored; duplicates stay, e.g.
        // ids 3,1,3 give 1,3,3.
        shortClipList.mapNotNullTo(arrayListOf()) { it.id }
            .apply { sortBy { it } }
    }
}
