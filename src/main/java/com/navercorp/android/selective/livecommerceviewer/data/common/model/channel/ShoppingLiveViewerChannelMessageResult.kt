/*
 * Holds a channel message parsed from JSON as one of two variants, a plain message or a marketing
 * message. The annotation sends Gson parsing of the sealed base through the paired deserializer,
 * which picks the variant by banner type. Each variant's isValid decides whether it carries enough
 * text. The marketing variant also builds a colored title and decides when its benefits show.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.channel

import android.text.SpannableStringBuilder
import com.google.gson.annotations.JsonAdapter
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyColorResSpan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.normalizeText
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

@JsonAdapter(ShoppingLiveViewerChannelMessageResultDeserializer::class)
sealed class ShoppingLiveViewerChannelMessageResult {
    abstract val bannerType: ShoppingLiveViewerChannelMessageBannerTypeResult?
    abstract val contents: String?
    abstract fun isValid(): Boolean

    data class Message(
        val id: Long?,
        override val bannerType: ShoppingLiveViewerChannelMessageBannerTypeResult?,
        override val contents: String?,
    ) : ShoppingLiveViewerChannelMessageResult() {
        fun isNotice() = bannerType == ShoppingLiveViewerChannelMessageBannerTypeResult.NOTICE
        override fun isValid() = contents.isNotNullOrBlank()
    }

    data class MarketingMessage(
        override val bannerType: ShoppingLiveViewerChannelMessageBannerTypeResult?,
        val title: String?,
        override val contents: String?,
        val benefitContent: String?,
        val benefitTypes: List<ShoppingLiveViewerChannelBenefitTypeResult>?,
        val imageUrl: String?,
        val linkUrl: String?,
    ) : ShoppingLiveViewerChannelMessageResult() {
        /**
         * Prepends a string resource and a space, colored with H7 across the whole prefix, to the
         * normalized title; returns null if the span helper returns null.
         */
        fun getTitleWithFlag(): SpannableStringBuilder? {
            val flag = "${ResourceUtils.getStringResource(R.string.r5)} "
            val text = flag.applyColorResSpan(R.color.H7, 0, flag.length)
            return text?.append(title.normalizeText())
        }

        // When only the benefit content is used, the benefit types alone do not make the benefits visible.
        fun isBenefitsVisible(): Boolean {
            val hasBenefitContent = benefitContent.isNotNullOrBlank()
            return if (isUseBenefitContentOnly()) {
                hasBenefitContent
            } else {
                // A null benefit list counts as empty, so only the content can make benefits
                // visible then.
                isTrue(benefitTypes?.isNotEmpty()) || hasBenefitContent
            }
        }

        /**
         * Example: benefitTypes [BENF_SS_PRODUCT] with blank benefitContent shows no benefits,
         * while any other non-empty list with blank content still shows them.
         */
        fun isUseBenefitContentOnly() =
            isTrue(benefitTypes?.contains(ShoppingLiveViewerChannelBenefitTypeResult.BENF_SS_PRODUCT))

        /**
         * Unlike a plain message, both the title and the contents must be non-blank.
         */
        override fun isValid() = title.isNotNullOrBlank() && contents.isNotNullOrBlank()
    }
}
