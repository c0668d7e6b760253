/*
 * Gates and launches the Play in-app review popup. isGoodToReview compares times stored in
 * DefaultPreference, while showInAppReviewPopup requests a review flow and launches it on success.
 * It also records the launch time, which the next check reads.
 */
package com.navercorp.android.selective.live.tools

import android.app.Activity
import android.content.Context

import com.google.android.play.core.review.ReviewManagerFactory
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.android.selective.live.config.LiveSdkManager

import java.util.Calendar

object InAppReviewHelper {
    private const val LAST_REVIEW_POPUP_TIME = "last_review_popup_time"
    private fun updateLastReviewPopupTime() {
        DefaultPreference.setLong(LAST_REVIEW_POPUP_TIME, System.currentTimeMillis())
    }

    fun isGoodToReview(): Boolean {
        // 호스트앱이 아닌 곳에서는 동작 안함.
        if (!LiveSdkManager.isHostApp()) return false

        // 한 달에 최대 1회, 크래시 후 30분 이내에는 노출 안함.
        val oldReviewPopTime = DefaultPreference.getLong(LAST_REVIEW_POPUP_TIME, 0L)
        val lastCrashTime = DefaultPreference.getLong("last_crash_time", 0L)
        val currentTime = System.currentTimeMillis()
        // The stored time plus one calendar month; with the default of 0, a first check passes
        // this test.
        val calendar = Calendar.getInstance().apply { timeInMillis = oldReviewPopTime }
        calendar.add(Calendar.MONTH, 1)

        // Also requires 30 minutes (30 * 60 * 1000 ms) since the last crash, so a crash 10 minutes
        // ago blocks the popup.
        return (calendar.timeInMillis < currentTime) &&
                (currentTime - lastCrashTime > 30 * 60 * 1000L)
    }

    // 인앱 리뷰 호출
    fun showInAppReviewPopup(
        context: Context,
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        //인스턴스 생성
        ReviewManagerFactory.create(context).apply {
            // 요청
            requestReviewFlow().addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    // 리뷰 플로우 실행
                    launchReviewFlow(activity, request.result).apply {
                        // The time is recorded when the launch is requested, before its completion
                        // listener runs.
                        updateLastReviewPopupTime()
                        addOnCompleteListener { onSuccess() }
                    }
                } else {
                    onFailure()
                }
            }
        }
    }
}
