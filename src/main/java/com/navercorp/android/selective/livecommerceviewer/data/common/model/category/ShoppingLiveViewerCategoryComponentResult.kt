/*
 * Holds a category list response and turns it into list items for two screens, flagging the
 * selected id or dropping unnamed categories. A null category list gives empty lists.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.category

import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerContentsCategoryItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.categories.ShoppingLiveViewerShortClipCategoryItem

data class ShoppingLiveViewerCategoryComponentResult(
    val categories: List<ShoppingLiveViewerCategoryResult>?,
    val brandName: String?,
    val exposeExhibition: Boolean?
) {
    /**
     * Returns the first category whose id equals selectedId, or null when none matches or
     * categories is null.
     */
    fun getCategoryResultById(selectedId: String) = categories?.find { category ->
        category.id == selectedId
    }

    /**
     * Every category whose id equals selectedId is flagged as selected, so a duplicated id flags
     * several items.
     */
    fun convertToContentsCategoryItems(
        selectedId: String,
        onClick: (ShoppingLiveViewerItem<*>, IntArray) -> Unit
    ) = categories?.map { category ->
        ShoppingLiveViewerContentsCategoryItem(
            category,
            category.id == selectedId,
            onClick
        )
    } ?: emptyList()

    /**
     * Skips categories whose name is null, empty or blank; for example, names "A", " " and null
     * give one item.
     */
    fun convertToShortClipCategoryItems(
        onClick: (ShoppingLiveViewerItem<*>, IntArray) -> Unit
    ) = categories
        ?.mapNotNull { category ->
            category.name.takeIf { !it.isNullOrBlank() }?.let {
                ShoppingLiveViewerShortClipCategoryItem(category, onClick)
            }
        } ?: emptyList()
}
