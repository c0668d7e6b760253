/*
 * Holds normalization settings carried as one audio effect: a mode, a target loudness and optional
 * opaque metadata bytes. equals and hashCode are written by hand so the byte array is compared by
 * content, letting a set of effects treat two params with equal bytes as the same entry.
 */
package com.naver.prismplayer.player.audio

data class AudioNormalizeParams @JvmOverloads constructor(
    var normalizeMode: Mode = Mode.NONE,
    var targetLoudness: Float = DEFAULT_TARGET_LOUDNESS,
    var metadata: ByteArray? = null
) : AudioEffect {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioNormalizeParams

        if (normalizeMode != other.normalizeMode) return false
        if (targetLoudness != other.targetLoudness) return false
        // Both null counts as equal; one null and one non-null does not.
        if (metadata != null) {
            if (other.metadata == null) return false
            if (!metadata.contentEquals(other.metadata)) return false
        } else if (other.metadata != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = normalizeMode.hashCode()
        result = 31 * result + targetLoudness.hashCode()
        result = 31 * result + (metadata?.contentHashCode() ?: 0)
        return result
    }

    enum class Mode {
        DEFAULT,
        CLIENT,
        STRICT,
        QUALITY_SECURE,
        TRANSPARENT,
        NONE
    }

    companion object {
        const val EXTRA_DEBUG = "AudioNormalizer.EXTRA_DEBUG"
        const val DEFAULT_TARGET_LOUDNESS = -16f
    }
}
