package com.navercorp.android.selective.livecommerceviewer.ui.replay.view.highlight

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveViewerReplayHighlightDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerHighlightPortraitTypeBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickWithLocation
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * One row in the portrait highlight list; it binds a single highlight's display info to the view
 * and reports taps through onClickItem.
 */
internal class ShoppingLiveViewerHighlightPortraitItem(
    val highlightInfo: ShoppingLiveViewerReplayHighlightDisplayInfo,
    private val onClickItem: (ShoppingLiveViewerReplayHighlightDisplayInfo) -> Unit,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerHighlightPortraitTypeBinding>(
    layoutRes = R.layout.viewholder_shopping_live_viewer_highlight_portrait_type,
) {

	override fun onCreateBinding(
		view: View,
		viewType: Int,
	): ViewholderShoppingLiveViewerHighlightPortraitTypeBinding {
		return ViewholderShoppingLiveViewerHighlightPortraitTypeBinding.bind(view)
	}

	/**
	 * Runs on every bind, so each view setting and the click listener are reapplied in full for a
	 * recycled view.
	 */
	override fun bind(
		holder: ShoppingLiveViewerViewHolder,
		binding: ViewholderShoppingLiveViewerHighlightPortraitTypeBinding,
		position: Int,
	) {
		val result = highlightInfo.result
		val useRawThumbnail = highlightInfo.isEncodedThumbnail
		binding.root.apply {
			// The isEncodedThumbnail flag drives two settings: it drops the item background here
			// and sets iconImage visibility below.
			background = if (useRawThumbnail) {
				null
			} else {
				ContextCompat.getDrawable(context, R.drawable.shopping_live_viewer_highlight_portrait_item_background)
			}
			// Selection state comes only from highlightInfo, so a change in isSelected shows up
			// only after a rebind.
			isSelected = highlightInfo.isSelected
			setClickWithLocation {
				// The event is sent with the tap location from setClickWithLocation before the
				// callback runs.
				highlightInfo.sendAceEvent(it)
				onClickItem(highlightInfo)
			}
		}
		binding.titleText.apply {
			transformationMethod = WordBreakTransformationMethod
			// Trimming removes surrounding whitespace, so "  Sale\n" shows as "Sale".
			text = result.message.trim()
		}
		binding.descriptionText.apply {
			text = result.indexTime
		}

		binding.iconImage.apply {
			applyVisibleIfSet(useRawThumbnail)
			// The thumbnail URL may be null, and then loadImage receives null.
			loadImage(result.thumbnailImage?.applyThumbnailType(ThumbnailType.LIVE_NORMAL_2_3))
		}

		// The label resource id is optional; when it is null, drawable is null too, so the view's
		// visibility is set from false and setImageDrawable(null) clears any image left from an
		// earlier bind.
		highlightInfo.getLabelImageResId()
			?.let {
				ContextCompat.getDrawable(binding.thumbnailImage.context, it)
			}.also { drawable ->
				binding.thumbnailImage.apply {
					applyVisibleIfSet(drawable != null)
					setImageDrawable(drawable)
				}
			}
	}

	companion object {
		val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {

			override fun areItemsTheSame(oldItem: ShoppingLiveViewerItem<*>, newItem: ShoppingLiveViewerItem<*>): Boolean {
				val oldHighlightItem = oldItem as? ShoppingLiveViewerHighlightPortraitItem
				val newHighlightItem = newItem as? ShoppingLiveViewerHighlightPortraitItem
				// Identity needs both an equal id and an equal isSelected, so toggling selection
				// makes DiffUtil treat the row as a different item; if neither item is a highlight
				// item, both sides are null and this returns true.
				return oldHighlightItem?.highlightInfo?.result?.id == newHighlightItem?.highlightInfo?.result?.id
					&& oldHighlightItem?.highlightInfo?.isSelected == newHighlightItem?.highlightInfo?.isSelected
			}

			override fun areContentsTheSame(oldItem: ShoppingLiveViewerItem<*>, newItem: ShoppingLiveViewerItem<*>): Boolean {
				val oldHighlightItem = oldItem as? ShoppingLiveViewerHighlightPortraitItem
				val newHighlightItem = newItem as? ShoppingLiveViewerHighlightPortraitItem
				// Contents are compared with highlightInfo's own equals; two non-highlight items
				// compare equal because both sides are null.
				return oldHighlightItem?.highlightInfo == newHighlightItem?.highlightInfo
			}
		}
	}
}
