/*
 * Pairs a feature toggle with a login type string. It can be merged with an initial value and
 * reports whether login is required.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

public data class ShoppingLiveLoginTypeUseFeatureResult(
    public val useFeature: Boolean?,
    public val loginType: String?,
) {
    public fun createByContentCustomConfig(
        initValue: ShoppingLiveLoginTypeUseFeatureResult?
    ): ShoppingLiveLoginTypeUseFeatureResult {
        return ShoppingLiveLoginTypeUseFeatureResult(
            useFeature = useFeature.orDefault(initValue?.useFeature),
            loginType = loginType.orDefault(initValue?.loginType)
        )
    }

    /**
     * The match ignores case, so the default config's "login" gives true, while a null loginType
     * gives false.
     */
    public fun needToLogin(): Boolean = loginType.equals("LOGIN", ignoreCase = true)

}
