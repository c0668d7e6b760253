/*
 * A fixed set of bridge links, each pairing a string resource label, a lambda that returns the
 * URL, and the AceEvent to log.
 */
package com.navercorp.android.selective.data.model.bridge

import androidx.annotation.StringRes
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.nmodel.ace.AceEvent

enum class BridgeLinkInfo(
    @StringRes val strId: Int,
    val link: () -> String,
    val log: AceEvent
) {
    /**
     * Because the URL is a lambda, Url.SHOPPING_LIVE is read each time link is called, not when
     * the enum is initialised.
     */
    HOME(R.string.shopping_live_home, { Url.SHOPPING_LIVE }, AceEvent.BRIDGE_BRI_SLHOME),
    EDUCATION(
        R.string.shopping_live_education,
        { "https://academy.example/online/courses/2" },
        AceEvent.BRIDGE_BRI_HOW_TO
    ),
    BLOG(R.string.shopping_live_blog, { "https://blog.example/seller" }, AceEvent.BRIDGE_BRI_BLOG),
    EDUCATION_PROGRAM(
        R.string.shopping_live_education_program,
        { "https://academy.example/online/about" }, AceEvent.BRIDGE_BRI_HOW_TO_ONLINE
    )
}
