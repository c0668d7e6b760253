package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerContentsBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerSearchBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.click
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.fragments
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerContentsFragment
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * Search, as a viewer watching a live opened from an app page reaches it: the contents drawer (slid in from the right
 * edge) has a search field; it opens the search screen, where a typed query and the search button list the lives whose
 * title holds it and save the query as a recent keyword. Opened again, the search screen lists the recent keywords
 * (latest first) and the keyword ranking; a recent keyword's delete button deletes it.
 */
class ShoppingLiveViewerSearchTest : AppShellTest() {

    private lateinit var activity: Activity
    private lateinit var page: Fragment

    @Before
    fun setUp() {
        AppTestHost.signIn("viewer01")
        AppTestHost.channel()
        ViewerRoutes.install()
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR", "Spring sale live")
        ViewerRoutes.addVideo(REPLAY_ID, "https://view.shoppinglive.naver.com/replays/$REPLAY_ID", "END", "Hat sale replay")
        ViewerRoutes.addVideo(OTHER_ID, "https://view.shoppinglive.naver.com/replays/$OTHER_ID", "END", "Winter coats")
        page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        activity = page.requireActivity()
    }

    @After
    fun tearDown() {
        ViewerTestServer.closeViewer()
    }

    private fun searchScreen(): ShoppingLiveViewerSearchFragment? =
        fragments(page.parentFragmentManager).filterIsInstance<ShoppingLiveViewerSearchFragment>().firstOrNull()

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The viewer's swipe from the screen's right edge to its left, which pulls the contents drawer in; then a tap on its search field. */
    private fun openSearch(): FragmentShoppingLiveViewerSearchBinding {
        val screen = activity.window.decorView
        val drawer = page.requireParentFragment().requireView() as DrawerLayout
        val y = screen.height / 2f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, at: Long) =
            MotionEvent.obtain(down, down + at, action, x, y, 0).also { screen.dispatchTouchEvent(it) }.recycle()
        touch(MotionEvent.ACTION_DOWN, screen.width - 1f, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, screen.width * (10 - step) / 10f, step * 16L)
        touch(MotionEvent.ACTION_UP, 0f, 176)
        waitUntil(Duration.ofMillis(16)) { drawer.isDrawerOpen(Gravity.END) }
        val contents = fragments(page.parentFragmentManager).filterIsInstance<ShoppingLiveViewerContentsFragment>().single()
        click(FragmentShoppingLiveViewerContentsBinding.bind(contents.requireView()).appBarContentsWrapper)
        waitUntil { searchScreen()?.isResumed == true }
        return FragmentShoppingLiveViewerSearchBinding.bind(searchScreen()!!.requireView())
    }

    /** Types [query] into the search field and taps the search button. */
    private fun search(screen: FragmentShoppingLiveViewerSearchBinding, query: String) {
        screen.searchInput.setText(query)
        click(screen.ivSearch)
    }

    private fun results(screen: FragmentShoppingLiveViewerSearchBinding): List<String> {
        AppTestHost.layOut(activity)
        return texts(screen.resultBinding.viewPager)
    }

    @Test
    fun aViewerSearchesLivesAndDeletesARecentKeyword() {
        val screen = openSearch()
        search(screen, "hat")
        waitUntil { "Hat sale replay" in results(screen) }
        assertTrue("Spring sale live" !in results(screen))

        search(screen, "sale")
        waitUntil { results(screen).containsAll(listOf("Spring sale live", "Hat sale replay")) }
        assertTrue("Winter coats" !in results(screen))
        AppTestHost.saveScreen(activity, "viewer_search_results")
        assertEquals(listOf("sale", "hat"), ViewerRoutes.recentKeywords("viewer01"))

        // Back closes the search screen; opened again it lists the recent keywords and the ranking.
        click(screen.backButton)
        waitUntil { searchScreen() == null }
        val again = openSearch()
        val recent = again.standbyBinding.resultList
        waitUntil { AppTestHost.layOut(activity); recent.childCount == 2 }
        assertEquals(listOf("sale", "hat"), (0 until recent.childCount).map { texts(recent.getChildAt(it)).single() })
        // The ranking of what viewers searched.
        waitUntil { AppTestHost.layOut(activity); texts(again.standbyBinding.pager).containsAll(listOf("hat", "sale")) }
        AppTestHost.saveScreen(activity, "viewer_search_standby")

        // The delete button of "hat".
        val hat = (0 until recent.childCount).map { ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding.bind(recent.getChildAt(it)) }
            .single { it.keywordText.text.toString() == "hat" }
        click(hat.iconImage)
        waitUntil { ViewerRoutes.recentKeywords("viewer01") == listOf("sale") }
        waitUntil { AppTestHost.layOut(activity); recent.childCount == 1 }
        assertEquals(listOf("sale"), texts(recent))
        AppTestHost.saveScreen(activity, "viewer_search_recent_keyword_deleted")
    }

    private companion object {
        const val LIVE_ID = 501L
        const val REPLAY_ID = 502L
        const val OTHER_ID = 503L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
    }
}
