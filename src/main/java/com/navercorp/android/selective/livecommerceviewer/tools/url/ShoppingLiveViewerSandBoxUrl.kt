/*
 * Builds the viewer API base address by joining a host chosen by server phase to a path chosen by
 * server phase. The path also depends on whether ShoppingLiveViewerSdkConfigsManager reports an
 * external viewer. getApiUrl is the only public entry, and both parts are recomputed on each call,
 * so a phase or viewer-type change shows up on the next call.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.url

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

class ShoppingLiveViewerSandBoxUrl private constructor() {

    /**
     * The first three positions get the plain-http dev host, and the last three get the https apis
     * host.
     */
    private fun getDevApisUrl(): String {
        return ShoppingLiveViewerUrl.instance.selectByServerPhase(
            devApisBaseUrl,
            devApisBaseUrl,
            devApisBaseUrl,
            apisBaseUrl,
            apisBaseUrl,
            apisBaseUrl
        )
    }

    /**
     * The fourth and fifth positions both receive the stage path, so those two phases resolve to
     * the same path. The sixth-position default strings equal the first-position ones for both the
     * external and the selective variant.
     */
    private fun getViewerApiPaths(): String {
        val externalViewer = ShoppingLiveViewerSdkConfigsManager.isExternalViewer()
        return ShoppingLiveViewerUrl.instance.selectByServerPhase(
            if (externalViewer) viewerApiAppPath else selectiveViewerApiAppPath,
            if (externalViewer) viewerApiAppQaPath else selectiveViewerApiAppQaPath,
            if (externalViewer) viewerApiAppQa2Path else selectiveViewerApiAppQa2Path,
            if (externalViewer) viewerApiAppStagePath else selectiveViewerApiAppStagePath,
            if (externalViewer) viewerApiAppStagePath else selectiveViewerApiAppStagePath,
            if (externalViewer) viewerApiAppDefaultPath else selectiveViewerApiAppDefaultPath,
        )
    }

    fun getApiUrl(): String = getDevApisUrl() + getViewerApiPaths()

    companion object {
        @JvmField
        val instance = ShoppingLiveViewerSandBoxUrl()

        private const val devApisBaseUrl = "http://dev.apis.portal.example/"

        private const val apisBaseUrl = "https://apis.portal.example/"


        private const val viewerApiAppPath = "shoppinglive_app_sdk/viewer_api_app/"

        private const val viewerApiAppQaPath = "shoppinglive_app_sdk/viewer_api_app_qa/"

        private const val viewerApiAppQa2Path = "shoppinglive_app_sdk/viewer_api_app_qa2/"

        private const val viewerApiAppStagePath = "shoppinglive_app_sdk/viewer_api_app_stage/"

        private const val viewerApiAppDefaultPath = "shoppinglive_app_sdk/viewer_api_app/"

        private const val selectiveViewerApiAppPath = "selectiveApp/viewer_api_app/"

        private const val selectiveViewerApiAppQaPath = "selectiveApp/viewer_api_app_qa/"

        private const val selectiveViewerApiAppQa2Path = "selectiveApp/viewer_api_app_qa2/"

        private const val selectiveViewerApiAppStagePath = "selectiveApp/viewer_api_app_stage/"

        private const val selectiveViewerApiAppDefaultPath = "selectiveApp/viewer_api_app/"
    }
}
