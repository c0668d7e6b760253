/*
 * Wraps LiveSdkManager notification-read requests as cold flows. Each flow emits one Unit after
 * its request call returns, and nothing runs until a collector subscribes.
 */
package com.navercorp.android.selective.ui.bridge.notification

import com.navercorp.android.selective.common.retrofit.subscriber.SelectiveListRepository
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.notification.NotificationClickType
import javax.inject.Inject
import kotlinx.coroutines.flow.flow

class NotificationRepository @Inject constructor() : SelectiveListRepository() {

    suspend fun requestReadAllNotification() = flow<Unit> {
        // The owner id is read when the flow is collected, not when the flow is created.
        LiveSdkManager.broadcasterOwnerId.let { ownerId ->
            LiveSdkManager.requestReadAllNotification(ownerId)

            emit(Unit)
        }
    }

    suspend fun requestReadNotification(
        id: Int,
        clickType: NotificationClickType
    ) = flow<Unit> {
        // If this call throws, the exception reaches the collector and no Unit is emitted.
        LiveSdkManager.requestReadNotification(id, clickType)

        emit(Unit)
    }
}
