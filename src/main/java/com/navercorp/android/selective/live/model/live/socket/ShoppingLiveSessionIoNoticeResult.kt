/*
 * Chat-list notice entry that also picks one display colour for each instance it creates.
 */
package com.navercorp.android.selective.live.model.live.socket

import androidx.annotation.ColorInt
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import kotlin.random.Random

data class ShoppingLiveSessionIoNoticeResult(
    val message: String? = "",
    val id: Int? = -1,
    val deleted: Boolean? = false,
) : BaseLiveChatResult {
    /**
     * These are body properties, so the colours stay out of equals, hashCode and toString.
     */
    private val colors = arrayListOf(
        ResourceUtils.getColor(R.color.secondary_orange_500),
        ResourceUtils.getColor(R.color.secondary_green_500),
        ResourceUtils.getColor(R.color.secondary_turquoise_500)
    )

    /**
     * A Random seeded with the current time picks index 0 to 2; every copy() runs this again and
     * may pick another colour.
     */
    @ColorInt
    val color = colors[Random(System.currentTimeMillis()).nextInt(colors.size)]
}
