/*
 * Tab kinds for the modal pager, each with a display name. The enum is Parcelable so it can be
 * stored in bundles. Each name is read from string resources once, when the enum is first loaded,
 * and kept as fixed text from then on.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager

import android.os.Parcelable
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import kotlinx.parcelize.Parcelize

@Parcelize
internal enum class ShoppingLiveViewerModalPagerTab(val tabName: String) : Parcelable {
    PRODUCT(
        tabName = ResourceUtils.getStringResource(R.string.e7)
    ),
    COUPON(
        tabName = ResourceUtils.getStringResource(R.string.B6)
    )
}
