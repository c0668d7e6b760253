/*
 * Holds shared string keys, header names, hosts and numeric sentinels for the live viewer, plus
 * one helper that prefers the application context. Most members are compile-time constants, so
 * callers inline their values. Several names here share the same string value, so changing one
 * does not change its twin.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.content.Context

object ShoppingLiveViewerConstants {

    /**
     * Holds the same string as LIVE_VIEWER_ANDROID below, but as a separate constant, so a change
     * to one leaves the other as it was.
     */
    const val LIVE_VIEWER_APP_ID: String = "liveviewer.android"
    const val LIVE_VIEWER_ANDROID: String = "liveviewer.android"
    /**
     * INVALID_INT marks a missing value with -1, while DEFAULT_INT is 0 and stands for "no display
     * cutout" in NotchManager; ZERO below also equals 0 but is a separate constant.
     */
    const val INVALID_INT: Int = -1
    const val DEFAULT_INT: Int = 0
    const val INVALID_LONG: Long = -1L

    const val FOUR: Int = 4

    const val PACKAGE_NAME: String = "com.navercorp.android.selective"

    /**
     * Factor between seconds and milliseconds, for example 5 s times 1000 gives 5000 ms.
     */
    const val MILLIS_PER_SECOND: Long = 1000

    const val ZERO: Int = 0

    const val REQUEST_CODE: Int = 2032

    /**
     * Derived from REQUEST_CODE: 2032 + 20000 = 22032, so the two codes stay distinct and this one
     * follows any change to REQUEST_CODE.
     */
    const val SECOND_REQUEST_CODE: Int = REQUEST_CODE + 20000

    const val SHOPPINGLIVE: String = "shoppinglive"

    const val SELECTIVE: String = "SELECTIVE"

    const val PORTAL_NAME: String = "naver"

    const val SHOPPING: String = "shopping"

    const val TAG: String = "#"

    const val USER_AGENT_HEADER: String = "User-Agent"

    const val COOKIE: String = "Cookie"

    const val GP_ANDROID: String = "gp.android"

    const val USER_AGENT_APP: String = "UserAgentApp"

    const val USER_AGENT_INAPP: String = "UserAgentInapp"

    /**
     * BROADCAST_ACTION below holds the same "BROADCAST" string.
     */
    const val BROADCAST_TYPE: String = "BROADCAST"

    const val REPLAY_TYPE: String = "REPLAY"

    const val LIVE_TYPE: String = "LIVE"

    /**
     * SHORTCLIP_TYPE and SHORT_CLIP_TYPE differ only by the underscore, so a comparison against
     * one will not match the other.
     */
    const val SHORTCLIP_TYPE: String = "SHORTCLIP"

    const val SHORT_CLIP_TYPE: String = "SHORT_CLIP"

    const val DEFAULT_PAGE_SIZE: Int = 20

    const val T_PARAM: String = "t"
    const val TR: String = "tr"

    const val M_SHOPPING: String = "m_shopping"

    const val OFF_FEATURE: String = "offFeature"

    const val ESUA: String = "esua"

    const val ESUG: String = "esug"

    const val ESUK: String = "esuk"

    const val ESUN: String = "esun"

    const val SRK: String = "srk"

    const val LISOL: String = "lisol"

    const val SCLIM: String = "sclim"

    const val SCSOL: String = "scsol"

    const val LIM: String = "lim"

    const val EA: String = "ea"

    const val SHARE: String = "share"

    const val SWIPE: String = "swipe"

    const val MOVING_ACTION: String = "movingAction"

    const val HAS_HEADER: String = "hasHeader"

    const val IS_NEW_WINDOW: String = "isNewWindow"

    const val RESOLUTION: String = "resolution"

    const val LATENCY: String = "latency"

    const val REFERER: String = "referer"

    const val CLICK: String = "CLICK"

    const val BROADCAST_ACTION: String = "BROADCAST"

    const val SHORTCLIP_ACTION: String = "SHORTCLIP"

    const val POPUP: String = "popup"

    const val NOTI: String = "noti"

    /**
     * Holds the same string as EXTERNAL_SERVICE_ID below.
     */
    const val EXTERNAL_SERVICE_ID_PARAM = "externalServiceId"

    const val EXTERNAL_SERVICE_ID = "externalServiceId"

    const val BROADCAST_ID: String = "broadcastId"

    const val BROADCAST_OWNER_ID: String = "broadcastOwnerId"

    const val SHORTCLIP_ID: String = "shortclipId"

    const val SHORTCLIP_PARAM: String = "shortclip"

    const val HAS_GNB: String = "hasGnb"

    const val IS_LANDSCAPE: String = "isLandscape"

    const val CART_FROM: String = "cartFrom"

    const val PRD_FROM: String = "prdFrom"

    /**
     * Same value as SHOPPINGLIVE.
     */
    const val SHOPPINGLIVE_APP: String = "shoppinglive"

    const val SN: String = "sn"

    const val CLOSE_POPUP: String = "CLOSE_POPUP"

    const val LIVE_BRIDGE: String = "livebridge"

    const val HEADER_INFO: String = "HeaderInfo"

    const val RETURN_PARAMS: String = "returnParams"

    const val MOBILE_PORTAL_URL: String = "https://m.portal.example"
    /**
     * Host part of MOBILE_PORTAL_URL above; the two are written out separately.
     */
    const val MOBILE_PORTAL_HOST: String = "m.portal.example"

    const val PORTAL_HOST: String = "portal.example"

    const val SHOPPINGLIVE_URL: String = "https://live-shop.example"

    const val SHOPPINGLIVE_HOST: String = "live-shop.example"

    const val SL_CTX_HEADER: String = "X-SL-CTX"

    const val NOT_LOGGED_IN: String = "NOT_LOGGED_IN"

    const val TRUE_VALUE: String = "true"

    const val FALSE_VALUE: String = "false"

    const val APIGW_ROUTING_KEY: String = "apigw-routing-key"

    const val SF: String = "sf"

    const val LIVE_TYPE_KEY: String = "LiveType"

    const val ERROR_TYPE: String = "ErrorType"

    const val VIEWER_BASIC_INFO: String = "ViewerBasicInfo"

    /**
     * SELECTIVE_APP and SELECTIVE_NAME both refer to SELECTIVE, so all three change together.
     */
    const val SELECTIVE_APP: String = SELECTIVE

    const val SELECTIVE_NAME: String = SELECTIVE

    const val FROM: String = "from"

    const val MAIN: String = "main"

    const val TYPE: String = "type"

    const val APP_VIEWER_NAME: String = "shoppingliveappviewer"

    const val LIVE_VIEWER_INSTANCE: String = "live-viewer-instance"

    /**
     * EXTERNAL_SERVICE_HEADER below carries the same header name.
     */
    const val EXTERNAL_SERVICE_ID_HEADER: String = "X-EXTERNAL-SERVICE-ID"

    const val CPA_HEADER_PREFIX: String = "X-CPA-"

    const val SL_CTX: String = "sl_ctx"

    const val SLOT: String = "slot"

    const val SL_SESSION_ID: String = "slSessionId"

    const val EXTERNAL_ACCESS_TOKEN_HEADER: String = "X-EXTERNAL-USER-ACCESS-TOKEN"

    const val EXTERNAL_SERVICE_HEADER: String = "X-EXTERNAL-SERVICE-ID"

    const val CARRIER_HEADER = "x-selective-carrier"

    const val LIVE_ID: String = "liveId"

    const val VIEWER_VIEW_TYPE: String = "viewerViewType"

    const val HOST: String = "host"

    const val FM: String = "fm"

    const val CHARSET_NAME: String = "UTF-8"

    const val STAND_BY_IMAGE: String = "standByImage"

    const val IS_CHANGE_LIVE: String = "isChangeLive"

    const val SHORT_CLIP_ID: String = "shortClipId"

    const val COMMENT_NO: String = "sCommentNo"

    const val MODAL_PRODUCT_TAB: String = "liveViewerModalProductTab"

    const val EXTRAS: String = "extras"

    const val LIVE_ID_KEY: String = "LiveID"

    const val SERVER_PHASE: String = "serverPhase"

    const val ADNETWORK_POLICY: String = "ADNETWORK_OPERATE_POLICY"

    const val LIVESOLUTION_POLICY: String = "LIVESOLUTION_OPERATE_POLICY"

    const val LIVE_VIEWER_REQUEST_INFO: String = "liveViewerRequestInfo"

    const val VIEW_HOST: String = "view.live-shop.example"

    /**
     * Built from SHOPPINGLIVE_URL with "/android" appended, so it follows any change to that base.
     */
    const val ANDROID_URL: String = "$SHOPPINGLIVE_URL/android"

    const val PHASE: String = "Phase"

    /**
     * Private and used here only to build LIVE_URL_KEY, which is this prefix followed by "url".
     */
    private const val PACKAGE_PREFIX: String = "com.navercorp.android.selective.live."

    const val LIVE_URL_KEY: String = "${PACKAGE_PREFIX}url"

    const val SLASH: String = "/"

    const val MODAL_VIEW_NAME: String = "ShoppingLiveModalView"

    const val NELO_STORE_URL = "https://log-collector.example/_store"

    const val SERVICE_ID = "ServiceId"

    const val DEVICE_UNIQUE_ID = "DeviceUniqueID"

    const val SERVICE_APP_NAME = "ServiceAppNAME"

    const val SERVICE_APP_VERSION = "ServiceAppVersion"

    /**
     * Returns the application context when the given context has one, otherwise the context
     * itself, so a long-lived holder keeps the application context whenever one exists.
     */
    @JvmStatic
    fun unwrapApplicationContext(context: Context): Context {
        return context.applicationContext ?: context
    }

}
