/*
 * Holds the notification screen's paged list and exposes three event streams as read-only
 * LiveData. The UI calls onNotificationClick for a tapped item. That call starts a background read
 * request when the item has an id. When the item has a notice URL, it also emits the URL and marks
 * the item read locally. onBackPressed runs the read-all use case in the background. The reload
 * event is passed to every NotificationDataSource the pager creates, so that source and the screen
 * share one event object.
 */
package com.navercorp.android.selective.ui.bridge.notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.isHttpProtocol
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.domain.notification.ReadAllNotificationReadUseCase
import com.navercorp.android.selective.domain.notification.ReadNotificationUseCase
import com.navercorp.android.selective.live.model.notification.NotificationClickType
import com.navercorp.android.selective.live.model.notification.NotificationResult

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

@HiltViewModel
class NotificationViewModel @Inject constructor(
    private val readAllNotificationReadUseCase: ReadAllNotificationReadUseCase,
    private val readNotificationUseCase: ReadNotificationUseCase,
) : ViewModel() {

    companion object {
        private const val TAG = "NotificationViewModel"
    }

    /**
     * This private mutable source is exposed below as read-only LiveData. It is set only from
     * onNotificationClick.
     */
    private val noticeUrlEvent = SingleLiveEvent<String>()
    val noticeUrl: LiveData<String> = noticeUrlEvent

    private val finishEvent = SingleLiveEvent<Unit>()
    val finish: LiveData<Unit> = finishEvent

    /**
     * Handed to every NotificationDataSource the pager creates; this class never sets it itself.
     */
    private val reloadEvent = SingleLiveEvent<Boolean>()
    val reload: LiveData<Boolean> = reloadEvent

    /**
     * Launched in viewModelScope without waiting, so the caller returns at once, and the request
     * is cancelled if the ViewModel is cleared.
     */
    private fun requestClickNotification(notificationId: Int) {
        viewModelScope.safeLaunch(TAG) {
            val result = readNotificationUseCase
                .read(
                    ReadNotificationUseCase.Params(
                        notificationId,
                        NotificationClickType.FEVER,
                    )
                )
            // Both outcomes are only logged; nothing is emitted to the UI and no read flag is
            // changed here.
            when (result) {
                is ReadNotificationUseCase.ReadResult.Error -> {
                    Logger.wWithNelo(
                        TAG,
                        "requestClickNotification error : ${result.error?.cause}"
                    )
                }

                ReadNotificationUseCase.ReadResult.Done -> {
                    Logger.d(TAG, "requestClickNotification success")
                }
            }
        }
    }

    fun onNotificationClick(result: NotificationResult) {
        // The read request is made only when both extras and notificationId are non-null.
        result.extras?.notificationId?.let { notificationId ->
            requestClickNotification(notificationId.toInt())
        }

        // This branch is independent of the id branch. A result with a URL but no id still emits
        // the URL and is marked read. A result with no URL is never marked read locally, even if
        // the read request was sent.
        result.getNoticeUrl()?.also { noticeUrl ->
            noticeUrlEvent.value = noticeUrl

            // Only URLs that pass isHttpProtocol are logged; the event above is emitted for any
            // URL.
            if (noticeUrl.isHttpProtocol()) {
                Logger.iWithNelo(TAG, "[Live/Noti] 알림 조회. url = $noticeUrl")
            }

            // Sets the flag directly on the passed object; no paging refresh is triggered here.
            result.isRead = true
        }
    }

    /**
     * Pages of 20 items. cachedIn keeps loaded pages in viewModelScope, so a new collector, for
     * example after a configuration change, reuses them instead of reloading. The factory builds a
     * fresh NotificationDataSource for each new paging generation.
     */
    val pagingDataFlow: Flow<PagingData<NotificationResult>> = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = { NotificationDataSource(reloadEvent) }
    ).flow
        .cachedIn(viewModelScope)

    /**
     * The use case runs without the caller waiting for it. If the ViewModel is cleared,
     * viewModelScope cancellation stops the call before it completes.
     */
    fun onBackPressed() {
        viewModelScope.safeLaunch(TAG) {
            val result = readAllNotificationReadUseCase.readAll()
            when (result) {
                is ReadAllNotificationReadUseCase.ReadAllResult.Error -> {
                    Logger.eWithNelo(
                        TAG,
                        "requestUpdateNotificationRead error: ${result.error?.cause}"
                    )
                }

                ReadAllNotificationReadUseCase.ReadAllResult.Done -> {
                    Logger.d(TAG, "requestUpdateNotificationRead success")
                }
            }
        }
    }

}
