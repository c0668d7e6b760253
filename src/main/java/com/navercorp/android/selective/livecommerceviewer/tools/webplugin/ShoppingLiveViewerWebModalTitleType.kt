/*
 * Describes a web modal's title bar as a closed set of variants. Each holds a title string plus
 * rightIcon and subTitleImage drawable resource ints, with its own defaults. Equality and hashing
 * are defined on the base over those three values only.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.webplugin

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

sealed class ShoppingLiveViewerWebModalTitleType {
    abstract val title: String
    abstract val rightIcon: Int
    abstract val subTitleImage: Int

    /**
     * Subclass and url are ignored. Two WebEtcType with different urls compare equal, and so do a
     * WebStoreType() and a WebEtcType(url = "a", subTitleImage = 0, rightIcon = R.drawable.x1). A
     * null or foreign other gives false, because title is never null.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? ShoppingLiveViewerWebModalTitleType).let {
            it?.title == title
                    && it?.rightIcon == rightIcon
                    && it?.subTitleImage == subTitleImage
        }
    }

    /**
     * Uses the same three fields as equals. A title of "" with both ints 0 hashes to 0.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + rightIcon
        result = 31 * result + subTitleImage
        return result
    }

    /**
     * rightIcon follows title here and in WebStoreType but comes last in every other variant, so
     * name the arguments when calling.
     */
    class WebShoppingType(
        override val title: String = ResourceUtils.getStringResource(R.string.rc),
        override val rightIcon: Int = R.drawable.x1,
        override val subTitleImage: Int = 0
    ) : ShoppingLiveViewerWebModalTitleType()


    class WebPurchaseType(
        override val title: String = ResourceUtils.getStringResource(R.string.qc),
        val url: String,
        override val subTitleImage: Int = R.drawable.L1,
        override val rightIcon: Int = R.drawable.x1
    ) : ShoppingLiveViewerWebModalTitleType()

    class WebBridgeType(
        override val title: String = ResourceUtils.getStringResource(R.string.nc),
        override val subTitleImage: Int = 0,
        override val rightIcon: Int = 0
    ) : ShoppingLiveViewerWebModalTitleType()

    class WebStoreType(
        override val title: String = "",
        override val rightIcon: Int = R.drawable.x1,
        override val subTitleImage: Int = 0
    ) : ShoppingLiveViewerWebModalTitleType()

    class WebEtcType(
        override val title: String = "",
        val url: String,
        override val subTitleImage: Int = R.drawable.L1,
        override val rightIcon: Int = 0
    ) : ShoppingLiveViewerWebModalTitleType()

    class WebCartType(
        override val title: String = ResourceUtils.getStringResource(R.string.oc),
        override val subTitleImage: Int = 0,
        override val rightIcon: Int = 0
    ) : ShoppingLiveViewerWebModalTitleType()

    class WebChannelHomeType(
        override val title: String = ResourceUtils.getStringResource(R.string.pc),
        override val subTitleImage: Int = 0,
        override val rightIcon: Int = 0
    ) : ShoppingLiveViewerWebModalTitleType()
}
