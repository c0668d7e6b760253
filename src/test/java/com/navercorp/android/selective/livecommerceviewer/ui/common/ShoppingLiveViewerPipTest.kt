package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerHeaderBinding
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * Picture-in-picture on a device that has it (and allows it for the app): the live opened from an app page, the
 * service's configuration allows PiP, so the live's header shows the PiP button, which puts the viewer into
 * picture-in-picture as soon as the live's status and player are known.
 */
class ShoppingLiveViewerPipTest : AppShellTest() {

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
        ViewerRoutes.addVideo(LIVE, LINK, "ONAIR", "Spring sale live", ViewerTestServer.playbackOf(server, LIVE, durationMs = 60_000))
    }

    @After
    fun closeTheViewer() {
        ViewerTestServer.closeViewer()
    }

    @Test
    fun thePipButtonPutsTheLiveIntoPictureInPicture() {
        // The device has picture-in-picture and the app may use it.
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        shadowOf(application.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), application.packageName, AppOpsManager.MODE_ALLOWED)

        // The viewer opens on the live: the service's configuration (init-config) allows PiP, so its PiP button shows.
        val page = ViewerTestServer.openFromAppPage(server, LINK, LIVE)
        waitUntil { pipButton(page.requireView())?.isShown == true }
        AppTestHost.saveScreen(page.requireActivity(), "viewer_live_pip_button")
        // Once the live may go into PiP (its status and player known), the viewer presses the button.
        waitUntil(Duration.ofMillis(100)) { ViewModelProvider(page)[ShoppingLiveViewerLiveViewModel::class.java].isPipPossible() }
        assertTrue(pipButton(page.requireView())!!.performClick())
        waitUntil(Duration.ofMillis(100)) { page.requireActivity().isInPictureInPictureMode }
    }

    /** The PiP button of the live's header (in the live's layout, the one with its status view, in the page's controls). */
    private fun pipButton(page: View): View? = page.findViewById<ViewGroup>(R.id.m9).children.firstOrNull { it.findViewById<View?>(R.id.q9) != null }
        ?.let { LayoutShoppingLiveViewerHeaderBinding.bind(it.findViewById(R.id.s8)).portraitBinding.fourthImage }

    private companion object {
        const val LIVE = 123L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE"
    }
}
