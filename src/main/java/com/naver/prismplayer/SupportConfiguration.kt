/*
 * Extends BaseConfiguration by passing its arguments straight through, with a default player
 * factory and media loader. It adds a setup block that configures Nelo logging from values on the
 * object passed to the block and hooks Nelo into Logger and DownloadService.
 */
package com.naver.prismplayer

import android.app.Application
import com.naver.prismplayer.analytics.PlayerProperties
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.logger.Nelo
import com.naver.prismplayer.offline.DownloadService
import com.naver.prismplayer.player.PrismPlayer

open class SupportConfiguration @JvmOverloads constructor(
    application: Application,
    device: Int,
    name: String,
    defaultPlayerFactory: PrismPlayer.Factory = DefaultPlayerFactory(),
    defaultMediaLoader: MediaLoader2 = GpopCustomParamLoader(),
    debug: Boolean = false,
    appId: String? = null,
    appSecret: String? = null,
    imagePassword: String? = null,
    environment: String? = null,
    preferenceKey: String? = null,
    cloudKey: String? = null,
    defaultListenerFactory: PrismPlayerListener.PrismPlayerListenerFactory? = null,
    analyticsPropertiesMap: Map<Int, PlayerProperties> = emptyMap(),
    neloEnabled: Boolean = true,
    extraProvider: (() -> Map<String, String>?)? = null

) : BaseConfiguration(application,
    device,
    name,
    defaultPlayerFactory,
    debug,
    appId,
    appSecret,
    imagePassword,
    environment,
    defaultListenerFactory,
    analyticsPropertiesMap,
    defaultMediaLoader,
    preferenceKey,
    extraProvider,
    {
        /**
         * The enabled flag is set before init. Init then takes app version, preference value and
         * region from the block's argument, and after that Nelo.storage becomes a Logger printer
         * and Nelo is attached to DownloadService.
         */
        Nelo.enabled = neloEnabled
        Nelo.init(application, name, it.appVersion, it.getPreferenceValue(), it.region)
        Logger.addPrinter(Nelo.storage)
        DownloadService.attachLogger(Nelo)
    },
    cloudKey
)
