/*
 * Marks one notification as read by passing the id and click type from Params to the repository
 * and collecting its flow inside a channelFlow. read() returns whichever result is sent first:
 * Done for an emitted value, or Error for a thrown one.
 */
package com.navercorp.android.selective.domain.notification

import com.navercorp.android.selective.live.model.notification.NotificationClickType
import com.navercorp.android.selective.ui.bridge.notification.NotificationRepository
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first

/**
 * 개별 알림 읽음 처리 유즈케이스
 */
class ReadNotificationUseCase @Inject constructor(
    private val notificationRepository: NotificationRepository
) {
    sealed interface ReadResult {
        object Done : ReadResult

        data class Error(val error: Throwable?) : ReadResult
    }

    data class Params(
        val notificationId: Int,
        val type: NotificationClickType
    )

    suspend fun read(params: Params): ReadResult {
        return channelFlow {
            notificationRepository.requestReadNotification(params.notificationId, params.type)
                .catch { error ->
                    send(ReadResult.Error(error))
                }
                .collect { send(ReadResult.Done) }

            // Suspends until first() cancels the producer after receiving one result; if the
            // repository flow completes without emitting or throwing, nothing is sent and read()
            // does not return.
            awaitClose()
        }.first()
    }
}
