/*
 * Wraps the two HTTP calls of QoE reporting as RxJava Singles passed through subscribeIo and
 * observeMain, with addPop applied to each URL. policy turns the parsed response's host, path and
 * time table into one StatPolicy copied for the quality and error events. send posts a JSON body
 * and, through retry(2), makes at most three attempts.
 */
package com.naver.prismplayer.analytics.qoe

import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.naver.prismplayer.api.Http
import com.naver.prismplayer.api.HttpResponse
import com.naver.prismplayer.api.addPop
import com.naver.prismplayer.api.parseJson
import com.naver.prismplayer.utils.observeMain
import com.naver.prismplayer.utils.subscribeIo
import io.reactivex.Single

object QoeApi {
    /**
     * True hands the host to Uri.Builder.authority, which percent-encodes it; false passes it to
     * encodedAuthority unchanged.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var encodeHost = true

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var preferQoeScheme: String? = null

    fun policy(tid: String, tidGt: Long, url: String, qualityType: String): Single<Policy> = Http.get(
        url = url.addPop(),
        headers = Http.headers(
            contentType = "application/json;charset=UTF-8",
            extras = mapOf("Proto" to (Uri.parse(url)?.scheme ?: "https"))
        ),
        logging = "QoE"
    ).executeAsSingle()
        .subscribeIo()
        .map {
            val policy = parseJson(it.body, QoePolicyResponse::class.java).qoePolicy
            // A null preferQoeScheme falls back to https; the trailing slash of the host and the
            // leading slash of the path are stripped, so host h/ and path /p join as h/p.
            val scheme = preferQoeScheme ?: "https"
            StatPolicy(
                qualityType,
                "",
                policy.timeTable,
                Uri.Builder().scheme(scheme).apply {
                    if (encodeHost) {
                        authority(policy.host.removeSuffix("/"))
                    } else {
                        encodedAuthority(policy.host.removeSuffix("/"))
                    }
                }.appendEncodedPath(policy.path.removePrefix("/")).toString()
            ).run {
                Policy(tid, tidGt, Tracking(listOf(copy(event = "quality"), copy(event = "error"))))
            }
        }
        .observeMain()

    fun send(url: String, body: String): Single<HttpResponse> = Http.post(
        url = url.addPop(),
        headers = Http.headers(contentType = "application/json;charset=UTF-8"),
        body = body,
        logging = "QoE"
    ).executeAsSingle()
        .subscribeIo()
        .retry(2)
        .observeMain()
}
