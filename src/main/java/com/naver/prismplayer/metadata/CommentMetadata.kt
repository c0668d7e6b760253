/*
 * Holds an id, an optional description and a value as metadata. Both data and the UTF-8 bytes come
 * from one text built at construction, while toString lays the same fields out differently.
 */
package com.naver.prismplayer.metadata

class CommentMetadata(
    id: String,
    val description: String?,
    val value: String
) : BaseMetadata(id) {
    /**
     * A null description appears here as the word null, whereas toString leaves it out.
     */
    private val text: String = "$id: description=$description: value=$value"

    override val data: Any = text

    private val bytes = text.toByteArray(Charsets.UTF_8)

    override fun getBytes(): ByteArray = bytes

    override fun toString(): String {
        return buildString {
            append(id)
            append(": ").append(value).append(' ')
            if (description != null) {
                append(", description=$description")
            }
        }
    }
}
