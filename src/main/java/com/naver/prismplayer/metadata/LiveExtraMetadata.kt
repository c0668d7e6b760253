package com.naver.prismplayer.metadata

/**
 * The extra data a live provider sends with a status (PrismPlayerImpl keeps it among the player's metadata and
 * tells listeners onLiveMetadataChanged).
 */
class LiveExtraMetadata(override val data: Any) : BaseMetadata(TYPE) {
    companion object {
        const val TYPE = "live.extra"
    }
}

/**
 * Adds [entry], in place of an entry of the same type: one entry of each type is kept, the latest.
 */
fun MutableList<MetadataEntry>.addMetadata(entry: MetadataEntry) {
    removeAll { it.type == entry.type }
    add(entry)
}
