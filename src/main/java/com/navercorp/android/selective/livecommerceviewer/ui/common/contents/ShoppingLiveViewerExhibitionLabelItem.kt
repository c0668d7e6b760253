/*
 * Shows an exhibition label row in a RecyclerView list: a styled label in the subtitle view, the
 * sub-label string in the tag view, and, when the link has text, a title with a link icon
 * appended. onCreateBinding wraps the inflated row view. bind then fills the three text views, and
 * makes the title clickable only when both a link URL and onClick exist. diffCallback treats two
 * items as equal when label, subLabel and link all match.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsLinkResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsTextResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerExhibitionLabelBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendCenteredImageAtEnd
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerExhibitionLabelItem(
	val label: List<ShoppingLiveViewerContentsTextResult>,
	val subLabel: String,
	val link: ShoppingLiveViewerContentsLinkResult?,
	override val onClick: ((ShoppingLiveViewerItem<*>, IntArray) -> Unit)?,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerExhibitionLabelBinding>(
	R.layout.viewholder_shopping_live_viewer_exhibition_label
) {

	companion object {
		val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
			override fun areItemsTheSame(
				oldItem: ShoppingLiveViewerItem<*>,
				newItem: ShoppingLiveViewerItem<*>
			): Boolean {
				val old = oldItem as? ShoppingLiveViewerExhibitionLabelItem
				val new = newItem as? ShoppingLiveViewerExhibitionLabelItem
				// An item of another type casts to null. Because label here is never null, a pair
				// where only one side is this type never matches.
				return old?.label == new?.label
					&& old?.subLabel == new?.subLabel
					&& old?.link == new?.link
			}

			// Contents equality reuses the identity check, so any changed field makes DiffUtil
			// treat the row as replaced rather than updated in place.
			override fun areContentsTheSame(
				oldItem: ShoppingLiveViewerItem<*>,
				newItem: ShoppingLiveViewerItem<*>
			): Boolean = areItemsTheSame(oldItem, newItem)

		}
	}

	val linkUrl: String?
		get() = link?.linkUrl

	override fun onCreateBinding(itemView: View, viewType: Int): ViewholderShoppingLiveViewerExhibitionLabelBinding =
		ViewholderShoppingLiveViewerExhibitionLabelBinding.bind(itemView)

	override fun bind(
		viewHolder: ShoppingLiveViewerViewHolder,
		binding: ViewholderShoppingLiveViewerExhibitionLabelBinding,
		position: Int
	) {
		binding.subtitleText.apply {
			bindLabelList(label)
			transformationMethod = WordBreakTransformationMethod
		}
		binding.tagText.apply {
			text = subLabel
			transformationMethod = WordBreakTransformationMethod
		}
		binding.titleText.apply {
			// Cleared first because rows are recycled; without it, a row whose link or link text
			// is null would keep the previous item's title.
			text = null
			link?.text?.let {
				text = it.appendCenteredImageAtEnd(
					drawableRes = R.drawable.shopping_live_viewer_link_icon,
					context = context
				)
				transformationMethod = WordBreakTransformationMethod
			}
		}
		if (linkUrl != null && onClick != null) {
			// With useAreaPosition set, the callback receives an area position array, which is
			// forwarded to onClick together with this item.
			binding.titleText.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
				onClick?.invoke(this, areaPosition)
			}
		} else {
			binding.titleText.setOnClickListener(null)
			// Needed after removing the listener, since Android's setOnClickListener marks the
			// view clickable even when given null.
			binding.titleText.isClickable = false
		}
	}
}
