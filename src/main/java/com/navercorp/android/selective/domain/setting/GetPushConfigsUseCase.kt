/*
 * Fetches the push notification settings from the settings repository and sorts them into four
 * categories. A repository error becomes GetPushConfigsError, which carries the message of the
 * throwable that RetrofitErrorUtils.handleError derives from the exception. A success becomes
 * GetPushConfigsSuccess, and each of its four fields is picked from the same returned list by its
 * own type predicate.
 */
package com.navercorp.android.selective.domain.setting

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.extension.getSatisfyingConditionItem
import com.navercorp.android.selective.data.source.SettingRepository
import com.navercorp.android.selective.live.model.push.PushConfigResult
import javax.inject.Inject

class GetPushConfigsUseCase @Inject constructor(
    private val settingRepository: SettingRepository,
) {
    suspend fun getPushConfigs(): GetPushConfigsResult {
        // Binding the fetch result with val inside the when lets each branch smart-cast it, so the
        // branches can read exception or data.
        return when (val pushConfigsResult = settingRepository.fetchPushConfigs()) {
            is Result.Error -> GetPushConfigsResult.GetPushConfigsError(
                message = RetrofitErrorUtils.handleError(pushConfigsResult.exception).throwable?.message,
            )

            is Result.Success -> {
                // Each field runs its own predicate over the whole list. Because each check is
                // written as it?.isX() == true, a null entry in the list never matches any
                // category.
                GetPushConfigsResult.GetPushConfigsSuccess(
                    eventNotification = pushConfigsResult.data.getSatisfyingConditionItem { it?.isSelectiveNotificationType() == true },
                    aiNotification = pushConfigsResult.data.getSatisfyingConditionItem {
                        it?.isAiCueSheetNotificationType() == true
                    },
                    shortClipNotification = pushConfigsResult.data.getSatisfyingConditionItem {
                        it?.isShortClipNotificationType() == true
                    },
                    achievementGuideNotification = pushConfigsResult.data.getSatisfyingConditionItem {
                        it?.isAchievementGuideNotificationType() == true
                    },
                )
            }
        }
    }

    /**
     * Sealed, so a when over the result can cover both cases without an else branch.
     */
    sealed interface GetPushConfigsResult {
        data class GetPushConfigsError(
            val message: String?,
        ) : GetPushConfigsResult {
            /**
             * Replaces the generated GetPushConfigsError(message=...) form with a shorter
             * Error(...) label. Success below does the same with a Success(...) label.
             */
            override fun toString(): String = "Error(message=$message)"
        }

        data class GetPushConfigsSuccess(
            val eventNotification: PushConfigResult?,
            val aiNotification: PushConfigResult?,
            val shortClipNotification: PushConfigResult?,
            val achievementGuideNotification: PushConfigResult?,
        ) : GetPushConfigsResult {
            override fun toString(): String =
                "Success(eventNotification=$eventNotification, aiNotification=$aiNotification, " +
                    "shortClipNotification=$shortClipNotification, " +
                    "achievementGuideNotification=$achievementGuideNotification)"
        }
    }
}
