/*
 * Kinds of extra request, each tagging one parameter set in the holder.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult

enum class ShoppingLiveExtraRequestParamsType {
    DEFAULT,
    POLLING,
    RESUME,
    LONG_POLLING,
    NONE_STATUS_EXTRA_POLLING,
    NETWORK_ON_AVAILABLE,
}
