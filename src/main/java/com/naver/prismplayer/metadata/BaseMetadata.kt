package com.naver.prismplayer.metadata

/**
 * A metadata entry named by its id (an ID3 frame id, or a type such as [LiveMetadata.TYPE]); the id
 * is also its type and the key listeners receive it under.
 */
abstract class BaseMetadata(val id: String) : MetadataEntry {
    override val type: String
        get() = id

    val key: String
        get() = id
}
