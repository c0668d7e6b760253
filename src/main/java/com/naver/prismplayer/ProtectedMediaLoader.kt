/*
 * Loads a DrmSource in three steps. It first gets a ContentProtection, either built from the
 * source's token and license URL or taken from its drmTokenLoader. It then loads the wrapped base
 * source with the base loader and merges that protection into every stream of the result. Other
 * sources fail as unsupported.
 */
package com.naver.prismplayer

import io.reactivex.Single

class ProtectedMediaLoader internal constructor(private val baseLoader: MediaLoader2) :
    MediaLoader2 {

    private fun loadWithProtection(
        source: MediaSource2,
        param: MediaLoader2.Parameter,
        contentProtection: ContentProtection
    ):
            Single<Media> = baseLoader.load((source as DrmSource).baseSource, param)
        .map { applyProtection(contentProtection, it) }


    private fun applyProtection(contentProtection: ContentProtection,
                                media: Media): Media {
        val builder = media.toBuilder()
        val streamSets = ArrayList<MediaStreamSet>()
        for (streamSet in media.mediaStreamSets) {
            val streams = ArrayList<MediaStream>()
            for (stream in streamSet.streams) {
                // A stream's existing entry for the same system wins field by field. For example,
                // a stream that has a license URL but no token keeps its URL and takes the token
                // from contentProtection.
                val foundProtection = stream.contentProtections?.firstOrNull { protection ->
                    protection.protectionSystem == contentProtection.protectionSystem
                }
                val protectionSystem = foundProtection?.protectionSystem ?: contentProtection.protectionSystem
                val licenseToken = foundProtection?.licenseToken ?: contentProtection.licenseToken
                val licenseUrl = foundProtection?.licenseUrl ?: contentProtection.licenseUrl
                // The merged entry comes first, followed by the stream's entries for other systems
                // in their original order.
                val protections = mutableListOf(
                    contentProtection.copy(protectionSystem = protectionSystem, licenseToken = licenseToken,
                        licenseUrl = licenseUrl))

                stream.contentProtections?.filter {
                    it.protectionSystem != contentProtection.protectionSystem
                }?.let {
                    protections.addAll(it)
                }
                streams.add(stream.copyWithTrack(contentProtections = protections))
            }
            streamSets.add(streamSet.copy(streams = streams))
        }
        return builder
            .replaceMediaStreamSets(streamSets).build()
    }

    override fun load(source: MediaSource2,
                      param: MediaLoader2.Parameter): Single<Media> {
        if (source !is DrmSource) {
            return MediaLoader2.unsupportedError()
        }
        // token and license URL are given directly
        val tokenLoader =
            if (source.token != null && source.licenseUrl != null) {
                // Only this path fills requestProperties.
                Single.just(ContentProtection(protectionSystem = ProtectionSystem.WIDEVINE,
                    licenseUrl = source.licenseUrl,
                    licenseToken = source.token,
                    requestProperties = mapOf("aegis-token" to source.token)))

            } else {
                // The loader runs only when the token or the license URL is missing. A null loader
                // makes load return the error at once.
                source.drmTokenLoader?.invoke(source) ?:
                        return MediaLoader2.invalidParameterError("Need `DrmTokenLoader`")
            }

        return tokenLoader.flatMap {
            loadWithProtection(source, param, it)
        }
    }
}
