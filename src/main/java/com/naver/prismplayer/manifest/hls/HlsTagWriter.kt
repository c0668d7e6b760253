/*
 * Writes one tag as "TAG:" followed by comma-separated attributes into a shared builder. The
 * constructor writes the tag name.
 */
package com.naver.prismplayer.manifest.hls

class HlsTagWriter(tag: String, private val builder: StringBuilder) {
    private var attributeCount = 0

    init {
        builder.append("$tag:")
    }

    private fun appendSeparator() {
        // The post-increment means no comma goes before the first attribute.
        if (attributeCount++ > 0) {
            builder.append(',')
        }
    }

    fun appendAttribute(text: String) {
        appendSeparator()
        builder.append(text)
    }
}
