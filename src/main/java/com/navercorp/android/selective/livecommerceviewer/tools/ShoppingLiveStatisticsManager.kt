/*
 * Checks whether a URL uses the shoppingliveinfo scheme, passing the test to
 * CommonSchemeHelper.isValidScheme.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import com.navercorp.android.selective.livecommerceviewer.tools.scheme.CommonSchemeHelper

object ShoppingLiveStatisticsManager {

    private const val scheme: String = "shoppingliveinfo"

    fun isShoppingLiveInfoUrl(url: String): Boolean {
        return CommonSchemeHelper.isValidScheme(url, scheme)
    }

}
