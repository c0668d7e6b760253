package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.category.ShoppingLiveViewerCategoryComponentResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

/**
 * Every setter here takes a nullable value except setLoaded. Implementations must define what null
 * means for each one.
 */
interface IShoppingLiveViewerFullTypeCommonProducer {

    fun setCategoryComponent(value: ShoppingLiveViewerCategoryComponentResult?)

    fun setSubscribed(value: Boolean?)

    fun setInitConfig(value: ShoppingLiveInitConfigurationResult?)

    fun setUser(value: ShoppingLiveViewerUserResult?)

    fun setLoaded(value: Boolean)

    fun setCouponVisible(value: Boolean?)
}
