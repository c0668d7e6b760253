/*
 * Marks a tapped push notification as read. requestClickPush parses the id string to an Int and,
 * only when that works, launches a coroutine in viewModelScope. The coroutine calls the read use
 * case with the NPUSH click type and logs the outcome. A non-numeric id such as "abc" does nothing
 * and logs nothing.
 */
package com.navercorp.android.selective.ui.push

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.domain.notification.ReadNotificationUseCase
import com.navercorp.android.selective.live.model.notification.NotificationClickType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PushSchemeViewModel @Inject constructor(
    private val readNotificationUseCase: ReadNotificationUseCase
) : ViewModel() {
    fun requestClickPush(notificationId: String) {
        // The lambda parameter shadows the String argument, so Params receives the parsed Int.
        notificationId.toIntOrNull()?.let { notificationId ->
            viewModelScope.safeLaunch(TAG) {
                // The when covers the Error and Done results, and both branches only log without
                // changing any state.
                when (val readResult =
                    readNotificationUseCase.read(
                        ReadNotificationUseCase.Params(
                            notificationId,
                            NotificationClickType.NPUSH
                        )
                    )) {
                    is ReadNotificationUseCase.ReadResult.Error -> {
                        // error may be null, in which case the message shows the cause as null.
                        Logger.wWithNelo(TAG, "requestClickPush error : ${readResult.error?.cause}")
                    }

                    ReadNotificationUseCase.ReadResult.Done -> {
                        Logger.d(TAG, "requestClickPush success")
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "PushViewModel"
    }
}
