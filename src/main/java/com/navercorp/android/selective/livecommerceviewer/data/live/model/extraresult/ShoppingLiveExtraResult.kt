/*
 * Holds the viewer's extra live data and derives display values from it: authority, counts,
 * notices, reward and share-rebate policies, benefits and polling settings. A fresh server
 * response is merged into the current instance through updatedResult, driven by which parts
 * ShoppingLiveExtraRequestParams asked for, so parts that were not requested keep their earlier
 * values. The derived getters read only the nullable fields and fall back to false, an empty list
 * or an empty string when data is missing. The banner and reward texts come from string resources
 * through ResourceUtils.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.reward.ShoppingLiveRewardConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.reward.ShoppingLiveRewardDurationTimePolicyResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.sharerebate.ShoppingLiveShareRebateAllResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerLiveExtraNoticeResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerLiveNoticeType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getOrNull
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

data class ShoppingLiveExtraResult(
    val extraAuthority: ShoppingLiveExtraAuthorityResult?,
    val extraCount: ShoppingLiveExtraCountResult?,
    val hasBridge: Boolean?,
    val recentNotice: Map<String, ShoppingLiveViewerLiveExtraNoticeResult>?,
    val rewardConfig: ShoppingLiveRewardConfigurationResult?,
    val shareRebatePolicy: ShoppingLiveShareRebateAllResult?,
    val benefits: List<BenefitResult>?,
    val replyCommentCount: Long?,
    val polling: Boolean?,
    val extraPollingInterval: Int?,
    val commentPollingInterval: Int?,
    val groupLivePollingIntervalInMillis: Int?,
    val groupLiveCountPollingIntervalInMillis: Int?,
) {

    // Takes each field from the new result only when it was requested; the polling flag also covers the group live intervals.
    fun updatedResult(
        result: ShoppingLiveExtraResult,
        requestParams: ShoppingLiveExtraRequestParams
    ): ShoppingLiveExtraResult {
        // extraPollingInterval and commentPollingInterval are copied from this instance whatever
        // the request params say, so a merge never changes them and they keep the values this
        // instance was built with.
        return ShoppingLiveExtraResult(
            extraAuthority = if (requestParams.extraAuthority) result.extraAuthority else this.extraAuthority,
            extraCount = if (requestParams.extraCount) result.extraCount else this.extraCount,
            hasBridge = if (requestParams.hasBridge) result.hasBridge else this.hasBridge,
            recentNotice = if (requestParams.recentNotice) result.recentNotice else this.recentNotice,
            rewardConfig = if (requestParams.rewardConfig) result.rewardConfig else this.rewardConfig,
            shareRebatePolicy = if (requestParams.shareRebatePolicy) result.shareRebatePolicy else this.shareRebatePolicy,
            benefits = if (requestParams.benefits) result.benefits else this.benefits,
            replyCommentCount = if (requestParams.replyCommentCount) result.replyCommentCount else this.replyCommentCount,
            polling = if (requestParams.polling) result.polling else this.polling,
            extraPollingInterval = this.extraPollingInterval,
            commentPollingInterval = this.commentPollingInterval,
            groupLivePollingIntervalInMillis = if (requestParams.polling) result.groupLivePollingIntervalInMillis else this.groupLivePollingIntervalInMillis,
            groupLiveCountPollingIntervalInMillis = if (requestParams.polling) result.groupLiveCountPollingIntervalInMillis else this.groupLiveCountPollingIntervalInMillis,
        )
    }

    fun hasOnAirBenefit(): Boolean {
        // A null benefits list gives null before the comparison, so the result is false; it is
        // true as soon as one benefit has type ONAIR.
        return benefits?.filter { it.type == BenefitType.ONAIR }?.getOrNull(0) != null
    }

    fun isFaqDotVisible(): Boolean {
        // A null count is read as zero, so the dot shows only for a count of at least one.
        return (replyCommentCount ?: 0L) > 0L
    }

    fun isManager(): Boolean {
        // Both a null authority and a null manager flag count as not a manager.
        return extraAuthority?.manager == true
    }

    fun isShareRebateEnabled(): Boolean {
        // A missing policy reads as disabled.
        return shareRebatePolicy?.isShareRebateEnabled() == true
    }

    fun isShareRebateKingOnlyEnabled(): Boolean {
        return shareRebatePolicy?.isShareRebateKingOnlyEnabled() == true
    }

    val fixedNotice: ShoppingLiveViewerLiveExtraNoticeResult?
        get() = recentNotice?.get("FIXED_CHAT")

    val chatNotice: ShoppingLiveViewerLiveExtraNoticeResult?
        get() = recentNotice?.get("CHAT")

    val noticeBannerTextList: List<String>
        get() {
            val filteredList = benefits?.filter { it.type == BenefitType.ONAIR }
            // ONAIR benefit messages take priority; the generic banner text is used only when
            // there are none. For example, two ONAIR benefits give their two messages, while no
            // benefits and a notice map holding only a LAYER key give the one generic string.
            return if (filteredList.isNullOrEmpty()) {
                if (!recentNotice.isNullOrEmpty() && isKeyForNoticeBanner()) {
                    listOf(ResourceUtils.getStringResource(R.string.shopping_live_notice_banner))
                } else {
                    emptyList()
                }
            } else {
                filteredList.map { it.message }
            }
        }

    private fun isKeyForNoticeBanner(): Boolean {
        val recentNotice = recentNotice ?: return false
        // Only these four notice types trigger the generic banner; a map holding just other keys
        // gives false.
        return recentNotice.containsKey(ShoppingLiveViewerLiveNoticeType.FIXED_CHAT.toString())
                || recentNotice.containsKey(ShoppingLiveViewerLiveNoticeType.LAYER.toString())
                || recentNotice.containsKey(ShoppingLiveViewerLiveNoticeType.SINGLE_USE.toString())
                || recentNotice.containsKey(ShoppingLiveViewerLiveNoticeType.CHAT.toString())
    }

    val rewardCommentNotice: String
        get() {
            // Only policies that need a notice are kept, sorted by durationTime ascending, so
            // durations 10 and 5 appear as the notice for 5, then the one for 10, joined by ", "
            // into the formatted resource string.
            val durationTimePolicies = rewardConfig?.durationTimePolicies
                ?.filter { it.needRewardDurationTimePolicyNotice() }
                ?.sortedBy { it.durationTime }
            // Gives an empty string when there is no reward config, no policies, or no policy
            // needs a notice.
            if (durationTimePolicies.isNullOrEmpty()) return ""

            return ResourceUtils.getFormattedString(
                R.string.shopping_live_reward_comment_notice,
                durationTimePolicies.joinToString(
                    separator = ", ",
                    transform = ShoppingLiveRewardDurationTimePolicyResult::makeRewardDurationTimePolicyNotice
                )
            )
        }

}
