/*
 * Loads floating notices from the bridge repository and turns the outcome into one of three
 * states. A failed fetch becomes Error with the message of the throwable that handleError returns.
 * An empty list becomes Empty. Otherwise the notices are sorted newest first, mapped to display
 * models and cut to ten.
 */
package com.navercorp.android.selective.domain.bridge

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.data.model.bridge.BridgeFloatingNotice
import com.navercorp.android.selective.data.source.BridgeRepository
import com.navercorp.android.selective.live.model.bridge.BridgeFloatingNoticeResult
import javax.inject.Inject
import app.mapper.BridgeFloatingNoticeMapper

class GetFloatingNoticeUseCase @Inject constructor(
    private val bridgeRepository: BridgeRepository,
) {
    private val noticeMapper: BridgeFloatingNoticeMapper = BridgeFloatingNoticeMapper()

    suspend fun fetchFloatingNotices(): FloatingNoticeState {
        return when (val result = bridgeRepository.fetchFloatingNotice()) {
            is Result.Error -> {
                // The message is null when handleError gives no throwable or the throwable carries
                // no message.
                val throwable = RetrofitErrorUtils.handleError(result.exception).throwable
                FloatingNoticeState.Error(
                    throwable?.message,
                )
            }

            is Result.Success -> {
                // Empty is checked before any sorting or mapping, so an empty list never reaches
                // the mapper.
                if (result.data.isEmpty()) {
                    FloatingNoticeState.Empty
                } else {
                    // Sorting comes before the cap, so the ten kept are the newest. Every notice
                    // is still mapped before take drops the rest. Notices with equal timestamps
                    // keep their repository order, because sortedWith is stable.
                    FloatingNoticeState.Success(
                        noticeList = noticeMapper.mapAll(
                            result.data
                                .sortedWith(NoticeCreatedAtComparator())
                        ).take(MAX_NOTICE_COUNT),
                    )
                }
            }
        }
    }

    sealed interface FloatingNoticeState {
        data class Success(
            val noticeList: List<BridgeFloatingNotice>,
        ) : FloatingNoticeState

        data class Error(
            val message: String?,
        ) : FloatingNoticeState

        object Empty : FloatingNoticeState
    }

    companion object {
        private const val MAX_NOTICE_COUNT = 10
    }

    // Orders notices newest first by their creation time.
    class NoticeCreatedAtComparator : Comparator<BridgeFloatingNoticeResult> {
        override fun compare(
            first: BridgeFloatingNoticeResult,
            second: BridgeFloatingNoticeResult,
        ): Int {
            // The arguments are swapped to reverse the natural order. With createdAt values 5 and
            // 3, compareValues(3, 5) is negative, so the notice at 5 sorts first.
            return compareValues(
                a = second.createdAt,
                b = first.createdAt,
            )
        }
    }
}
