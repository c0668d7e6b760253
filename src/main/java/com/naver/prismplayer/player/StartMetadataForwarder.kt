/*
 * Function object that passes a metadata entry list to the player's onMetadata unchanged, doing
 * the same as MetadataForwarder.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.metadata.MetadataEntry

internal class StartMetadataForwarder(private val player: PrismPlayerImpl) : (List<MetadataEntry>) -> Unit {
    override fun invoke(metadata: List<MetadataEntry>) = forwardMetadata(metadata)

    fun forwardMetadata(metadata: List<MetadataEntry>) {
        player.onMetadata(metadata)
    }
}
