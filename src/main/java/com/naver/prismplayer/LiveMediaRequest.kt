package com.naver.prismplayer

/**
 * Media request for a live stream identified by its live id.
 */
class LiveMediaRequest @JvmOverloads constructor(
        liveId: String,
        val accessToken: String? = null,
        val channelId: String? = null,
        val autoPlay: Boolean = true,
        val signature: String? = null,
        val lowLatency: Boolean = true,
        val apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
        val protectionSystem: ProtectionSystem? = null,
        title: String? = null,
        description: String? = null,
        coverUrl: String? = null,
        extras: MutableMap<String, Any> = mutableMapOf(),
        val forceReload: Boolean = false,
        val debugMode: Boolean = false,
) : MediaSource2(
        id = liveId,
        title = title,
        description = description,
        coverUrl = coverUrl,
        extras = extras
) {
    /**
     * A method to make new [LiveMediaRequest] based on existing [LiveMediaRequest] and new values.
     */
    @JvmOverloads
    fun copyAll(liveId: String = id,
                accessToken: String? = this.accessToken,
                channelId: String? = this.channelId,
                autoPlay: Boolean = this.autoPlay,
                signature: String? = this.signature,
                lowLatency: Boolean = this.lowLatency,
                apiStage: MediaApi.Stage = this.apiStage,
                protectionSystem: ProtectionSystem? = this.protectionSystem,
                title: String? = this.title,
                description: String? = this.description,
                coverUrl: String? = this.coverUrl,
                extras: MutableMap<String, Any> = this.extras.toMutableMap(),
                forceReload: Boolean = this.forceReload
    ) =
            LiveMediaRequest(
                    liveId = liveId,
                    accessToken = accessToken,
                    channelId = channelId,
                    autoPlay = autoPlay,
                    signature = signature,
                    lowLatency = lowLatency,
                    apiStage = apiStage,
                    protectionSystem = protectionSystem,
                    title = title,
                    description = description,
                    coverUrl = coverUrl,
                    extras = extras,
                    forceReload = forceReload,
                    debugMode = debugMode
            )
}
