/*
 * Holds user fields, all nullable; @Parcelize generates the Parcelable code so instances can
 * travel in Bundles or Intents.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import android.os.Parcelable
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShoppingLiveViewerUserResult(
    val accountType: String?,
    val id: String?,
    val userId: String?,
    val validNickName: String?,
    val nickName: String?
) : Parcelable {

    /**
     * True only if accountType is exactly "EXTERNAL" and both id and userId are non-blank; the
     * nickname fields play no part.
     */
    val isExternalLoggedIn: Boolean
        get() = (accountType == "EXTERNAL" && id.isNotNullOrBlank() && userId.isNotNullOrBlank())
}
