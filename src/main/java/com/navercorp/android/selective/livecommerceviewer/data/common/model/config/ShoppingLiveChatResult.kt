/*
 * Chat settings that merge an override onto a base the same way as the other config results, field
 * by field.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

data class ShoppingLiveChatResult(
    val useFeature: Boolean?,
    val loginType: String?,
    val report: ShoppingLiveLoginTypeUseFeatureResult?,
) {
    fun createByContentCustomConfig(initValue: ShoppingLiveChatResult?): ShoppingLiveChatResult {
        val useFeature = this.useFeature.orDefault(initValue?.useFeature)
        val loginType = this.loginType.orDefault(initValue?.loginType)
        // The nested report merges recursively when present; if this report is null, the base
        // report is kept unchanged.
        val report = this.report?.createByContentCustomConfig(initValue?.report) ?: initValue?.report

        return ShoppingLiveChatResult(
            useFeature = useFeature,
            loginType = loginType,
            report = report
        )
    }
    /**
     * Matches LOGIN without regard to case; a null loginType yields false.
     */
    fun needToLogin(): Boolean =
        loginType.equals("LOGIN", true)

    fun reportNeedToLogin(): Boolean {
        return report?.needToLogin() == true
    }
}
