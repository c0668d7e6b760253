/*
 * Holds the logo link, image source and watermark flag, which can be merged field by field with an
 * initial value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

public data class ShoppingLiveLogResult(
    public val link: String?,
    public val imgSrc: String?,
    public val useWatermark: Boolean?,
) {
    public fun createByContentCustomConfig(
        initValue: ShoppingLiveLogResult?
    ): ShoppingLiveLogResult {
        // Each field is passed through orDefault with the matching field of initValue. That field
        // is null when initValue is null.
        return ShoppingLiveLogResult(
            link = link.orDefault(initValue?.link),
            imgSrc = imgSrc.orDefault(initValue?.imgSrc),
            useWatermark = useWatermark.orDefault(initValue?.useWatermark)
        )
    }

}
