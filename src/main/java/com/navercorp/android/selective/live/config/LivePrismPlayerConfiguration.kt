/*
 * Builds the player's support configuration from the application, always using RELEASE_SERVICE_ID
 * and the "SELECTIVE" label.
 */
package com.navercorp.android.selective.live.config

import android.app.Application

import com.naver.prismplayer.SupportConfiguration

class LivePrismPlayerConfiguration(application: Application) : SupportConfiguration(
    application,
    RELEASE_SERVICE_ID,
    "SELECTIVE"
) {

    companion object {
        private const val RELEASE_SERVICE_ID = 3054
        private const val DEBUG_SERVICE_ID = 23054
    }
}
