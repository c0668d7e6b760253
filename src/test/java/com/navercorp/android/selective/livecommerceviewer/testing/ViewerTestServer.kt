package com.navercorp.android.selective.livecommerceviewer.testing

import android.app.Application
import android.os.Looper
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerNaverUiConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveCustomConfigResult
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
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

    /**
     * [start], on Wi-Fi, with the SDK set up as the naver app sets it: the host app's version name, its SDK configs and
     * the naver app's UI configs with the custom config [customConfigJson] (as the init configuration sets it).
     */
    fun startOnWifiWithNaverUiConfigs(application: Application, configs: ShoppingLiveViewerSdkConfigs, customConfigJson: String) {
        start()
        NetworkCallbackHelper::class.java.getDeclaredField("wifiOn").apply { isAccessible = true }.setBoolean(null, true)
        shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).versionName = "1.0"
        ShoppingLiveViewerSdkConfigsManager.init(application, configs)
        ShoppingLiveViewerSdkUiConfigsManager.init(ShoppingLiveViewerNaverUiConfigs())
        ShoppingLiveViewerSdkUiConfigsManager.setCustomConfigResult(
            Gson().fromJson(customConfigJson, ShoppingLiveCustomConfigResult::class.java)
        )
    }

    /** Undoes [startOnWifiWithNaverUiConfigs]: the SDK's configs back as a test without them finds them, Wi-Fi off. */
    fun stopAndResetSdkConfigs() {
        ShoppingLiveViewerSdkUiConfigsManager.init(null)
        ShoppingLiveViewerSdkConfigsManager.reset()
        stop()
        NetworkCallbackHelper::class.java.getDeclaredField("wifiOn").apply { isAccessible = true }.setBoolean(null, false)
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

/** The SDK configs a host app gives the viewer in a test. */
object ViewerTestSdkConfigs {
    /** A host app named "test" whose viewer is logged in with a naver account while [isLoggedIn] says so. */
    fun hostAppConfigs(isLoggedIn: () -> Boolean): ShoppingLiveViewerSdkConfigs = object : ShoppingLiveViewerSdkConfigs() {
        override fun getServiceAppName(): String = "test"
        override fun getServiceAppLcsName(): String = "test"
        override fun getTr(): String = "test"
        override fun getNaverLoginCookie(): String = if (isLoggedIn()) "NID_AUT=viewer" else ""
        override fun getUserId(): String = if (isLoggedIn()) "viewer" else ""
        override fun loginNaver(fragment: Fragment) = Unit
        override fun getWebBrowserCookie(domain: String, name: String): String? = null
        override fun isNaverLoggedIn(): Boolean = isLoggedIn()
    }
}
