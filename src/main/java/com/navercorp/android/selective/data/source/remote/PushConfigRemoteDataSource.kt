/*
 * Reads and writes push notification settings for the broadcaster owner id held by LiveSdkManager.
 * The single-type read and the update go through the push config API, while the list read goes
 * through LiveSdkManager. Every method reads the owner id at call time, so a change to it affects
 * only later calls.
 */
package com.navercorp.android.selective.data.source.remote

import app.reset.ApiClients
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.data.source.SettingDataSource
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.push.PushConfigResult
import io.reactivex.Completable
import io.reactivex.Flowable
import javax.inject.Inject

class PushConfigRemoteDataSource
    @Inject
    constructor() : SettingDataSource {
        // Sends one notification type with its enabled flag, and the Completable carries no
        // response body.
        override fun setPushConfig(
            notificationType: String,
            enable: Boolean,
        ): Completable =
            ApiClients.pushConfigApi().requestUpdatePushConfig(
                LiveSdkManager.broadcasterOwnerId,
                notificationType,
                enable,
            ).request()

        override fun getPushConfigs(): Flowable<ArrayList<PushConfigResult>> =
            with(LiveSdkManager) {
                // Inside with, broadcasterOwnerId is read from LiveSdkManager, the same id the
                // other two methods pass explicitly.
                requestPushConfigList(broadcasterOwnerId).request()
            }

        override fun getPushConfig(notificationType: String): Flowable<PushConfigResult> =
            ApiClients.pushConfigApi().requestPushConfig(
                LiveSdkManager.broadcasterOwnerId,
                notificationType,
            ).request()
    }
