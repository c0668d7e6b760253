/*
 * Builds the parameters for requesting the swipeable list of videos around the one being watched.
 * makePagerRequestInfo tries to parse the JSON string in the viewer request's swipe field with
 * Gson. It falls back to a default built from the viewer request and UI config values when that
 * string is null, blank or unparsable. The static helpers choose type and key values by whether
 * the SDK runs as an external viewer, which they read from the global configs manager on each
 * call.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal data class ShoppingLiveViewerPagerRequestInfo(
    val id: Long?,
    val videoType: String?,
    val referrerType: String?,
    val referrerKey: String?,
    val sortType: String?,
    val pagerType: String?,
    val pagingKey: String?,
) {

    companion object {
        private val TAG = ShoppingLiveViewerPagerRequestInfo::class.java.simpleName

        private const val VIDEO_TYPE_LIVE = "LIVE"
        private const val VIDEO_TYPE_SHORT_CLIP = "SHORTCLIP"

        const val REFERRER_TYPE_LIVE = "LIVE"
        private const val REFERRER_TYPE_VERTICAL = "VERTICAL"
        private const val REFERRER_TYPE_LIVE_SOLUTION = "LIVE_SOLUTION"

        const val SORT_TYPE_LATEST = "LATEST"

        private const val PAGER_TYPE_LIVE_REPLAY = "LIVE_REPLAY"
        const val PAGER_TYPE_ALL = "ALL"
        private const val PAGER_TYPE_SHORT_CLIP = "SHORTCLIP"
        /**
         * 스와이프하는 동영상 타입(SHORTCLIP, LIVE)
         */
        fun getVideoType(isShortClip: Boolean): String {
            return if (isShortClip) VIDEO_TYPE_SHORT_CLIP else VIDEO_TYPE_LIVE
        }

        /**
         * 스와이프 리스트 조회를 위한 유입타입(LIVE, LIVE_SOLUTION)
         */
        fun getReferrerType(): String {
            return if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) REFERRER_TYPE_LIVE_SOLUTION else REFERRER_TYPE_LIVE
        }

        /**
         * 유입타입에서 사용되는 유입키(외부서비스 아이디 등)
         */
        fun getRefererKey(referrerKey: String?, referrerType: String): String? {
            // The branches are checked in order, so for an external viewer only a null key with
            // VERTICAL stays null, while a blank key with VERTICAL still falls through to the
            // external service id. Example: external viewer, type LIVE, key "  " gives
            // externalServiceId, and a non-external viewer gets the key back unchanged.
            return if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer() && referrerType == REFERRER_TYPE_VERTICAL && referrerKey == null) {
                null
            } else if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer() &&
                (referrerKey == null || referrerKey.isBlank())
            ) {
                ShoppingLiveViewerSdkConfigsManager.externalServiceId
            } else {
                referrerKey
            }
        }

        /**
         * 스와이프 시 노출할 리스트의 동영상 타입(ALL, SHORTCLIP, LIVE_REPLAY)
         */
        fun getPagerType(): String {
            return when {
                ShoppingLiveViewerSdkConfigsManager.isExternalViewer() -> {
                    // A null viewerRequestInfo counts as not a short clip, so an external viewer
                    // then gets LIVE_REPLAY.
                    if (ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo?.isShortClip == true) {
                        PAGER_TYPE_SHORT_CLIP
                    } else {
                        PAGER_TYPE_LIVE_REPLAY
                    }
                }

                else -> PAGER_TYPE_ALL
            }
        }

        /**
         * 시청 요청 정보에 담긴 스와이프 정보 변환
         */
        fun makePagerRequestInfo(viewerRequestInfo: ShoppingLiveViewerRequestInfo): ShoppingLiveViewerPagerRequestInfo {
            // 시청 요청 정보에 담긴 스와이프 정보
            val swipe = viewerRequestInfo.swipe
            val defaultValue = lazy { makeDefaultValue(viewerRequestInfo) }

            if (swipe.isNullOrBlank()) {
                return defaultValue.value
            }

            // 받은 스와이프 정보로 변환
            return runCatching {
                // Gson maps JSON keys to the properties by name, and a property missing from the
                // JSON stays null.
                Gson().fromJson(swipe, ShoppingLiveViewerPagerRequestInfo::class.java)
            }.onFailure {
                // A parse failure is logged with the viewer id and the raw swipe string, and the
                // default is returned instead of throwing.
                ShoppingLiveViewerLogger.e(
                    TAG,
                    "$TAG > makePagerRequestInfo() 실패 > viewerId:${viewerRequestInfo.viewerId} > swipe:${swipe} > message:${it.message}",
                    it
                )
            }.getOrDefault(defaultValue.value)
        }

        /**
         * 디폴트 스와이프 정보 생성
         */
        private fun makeDefaultValue(viewerRequestInfo: ShoppingLiveViewerRequestInfo): ShoppingLiveViewerPagerRequestInfo {
            val manager = ShoppingLiveViewerSdkUiConfigsManager
            // Referrer key and paging key stay null here, and the referrer, sort and pager types
            // come from the UI configs manager rather than from the helpers above. Only the video
            // type follows the request's short-clip flag.
            return ShoppingLiveViewerPagerRequestInfo(
                id = viewerRequestInfo.viewerId,
                videoType = getVideoType(viewerRequestInfo.isShortClip),
                referrerType = manager.swipeReferrerType,
                referrerKey = null,
                sortType = manager.swipeSortType,
                pagerType = manager.swipePagerType,
                pagingKey = null
            )
        }
    }
}
