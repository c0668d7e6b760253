/*
 * Holds the like login type, which can be merged with an initial value and asked whether login is
 * needed.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

public data class ShoppingLiveLikeResult(
    public val loginType: String?
) {
    public fun createByContentCustomConfig(
        initValue: ShoppingLiveLikeResult?
    ): ShoppingLiveLikeResult {
        return ShoppingLiveLikeResult(
            loginType = loginType.orDefault(initValue?.loginType)
        )
    }

    /**
     * The match ignores case, so "login" also gives true, while a null loginType gives false.
     */
    public fun needToLogin(): Boolean = loginType.equals("LOGIN", ignoreCase = true)

}
