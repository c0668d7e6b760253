/*
 * Defines the two product tabs of the modal pager, each pairing a display name read from a string
 * resource with an attachment type string ("MAIN" or "SUB"). A tab parcels itself by writing only
 * its enum name and is rebuilt through valueOf, so renaming a constant breaks reading parcels
 * written with the old name.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager

import android.os.Parcel
import android.os.Parcelable

import app.parcel.ClassRetainedMarker

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

@ClassRetainedMarker
enum class ShoppingLiveViewerModalProductTab(private val tabName: String, val attachmentType: String) : Parcelable {
    /**
     * tabName is resolved once, when the enum class initializes, so each tab keeps the string
     * returned by that first lookup.
     */
    LIVE_PRODUCT(
        tabName = ResourceUtils.getStringResource(
            resId = R.string.c7
        ),
        attachmentType = "MAIN"
    ),
    OTHER_PRODUCT(
        tabName = ResourceUtils.getStringResource(
            resId = R.string.d7
        ),
        attachmentType = "SUB"
    );

    val isLiveProductTab: Boolean
        get() = this == LIVE_PRODUCT

    val isOtherProductTab: Boolean
        get() = this == OTHER_PRODUCT

    /**
     * clip 상품탭 처리
     */
    fun getTabName(isShortClip: Boolean): String {
        // Only the live tab in short-clip mode switches to a separate resource string, and that
        // string is looked up on each call; every other case returns the stored tabName, e.g.
        // OTHER_PRODUCT with isShortClip true still returns its own name.
        return if (isLiveProductTab && isShortClip) {
            ResourceUtils.getStringResource(
                resId = R.string.j7
            )
        } else {
            tabName
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShoppingLiveViewerModalProductTab> = object : Parcelable.Creator<ShoppingLiveViewerModalProductTab> {

            override fun createFromParcel(parcel: Parcel): ShoppingLiveViewerModalProductTab {
                // A null read makes the !! throw, and a name that matches no constant makes
                // valueOf throw IllegalArgumentException.
                return ShoppingLiveViewerModalProductTab.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ShoppingLiveViewerModalProductTab?> {
                return arrayOfNulls(size)
            }
        }
    }
}
