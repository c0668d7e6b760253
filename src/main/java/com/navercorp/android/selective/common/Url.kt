/*
 * Holds the app's fixed web addresses and, through computed getters, the environment-dependent
 * hosts for the live API, video infrastructure, tool and app pages, image CDN and log server. Each
 * such getter hands dev, QA, stage and real constants (plus QA2 for some) to
 * BuildHelper.getBuildString, and page getters append paths to those results. Because they are
 * get() properties, every access recomputes the string, so nothing is cached here. LIVE_EFFECT
 * instead uses one fixed host whose scheme and authority can be swapped for
 * BuildHelper.serverOverride. Two small helpers add an https prefix and pick a privacy page.
 */
package com.navercorp.android.selective.common

import com.navercorp.android.selective.common.tools.extension.isHttpProtocol
import java.util.Locale

object Url {
    /**
     * Live Domain for Share Contents
     */
    const val SHOPPING_LIVE_DOMAIN = "livecommerce.example"

    /**
     * Most private constants below reach callers only through the getters further down, which
     * always pass them in dev, QA, stage, real order.
     */
    private const val VIDEO_INFRA_API_DEV = "https://test-nexus.vod.portal.example"

    private const val VIDEO_INFRA_API_STAGE = "https://stage-nexus.vod.portal.example"

    private const val VIDEO_INFRA_API_REAL = "https://nexus.vod.portal.example"

    private const val TOOL_SHOPPING_LIVE_DEV = "https://dev-tool.livecommerce.example/"

    private const val TOOL_SHOPPING_LIVE_QA = "https://qa-tool.livecommerce.example/"

    private const val TOOL_SHOPPING_LIVE_REAL = "https://tool.livecommerce.example/"

    private const val TOOL_SHOPPING_LIVE_STAGE = "https://stage-tool.livecommerce.example/"

    private const val LIVE_DISCOUNT_INFO_DEV = "https://dev-tool.livecommerce.example/live-special-price"

    private const val LIVE_DISCOUNT_INFO_QA = "https://qa-tool.livecommerce.example/live-special-price"

    private const val LIVE_DISCOUNT_INFO_STAGE = "https://stage-tool.livecommerce.example/live-special-price"

    private const val LIVE_DISCOUNT_INFO_REAL = "https://tool.livecommerce.example/live-special-price"

    private const val REPRESENT_IMAGE_TEMPLATE_DEV = "https://dev-live-static.livecommerce.example/selective/img/png/app/shortclipEditGuide_android.png"

    private const val REPRESENT_IMAGE_TEMPLATE_REAL = "https://static-cdn.example/selective/img/png/app/shortclipEditGuide_android.png"

    private const val SHOPPING_LIVE_DEV = "https://dev.livecommerce.example/"

    private const val SHOPPING_LIVE_QA = "https://qa.livecommerce.example/"

    private const val SHOPPING_LIVE_STAGE = "https://stage.livecommerce.example/"

    private const val SHOPPING_LIVE_REAL = "https://livecommerce.example/"

    private const val APP_SHOPPING_LIVE_DEV = "https://dev-app.livecommerce.example/"

    private const val APP_SHOPPING_LIVE_QA = "https://qa-app.livecommerce.example/"

    private const val APP_SHOPPING_LIVE_STAGE = "https://stage-app.livecommerce.example/"

    private const val APP_SHOPPING_LIVE_REAL = "https://app.livecommerce.example/"

    /**
     * QA2 values go in as a fifth argument, and only the tool, site, app and discount-info getters
     * supply one; the other getters call getBuildString with four values.
     */
    private const val SHOPPING_LIVE_QA2 = "https://qa2.livecommerce.example/"

    private const val TOOL_SHOPPING_LIVE_QA2 = "https://qa2-tool.livecommerce.example/"

    private const val APP_SHOPPING_LIVE_QA2 = "https://qa2-app.livecommerce.example/"

    private const val LIVE_DISCOUNT_INFO_QA_2 = "https://qa2-tool.livecommerce.example/live-special-price"

    /**
     * All DTHUMB values contain the dthumb segment that ThumbnailResizer.getUrl checks when it
     * chooses & as its separator.
     */
    private const val DTHUMB_DEV = "https://beta.img-cdn.example/dthumb"

    private const val DTHUMB_STAGE = "https://img-cdn.example/dthumb"

    private const val DTHUMB_QA = "https://beta.img-cdn.example/dthumb"

    private const val DTHUMB_REAL = "https://img-cdn.example/dthumb"

    private const val VIDEO_INFRA_API_WARP_DEV = "https://test-nexus.vod.portal.example/warp"

    private const val VIDEO_INFRA_API_WARP_STAGE = "https://stage-nexus.vod.portal.example/warp"

    private const val VIDEO_INFRA_API_WARP_QA = "https://test-nexus.vod.portal.example/warp"

    private const val VIDEO_INFRA_API_WARP_REAL = "https://nexus.vod.portal.example/warp/"

    private const val VIDEO_INFRA_API_QA = "https://test-nexus.vod.portal.example"

    /**
     * Dev and QA share one host, as do stage and real; LIVE_API appends live_commerce/ straight
     * after selectiveApp/, relying on the trailing slash here.
     */
    private const val LIVE_API_DEV = "https://dev.apis.portal.example/selectiveApp/"

    private const val LIVE_API_STAGE = "https://apis.portal.example/selectiveApp/"

    private const val LIVE_API_QA = "https://dev.apis.portal.example/selectiveApp/"

    private const val LIVE_API_REAL = "https://apis.portal.example/selectiveApp/"

    /**
     * LEGACY URLS
     */
    private const val LEGACY_REAL_API_URL = "https://apis.portal.example/selectiveApp/"

    private const val SP_LOG_HOST_DEV = "https://alpha-sp.portal.example/"

    private const val SP_LOG_HOST_STAGE = "https://alpha-sp.portal.example/"

    private const val SP_LOG_HOST_REAL = "https://sp.portal.example/"

    private const val SP_LOG_HOST_QA = "https://alpha-sp.portal.example/"

    private const val VITA_TEMPLATE_BANNER_DEV = "https://alpha-mkt.portal.example/p1/vita"

    private const val VITA_TEMPLATE_BANNER_REAL = "https://livecommerce.example/guides/vita"

    /**
     * Document URL
     */
    const val LIVE_BLOG = "https://blog.portal.example/seller_official"

    /**
     * The STAT_ values carry no scheme or host, only a relative path.
     */
    const val STAT_LIVE = "channel/analysis/broadcast"

    const val STAT_SHORT_CLIP = "channel/analysis/shortclip"

    const val LIVE_TEXT_OVERLAY_GUIDE = "https://blog.portal.example/seller_official/222451041887"

    const val MANAGEMENT_POLICY = "https://m.help.portal.example/support/contents/contentsView.help?contentsNo=14583&lang=ko"

    const val LIVE_PRECAUTIONS_CASE = "https://help.portal.example/service/21349/contents/14583?lang=ko"

    const val HTTPS_PROTOCOL = "https://"

    const val HTTP_PROTOCOL = "http://"

    const val HTTP_MOBILE_NAVER_MAIN = "http://m.portal.example"

    const val POLICY = "https://policy.portal.example/policy-mobile/term.html?type=1"

    const val SMART_STORE_POLICY = "https://sell.store.portal.example/#/terms/agreement"

    const val NAVER_OPERATIONAL_POLICY = "https://policy.portal.example/policy-mobile/term.html?type=4"

    const val SUPPORT = "https://help.portal.example/service/21349?lang=ko"

    const val PRODUCT_WEB_SEARCH_QUERY = "https://m.search.portal.example/search?query="

    const val LIVE_HOME = "https://livecommerce.example/home"

    const val SMART_STORE_LOGIN_PRIVACY = "https://business.portal.example/privacy/privacy.html"

    const val NAVER_LOGIN_PRIVACY = "https://policy.portal.example/policy-mobile/privacy.html"

    const val NAVER_ACCOUNT_MANAGE = "https://nid.portal.example/mobile/user/help/profile.nhn"

    const val LIVE_EDUCATION = "https://bizschool.portal.example/online/courses/2"

    const val LIVE_EDUCATION_PROGRAM = "https://bizschool.portal.example/online/about"

    /**
     * Lowercasing with Locale.ROOT keeps the key the same whatever the device language; a flavor
     * named QA gives qa-broadcast-api.
     */
    val LIVE_API_GATEWAY_KEY
        get() = BuildHelper.getFlavor().name.lowercase(Locale.ROOT) + "-broadcast-api"

    val LIVE_API: String
        get() = BuildHelper.getBuildString(LIVE_API_DEV, LIVE_API_QA, LIVE_API_STAGE, LIVE_API_REAL) + "live_commerce/"

    val VIDEO_INFRA_API: String
        get() = BuildHelper.getBuildString(VIDEO_INFRA_API_DEV, VIDEO_INFRA_API_QA, VIDEO_INFRA_API_STAGE, VIDEO_INFRA_API_REAL)

    val VIDEO_INFRA_API_WRAP: String
        get() = BuildHelper.getBuildString(VIDEO_INFRA_API_WARP_DEV, VIDEO_INFRA_API_WARP_QA, VIDEO_INFRA_API_WARP_STAGE, VIDEO_INFRA_API_WARP_REAL)

    val TOOL_SHOPPING_LIVE: String
        get() = BuildHelper.getBuildString(TOOL_SHOPPING_LIVE_DEV, TOOL_SHOPPING_LIVE_QA, TOOL_SHOPPING_LIVE_STAGE, TOOL_SHOPPING_LIVE_REAL, TOOL_SHOPPING_LIVE_QA2)

    val SHOPPING_LIVE: String
        get() = BuildHelper.getBuildString(SHOPPING_LIVE_DEV, SHOPPING_LIVE_QA, SHOPPING_LIVE_STAGE, SHOPPING_LIVE_REAL, SHOPPING_LIVE_QA2)

    /**
     * Private base for the app pages below; each page getter reads it anew, so all of them follow
     * the same getBuildString result.
     */
    private val APP_SHOPPING_LIVE: String
        get() = BuildHelper.getBuildString(APP_SHOPPING_LIVE_DEV, APP_SHOPPING_LIVE_QA, APP_SHOPPING_LIVE_STAGE, APP_SHOPPING_LIVE_REAL, APP_SHOPPING_LIVE_QA2)

    val CUE_SHEET_PAGE: String
        get() = APP_SHOPPING_LIVE + "lives/%s/cue-sheet"

    val PROMPTER_PAGE: String
        get() = APP_SHOPPING_LIVE + "lives/%s/prompter"

    val LIVE_EFFECT: String
        get() =  "https://apis.portal.example/selectiveApp/prism-sync-api/".let { value ->
            // BuildHelper.serverOverride (the tests' server) takes this host's place as it does the others'.
            BuildHelper.serverOverride?.let { server -> value.replace(Regex("^https?://[^/]+"), server.trimEnd('/')) } ?: value
        }

    val LIVE_DISCOUNT_INFO_API: String
        get() = BuildHelper.getBuildString(LIVE_DISCOUNT_INFO_DEV, LIVE_DISCOUNT_INFO_QA, LIVE_DISCOUNT_INFO_STAGE, LIVE_DISCOUNT_INFO_REAL, LIVE_DISCOUNT_INFO_QA_2)

    /**
     * Tool pages join onto TOOL_SHOPPING_LIVE, whose values all end in a slash, so these paths
     * start without one.
     */
    val RESERVE_REGISTER: String
        get() = TOOL_SHOPPING_LIVE + "livebridges/search"

    val EVENT_REGISTER: String
        get() = TOOL_SHOPPING_LIVE + "live-promotions/%s/list"

    val LIVE_ADD_CHAT_ADMIN: String
        get() = TOOL_SHOPPING_LIVE + "app/comment-manager-register"

    val LIVE_MANAGE_LOGIN_MANAGE: String
        get() = TOOL_SHOPPING_LIVE + "app/login-device"

    val NOTICE: String
        get() = APP_SHOPPING_LIVE + "notices/"

    val DTHUMB: String
        get() = BuildHelper.getBuildString(DTHUMB_DEV, DTHUMB_QA, DTHUMB_STAGE, DTHUMB_REAL)

    val LIVE_OFFICIAL_BLOG: String
        get() = APP_SHOPPING_LIVE + "guides/official-blog"

    val LIVE_POLICY: String
        get() = APP_SHOPPING_LIVE + "guides/creator-term"

    val LIVE_NOTE: String
        get() = APP_SHOPPING_LIVE + "guides/create-caution"

    /**
     * QA reuses the dev image and stage reuses the real one, since the same constant fills both
     * places in each pair.
     */
    val REPRESENT_IMAGE_TEMPLATE: String
        get() = BuildHelper.getBuildString(REPRESENT_IMAGE_TEMPLATE_DEV, REPRESENT_IMAGE_TEMPLATE_DEV, REPRESENT_IMAGE_TEMPLATE_REAL, REPRESENT_IMAGE_TEMPLATE_REAL)

    /**
     * Dev, QA and stage all resolve to the alpha log host; only real differs.
     */
    val SP_LOG: String
        get() = BuildHelper.getBuildString(SP_LOG_HOST_DEV, SP_LOG_HOST_QA, SP_LOG_HOST_STAGE, SP_LOG_HOST_REAL)

    val SHORT_CLIP_COMMENTS: String
        get() = TOOL_SHOPPING_LIVE + "shortclips/comments"

    /**
     * Same pairing as REPRESENT_IMAGE_TEMPLATE: QA gets the dev banner, stage the real one.
     */
    val VITA_TEMPLATE_BANNER: String
        get() = BuildHelper.getBuildString(VITA_TEMPLATE_BANNER_DEV, VITA_TEMPLATE_BANNER_DEV, VITA_TEMPLATE_BANNER_REAL, VITA_TEMPLATE_BANNER_REAL)

    /**
     * Adds HTTPS_PROTOCOL only when isHttpProtocol() returns false and returns any other url
     * unchanged; HTTP_PROTOCOL is never added here.
     */
    fun addHttpsProtocolIfNeed(url: String): String {
        return if (url.isHttpProtocol().not()) HTTPS_PROTOCOL + url else url
    }

    fun getPrivacyUrl(isNaverLoggedIn: Boolean): String {
        return if (isNaverLoggedIn) NAVER_LOGIN_PRIVACY else SMART_STORE_LOGIN_PRIVACY
    }
}
