/*
 * Holds a group id and thumbnail for a list of live effects.
 */
package com.navercorp.android.selective.live.model.live.effect

data class LiveGroupEffectResult(
    val version: Int? = 0,
    var groupId: String? = "",
    var thumbnailUrl: String? = null,
    var items: List<LiveEffectResult>? = null,
) {
    /**
     * Recomputed on each read; keeps only items whose serviceList contains "selective", and drops
     * items whose serviceList is null.
     */
    val filteredItems: List<LiveEffectResult>?
        get() = items?.filter {
            it.serviceList?.contains("selective") ?: false
        }
}
