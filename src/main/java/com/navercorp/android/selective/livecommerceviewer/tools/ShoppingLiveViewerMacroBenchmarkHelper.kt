/*
 * Lets a benchmark launch drive the viewer from Intent extras. parseRequestInfo reads a viewer URL
 * and a report timing, turns reporting on, builds the request info and initialises the SDK with
 * fixed configs. reportFullyDrawn later calls Activity.reportFullyDrawn only at the chosen timing.
 * reportEnabled and lastTiming are singleton state shared by these two calls, so parseRequestInfo
 * must run first; without it, reporting stays off.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.config.ServiceAppType
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo

object ShoppingLiveViewerMacroBenchmarkHelper {
    private val TAG: String = ShoppingLiveViewerMacroBenchmarkHelper::class.java.simpleName
    private const val VIEWER_URL_KEY = "viewerUrl"
    private const val REPORT_FULLY_DRAWN_TIMING_KEY = "reportFullyDrawnTiming"

    /**
     * Stays false until parseRequestInfo sees a viewerUrl extra; once true, nothing in this object
     * resets it.
     */
    private var reportEnabled = false

    /**
     * Null when the extra is missing or unrecognised, and then reportFullyDrawn never fires,
     * because its timing argument is non-null.
     */
    private var lastTiming: ShoppingLiveViewerReportFullyDrawnTiming? = null

    enum class ShoppingLiveViewerReportFullyDrawnTiming {
        VIEW_INFLATE, API_FINISHED;

        companion object {
            /**
             * Matches the exact, case-sensitive enum name: "API_FINISHED" parses, while
             * "api_finished" gives null.
             */
            fun parseTiming(timingString: String?): ShoppingLiveViewerReportFullyDrawnTiming? {
                if (timingString == null) return null

                return ShoppingLiveViewerReportFullyDrawnTiming.values().firstOrNull {
                    it.name == timingString
                }
            }
        }
    }

    fun parseRequestInfo(intent: Intent?, application: Application): ShoppingLiveViewerRequestInfo? {
        val viewerUrl = intent?.getStringExtra(VIEWER_URL_KEY)

        // Returns null with no state changed and no SDK init when the intent or its viewerUrl
        // extra is missing.
        if (intent == null || viewerUrl == null) {
            return null
        }

        lastTiming = ShoppingLiveViewerReportFullyDrawnTiming.parseTiming(intent.getStringExtra(REPORT_FULLY_DRAWN_TIMING_KEY))
        reportEnabled = true
        Log.d(TAG, "$TAG > init() > viewerUrl:$viewerUrl > reportFullyDrawnTiming:$lastTiming")

        val requestInfo = ShoppingLiveViewerRequestInfo(viewerUrl)
        initSdkManager(application = application, requestInfo = requestInfo)
        return requestInfo
    }

    fun reportFullyDrawn(activity: Activity?, timing: ShoppingLiveViewerReportFullyDrawnTiming, isPageSelected: Boolean) {
        // Fires only for the selected page and only at the timing requested at launch; every other
        // call does nothing.
        if (activity != null && reportEnabled && isPageSelected && lastTiming == timing) {
            Log.d(TAG, "$TAG > reportFullyDrawn() > timing:$timing")
            activity.reportFullyDrawn()
        }
    }

    private fun initSdkManager(application: Application, requestInfo: ShoppingLiveViewerRequestInfo) {
        // Passes true as the second init argument, plus configs with fixed names from
        // ServiceAppType.NAVER, an empty login cookie and user id, no browser cookies and a
        // logged-out state. initExtra then receives the request info.
        ShoppingLiveViewerSdkManager.apply {
            init(
                application,
                true,
                object : ShoppingLiveViewerSdkConfigs() {
                    private val appName = ServiceAppType.NAVER.appName
                    private val lcsName = ServiceAppType.NAVER.lcsName
                    private val tr = ServiceAppType.NAVER.tr

                    override fun getServiceAppName(): String {
                        return appName
                    }

                    override fun getServiceAppLcsName(): String {
                        return lcsName
                    }

                    override fun getTr(): String {
                        return tr
                    }

                    override fun getNaverLoginCookie(): String = ""

                    override fun getUserId(): String = ""

                    override fun loginNaver(fragment: Fragment) {
                        // not required
                    }

                    override fun getWebBrowserCookie(domain: String, name: String): String? = null

                    override fun isNaverLoggedIn(): Boolean = false
                }
            )

            initExtra(requestInfo, application.applicationContext)
        }
    }
}
