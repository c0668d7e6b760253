/*
 * Names the two pages of the live view pager and checks which one is current.
 */
package com.navercorp.android.selective.live.model.live

enum class LiveViewPagerIndex {
    MAIN, STUDIO;
    
    fun isMain() = this == MAIN
    
    fun isStudio() = this == STUDIO
}
