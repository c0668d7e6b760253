/*
 * Holds the fields every selectable track shares, and rebuilds tracks through a nested builder.
 * buildUpon copies a track's fields and extras into a QualityBuilder, its setters change them, and
 * build makes a new plain QualityTrack. Equality and hashing use the same eight fields, so tracks
 * that are equal also hash equally.
 */
package com.naver.prismplayer.player.quality

/**
 * One selectable track of a media (a video quality, an audio or a text track): its id and index,
 * how it is shown and ranked, whether it is the automatic (adaptive) choice, its formats and
 * language, and extra values that loaders attach.
 */
open class QualityTrack(
    val id: String,
    val index: Int = 0,
    val displayName: String = "",
    val rank: Int = 0,
    val isAuto: Boolean = false,
    val mimeType: String? = null,
    val codecs: String? = null,
    val language: String? = null,
    extras: Map<String, Any> = emptyMap()
) {
    /**
     * The constructor argument is copied with toMutableMap, so entries added later by a builder or
     * a caller do not change the map that was passed in.
     */
    val extras: MutableMap<String, Any> = extras.toMutableMap()

    /**
     * The builder copies the extras with putAll, so putExtra on it never reaches this track; build
     * returns a base QualityTrack even when called on a subclass instance.
     */
    open fun buildUpon(): QualityBuilder =
        QualityBuilder(id, index, displayName, rank, isAuto, mimeType, codecs, language, extras)

    /**
     * Tracks are equal when these fields are; extras take no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any QualityTrack can equal this one, whatever its subclass; fields that subclasses add,
        // such as a video track's bitrate, are not compared.
        if (other !is QualityTrack) return false
        return id == other.id &&
            index == other.index &&
            displayName == other.displayName &&
            rank == other.rank &&
            isAuto == other.isAuto &&
            mimeType == other.mimeType &&
            codecs == other.codecs &&
            language == other.language
    }

    /**
     * Combines the same fields equals compares, each step multiplying by 31 and adding the next
     * field's hash; a null string adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + index
        result = 31 * result + displayName.hashCode()
        result = 31 * result + rank
        result = 31 * result + isAuto.hashCode()
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + (codecs?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        return result
    }

    /**
     * The parenthesis is left open; the VideoTrack, AudioTrack and TrackVariant subclasses append
     * their own fields and close it.
     */
    override fun toString(): String =
        "${javaClass.simpleName}(id=$id, index=$index, displayName=$displayName, rank=$rank, isAuto=$isAuto, " +
            "mimeType=$mimeType, codecs=$codecs, language=$language"

    /**
     * Starts empty (empty id, zeroes, nulls) through the no-argument constructor, or from a
     * track's fields through buildUpon.
     */
    open class QualityBuilder {
        protected var id: String = ""
        protected var index: Int = 0
        protected var displayName: String = ""
        protected var rank: Int = 0
        protected var isAuto: Boolean = false
        protected var mimeType: String? = null
        protected var codecs: String? = null
        protected var language: String? = null
        /**
         * Owned by the builder; putExtra writes here, and build passes the map to the track
         * constructor, which copies it again.
         */
        protected val extras: MutableMap<String, Any> = mutableMapOf()

        constructor()

        constructor(
            id: String,
            index: Int,
            displayName: String,
            rank: Int,
            isAuto: Boolean,
            mimeType: String?,
            codecs: String?,
            language: String?,
            extras: Map<String, Any>
        ) {
            this.id = id
            this.index = index
            this.displayName = displayName
            this.rank = rank
            this.isAuto = isAuto
            this.mimeType = mimeType
            this.codecs = codecs
            this.language = language
            // putAll copies the entries, so later putExtra calls leave the source track's extras
            // unchanged.
            this.extras.putAll(extras)
        }

        /**
         * Every setter returns this builder through apply, so calls can be chained before build.
         */
        fun setId(id: String) = apply { this.id = id }

        fun setIndex(index: Int) = apply { this.index = index }

        fun setDisplayName(displayName: String) = apply { this.displayName = displayName }

        fun setRank(rank: Int) = apply { this.rank = rank }

        fun setAuto(isAuto: Boolean) = apply { this.isAuto = isAuto }

        fun setMimeType(mimeType: String?) = apply { this.mimeType = mimeType }

        fun setCodecs(codecs: String?) = apply { this.codecs = codecs }

        fun setLanguage(language: String?) = apply { this.language = language }

        fun putExtra(key: String, value: Any) = apply { extras[key] = value }

        /**
         * The new track copies extras at construction, so the builder can go on being changed and
         * built again without affecting tracks already built.
         */
        open fun build(): QualityTrack {
            return QualityTrack(id, index, displayName, rank, isAuto, mimeType, codecs, language, extras)
        }
    }
}
