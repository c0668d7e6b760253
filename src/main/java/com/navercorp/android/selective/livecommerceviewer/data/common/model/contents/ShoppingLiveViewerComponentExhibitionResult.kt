/*
 * Converts one exhibition component into recycler items: either a single header item or a run of
 * content items, chosen by isLabel. In label mode, a null label or subLabel becomes an empty value
 * and link is passed through as is. In content mode, live broadcasts come first, then short clips.
 * Every item created gets the same onClick.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerExhibitionLabelItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerExhibitionLiveItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerExhibitionShortClipItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

data class ShoppingLiveViewerComponentExhibitionResult(
    val label: List<ShoppingLiveViewerContentsTextResult>?,
    val subLabel: String?,
    val exhibitionBroadcasts: List<ShoppingLiveViewerRecommendExhibitionLiveResult>?,
    val exhibitionShortclips: List<ShoppingLiveViewerRecommendExhibitionShortClipResult>?,
    val link: ShoppingLiveViewerContentsLinkResult?,
) : IShoppingLiveViewerComponentResult {
    override fun convertToShoppingLiveViewerItems(
        isLabel: Boolean,
        onClick: ((item: ShoppingLiveViewerItem<*>, intArray: IntArray) -> Unit)?
    ): List<ShoppingLiveViewerItem<*>> = mutableListOf<ShoppingLiveViewerItem<*>>().apply {
        // Label mode always yields exactly one item, even when label and subLabel are both null.
        if (isLabel) {
            add(
                ShoppingLiveViewerExhibitionLabelItem(
                    label.orEmpty(),
                    subLabel.orEmpty(),
                    link,
                    onClick
                )
            )
        } else {
            // A null list adds nothing; for example, two broadcasts and three clips give five
            // items, with the broadcasts at indices 0 and 1.
            exhibitionBroadcasts?.forEach {
                add(
                    ShoppingLiveViewerExhibitionLiveItem(
                        it,
                        onClick
                    )
                )
            }

            exhibitionShortclips?.forEach {
                add(
                    ShoppingLiveViewerExhibitionShortClipItem(
                        it,
                        onClick
                    )
                )
            }
        }
    }
}
