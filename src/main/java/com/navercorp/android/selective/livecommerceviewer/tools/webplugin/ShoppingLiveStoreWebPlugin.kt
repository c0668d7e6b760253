/*
 * Chooses the title bar variant for a web modal showing store pages, and supplies fixed host and
 * path keyword lists through IWebPlugin. getTitleType is a pure decision over its canGoBack
 * argument and two SDK config flags.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.webplugin

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager

internal class ShoppingLiveStoreWebPlugin : IWebPlugin {

    override val tag: String
        get() = ShoppingLiveStoreWebPlugin::class.java.simpleName

    override fun getTitleType(
        title: String?,
        url: String,
        canGoBack: Boolean
    ): ShoppingLiveViewerWebModalTitleType {
        // Branch order matters. canGoBack is checked first, so a page with back history gets
        // WebEtcType with its default rightIcon of 0 whatever the config flags say. A null title
        // becomes an empty string.
        return when {
            canGoBack -> {
                ShoppingLiveViewerWebModalTitleType.WebEtcType(title = title.orEmpty(), url = url)
            }

            ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose() -> {
                // With the cart flag on the icon is R.drawable.x1; with it off the icon is 0.
                val rightIcon = when {
                    ShoppingLiveViewerSdkUiConfigsManager.isCartShow() ->
                        R.drawable.x1

                    else -> 0
                }
                ShoppingLiveViewerWebModalTitleType.WebEtcType(
                    title = title.orEmpty(),
                    url = url,
                    rightIcon = rightIcon
                )
            }

            else -> ShoppingLiveViewerWebModalTitleType.WebStoreType()
        }
    }

    /**
     * This is typed as List but backed by mutableListOf.
     */
    override val hostKeywords: List<String> = mutableListOf(
        "store.shop.example",
        "live.shop.example",
        "brand.shop.example",
        "booking.shop.example",
        "booking.io.shop.example"
    )

    override val pathKeywords: List<String> = mutableListOf(
        "products",
        "stores",
        "booking"
    )
}
