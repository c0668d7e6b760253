package com.naver.prismplayer.metadata

/**
 * The metadata entry of an ID3 private (PRIV) frame: its private data under its [owner]
 * identifier, as the listeners of binary metadata read it (key and bytes).
 */
fun parsePrivFrame(owner: String, privateData: ByteArray): MetadataEntry =
    BinaryMetadata(owner, privateData)
