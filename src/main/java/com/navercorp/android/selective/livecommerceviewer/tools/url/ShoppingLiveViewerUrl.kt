/*
 * Builds the web page, API and service URLs the live-commerce viewer opens or calls, choosing
 * among per-phase constants by one shared server phase. Most getters pass six candidates to
 * selectByServerPhase, which returns the one matching currentPhase, so setCurrentPhase must run
 * before URLs are built or every getter answers with its REAL value. Several base-URL getters
 * first check ShoppingLiveViewerSdkConfigsManager.isExternalViewer() and, when it is true, take
 * their base from ShoppingLiveSolutionViewerUrl instead of the phase tables. Page getters then
 * append an id and a path or query to those bases, and the ForPhase variants skip the shared phase
 * to build a link for an explicitly given phase.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.url

import android.net.Uri
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.ServerPhase
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendQueryParam
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendQueryParamIfPresent
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isHttpUrl
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isHttpsUrl
import com.navercorp.android.selective.livecommerceviewer.tools.extension.replaceRangeSafely
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * The constructor is private, so the companion's instance is the one object of this class; the
 * phase it reads lives in the companion, not in the instance.
 */
class ShoppingLiveViewerUrl private constructor() {
    companion object {
        private val TAG = ShoppingLiveViewerUrl::class.java.simpleName

        /**
         * These public constants are not chosen by phase; callers read them directly.
         */
        const val shoppingLiveHost = "livemall.vendor.example"
        const val rightHostUrl = "https://right.vendor.example"
        const val serviceHost = "vendor.example"
        const val httpsPrefix = "https://"
        const val serviceHttpsUrl = "https://vendor.example"

        /**
         * Only this development base uses plain http; selectByServerPhase in getApisBaseUrl picks
         * it for DEV, QA and QA2.
         */
        private const val devApisUrl = "http://dev.apis.vendor.example/"
        private const val apisUrl = "https://apis.vendor.example/"

        private const val devLiveApiName = "dev-live-api"
        private const val qaLiveApiName = "qa-live-api"
        private const val betaLiveApiName = "beta-live-api"
        private const val stageLiveApiName = "stage-live-api"
        private const val realLiveApiName = "real-live-api"

        private const val devViewApiName = "dev-view-api"
        private const val qaViewApiName = "qa-view-api"
        private const val qa2ViewApiName = "qa2-view-api"
        private const val betaViewApiName = "beta-view-api"
        private const val stageViewApiName = "stage-view-api"
        private const val realViewApiName = "real-view-api"

        private const val devInternalApiName = "dev-internal-api"
        private const val qaInternalApiName = "qa-internal-api"
        private const val stageInternalApiName = "stage-internal-api"
        private const val realInternalApiName = "real-internal-api"

        private const val devCollectorUrl = "https://dev-stats-collector.io.vendor.example"
        private const val qaCollectorUrl = "https://qa-stats-collector.io.vendor.example"
        private const val stageCollectorUrl = "https://stage-stats-collector.io.vendor.example"
        private const val collectorUrl = "https://stats-collector.io.vendor.example"

        private const val devLivesUrl = "https://dev.livemall.vendor.example/lives/"
        private const val qaLivesUrl = "https://qa.livemall.vendor.example/lives/"
        private const val qa2LivesUrl = "https://qa2.livemall.vendor.example/lives/"
        private const val betaLivesUrl = "https://beta.livemall.vendor.example/lives/"
        private const val stageLivesUrl = "https://stage.livemall.vendor.example/lives/"
        private const val livesUrl = "https://livemall.vendor.example/lives/"

        private const val devAppUrl = "https://dev-app.livemall.vendor.example"
        private const val qaAppUrl = "https://qa-app.livemall.vendor.example"
        private const val qa2AppUrl = "https://qa2-app.livemall.vendor.example"
        private const val betaAppUrl = "https://beta-app.livemall.vendor.example"
        private const val stageAppUrl = "https://stage-app.livemall.vendor.example"
        private const val appUrl = "https://app.livemall.vendor.example"

        private const val devReplaysUrl = "https://dev.livemall.vendor.example/replays/"
        private const val qaReplaysUrl = "https://qa.livemall.vendor.example/replays/"
        private const val qa2ReplaysUrl = "https://qa2.livemall.vendor.example/replays/"
        private const val stageReplaysUrl = "https://stage.livemall.vendor.example/replays/"
        private const val betaReplaysUrl = "https://beta.livemall.vendor.example/replays/"
        private const val replaysUrl = "https://livemall.vendor.example/replays/"

        private const val devViewShortClipsUrl = "https://dev-view.livemall.vendor.example/shortclips/"
        private const val qaViewShortClipsUrl = "https://qa-view.livemall.vendor.example/shortclips/"
        private const val qa2ViewShortClipsUrl = "https://qa2-view.livemall.vendor.example/shortclips/"
        private const val stageViewShortClipsUrl = "https://stage-view.livemall.vendor.example/shortclips/"
        private const val betaViewShortClipsUrl = "https://beta-view.livemall.vendor.example/shortclips/"
        private const val viewShortClipsUrl = "https://view.livemall.vendor.example/shortclips/"

        private const val devWebRootUrl = "https://dev.livemall.vendor.example/"
        private const val qaWebRootUrl = "https://qa.livemall.vendor.example/"
        private const val qa2WebRootUrl = "https://qa2.livemall.vendor.example/"
        private const val betaWebRootUrl = "https://beta.livemall.vendor.example/"
        private const val stageWebRootUrl = "https://stage.livemall.vendor.example/"
        private const val webRootUrl = "https://livemall.vendor.example/"

        private const val alphaAceUrl = "https://alpha-ace.vendor.example"
        private const val aceUrl = "https://ace.vendor.example"

        private const val alphaLcsUrl = "https://alpha-lcs.vendor.example/"
        private const val lcsUrl = "https://lcs.vendor.example/"

        private const val devNotifyUrl = "https://dev-notify.vendor.example/"
        private const val testNotifyUrl = "https://test-notify.vendor.example/"
        private const val stgNotifyUrl = "https://stg-notify.vendor.example/"
        private const val notifyUrl = "https://m.notify.vendor.example/"

        private const val betaThumbnailUrl = "https://beta.ssl.imgcdn.example/dthumb"
        private const val thumbnailUrl = "https://imgcdn.staticcdn.example/dthumb"

        private const val testCartUrl = "https://test-m.shopping.vendor.example/cart"
        const val cartUrl = "https://m.shopping.vendor.example/cart"

        /** 쿠폰함 (opened from the coupon modal, like the cart) */
        const val couponPageUrl = "https://m.shopping.vendor.example/coupon"

        /**
         * Both join URLs carry an already percent-encoded query value and are returned as they
         * stand, with nothing re-encoded here.
         */
        private const val devPayJoinUrl =
                "https://dev-m.pay.vendor.example/mobile/join?url=https%3A%2F%2Fm.pay.vendor.example%2Fmobile%2Fagree%3Furl%3Dhttps%253A%252F%252Fnew-m.pay.vendor.example%252F"
        private const val payJoinUrl =
                "https://m.pay.vendor.example/mobile/join?url=https%3A%2F%2Fm.pay.vendor.example%2Fmobile%2Fagree%3Furl%3Dhttps%253A%252F%252Fnew-m.pay.vendor.example%252F"

        private const val devShortClipsUrl = "https://dev-app.livemall.vendor.example/shortclips/"
        private const val qaShortClipsUrl = "https://qa-app.livemall.vendor.example/shortclips/"
        private const val qa2ShortClipsUrl = "https://qa2-app.livemall.vendor.example/shortclips/"
        private const val betaShortClipsUrl = "https://beta-app.livemall.vendor.example/shortclips/"
        private const val stageShortClipsUrl = "https://stage-app.livemall.vendor.example/shortclips/"
        private const val appShortClipsUrl = "https://app.livemall.vendor.example/shortclips/"

        /**
         * Single shared instance; the private constructor leaves no other way to get one.
         */
        val instance = ShoppingLiveViewerUrl()

        /**
         * A server (scheme and host, e.g. the test's stand-in server) that takes the place of every
         * API host the viewer's Retrofit clients are built with; null (the default) keeps the hosts.
         */
        @Volatile
        var serverOverride: String? = null

        fun applyServerOverride(url: String): String =
            serverOverride?.let { server -> url.replace(Regex("^https?://[^/]+"), server.trimEnd('/')) } ?: url

        /**
         * Starts at REAL, so until setCurrentPhase is called every phase-selected getter returns
         * its production value.
         */
        private var currentPhase: ServerPhase = ServerPhase.REAL
    }

    fun isRealPhase() = (currentPhase == ServerPhase.REAL)

    /**
     * Each of the six arguments is the same path, so the result does not change with phase.
     */
    private fun getLiveCommercePath(): String {
        return selectByServerPhase(
                "selectiveApp/live_commerce/",
                "selectiveApp/live_commerce/",
                "selectiveApp/live_commerce/",
                "selectiveApp/live_commerce/",
                "selectiveApp/live_commerce/",
                "selectiveApp/live_commerce/",
        )
    }

    /**
     * The external-viewer check comes first, so in that mode the phase is ignored entirely.
     */
    private fun getLiveViewerBaseUrl(): String {
        // Note: External Viewer의 경우 특별히 처리됨.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return ShoppingLiveSolutionViewerUrl.instance.livesUrl
        }

        return selectByServerPhase(
                devLivesUrl,
                qaLivesUrl,
                qa2LivesUrl,
                betaLivesUrl,
                stageLivesUrl,
                livesUrl
        )
    }

    /**
     * The base ends in "/lives/" so that callers can append the id directly, as in getLiveIntroUrl
     * building base + id + "/about?tab=intro".
     */
    private fun getLivesBaseUrl(): String {
        // Note: External Viewer의 경우 특별히 처리됨.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return ShoppingLiveSolutionViewerUrl.instance.appLivesUrl
        }

        return "${getAppBaseUrl()}/lives/"
    }

    /**
     * Phase-selected replay viewer page; compare getReplaysBaseUrl, which builds app-host replay
     * pages.
     */
    private fun getReplaysViewerBaseUrl(): String {
        // Note: External Viewer의 경우 특별히 처리됨.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return ShoppingLiveSolutionViewerUrl.instance.replaysUrl
        }

        return selectByServerPhase(
                devReplaysUrl,
                qaReplaysUrl,
                qa2ReplaysUrl,
                betaReplaysUrl,
                stageReplaysUrl,
                replaysUrl
        )
    }

    private fun getReplaysBaseUrl(): String {
        // Note: External Viewer의 경우 특별히 처리됨.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return ShoppingLiveSolutionViewerUrl.instance.appReplaysUrl
        }

        return "${getAppBaseUrl()}/replays/"
    }


    /**
     * This base comes from the view host's shortclips table, unlike getShortClipsBaseUrl, which
     * uses the app host.
     */
    private fun getShortClipsViewBaseUrl(): String {
        // Note: External Viewer의 경우 특별히 처리됨.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return ShoppingLiveSolutionViewerUrl.instance.shortClipsUrl
        }

        return selectByServerPhase(
                devViewShortClipsUrl,
                qaViewShortClipsUrl,
                qa2ViewShortClipsUrl,
                betaViewShortClipsUrl,
                stageViewShortClipsUrl,
                viewShortClipsUrl
        )
    }

    private fun getShortClipsBaseUrl(): String {
        // Note: External Viewer의 경우 특별히 처리됨.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return ShoppingLiveSolutionViewerUrl.instance.appShortClipsUrl
        }

        return "${getAppBaseUrl()}/shortclips/"
    }

    /**
     * The root URL ends with a slash, so getCreatorPromotionCheckUrl appends its path without one.
     */
    private fun getShoppingLiveRootUrl(): String {
        return selectByServerPhase(
                devWebRootUrl,
                qaWebRootUrl,
                qa2WebRootUrl,
                betaWebRootUrl,
                stageWebRootUrl,
                webRootUrl
        )
    }

    private fun getAppBaseUrl(): String {
        return selectByServerPhase(
                devAppUrl,
                qaAppUrl,
                qa2AppUrl,
                betaAppUrl,
                stageAppUrl,
                appUrl
        )
    }

    /**
     * The phases split in two: DEV, QA and QA2 get the development base, while BETA, STAGE and
     * REAL share the production base.
     */
    private fun getApisBaseUrl(): String {
        return selectByServerPhase(
                devApisUrl,
                devApisUrl,
                devApisUrl,
                apisUrl,
                apisUrl,
                apisUrl
        )
    }

    /**
     * The result is appended to getApisBaseUrl in getApisInternalUrl, so it carries no leading
     * slash but ends with one.
     */
    private fun getInternalApiPath(): String {
        // Note: External Viewer의 경우 특별히 처리됨.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return ShoppingLiveSolutionViewerUrl.instance.getLiveCommerceSdkPath()
        }

        return getLiveCommercePath()
    }

    /**
     * Several phases share a name here: QA2 reuses the QA name, and BETA reuses the STAGE name.
     */
    fun getInternalApiName(): String {
        return selectByServerPhase(
                devInternalApiName,
                qaInternalApiName,
                qaInternalApiName,
                stageInternalApiName,
                stageInternalApiName,
                realInternalApiName
        )
    }

    /**
     * QA2 reuses the QA name; each other phase has its own.
     */
    fun getLiveApiName(): String {
        return selectByServerPhase(
                devLiveApiName,
                qaLiveApiName,
                qaLiveApiName,
                betaLiveApiName,
                stageLiveApiName,
                realLiveApiName
        )
    }

    fun getViewApiName(): String {
        return selectByServerPhase(
                devViewApiName,
                qaViewApiName,
                qa2ViewApiName,
                betaViewApiName,
                stageViewApiName,
                realViewApiName
        )
    }

    // 유틸

    fun getThumbnailUrl(): String {
        // DEV, QA and QA2 all use the beta thumbnail host; BETA and later use the production one.
        return selectByServerPhase(
                betaThumbnailUrl,
                betaThumbnailUrl,
                betaThumbnailUrl,
                thumbnailUrl,
                thumbnailUrl,
                thumbnailUrl
        )
    }

    // 라이브

    fun getLiveUrl(liveId: Long): String = "${getLiveViewerBaseUrl()}$liveId"

    /**
     * Ignores both currentPhase and the external-viewer mode, so it yields the same link whatever
     * phase is set. The when is an expression over the enum, so adding a ServerPhase value will
     * not compile until a branch is added here and in the other ForPhase methods.
     */
    fun getLiveUrlForPhase(liveId: Long, serverPhase: ServerPhase): String {
        val baseUrl = when (serverPhase) {
            ServerPhase.DEV -> devLivesUrl
            ServerPhase.QA -> qaLivesUrl
            ServerPhase.QA2 -> qa2LivesUrl
            ServerPhase.BETA -> betaLivesUrl
            ServerPhase.STAGE -> stageLivesUrl
            ServerPhase.REAL -> livesUrl
        }
        return baseUrl + liveId
    }

    /** 라이브 > 안내 > 소개 */
    fun getLiveIntroUrl(liveId: Long): String = "${getLivesBaseUrl()}$liveId/about?tab=intro"

    /** 라이브 > 안내 > 유의사항 */
    fun getLiveNoticeUrl(liveId: Long): String = "${getLivesBaseUrl()}$liveId/about?tab=notice"

    /** 라이브 > 안내 */
    fun getLiveAboutUrl(liveId: Long): String = "${getLivesBaseUrl()}$liveId/about"

    /** 라이브 > 안내 > 혜택 */
    fun getLiveBenefitUrl(liveId: Long): String = "${getLivesBaseUrl()}$liveId/about?tab=benefit"

    /** 라이브 > 안내 > 혜택 Or 유의사항 */
    fun getLiveBenefitOrNoticeUrl(liveId: Long, hasOnAirBenefit: Boolean): String {
        // With an on-air benefit the benefit tab is opened; otherwise the notice tab.
        return if (hasOnAirBenefit) {
            getLiveBenefitUrl(liveId)
        } else {
            getLiveNoticeUrl(liveId)
        }
    }

    /** 라이브 > 실시간 Q&A */
    fun getLiveRealtimeQnaUrl(liveId: Long): String = "${getLivesBaseUrl()}$liveId/qna?tab=realtime"

    /** 라이브 > 안내 > 자주 묻는 질문 */
    fun getLiveFaqUrl(liveId: Long): String = "${getLivesBaseUrl()}$liveId/qna?tab=faq"

    /** 라이브 > 프로모션 */
    fun getPromotionsUrl(liveId: Long, isLive: Boolean): String {
        // isLive picks the lives base, otherwise the replays base; both end with a slash, so the
        // id follows directly, e.g. base + 42 + "/promotions".
        val path = if (isLive) getLivesBaseUrl() else getReplaysBaseUrl()
        return "${path}${liveId}/promotions"
    }

    /** 라이브 > 프로모션 > 당첨자 확인 */
    fun getPromotionWinnerUrl(liveId: Long, promotionId: String): String = "${getLivesBaseUrl()}$liveId/promotion-winner/$promotionId"

    /** 장바구니 */
    fun getCartUrl(): String {
        // DEV, QA and QA2 open the test cart; BETA, STAGE and REAL open the public cart constant.
        return selectByServerPhase(
                testCartUrl,
                testCartUrl,
                testCartUrl,
                cartUrl,
                cartUrl,
                cartUrl
        )
    }

    fun getPayJoinUrl(): String {
        return selectByServerPhase(
                devPayJoinUrl,
                devPayJoinUrl,
                devPayJoinUrl,
                payJoinUrl,
                payJoinUrl,
                payJoinUrl
        )
    }

    /**
     * Unlike the live and replay page getters, this one has no external-viewer branch and always
     * uses the phase-selected app host.
     */
    fun getAgreementUrl(liveId: Long): String = "${getAppBaseUrl()}/agreement/$liveId"

    /**
     * QA and QA2 share one host, as do BETA and STAGE.
     */
    fun getNotifyUrl(): String {
        return selectByServerPhase(
                devNotifyUrl,
                testNotifyUrl,
                testNotifyUrl,
                stgNotifyUrl,
                stgNotifyUrl,
                notifyUrl
        )
    }

    /** 라이브 > 쿠폰 */
    fun getCouponUrl(liveId: Long): String = "${getLivesBaseUrl()}$liveId/coupon"

    // 다시보기

    /** 다시보기 */
    fun getReplayUrl(liveId: Long): String = "${getReplaysViewerBaseUrl()}$liveId"

    /**
     * Same pattern as getLiveUrlForPhase but with replay bases; the external-viewer mode is not
     * consulted.
     */
    fun getReplayUrlForPhase(liveId: Long, serverPhase: ServerPhase): String {
        val baseUrl = when (serverPhase) {
            ServerPhase.DEV -> devReplaysUrl
            ServerPhase.QA -> qaReplaysUrl
            ServerPhase.QA2 -> qa2ReplaysUrl
            ServerPhase.BETA -> betaReplaysUrl
            ServerPhase.STAGE -> stageReplaysUrl
            ServerPhase.REAL -> replaysUrl
        }
        return baseUrl + liveId
    }

    /** 다시보기 > 혜택 +  */
    fun getReplayBenefitPlusUrl(liveId: Long): String = "${getReplaysBaseUrl()}$liveId/about?tab=benefit-plus"

    /** 다시보기 > 안내 */
    fun getReplayAboutUrl(liveId: Long): String = "${getReplaysBaseUrl()}$liveId/about"

    /** 다시보기 > 자주 묻는 질문 */
    fun getReplayFaqUrl(liveId: Long): String = "${getReplaysBaseUrl()}$liveId/qna?tab=faq"

    /** 다시보기 > 실시간 Q&A */
    fun getReplayRealtimeQnaUrl(liveId: Long): String = "${getReplaysBaseUrl()}$liveId/qna?tab=realtime"

    // 숏클립

    /** 숏클립 */
    fun getShortClipUrl(shortClipId: Long): String = "${getShortClipsViewBaseUrl()}$shortClipId"

    /**
     * Uses the view-host shortclips table, matching getShortClipUrl in normal mode but never the
     * external-viewer base.
     */
    fun getShortClipUrlForPhase(shortClipId: Long, serverPhase: ServerPhase): String {
        val baseUrl = when (serverPhase) {
            ServerPhase.DEV -> devViewShortClipsUrl
            ServerPhase.QA -> qaViewShortClipsUrl
            ServerPhase.QA2 -> qa2ViewShortClipsUrl
            ServerPhase.BETA -> betaViewShortClipsUrl
            ServerPhase.STAGE -> stageViewShortClipsUrl
            ServerPhase.REAL -> viewShortClipsUrl
        }
        return baseUrl + shortClipId
    }

    /**
     * Picks from the app-host shortclips table directly rather than calling getShortClipsBaseUrl,
     * so the external-viewer base is never used here.
     */
    fun getShortClipProductsUrl(shortClipId: Long, tr: String? = null): String {
        val base = "${selectByServerPhase(devShortClipsUrl, qaShortClipsUrl, qa2ShortClipsUrl, betaShortClipsUrl, stageShortClipsUrl, appShortClipsUrl)}${shortClipId}/products"
        // A null, empty or whitespace-only tr is left off the URL; any other value is added as the
        // tr query parameter.
        return if (!tr.isNullOrBlank()) base.appendQueryParam("tr", tr) else base
    }

    /** 크리에이터 발탁 체크 */
    fun getCreatorPromotionCheckUrl(): String = "${getShoppingLiveRootUrl()}creatorPromotionCheck"

    // 댓글

    fun getCommentsUrl(liveId: Long, broadcasterOwnerId: Long?): String {
        // Comments are built on the replays base even for a live id.
        val url = "${getReplaysBaseUrl()}${liveId}/comments"
        // A null owner id is passed as an empty string, leaving appendQueryParamIfPresent to
        // decide whether the broadcastOwnerId key is added.
        return url.appendQueryParamIfPresent("broadcastOwnerId", broadcasterOwnerId?.toString() ?: "")
    }

    /**
     * sCommentNo defaults to an empty string, which is handed to appendQueryParamIfPresent the
     * same way as a missing owner id.
     */
    fun getShortClipCommentsUrl(shortClipId: Long, sCommentNo: String = "", broadcasterOwnerId: Long?): String {
        val url = "${getShortClipsBaseUrl()}$shortClipId/comments"
                .appendQueryParamIfPresent("sCommentNo", sCommentNo)
        // The sCommentNo parameter is appended first, then broadcastOwnerId, so when both are
        // added they appear in that order.
        return url.appendQueryParamIfPresent("broadcastOwnerId", broadcasterOwnerId?.toString() ?: "")
    }

    // 기타

    fun getShoppingLiveWebUrl(): String = getShoppingLiveRootUrl()

    /**
     * The base ends in a slash and the internal path has none at its start, so plain concatenation
     * leaves exactly one slash between them.
     */
    fun getApisInternalUrl(): String = getApisBaseUrl() + getInternalApiPath()

    fun normalizeUrl(url: String): String {
        val https = "https://"
        return when {
            !url.isHttpsUrl() -> {
                https + url
            }

            url.isHttpUrl() -> {
                // "http://" 부분을 "https://"로 교체
                url.replaceRangeSafely(0, 7, https)
            }

            else -> {
                url
            }
        }
    }

    /**
     * QA2 shares the QA collector and BETA shares the STAGE collector.
     */
    fun getCollectorUrl(): String {
        return selectByServerPhase(
                devCollectorUrl,
                qaCollectorUrl,
                qaCollectorUrl,
                stageCollectorUrl,
                stageCollectorUrl,
                collectorUrl
        )
    }

    /**
     * Every phase except REAL uses the alpha host.
     */
    fun getLcsUrl(): String {
        return selectByServerPhase(
                alphaLcsUrl,
                alphaLcsUrl,
                alphaLcsUrl,
                alphaLcsUrl,
                alphaLcsUrl,
                lcsUrl
        )
    }

    /**
     * Same split as getLcsUrl: alpha for all phases but REAL.
     */
    fun getAceUrl(): String {
        return selectByServerPhase(
                alphaAceUrl,
                alphaAceUrl,
                alphaAceUrl,
                alphaAceUrl,
                alphaAceUrl,
                aceUrl
        )
    }

    /**
     * All six parameters are Strings, so arguments passed in the wrong order still compile and
     * silently return a URL for the wrong phase; callers must keep the dev, qa, qa2, beta, stage,
     * real order.
     */
    fun selectByServerPhase(
            dev: String,
            qa: String,
            qa2: String,
            beta: String,
            stage: String,
            real: String
    ): String {
        return when (currentPhase) {
            ServerPhase.DEV -> dev
            ServerPhase.QA -> qa
            ServerPhase.QA2 -> qa2
            ServerPhase.BETA -> beta
            ServerPhase.STAGE -> stage
            ServerPhase.REAL -> real
        }
    }

    // ServerInfo

    fun getCurrentPhase(): ServerPhase = currentPhase

    /**
     * Changes the answer of every phase-selected getter from then on; URLs built earlier keep the
     * old phase.
     */
    fun setCurrentPhase(currentServerInfo: ServerPhase) {
        currentPhase = currentServerInfo
    }

    /**
     * In normal mode every URL is normalized; in external-viewer mode only URLs whose host ends
     * with serviceHost are. takeLast compares the host's tail, e.g. "m.vendor.example" matches. A
     * URL without a parsable host gives null, so isServiceHost is false and an external viewer
     * returns it untouched.
     */
    fun resolveUrl(url: String): String {
        val host = Uri.parse(url).host
        val isServiceHost = host?.takeLast(serviceHost.length) == serviceHost
        val shouldNormalize = (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer() || isServiceHost)
        val resolved = if (shouldNormalize) {
            normalizeUrl(url)
        } else {
            url
        }
        return resolved
    }

    /**
     * 라이브브릿지 URL인지 체크하는 함수
     * 예: livebridge/{id}
     */
    fun String?.isLiveBridgeUrl(): Boolean {
        // Declared as a member extension, so it can be called only where this class is the
        // receiver in scope, such as inside the class or in with(instance).
        if (this == null) {
            return false
        }

        // Requires exactly two path segments with "livebridge" first; the second is not checked.
        // Example: ".../livebridge/123" gives ["livebridge", "123"] and true, while
        // ".../livebridge/123/x" has three segments and gives false.
        return try {
            Uri.parse(this).pathSegments.let { paths ->
                (paths.size == 2)
                        && (paths.getOrNull(0) == "livebridge")
            }
        } catch (tr: Throwable) {
            // Any failure while parsing is logged with the string and its cause, and the string is
            // treated as not a live bridge URL.
            ShoppingLiveViewerLogger.e(
                TAG,
                "$TAG > $this > message:${tr.message}",
                tr
            )

            false
        }
    }
}
