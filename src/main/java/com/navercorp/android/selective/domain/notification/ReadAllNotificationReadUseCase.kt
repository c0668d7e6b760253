/*
 * Marks all notifications as read by turning the repository's request flow into a single
 * ReadAllResult: Done on the first emitted value, or Error if the flow throws.
 */
package com.navercorp.android.selective.domain.notification

import com.navercorp.android.selective.ui.bridge.notification.NotificationRepository
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first

/**
 * 모든 알림 읽음 처리 유즈 케이스
 */
class ReadAllNotificationReadUseCase @Inject constructor(
    private val notificationRepository: NotificationRepository
) {

    sealed interface ReadAllResult {
        object Done : ReadAllResult

        data class Error(val error: Throwable?) : ReadAllResult
    }

    suspend fun readAll(): ReadAllResult {
        return channelFlow {
            notificationRepository.requestReadAllNotification()
                .catch { error ->
                    send(ReadAllResult.Error(error))
                }
                .collect { send(ReadAllResult.Done) }

            // Keeps the producer open until first() takes a result and cancels it; a flow that
            // ends with no value and no error leaves readAll suspended here.
            awaitClose()
        }.first()
    }

}
