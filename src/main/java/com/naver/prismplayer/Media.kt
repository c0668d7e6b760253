/*
 * Media holds everything needed to play one item as read-only values: stream sets, concatenated
 * parts, texts, ad request, API data, metadata and playback options. Its derived properties
 * compute seekability, an audio-only check, cumulative offsets of concatenated parts, projection
 * and aspect ratio from those values. Changes go through MediaBuilder. toBuilder copies the
 * current values into a builder, its setters mutate that builder and return it for chaining, and
 * build resolves the legacy stream lists and tracking lists before constructing a new Media. The
 * deprecated list-based constructor and copy wrap flat stream lists into MediaStreamSet entries
 * through MediaUtils.
 */
package com.naver.prismplayer

import com.naver.prismplayer.player.Player
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.utils.MediaUtils

/**
 * Positions in mediaStreamSets matter. Index 0 is what primaryStreams and displayAspectRatio read
 * as the primary set, and index 1 is what secondaryStreams reads. durationInMsec and
 * initialPositionMs both default to Player.Constants.NEAR_MIN_TIME, and features defaults to
 * Feature.SUPPORTED_FEATURES.
 */
class Media(
    val mediaStreamSets: List<MediaStreamSet>,
    val concatenatedMedia: List<Media>? = null,
    val multiTrackSet: MultiTrackSet? = null,
    val mediaTexts: List<MediaText>? = null,
    val isAd: Boolean = false,
    val durationInMsec: Long = Player.Constants.NEAR_MIN_TIME,
    val isLive: Boolean = false,
    val mediaAdRequest: MediaAdRequest? = null,
    val mediaApi: MediaApi = MediaApi(),
    val mediaMeta: MediaMeta = MediaMeta(),
    val mediaResource: MediaResource = MediaResource(),
    val mediaDimension: MediaDimension = MediaDimension(),
    val audioNormalizeParams: AudioNormalizeParams? = null,
    val clip: Clip? = null,
    val initialPositionMs: Long = Player.Constants.NEAR_MIN_TIME,
    val features: Set<Feature> = Feature.SUPPORTED_FEATURES,
    val extras: Map<String, Any> = emptyMap(),
    val manifestResource: ManifestResource? = null,
    val descriptors: List<PlaybackMarker> = emptyList()
) {

    @Deprecated(
        "\n        constructor(\n" +
            "          mediaStreamSets: List<MediaStreamSet>,\n" +
            "          concatenatedMedia: List<Media>? = null,\n" +
            "          multiTrackSet: MultiTrackSet? = null,\n" +
            "          mediaTexts: List<MediaText>? = null,\n" +
            "          isAd: Boolean = false,\n" +
            "          durationInMsec: Long = Player.C.TIME_UNSET,\n" +
            "          isLive: Boolean = false,\n" +
            "          mediaAdRequest: MediaAdRequest? = null,\n" +
            "          mediaApi: MediaApi = MediaApi(),\n" +
            "          mediaMeta: MediaMeta = MediaMeta(),\n" +
            "          mediaResource: MediaResource = MediaResource(),\n" +
            "          mediaDimension: MediaDimension = MediaDimension(),\n" +
            "          audioNormalizeParams: AudioEffectParams? = null,\n" +
            "          clip: Clip? = null,\n" +
            "          initialPositionMs: Long = Player.C.TIME_UNSET,\n" +
            "          features: Set<Feature> = Feature.SUPPORTED_FEATURES,\n" +
            "          extras: Map<String, Any> = emptyMap(),\n" +
            "          manifestResource: ManifestResource? = null\n" +
            "        ) \n        "
    )
    /**
     * mediaStreams is always wrapped, even when it is empty, so a Media built this way always has
     * at least one stream set.
     */
    constructor(
        mediaStreams: List<MediaStream>,
        concatenatedMedia: List<Media>? = null,
        alternativeStreams: List<MediaStream>? = null,
        multiTrackSet: MultiTrackSet? = null,
        mediaTexts: List<MediaText>? = null,
        isAd: Boolean = false,
        durationInMsec: Long = Player.Constants.NEAR_MIN_TIME,
        isLive: Boolean = false,
        mediaAdRequest: MediaAdRequest? = null,
        mediaApi: MediaApi = MediaApi(),
        mediaMeta: MediaMeta = MediaMeta(),
        mediaResource: MediaResource = MediaResource(),
        mediaDimension: MediaDimension = MediaDimension(),
        audioNormalizeParams: AudioNormalizeParams? = null,
        clip: Clip? = null,
        initialPositionMs: Long = Player.Constants.NEAR_MIN_TIME,
        features: Set<Feature> = Feature.SUPPORTED_FEATURES,
        extras: Map<String, Any> = emptyMap(),
        manifestResource: ManifestResource? = null,
        descriptors: List<PlaybackMarker> = emptyList()
    ) : this(
        // primary streams at index 0, alternative streams (if any) at index 1
        mutableListOf<MediaStreamSet>().apply {
            add(MediaUtils.createMediaStreamSet(0, mediaStreams))
            if (alternativeStreams != null) {
                // Only null skips the second set. An empty alternativeStreams list still adds a
                // set at index 1.
                add(MediaUtils.createMediaStreamSet(1, alternativeStreams))
            }
        },
        concatenatedMedia,
        multiTrackSet,
        mediaTexts,
        isAd,
        durationInMsec,
        isLive,
        mediaAdRequest,
        mediaApi,
        mediaMeta,
        mediaResource,
        mediaDimension,
        audioNormalizeParams,
        clip,
        initialPositionMs,
        features,
        extras,
        manifestResource,
        descriptors
    )

    @Deprecated(
        "use mediaStreamSets",
        ReplaceWith("mediaStreamSets.firstOrNull()?.streams ?: emptyList()")
    )
    /**
     * Never null. When there are no stream sets this returns an empty list, while secondaryStreams
     * below returns null when fewer than two sets exist.
     */
    val primaryStreams: List<MediaStream>
        get() = mediaStreamSets.firstOrNull()?.streams ?: emptyList()

    @Deprecated(
        "use mediaStreamSets",
        ReplaceWith("mediaStreamSets.getOrNull(1)?.streams")
    )
    val secondaryStreams: List<MediaStream>?
        get() = mediaStreamSets.getOrNull(1)?.streams

    /**
     * title reads mediaMeta.providerName and has no field of its own.
     */
    val title
        get() = mediaMeta.providerName

    /**
     * This is an exact, case-sensitive string comparison against providerName.
     */
    val isVingo
        get() = mediaMeta.providerName == "VINGO"

    /**
     * With no multiTrackSet the answer is false.
     */
    val isMultiTrackEnabled
        get() = multiTrackSet?.run { hasMultiTracks } ?: false

    /**
     * The check is vacuously true for no sets. Otherwise every set must be non-empty and every
     * stream in it must be an audio track. For example, one set holding one video stream gives
     * false, and a set with no streams gives false.
     */
    val isAllSupported: Boolean
        get() = when {
            mediaStreamSets.isEmpty() -> true
            else -> mediaStreamSets.all { mediaStreamSet ->
                val mediaStreams = mediaStreamSet.streams
                mediaStreams.isNotEmpty() && mediaStreams.all { mediaStream ->
                    mediaStream.isAudioTrack
                }
            }
        }

    /**
     * For live media seeking depends only on mediaMeta.isTimeMachine. For on-demand media every
     * provider is seekable except the one matched by isVingo.
     */
    val isSeekable
        get() = when (isLive) {
            true -> mediaMeta.isTimeMachine
            false -> !isVingo
        }

    /**
     * These are running start offsets with one more entry than there are parts. Durations 1000 and
     * 2500 give [0, 1000, 3500]. A null concatenatedMedia gives an empty list, and an empty one
     * gives [0].
     */
    val concatenatedDurations: List<Long>
        get() = concatenatedMedia?.run {
            ArrayList<Long>().apply {
                var position = 0L
                add(position)
                this@run.forEach {
                    val durationInMsec = it.durationInMsec
                    position += durationInMsec
                    add(position)
                }
            }
        } ?: emptyList()

    /**
     * Any projection type other than these three, including the MediaDimension default, yields
     * false.
     */
    val isProjected: Boolean
        get() = arrayOf(
            MediaProjectionType.PROJECTION_EQUIRECTANGULAR,
            MediaProjectionType.PROJECTION_MESH,
            MediaProjectionType.PROJECTION_CUBE
        ).contains(mediaDimension.projectionType)

    /**
     * The stream-set list is copied with toMutableList, so builder edits to that list do not reach
     * this Media. Every other value is passed by reference. The new builder has no legacy streams
     * and no trackings, so build returns these sets and this mediaApi unchanged unless the
     * deprecated stream setters or addMediaTracking are called.
     */
    fun toBuilder(): MediaBuilder {
        return MediaBuilder(
            this.mediaStreamSets.toMutableList(),
            this.concatenatedMedia,
            this.multiTrackSet,
            this.mediaTexts,
            this.isAd,
            this.durationInMsec,
            this.isLive,
            this.mediaAdRequest,
            this.mediaApi,
            this.mediaMeta,
            this.mediaResource,
            this.mediaDimension,
            this.audioNormalizeParams,
            this.clip,
            this.initialPositionMs,
            this.features,
            this.extras,
            this.manifestResource,
            this.descriptors
        )
    }

    /**
     * use MediaBuilder
     */
    @Deprecated("use MediaBuilder", ReplaceWith("use MediaBuilder"))
    fun copy(
        mediaStreams: List<MediaStream> = this.primaryStreams,
        concatenatedMedia: List<Media>? = this.concatenatedMedia,
        alternativeStreams: List<MediaStream>? = this.secondaryStreams,
        multiTrackSet: MultiTrackSet? = this.multiTrackSet,
        mediaTexts: List<MediaText>? = this.mediaTexts,
        isAd: Boolean = this.isAd,
        durationInMsec: Long = this.durationInMsec,
        isLive: Boolean = this.isLive,
        mediaAdRequest: MediaAdRequest? = this.mediaAdRequest,
        mediaApi: MediaApi = this.mediaApi,
        mediaMeta: MediaMeta = this.mediaMeta,
        mediaResource: MediaResource = this.mediaResource,
        mediaDimension: MediaDimension = this.mediaDimension,
        audioNormalizeParams: AudioNormalizeParams? = this.audioNormalizeParams,
        clip: Clip? = this.clip,
        initialPositionMs: Long = this.initialPositionMs,
        features: Set<Feature> = this.features,
        extras: Map<String, Any> = this.extras,
        manifestResource: ManifestResource? = this.manifestResource,
        descriptors: List<PlaybackMarker> = this.descriptors
    ) = Media(
        mediaStreams,
        concatenatedMedia,
        alternativeStreams,
        multiTrackSet,
        mediaTexts,
        isAd,
        durationInMsec,
        isLive,
        mediaAdRequest,
        mediaApi,
        mediaMeta,
        mediaResource,
        mediaDimension,
        audioNormalizeParams,
        clip,
        initialPositionMs,
        features,
        extras,
        manifestResource,
        descriptors
    )

    /**
     * aspect ratio of best video stream
     */
    val displayAspectRatio
        get(): Pair<Int, Int> {
            // Only the first stream set is searched, and only streams whose track is a
            // VideoQuality. Streams carrying other track types are ignored.
            val videoStreams = mediaStreamSets.firstOrNull()?.streams
                ?.filter { it.track is VideoQuality } ?: emptyList()
            // maxByOrNull keeps the first of equal bitrates. For 1280x720 at 2000 and 1920x1080 at
            // 4000, the result is Pair(1920, 1080). The raw width and height are returned without
            // reducing them to a ratio.
            val highestStream = videoStreams.maxByOrNull {
                (it.track as VideoQuality).bitrate
            }
            return highestStream
                ?.let {
                    val v = it.track as VideoQuality
                    Pair(v.width, v.height)
                }
                ?: Pair(0, 0)
        }

    /**
     * The builder mutates mediaStreamSets in place in addMediaStreamSets, replaceMediaStreamSets
     * and build. build hands that same list to the new Media, so a MutableList passed in here is
     * changed by the builder and shared with what it builds.
     */
    class MediaBuilder @JvmOverloads constructor(
        private var mediaStreamSets: MutableList<MediaStreamSet> = mutableListOf(),
        private var concatenatedMedia: List<Media>? = null,
        private var multiTrackSet: MultiTrackSet? = null,
        private var mediaTexts: List<MediaText>? = null,
        private var isAd: Boolean = false,
        private var durationInMsec: Long = Player.Constants.NEAR_MIN_TIME,
        private var isLive: Boolean = false,
        private var mediaAdRequest: MediaAdRequest? = null,
        private var mediaApi: MediaApi = MediaApi(),
        private var mediaMeta: MediaMeta = MediaMeta(),
        private var mediaResource: MediaResource = MediaResource(),
        private var mediaDimension: MediaDimension = MediaDimension(),
        private var audioNormalizeParams: AudioNormalizeParams? = null,
        private var clip: Clip? = null,
        private var initialPositionMs: Long = Player.Constants.NEAR_MIN_TIME,
        private var features: Set<Feature> = Feature.SUPPORTED_FEATURES,
        private var extras: Map<String, Any> = emptyMap(),
        private var manifestResource: ManifestResource? = null,
        private var descriptors: List<PlaybackMarker> = emptyList()
    ) {

        /**
         * The value of versionCounter when setMediaApi was last called. It stays 0 if setMediaApi
         * was never called.
         */
        private var trackingVersion = 0
        /**
         * The value of versionCounter when addMediaTracking last reset. When neither stamp was
         * taken, both are 0, and build merges the lists.
         */
        private var appliedVersion = 0
        /**
         * Only ever incremented, so each stamp is larger than all earlier ones. Comparing the two
         * stamps tells which call came last.
         */
        private var versionCounter = 0
        /**
         * Trackings collected by addMediaTracking. build combines them with mediaApi.trackings.
         */
        private val mediaTrackings = mutableListOf<MediaTracking>()

        /**
         * Filled only by the deprecated setMediaStreams. While it is empty, build leaves index 0
         * of the sets alone.
         */
        private var mediaStreams: List<MediaStream> = mutableListOf()

        /**
         * Filled only by the deprecated setAlternativeStreams, and read by build only when
         * mediaStreams is empty.
         */
        private var alternativeStreams: List<MediaStream> = emptyList()

        /**
         * The current set is copied before adding, so a shared set such as the SUPPORTED_FEATURES
         * default is never modified. Adding a feature that is already present changes nothing.
         */
        fun addFeature(feature: Feature): MediaBuilder {
            val features = features.toMutableSet()
            features.add(feature)
            return setFeatures(features)
        }

        /**
         * New sets are appended after the existing ones in the order given. Their own indexes are
         * not renumbered.
         */
        fun addMediaStreamSets(vararg mediaStreamSets: MediaStreamSet): MediaBuilder {
            if (mediaStreamSets.isNotEmpty()) {
                this.mediaStreamSets.addAll(mediaStreamSets)
            }
            return this
        }

        /**
         * The elements are copied into the builder's own list, so the caller's list is not kept.
         */
        fun replaceMediaStreamSets(mediaStreamSets: List<MediaStreamSet>): MediaBuilder {
            this.mediaStreamSets.clear()
            this.mediaStreamSets.addAll(mediaStreamSets)
            return this
        }

        /**
         * use [mediaStreamSets]
         */
        @Deprecated("use [mediaStreamSets]")
        fun setMediaStreams(mediaStreams: List<MediaStream>): MediaBuilder {
            // The list is only stored here. build converts it into the set at index 0.
            this.mediaStreams = mediaStreams
            return this
        }

        /**
         * use [mediaStreamSets]
         */
        @Deprecated("use [mediaStreamSets]")
        fun setAlternativeStreams(alternativeStreams: List<MediaStream>): MediaBuilder {
            // The list is only stored here. build converts it into the set at index 1.
            this.alternativeStreams = alternativeStreams
            return this
        }

        fun setAudioNormalizeParams(audioNormalizeParams: AudioNormalizeParams?): MediaBuilder {
            this.audioNormalizeParams = audioNormalizeParams
            return this
        }

        fun setClip(clip: Clip?): MediaBuilder {
            this.clip = clip
            return this
        }

        /**
         * The parameter is non-null, so this setter cannot set concatenatedMedia back to null.
         */
        fun setConcatenatedMedia(concatenatedMedia: List<Media>): MediaBuilder {
            this.concatenatedMedia = concatenatedMedia
            return this
        }

        fun setDescriptors(descriptors: List<PlaybackMarker>): MediaBuilder {
            this.descriptors = descriptors
            return this
        }

        fun setDurationInMsec(durationInMsec: Long): MediaBuilder {
            this.durationInMsec = durationInMsec
            return this
        }

        /**
         * Without replace, the maps merge and the new values win on shared keys: {a:1} plus {a:2,
         * b:3} gives {a:2, b:3}. With replace, the given map is stored as it is: {b:3} gives
         * {b:3}.
         */
        fun putExtras(extras: Map<String, Any>, replace: Boolean = false): MediaBuilder {
            var data = extras
            if (!replace) {
                data = this.extras.toMutableMap().also {
                    it.putAll(extras)
                }
            }
            this.extras = data
            return this
        }

        fun setFeatures(features: Set<Feature>): MediaBuilder {
            this.features = features
            return this
        }

        fun setInitialPositionMs(initialPositionMs: Long): MediaBuilder {
            this.initialPositionMs = initialPositionMs
            return this
        }

        fun setLive(isLive: Boolean): MediaBuilder {
            this.isLive = isLive
            return this
        }

        fun setManifestResource(manifestResource: ManifestResource): MediaBuilder {
            this.manifestResource = manifestResource
            return this
        }

        fun setMediaAdRequest(mediaAdRequest: MediaAdRequest?): MediaBuilder {
            this.mediaAdRequest = mediaAdRequest
            return this
        }

        fun setMediaApi(mediaApi: MediaApi): MediaBuilder {
            this.mediaApi = mediaApi
            // The stamp records that the api's trackings were set after any earlier reset, so
            // build will merge them with the builder's trackings.
            this.trackingVersion = ++this.versionCounter
            return this
        }

        fun setMediaDimension(mediaDimension: MediaDimension): MediaBuilder {
            this.mediaDimension = mediaDimension
            return this
        }

        fun setMediaMeta(mediaMeta: MediaMeta): MediaBuilder {
            this.mediaMeta = mediaMeta
            return this
        }

        fun setMediaResource(mediaResource: MediaResource): MediaBuilder {
            this.mediaResource = mediaResource
            return this
        }

        fun setMediaTexts(mediaTexts: List<MediaText>?): MediaBuilder {
            this.mediaTexts = mediaTexts
            return this
        }

        /**
         * The tracking is always added. reset only decides whether earlier builder trackings are
         * dropped first.
         */
        fun addMediaTracking(mediaTracking: MediaTracking, reset: Boolean = false): MediaBuilder {
            if (reset) {
                mediaTrackings.clear()
                // The stamp lets build see that the reset happened after setMediaApi, so the api's
                // own trackings are dropped.
                this.appliedVersion = ++this.versionCounter
            }
            mediaTrackings.add(mediaTracking)
            return this
        }

        fun setMultiTrackSet(multiTrackSet: MultiTrackSet?): MediaBuilder {
            this.multiTrackSet = multiTrackSet
            return this
        }

        fun build(): Media {
            // The deprecated stream setters take precedence over the sets. Primary streams replace
            // index 0, and alternative streams are used only when no primary streams were set.
            // A set already at that index is replaced; otherwise the new set is only added.
            if (mediaStreams.isNotEmpty()) {
                /**
                 * 제일 앞에 primary streams를 추가함
                 */
                if (this.mediaStreamSets.isNotEmpty()) this.mediaStreamSets.removeAt(0)
                // Sets [A, B] with primary streams become [P, B]. An empty list becomes [P].
                this.mediaStreamSets.add(
                    0,
                    MediaUtils.createMediaStreamSet(0, mediaStreams)
                )
            } else if (alternativeStreams.isNotEmpty()) {
                /**
                 * 두 번째 자리에 alternative streams를 넣음
                 */
                if (this.mediaStreamSets.size > 1) this.mediaStreamSets.removeAt(1)
                // minOf keeps the insert index valid. With no sets the alternative set lands at
                // position 0 despite being created with index 1. With [A] it gives [A, S], and
                // with [A, B, C] it gives [A, S, C].
                this.mediaStreamSets.add(
                    minOf(1, this.mediaStreamSets.size),
                    MediaUtils.createMediaStreamSet(1, alternativeStreams)
                )
            }

            // trackings added after the last setMediaApi() are appended to the api's own,
            // unless a reset happened after that call
            val mediaApi =
                if (mediaTrackings.isNotEmpty()) {
                    // If the api has no trackings of its own, the builder's list is used as it is,
                    // whatever the version stamps say.
                    val trackings =
                        if (!mediaApi.trackings.isNullOrEmpty()) {
                            // A lower trackingVersion means addMediaTracking(reset = true) ran
                            // after the last setMediaApi. For example, setMediaApi stamps 1 and
                            // the reset stamps 2, so 1 < 2 and the builder's trackings replace the
                            // api's. In the reverse order the reset stamps 1 and setMediaApi
                            // stamps 2, so the two lists are merged.
                            if (trackingVersion < appliedVersion) {
                                // The builder's own mutable list is handed on here without a copy.
                                this.mediaTrackings
                            } else {
                                // The api's trackings come first and the builder's follow, so the
                                // builder's are appended in the order they were added.
                                mutableListOf<MediaTracking>().apply {
                                    mediaApi.trackings?.run {
                                        addAll(this)
                                    }

                                    addAll(this@MediaBuilder.mediaTrackings)
                                }
                            }
                        } else this.mediaTrackings
                    // A MediaApi carrying the chosen trackings is built here, while the builder's
                    // mediaApi field stays unchanged. Calling build again therefore recomputes the
                    // result from the same inputs.
                    mediaApi.copy(
                        trackings = trackings
                    )
                } else {
                    // With no builder trackings, the api passes through untouched and the version
                    // stamps are ignored.
                    mediaApi
                }

            // The same mediaStreamSets list object goes into the Media, so later builder calls
            // that change the sets also change this result.
            return Media(
                mediaStreamSets,
                concatenatedMedia,
                multiTrackSet,
                mediaTexts,
                isAd,
                durationInMsec,
                isLive,
                mediaAdRequest,
                mediaApi,
                mediaMeta,
                mediaResource,
                mediaDimension,
                audioNormalizeParams,
                clip,
                initialPositionMs,
                features,
                extras,
                manifestResource,
                descriptors
            )
        }
    }

}
