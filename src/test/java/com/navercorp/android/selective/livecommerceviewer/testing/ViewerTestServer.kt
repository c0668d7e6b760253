package com.navercorp.android.selective.livecommerceviewer.testing

import android.os.Looper
import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.ViewerRoutes

/** The viewer's API hosts pointed at the stand-in server for one test, and a wait that lets the main looper run. */
object ViewerTestServer {
    fun start() {
        ShoppingLiveViewerUrl.serverOverride = StandInServer.start()
        ViewerRoutes.install()
        // The sandbox client may have been built for another server: built again, as on a phase change.
        ShoppingLiveViewerSandBoxRetrofit.clearRetrofit()
    }

    fun stop() {
        ShoppingLiveViewerUrl.serverOverride = null
        ShoppingLiveViewerSandBoxRetrofit.clearRetrofit()
        StandInServer.stop()
    }

    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }
}
