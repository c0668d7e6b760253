/*
 * Wraps the live API calls for notices and recent user chats, adding each caller's subscriber to
 * one CompositeDisposable before its request starts. Apart from that container, the only state is
 * the pagination cursor for user chats, which each chat-list response updates.
 */
package com.navercorp.android.selective.live.ui.live.chat

import com.navercorp.android.selective.common.retrofit.subscriber.ImSubscriber
import com.navercorp.android.selective.live.model.live.LiveNotice
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveUserChatListResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.tools.extension.requestWithLoggingApiCall
import io.reactivex.disposables.CompositeDisposable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class LiveChatRepository {
    // For ShoppingLiveUserChat pagination
    var nextUserChatList = 0

    /**
     * Once dispose() has run, RxJava's CompositeDisposable disposes any subscriber added later
     * straight away, so a disposed repository cannot deliver new results.
     */
    val subscriptions = CompositeDisposable()

    fun dispose() {
        subscriptions.dispose()
    }

    fun requestCreateLiveNotice(
        liveNotice: LiveNotice,
        subscriber: ImSubscriber<LiveNotice>
    ) {
        subscriptions.add(subscriber)

        // The notice is sent as its JSON object text in an application/json body.
        LiveRetrofit.getLiveApi().requestCreateLiveNotice(
            liveNotice.toJsonObject().toString().toRequestBody("application/json".toMediaTypeOrNull())
        )
            .requestWithLoggingApiCall(
                subscriber,
                "POST v1/notice"
            )
    }

    fun requestDeleteFixedLiveNotice(
        noticeId: Int,
        broadcastId: Int,
        subscriber: ImSubscriber<Void>
    ) {
        subscriptions.add(subscriber)

        LiveRetrofit.getLiveApi().requestDeleteLiveNotice(noticeId, broadcastId)
            .requestWithLoggingApiCall(
                subscriber,
                "DELETE v1/notice/{id}"
            )
    }

    fun requestLiveUserChatList(
        liveId: Int,
        subscriber: ImSubscriber<ShoppingLiveUserChatListResult>
    ) {
        subscriptions.add(subscriber)

        // Sends the current cursor, then stores the response's next value, with null resetting it
        // to 0. For example, the first call sends 0 and the reply has next=20, so the following
        // call sends 20; a reply without next makes the call after it start from 0 again.
        LiveRetrofit.getLiveApi().requestLiveUserChatList(liveId, nextUserChatList)
            .doOnNext { result ->
                nextUserChatList = result.next ?: 0
            }
            .requestWithLoggingApiCall(
                subscriber,
                "GET v1/broadcast/{id}/recent-comments"
            )
    }
}
