/*
 * Defines the callbacks through which a shopping live viewer's socket events are delivered. These
 * cover notices, real-time status, promotions and winners, product, broadcast and playback
 * updates, banners, group-live data, chats, and like and view counts. Every method has an empty
 * default body, so an implementer overrides only the events it handles and silently drops the
 * rest. Several payloads are declared nullable, so a handler must cope with a missing value. Like
 * and view counts always arrive as non-null Long values.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.socket

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveSessionIoPromotionWinnerDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveExternalProductSessionIoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveLiveBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerSocketGroupLiveCountResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerSocketGroupLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveReplyChatSocketResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoProductRefreshResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoRepresentProductResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoShareRebateResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerRealTimeStatusResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerSessionIoNoticeResult

/**
 * The create, update and remove notice callbacks share the same pair of a nullable id and a
 * nullable text. A handler that matches notices by id must therefore deal with a null id. The
 * viewer notice shown and cleared pair instead carries a single nullable result object.
 */
interface ShoppingLiveViewerSocketListener {
    /**
     * 생성
     */
    fun onNoticeCreated(id: Long?, notice: String?) { }

    /**
     * 실시간 상태
     */
    fun onRealTimeStatusReceived(realTimeStatusResult: ShoppingLiveViewerRealTimeStatusResult) { }

    /**
     * 프로모션
     */
    fun onPromotionReceived(promotion: ShoppingLivePromotionDataResult?) { }

    /**
     * 프로모션 당첨자 발표
     */
    fun onPromotionWinnerReceived(promotionResult: ShoppingLiveSessionIoPromotionWinnerDataResult) { }

    /**
     * 쇼핑라이브 공유
     */
    fun onShareRebateReceived(notice: ShoppingLiveSessionIoShareRebateResult) { }

    /**
     * 라이브 상품 정보
     */
    fun onProductRefreshed(event: ShoppingLiveSessionIoProductRefreshResult) { }

    /**
     * 좋아요 업데이트
     */
    fun onLikeCountChanged(likeCount: Long) { }

    /**
     * 방송 정보 업데이트
     */
    fun onBroadcastInfoReceived(liveInfo: ShoppingLiveSessionIoBroadcastResult) { }

    /**
     * 외부 상품 정보 업데이트
     */
    fun onExternalProductsReceived(externalProductsSessionIoInfo: ShoppingLiveExternalProductSessionIoResult) { }

    /**
     * 플레이백 정보 수신
     */
    fun onPlaybackReceived(playbackResult: ShoppingLiveVideoPlayBackResult?) { }

    /**
     * 라이브 배너
     */
    fun onLiveBannerReceived(banner: ShoppingLiveLiveBannerResult?) { }

    /**
     * 그룹 라이브 카운트 수신 이벤트
     */
    fun onGroupLiveCountReceived(result: ShoppingLiveViewerSocketGroupLiveCountResult) { }

    /**
     * 공지 노출
     */
    fun onViewerNoticeReceived(result: ShoppingLiveViewerSessionIoNoticeResult?) { }

    /**
     * 공지 만료
     */
    fun onViewerNoticeCleared(result: ShoppingLiveViewerSessionIoNoticeResult?) { }

    /**
     * Takes no argument, so this event carries no details about the broadcast that ended. Like the
     * other callbacks, it does nothing unless it is overridden.
     */
    fun onLiveEnded() { }

    /**
     * 답변 채팅
     */
    fun onReplyChatReceived(replyChat: ShoppingLiveReplyChatSocketResult) { }

    /**
     * 그룹 라이브 정보 수신 이벤트
     */
    fun onGroupLiveInfoReceived(result: ShoppingLiveViewerSocketGroupLiveInfoResult) { }

    /**
     * 채팅 리스트 수신
     */
    fun onChatListReceived(result: ShoppingLiveViewerLiveChatListResult?) { }

    /**
     * 라이브 대표 상품 업데이트 시
     */
    fun onRepresentProductReceived(productInfo: ShoppingLiveSessionIoRepresentProductResult) { }

    /**
     * 시청자 수 업데이트
     */
    fun onViewCountChanged(viewCount: Long) { }

    /**
     * 업데이트
     */
    fun onNoticeUpdated(id: Long?, notice: String?) { }

    /**
     * 삭제
     */
    fun onNoticeRemoved(id: Long?, notice: String?) {
    }
}
