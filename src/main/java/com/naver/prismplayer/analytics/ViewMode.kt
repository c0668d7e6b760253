/*
 * View modes where only FEED has a pc code; END yields null.
 */
package com.naver.prismplayer.analytics

enum class ViewMode {
    FEED,
    END;

    val pc: String?
        get() = when (this) {
            FEED -> "F"
            END -> null
        }
}
