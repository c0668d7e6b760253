/*
 * Function object that hands a list of metadata entries straight to the player's onMetadata,
 * adding no filtering or change.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.metadata.MetadataEntry

internal class MetadataForwarder(private val player: PrismPlayerImpl) : (List<MetadataEntry>) -> Unit {
    override fun invoke(metadata: List<MetadataEntry>) = forwardMetadata(metadata)

    fun forwardMetadata(metadata: List<MetadataEntry>) {
        player.onMetadata(metadata)
    }
}
