/*
 * Enumerates thumbnail specs carrying studioType and smartStoreType codes. Unset codes stay empty,
 * and isNone identifies NONE.
 */
package com.navercorp.android.selective.common.tools.glide

enum class ThumbnailType(
    val studioType: String = "",
    val smartStoreType: String = "",
) {
    F300_300_Q90("f300_300_q90", "f200"),
    F240_360_Q90("f240_360_q90"),
    NONE;

    fun isNone(): Boolean {
        return this == NONE
    }
}
