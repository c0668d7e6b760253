/*
 * Turns ID3 metadata into string maps. collectMetadata merges the decoded key/value text of binary
 * entries described as "naver" (any letter case) with the key and value of comment entries.
 * parseFrame picks a parser by frame id: PRIV frames go through the encoding-byte decoder and the
 * token parser, and all other frames go through UTF-8 decoding and "key: value" splitting.
 */
package com.naver.prismplayer.utils

import com.naver.prismplayer.metadata.BinaryMetadata
import com.naver.prismplayer.metadata.CommentMetadata
import com.naver.prismplayer.metadata.MetadataEntry

private val KEY_VALUE_REGEX = Regex(":\\s+")
private val VALUE_PREFIX_REGEX = Regex("^value=")

fun collectMetadata(metadata: List<MetadataEntry>): Map<String, String>? {
    val result = LinkedHashMap<String, String>()
    metadata.forEach {
        when (it) {
            is BinaryMetadata -> {
                if (it.description.equals("naver", true)) {
                    result.putAll(it.bytes.decodeEncodedText().parseDelimited())
                }
            }
            is CommentMetadata -> result[it.key] = it.value
        }
    }
    // Gives null instead of an empty map when no entry added a pair; a later entry overwrites an
    // earlier one with the same key.
    return if (result.isEmpty()) null else result
}

fun String.parseKeyValue(): Map<String, String> {
    val metadata = LinkedHashMap<String, String>()
    // With limit 2 only the first colon-and-whitespace run splits, so "title: value=a: b" yields
    // "title" -> "a: b"; text without that separator yields an empty map.
    val splits = split(KEY_VALUE_REGEX, limit = 2)
    if (splits.size == 2) {
        metadata[splits[0]] = splits[1].replaceFirst(VALUE_PREFIX_REGEX, "")
    }
    return metadata
}

private fun ByteArray.decodeUtf8(): String {
    return String(this, Charsets.UTF_8)
}

fun ByteArray.parseFrame(id: String): Map<String, String> {
    val text = when (id) {
        "PRIV" -> {
            decodeEncodedText().parseDelimited()
        }
        else -> {
            decodeUtf8().parseKeyValue()
        }
    }
    return text
}

/**
 * For "a#KEY#1#VALUE#b#KEY#2" the result is a -> 1 and b -> 2; a piece with no key token, or with
 * more than one, is dropped.
 */
fun String.parseDelimited(valueToken: String = "#VALUE#", keyToken: String = "#KEY#"): Map<String, String> {
    return if (isEmpty()) emptyMap()
    else mutableMapOf<String, String>().also { metadata ->
        split(valueToken).forEach {
            it.split(keyToken).also { value ->
                if (value.size == 2) {
                    metadata[value[0]] = value[1]
                }
            }
        }
    }
}

const val ENCODING_UTF_8: Byte = 3
const val ENCODING_US_ASCII: Byte = 0

// The first byte selects the text encoding; the rest is the encoded text.
private fun ByteArray.decodeEncodedText(): String {
    if (isEmpty()) {
        return ""
    }

    // Byte 0 selects US-ASCII, byte 3 selects UTF-8, and any other value falls back to UTF-16; the
    // text starts after that byte.
    val charset = when (get(0)) {
        ENCODING_US_ASCII ->
            Charsets.US_ASCII
        ENCODING_UTF_8 ->
            Charsets.UTF_8
        else ->
            Charsets.UTF_16
    }

    val result = ByteArray(size - 1)
    System.arraycopy(this, 1, result, 0, size - 1)
    return String(result, charset)
}
