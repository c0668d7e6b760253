/*
 * Declares the view-model surface shared by live screens: observable pager index, menu-hiding and
 * studio-enter-animation signals, plus liveManager and pager controls. Members with bodies default
 * to doing nothing or returning false, so implementers must supply only the three LiveData
 * properties, liveManager and the three setters.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.LiveData

import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.ui.live.live.LiveManager

interface LiveCommonViewModel {
    val viewpagerIndex: LiveData<out Pair<LiveViewPagerIndex?, Boolean>>
    val hideShowingMenu: LiveData<Unit>
    val showStudioEnterAnim: LiveData<Boolean>
    fun isCountDownStarted(): Boolean {
        return false
    }

    val liveManager: LiveManager

    fun setEnableViewPagerUserSwipe(enable: Boolean, forceSetting: Boolean = false)
    fun setViewPagerIndex(index: LiveViewPagerIndex, smoothScoll: Boolean = false)
    fun setShowIndicator(show: Boolean)
    fun showWebView(url: String) {}
    fun notifyToHideShowingMenu() {}

    fun addShowingMenu(key: LiveMenuType, show: Boolean) {}

    fun needBlockClick(): Boolean {
        return false
    }
}
