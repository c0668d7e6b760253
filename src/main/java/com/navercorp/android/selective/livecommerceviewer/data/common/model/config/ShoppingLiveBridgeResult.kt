/*
 * Holds two optional bridge flags and merges a content-specific override onto a base value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

data class ShoppingLiveBridgeResult(
    val useDetailButton: Boolean?,
    val useOriginalLink: Boolean?,
) {
    /**
     * Each field goes through orDefault with the matching field of initValue as the fallback
     * argument; a null initValue gives null as that argument.
     */
    fun createByContentCustomConfig(
        initValue: ShoppingLiveBridgeResult?
    ): ShoppingLiveBridgeResult {
        val useDetailButton = this.useDetailButton.orDefault(initValue?.useDetailButton)
        val useProductDetail = this.useOriginalLink.orDefault(initValue?.useOriginalLink)

        return ShoppingLiveBridgeResult(
            useDetailButton = useDetailButton,
            useOriginalLink = useProductDetail
        )
    }
}
