/*
 * Each test starts the app at home, taps one button by its label text, waits for where that button
 * leads and saves a screenshot; two also check what the tap passed on, the start type in the
 * launched intent and a non-empty web view URL.
 */
package com.navercorp.android.selective.live.ui.live.home

import android.view.View
import com.navercorp.android.selective.R
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.testing.LivePhoneAppTest
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist.ShortClipListContainerFragment
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.webview.SelectiveWebViewFragmentArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The home screen's buttons that open the broadcaster part, as a seller taps them. */
class LiveHomeButtonsTest : LivePhoneAppTest() {
    @Test
    fun theShortClipListOpensInTheHome() {
        val home = AppTestHost.startAtHome()
        AppTestHost.clickText(home, home.getString(R.string.bridge_short_clip_list))
        // The wait needs both the tag and the type, so a different fragment under that tag keeps
        // it polling before settle() and the capture.
        waitUntil { home.supportFragmentManager.findFragmentByTag("ShortClipListContainerFragment") is ShortClipListContainerFragment }
        AppTestHost.settle()
        AppTestHost.saveScreen(home, "home-short-clip-list")
    }

    @Test
    fun reservedLivesOpenTheLiveScreenOnItsReservationList() {
        val home = AppTestHost.startAtHome()
        AppTestHost.clickText(home, home.getString(R.string.bridge_reserve_live_list))
        // The agreement dialog is found by the view it contains; its all-agree row and then its
        // agree button are clicked before the launch is read.
        waitUntil { phone.dialogWith(home, R.id.layout_all_agree) != null }
        phone.dialogWith(home, R.id.layout_all_agree)!!.let {
            it.findViewById<View>(R.id.layout_all_agree).performClick()
            it.findViewById<View>(R.id.tv_agree).performClick()
        }
        val started = AppTestHost.nextStartedForResult(home, LiveActivity::class.java).intent
        // The start type travels as a serializable extra under LiveActivity's key; the same intent
        // then opens the captured live screen.
        assertEquals(LiveStartType.SHOW_RESERVE_LIVE_LIST, started.getSerializableExtra(LiveActivity.EXTRA_KEY_LIVE_START_TYPE))
        phone.openLiveScreen(started)
        AppTestHost.saveScreen(phone.activity, "home-reserved-lives")
    }

    @Test
    fun allLivesOpenTheSellersLivePageInTheWebView() {
        val home = AppTestHost.startAtHome()
        AppTestHost.clickText(home, home.getString(R.string.bridge_all_live_list))
        waitUntil { AppTestHost.destination(home) == R.id.webViewFragment }
        // The assertion's message is the URL itself, so a failure shows the empty value.
        val url = SelectiveWebViewFragmentArgs.fromBundle(AppTestHost.current(home)!!.requireArguments()).url
        assertTrue(url, url.isNotEmpty())
        AppTestHost.settle()
        AppTestHost.saveScreen(home, "home-all-lives")
    }
}
