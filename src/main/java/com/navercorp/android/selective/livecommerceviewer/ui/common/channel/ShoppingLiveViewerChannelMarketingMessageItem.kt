/*
 * Renders one marketing message row of a channel list: a title, body text, an optional image and a
 * nested list of benefit labels. bind fills each view from the single MarketingMessage the item
 * holds, and each private extension helper below sets up one view. The body text and the benefit
 * list both read isBenefitsVisible, so the body is cut to one line exactly when the benefit row is
 * shown. The benefit adapter is supplied by the caller, and its list is replaced on every bind.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelMessageResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerChannelMarketingMessageItemBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.normalizeText
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadRoundedCornersType
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * message is public so the shared diff callback in ShoppingLiveViewerChannelMessageItem can
 * compare two marketing items by it; onClick overrides the base item's click handler and is passed
 * in unchanged.
 */
class ShoppingLiveViewerChannelMarketingMessageItem(
    val message: ShoppingLiveViewerChannelMessageResult.MarketingMessage,
    private val benefitAdapter: ShoppingLiveViewerListAdapter,
    override val onClick: (item: ShoppingLiveViewerItem<*>, longClickedXY: IntArray) -> Unit,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerChannelMarketingMessageItemBinding>(
    R.layout.viewholder_shopping_live_viewer_channel_marketing_message_item,
) {
    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerChannelMarketingMessageItemBinding,
        position: Int,
    ) {
        binding.tvTitle.text = message.getTitleWithFlag()

        binding.tvContents.bindContents(message)
        binding.ivMarketingImage.bindImage(message)
        binding.rvBenefits.bindBenefits(message)
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int,
    ): ViewholderShoppingLiveViewerChannelMarketingMessageItemBinding {
        return ViewholderShoppingLiveViewerChannelMarketingMessageItemBinding.bind(view)
    }

    /**
     * Normalizes the message text before showing it and applies word-break wrapping after the text
     * is set.
     */
    private fun AppCompatTextView.bindContents(
        message: ShoppingLiveViewerChannelMessageResult.MarketingMessage,
    ) {
        val contents = message.contents.normalizeText()
        // One line when the benefit row is visible, two lines otherwise.
        maxLines = if (message.isBenefitsVisible()) 1 else 2
        text = contents
        transformationMethod = WordBreakTransformationMethod
    }

    private fun AppCompatImageView.bindImage(
        message: ShoppingLiveViewerChannelMessageResult.MarketingMessage,
    ) {
        val imageUrl = message.imageUrl
        // A null or blank URL hides the image view; otherwise a medium square thumbnail is loaded
        // with corner radius 8, rounded on the left corners only, and the view is shown.
        if (imageUrl.isNotNullOrBlank()) {
            loadRoundedCornersType(
                imageUrl?.applyThumbnailType(ThumbnailType.SQUARE_MEDIUM),
                8,
                RoundedCornersTransformation.CornerType.LEFT,
            )
            show()
        } else {
            hide()
        }
    }

    private fun RecyclerView.bindBenefits(
        message: ShoppingLiveViewerChannelMessageResult.MarketingMessage,
    ) {
        // Animations are off, so replacing the benefit list on a rebind does not animate.
        itemAnimator = null
        val benefitContent = message.benefitContent
        val contentBenefits = if (benefitContent.isNullOrBlank()) {
            emptyList()
        } else {
            listOf(ShoppingLiveViewerChannelMessageBenefitItem(benefitContent))
        }
        // Example: type texts [A, null, B] with content C give [A, B, C]; if the message uses
        // benefit content only, the result is just [C]; blank content and no types give an empty
        // list.
        val typeBenefits = if (message.isUseBenefitContentOnly()) {
            emptyList()
        } else {
            message.benefitTypes?.mapNotNull { type ->
                type.text?.let(::ShoppingLiveViewerChannelMessageBenefitItem)
            }.orEmpty()
        }
        // Benefit types come first, followed by the free-text benefit content
        benefitAdapter.submitList(
            typeBenefits + contentBenefits,
        )
        // The adapter is attached after its list is submitted, and visibility follows
        // isBenefitsVisible rather than whether the list is empty.
        adapter = benefitAdapter
        applyVisibleIfSet(message.isBenefitsVisible())
    }
}
