/*
 * Each invoke builds a new ShoppingLiveExtraRequestParamsHolder with its no-argument constructor,
 * so every caller gets its own holder rather than a shared one.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsHolder

internal object LiveExtraRequestParamsHolderInit : Function0<ShoppingLiveExtraRequestParamsHolder> {

    override fun invoke() = ShoppingLiveExtraRequestParamsHolder()
}
