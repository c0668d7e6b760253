/*
 * Builds the web page addresses for live, replay and short-clip pages, each in a web-host form and
 * an app-host form, plus two helpers that recognise login and logout addresses. Each URL getter
 * puts the external service id from ShoppingLiveViewerSdkConfigsManager into six templates, one
 * per server phase, held in the companion object. It passes all six to
 * ShoppingLiveViewerUrl.instance.selectByServerPhase and returns that call's result. Nothing is
 * cached, so every read picks up the current service id and phase. Callers reach the class only
 * through the shared instance, because the constructor is private.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.url

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

/**
 * Holds no fields of its own. Every value is either a constant in the companion or computed when
 * it is read.
 */
class ShoppingLiveSolutionViewerUrl private constructor() {

    val livesUrl: String
        get() {
            val devUrl = String.format(devViewLivesUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val qaUrl = String.format(qaViewLivesUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val qa2Url = String.format(qa2ViewLivesUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val stageUrl = String.format(stageViewLivesUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val betaUrl = String.format(betaViewLivesUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val prodUrl = String.format(viewLivesUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            // Arguments are matched by position in the order dev, qa, qa2, beta, stage, prod, the
            // same order every getter in this class uses. The locals can be declared in any order,
            // but the arguments must keep this order.
            return ShoppingLiveViewerUrl.instance.selectByServerPhase(
                devUrl,
                qaUrl,
                qa2Url,
                betaUrl,
                stageUrl,
                prodUrl
            )
        }

    /**
     * Same shape as livesUrl but built from the -app host templates. Its prod form uses the bare
     * app.livestore host.
     */
    val appLivesUrl: String
        get() {
            val devUrl = String.format(devAppLivesUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val qaUrl = String.format(qaAppLivesUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val qa2Url = String.format(qa2AppLivesUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val betaUrl = String.format(betaAppLivesUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val stageUrl = String.format(stageAppLivesUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val prodUrl = String.format(prodAppLivesUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            return ShoppingLiveViewerUrl.instance.selectByServerPhase(
                devUrl,
                qaUrl,
                qa2Url,
                betaUrl,
                stageUrl,
                prodUrl
            )
        }

    fun isLogoutUrl(url: String): Boolean =
        url.contains(logoutPath)

    /**
     * The web replay templates use hosts without the -view segment, and the prod template is the
     * bare livestore host. Their host pattern therefore differs from livesUrl and shortClipsUrl,
     * even though the path shape externals/<id>/replays/ is the same.
     */
    val replaysUrl: String
        get() {
            val devUrl = String.format(devReplaysUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val qaUrl = String.format(qaReplaysUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val qa2Url = String.format(qa2ReplaysUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val betaUrl = String.format(betaReplaysUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val stageUrl = String.format(stageReplaysUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val prodUrl = String.format(prodReplaysUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            return ShoppingLiveViewerUrl.instance.selectByServerPhase(
                devUrl,
                qaUrl,
                qa2Url,
                betaUrl,
                stageUrl,
                prodUrl
            )
        }

    /**
     * App-host replay page address. It follows the same dev-app through app host pattern as
     * appLivesUrl and appShortClipsUrl.
     */
    val appReplaysUrl: String
        get() {
            val devUrl = String.format(devAppReplaysUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val qaUrl = String.format(qaAppReplaysUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val qa2Url = String.format(qa2AppReplaysUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val betaUrl = String.format(betaAppReplaysUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val stageUrl = String.format(stageAppReplaysUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val prodUrl = String.format(prodAppReplaysUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            return ShoppingLiveViewerUrl.instance.selectByServerPhase(
                devUrl,
                qaUrl,
                qa2Url,
                betaUrl,
                stageUrl,
                prodUrl
            )
        }

    /**
     * Web-host short-clip page address. It uses the -view hosts, and its prod template is named
     * viewShortClipsUrl rather than carrying a prod prefix.
     */
    val shortClipsUrl: String
        get() {
            val devUrl = String.format(devViewShortClipsUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val qaUrl = String.format(qaViewShortClipsUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val qa2Url = String.format(qa2ViewShortClipsUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val betaUrl = String.format(betaViewShortClipsUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val stageUrl = String.format(stageViewShortClipsUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val prodUrl = String.format(viewShortClipsUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            return ShoppingLiveViewerUrl.instance.selectByServerPhase(
                devUrl,
                qaUrl,
                qa2Url,
                betaUrl,
                stageUrl,
                prodUrl
            )
        }

    /**
     * App-host short-clip page address, built the same way as the other app getters.
     */
    val appShortClipsUrl: String
        get() {
            val devUrl = String.format(devAppShortClipsUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val qaUrl = String.format(qaAppShortClipsUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val qa2Url = String.format(qa2AppShortClipsUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val betaUrl = String.format(betaAppShortClipsUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val stageUrl = String.format(stageAppShortClipsUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            val prodUrl = String.format(prodAppShortClipsUrl, ShoppingLiveViewerSdkConfigsManager.externalServiceId)
            return ShoppingLiveViewerUrl.instance.selectByServerPhase(
                devUrl,
                qaUrl,
                qa2Url,
                betaUrl,
                stageUrl,
                prodUrl
            )
        }

    /**
     * All six arguments are the same relative path, so the string passed in does not depend on the
     * phase. The path has no host and ends in a slash.
     */
    fun getLiveCommerceSdkPath(): String =
        ShoppingLiveViewerUrl.instance.selectByServerPhase(
            liveCommerceSdkPath,
            liveCommerceSdkPath,
            liveCommerceSdkPath,
            liveCommerceSdkPath,
            liveCommerceSdkPath,
            liveCommerceSdkPath
        )

    /**
     * Every URL template below contains exactly one %s, which the getters fill with the external
     * service id.
     */
    companion object {
        // With @JvmField, Java code reads this as a static field instead of calling a getter.
        @JvmField
        val instance = ShoppingLiveSolutionViewerUrl()

        // @JvmStatic lets Java call this on the class itself. Like isLogoutUrl, it is a substring
        // match, so the path can sit anywhere in the address.
        @JvmStatic
        fun isSigninFinalizeUrl(url: String): Boolean =
            url.contains(signinFinalizePath)

        // Not formatted and not chosen by phase, so every phase gets the same login address. The
        // return address in its url parameter is percent-encoded, which keeps it a single query
        // value.
        const val loginUrl =
            "https://login.portal.example/login.login?svctype=262144&mode=form&url=https%3A%2F%2Fm.portal.example"

        private const val liveCommerceSdkPath = "shoppinglive_app_sdk/live_commerce/"

        private const val devViewShortClipsUrl =
            "https://dev-view.livestore.portal.example/externals/%s/shortclips/"

        private const val qa2ViewShortClipsUrl =
            "https://qa2-view.livestore.portal.example/externals/%s/shortclips/"

        private const val qaViewShortClipsUrl =
            "https://qa-view.livestore.portal.example/externals/%s/shortclips/"

        private const val betaViewShortClipsUrl =
            "https://beta-view.livestore.portal.example/externals/%s/shortclips/"

        private const val stageViewShortClipsUrl =
            "https://stage-view.livestore.portal.example/externals/%s/shortclips/"

        private const val viewShortClipsUrl =
                "https://view.livestore.portal.example/externals/%s/shortclips/"

        private const val devAppShortClipsUrl =
            "https://dev-app.livestore.portal.example/externals/%s/shortclips/"

        private const val qa2AppShortClipsUrl =
            "https://qa2-app.livestore.portal.example/externals/%s/shortclips/"

        private const val qaAppShortClipsUrl =
            "https://qa-app.livestore.portal.example/externals/%s/shortclips/"

        private const val betaAppShortClipsUrl =
            "https://beta-app.livestore.portal.example/externals/%s/shortclips/"

        private const val stageAppShortClipsUrl =
            "https://stage-app.livestore.portal.example/externals/%s/shortclips/"

        private const val prodAppShortClipsUrl =
            "https://app.livestore.portal.example/externals/%s/shortclips/"

        // These two paths have no scheme, so contains() matches them under both http and https and
        // inside longer addresses.
        private const val signinFinalizePath = "login.portal.example/signin/v3/finalize"
        private const val logoutPath = "login.portal.example/login.logout"


        private const val devViewLivesUrl = "https://dev-view.livestore.portal.example/externals/%s/lives/"
        private const val qa2ViewLivesUrl = "https://qa2-view.livestore.portal.example/externals/%s/lives/"
        private const val qaViewLivesUrl = "https://qa-view.livestore.portal.example/externals/%s/lives/"
        private const val betaViewLivesUrl = "https://beta-view.livestore.portal.example/externals/%s/lives/"
        private const val stageViewLivesUrl = "https://stage-view.livestore.portal.example/externals/%s/lives/"
        private const val viewLivesUrl = "https://view.livestore.portal.example/externals/%s/lives/"


        private const val devAppLivesUrl = "https://dev-app.livestore.portal.example/externals/%s/lives/"
        private const val qa2AppLivesUrl = "https://qa2-app.livestore.portal.example/externals/%s/lives/"
        private const val qaAppLivesUrl = "https://qa-app.livestore.portal.example/externals/%s/lives/"
        private const val betaAppLivesUrl = "https://beta-app.livestore.portal.example/externals/%s/lives/"
        private const val stageAppLivesUrl = "https://stage-app.livestore.portal.example/externals/%s/lives/"
        private const val prodAppLivesUrl = "https://app.livestore.portal.example/externals/%s/lives/"


        // Replay web templates. Unlike the lives and short-clip ones, their hosts have no -view
        // segment.
        private const val devReplaysUrl = "https://dev.livestore.portal.example/externals/%s/replays/"
        private const val qa2ReplaysUrl = "https://qa2.livestore.portal.example/externals/%s/replays/"
        private const val qaReplaysUrl = "https://qa.livestore.portal.example/externals/%s/replays/"
        private const val betaReplaysUrl = "https://beta.livestore.portal.example/externals/%s/replays/"
        private const val stageReplaysUrl = "https://stage.livestore.portal.example/externals/%s/replays/"
        private const val prodReplaysUrl = "https://livestore.portal.example/externals/%s/replays/"


        private const val devAppReplaysUrl = "https://dev-app.livestore.portal.example/externals/%s/replays/"
        private const val qa2AppReplaysUrl = "https://qa2-app.livestore.portal.example/externals/%s/replays/"
        private const val qaAppReplaysUrl = "https://qa-app.livestore.portal.example/externals/%s/replays/"
        private const val betaAppReplaysUrl = "https://beta-app.livestore.portal.example/externals/%s/replays/"
        private const val stageAppReplaysUrl = "https://stage-app.livestore.portal.example/externals/%s/replays/"
        private const val prodAppReplaysUrl = "https://app.livestore.portal.example/externals/%s/replays/"
    }

}
