/*
 * Renders one replay highlight as a landscape RecyclerView row. Binding fills the title, index
 * time, thumbnail icon and label image from one display info. A click logs the event and then
 * hands that same info to the caller's callback. The companion diff callback lets the adapter
 * match rows by highlight id and selection state, and rebind them when the display info differs.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.view.highlight

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveViewerReplayHighlightDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerHighlightLandscapeTypeBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickWithLocation
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadRoundedWithAlpha
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

class ShoppingLiveViewerHighlightLandScapeItem(
    highlightInfo: ShoppingLiveViewerReplayHighlightDisplayInfo,
    private val onClickItem: (ShoppingLiveViewerReplayHighlightDisplayInfo) -> Unit
) :
    ShoppingLiveViewerItem<ViewholderShoppingLiveViewerHighlightLandscapeTypeBinding>(
        layoutRes = R.layout.M4
    ) {

    /**
     * This is the only data source for bind and for both diff checks.
     */
    private val displayInfo = highlightInfo

    fun getDisplayInfo() = displayInfo

    override fun onCreateBinding(
        view: View,
        @Suppress("UNUSED_PARAMETER") viewType: Int
    ): ViewholderShoppingLiveViewerHighlightLandscapeTypeBinding {
        return ViewholderShoppingLiveViewerHighlightLandscapeTypeBinding.bind(view)
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerHighlightLandscapeTypeBinding,
        position: Int
    ) {
        val highlightResult = displayInfo.result
        val isEnableEncodedThumbnail = displayInfo.isEncodedThumbnail

        with(binding.root) {
            // Rows with an encoded thumbnail have no root background, and the cd drawable is used
            // otherwise. The same flag decides the icon's visibility below.
            background = if (isEnableEncodedThumbnail) null else {
                ContextCompat.getDrawable(context, R.drawable.cd)
            }

            val isCurrentHighlight = displayInfo.isSelected

            // Setting selected on the root also passes the state to its child views, so
            // selector-based styling can mark the current highlight.
            isSelected = isCurrentHighlight

            // The click is logged with the location value from setClickWithLocation before the
            // callback runs, so the event is sent even if the callback navigates away.
            setClickWithLocation {
                displayInfo.sendAceEvent(it)
                onClickItem(displayInfo)
            }
        }

        with(binding.titleText) {
            transformationMethod = WordBreakTransformationMethod
            // The word-break transformation is set before the text, and surrounding whitespace in
            // the message is trimmed away.
            text = highlightResult.message.trim()
        }

        with(binding.descriptionText) {
            text = highlightResult.indexTime
        }

        with(binding.iconImage) {
            // The icon shows only for encoded thumbnails, but the load still runs either way. The
            // URL is null when the result has no thumbnail image.
            applyVisibleIfSet(isEnableEncodedThumbnail)

            loadRoundedWithAlpha(
                url = highlightResult.thumbnailImage?.applyThumbnailType(ThumbnailType.MEDIUM_4_3),
                cornerDp = 5
            )
        }

        with(binding.thumbnailImage) {
            // A null label resource id gives a null drawable, which hides the view. Passing null
            // to setImageDrawable also clears any image left over from a recycled row.
            val drawable = displayInfo.getLabelImageResId()?.let {
                ContextCompat.getDrawable(binding.thumbnailImage.context, it)
            }

            applyVisibleIfSet(drawable != null)
            setImageDrawable(drawable)
        }
    }

    companion object {
        fun getDiffCallback(): DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>> {
            return DIFF_CALLBACK
        }

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                // A non-highlight item yields null here. Two non-highlight items therefore compare
                // as the same, and a highlight against another type does not.
                val oldHighlight = (oldItem as? ShoppingLiveViewerHighlightLandScapeItem)?.displayInfo
                val newHighlight = (newItem as? ShoppingLiveViewerHighlightLandScapeItem)?.displayInfo

                // Selection is part of identity. For example, the same id going from unselected to
                // selected counts as a different item, not as changed contents.
                return oldHighlight?.result?.id == newHighlight?.result?.id &&
                    oldHighlight?.isSelected == newHighlight?.isSelected
            }

            /**
             * It is used only when areItemsTheSame() returns true.
             */
            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                val oldHighlight = (oldItem as? ShoppingLiveViewerHighlightLandScapeItem)?.displayInfo
                val newHighlight = (newItem as? ShoppingLiveViewerHighlightLandScapeItem)?.displayInfo
                // Uses the display info's own equality. The result therefore depends on how that
                // type defines equals, and the same reference always matches.
                return oldHighlight == newHighlight
            }
        }
    }
}
