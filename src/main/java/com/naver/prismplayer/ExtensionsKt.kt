/*
 * Detects and builds optional extension classes by reflection, so the player works whether or not
 * the Gaudio audio-processor, peer-network or 360-projection classes are on the classpath. The
 * Gaudio and peer-network checks are cached lazily, once per process, while isMd360Supported looks
 * its class up on every call. The creation helpers differ on failure. The peer-network interceptor
 * and Gaudio helpers return null, and the peer-network player factory helper returns the factory
 * it was given. The MD360 helper returns null only when the class is missing and throws on any
 * other error.
 */
package com.naver.prismplayer

import android.content.Context
import android.net.Uri
import android.os.Build
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.ErrorInterceptor
import com.naver.prismplayer.player.Player
import com.naver.prismplayer.player.audio.AudioProcessor2.AudioProcessorFactory
import com.naver.prismplayer.video.omnidirection.ProjectionRenderer

private const val gaudioAudioProcessorClassName = "com.naver.prismplayer.player.audio.gaudio.GaudioAudioProcessor\$Factory"
/**
 * Class.forName runs only on the first read of value. Catching Throwable also covers linkage
 * errors, so a class that cannot load counts as absent.
 */
private val gaudioAudioProcessorAvailable = lazy {
    try {
        Class.forName(gaudioAudioProcessorClassName)
        true
    } catch (e: Throwable) {
        false
    }
}
private const val peerNetworkPlayerFactoryClassName = "com.naver.prismplayer.p2p.player.PeerNetworkPlayer\$Factory"
private const val peerNetworkErrorInterceptorClassName = "com.naver.prismplayer.p2p.player.PeerNetworkErrorInterceptor"
private val peerNetworkPlayerFactoryAvailable = lazy {
    try {
        Class.forName(peerNetworkPlayerFactoryClassName)
        true
    } catch (e: Throwable) {
        false
    }
}
private const val md360ProjectionRendererClassName = "com.naver.prismplayer.video.omnidirection.md360.MD360ProjectionRenderer"


fun getPeerNetworkErrorInterceptorClass() =
    runCatching {
        // The generic cast is unchecked, so only a failed lookup produces null here. The class is
        // returned without creating an instance.
        Class.forName(peerNetworkErrorInterceptorClassName) as Class<out ErrorInterceptor>
    }.getOrNull()

fun createPeerNetworkErrorInterceptor(): ErrorInterceptor? =
    runCatching {
        val clazz = Class.forName(peerNetworkErrorInterceptorClassName)
        clazz.getConstructor().newInstance() as ErrorInterceptor
    }.onFailure { e ->
        Logger.error("Extensions", "createPeerNetworkErrorInterceptor: instance is failed. ${e.message}")
    }.getOrNull()


fun createPeerNetworkPlayerFactory(factory: Player.PlayerFactory, configUri: Uri): Player.PlayerFactory =
        runCatching {
            val clazz = Class.forName(peerNetworkPlayerFactoryClassName)
            // The wrapper needs a constructor taking a PlayerFactory and a Uri. On any failure the
            // given factory is returned unchanged, so callers still get a working factory.
            clazz.getConstructor(Player.PlayerFactory::class.java, Uri::class.java).newInstance(factory, configUri) as Player.PlayerFactory
        }.onFailure { e ->
            Logger.error("Extensions", "createPeerNetworkPlayerFactory: instance is failed. ${e.message}")
        }.getOrDefault(factory)


fun hasPeerNetworkPlayerFactory() = peerNetworkPlayerFactoryAvailable.value

fun hasGaudioAudioProcessor() = gaudioAudioProcessorAvailable.value

fun createGaudioAudioProcessor(): AudioProcessorFactory? =
    try {
        val clazz = Class.forName(gaudioAudioProcessorClassName)
        // This uses the no-argument constructor. A loaded class that is not an
        // AudioProcessorFactory gives null through the safe cast instead of throwing.
        clazz.newInstance() as? AudioProcessorFactory
    } catch (e: Exception) {
        null
    }

fun isMd360Supported() =
    try {
        Class.forName(md360ProjectionRendererClassName)
        true
    } catch (e: Exception) {
        false
    }

fun createMd360ProjectionRenderer(context: Context): ProjectionRenderer? =
    try {
        val clazz = Class.forName(md360ProjectionRendererClassName)
        clazz.getConstructor(Context::class.java).newInstance(context) as ProjectionRenderer
    } catch (e: ClassNotFoundException) {
        null
    } catch (e: Exception)
    {
        // A class that is present but cannot be built from a Context is treated as an error,
        // unlike a missing class.
        throw RuntimeException("Error instantiating Md360ProjectionRenderer", e)
    }

private fun isArmAbiSupported() =
    Build.SUPPORTED_ABIS.any { it.equals("arm64-v8a", ignoreCase = true) || it.equals("armeabi-v7a", ignoreCase = true) }
