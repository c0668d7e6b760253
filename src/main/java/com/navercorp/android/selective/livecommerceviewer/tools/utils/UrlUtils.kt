/*
 * Detects URL-like words by checking whether the host ends with one of a fixed set of domain
 * suffixes, adding a scheme first when one is missing. findFirstUrl and findFirstUrlBySpace return
 * the first matching token. makeClickableUrls rebuilds the whole text with a ClickableSpan over
 * each matching word and keeps the original whitespace.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.net.Uri
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

object UrlUtils {

    /**
     * The split is zero-width, so "see a.com now" becomes "see", " ", "a.com", " ", "now", and
     * joining the tokens again restores the text.
     */
    private val whiteSpaceSplitRegex by lazy { "(?<=\\s)|(?=\\s)".toRegex() } // Splits around whitespace, keeping the whitespace as separate tokens

    private val topLevelDomains = mutableListOf(
        ".com", ".me", ".net", ".kr",
        ".site", ".org", ".info", ".xyz",
        ".tw", ".co.kr", ".pe.kr"
    )

    fun findFirstUrl(target: String?): String? {
        if (target.isNullOrBlank()) return null

        return target.split(whiteSpaceSplitRegex).firstOrNull { maybeURL ->
            hasKnownDomain(maybeURL)
        }
    }

    /**
     * 알려진 도메인으로 끝나는 단어에 클릭 가능한 span 을 적용
     */
    fun makeClickableUrls(
        targetString: String?,
        @ColorInt linkTextColor: Int? = null,
        onClickLink: ((url: String) -> Unit)? = null
    ): SpannableStringBuilder {

        // Non-blank input yields at least one token, so the reduce below never runs on an empty
        // list.
        if (targetString.isNullOrBlank()) return SpannableStringBuilder()
        val spaceSplit = targetString.split(whiteSpaceSplitRegex)
        return spaceSplit.map { word ->
            SpannableStringBuilder(word).also {
                if (hasKnownDomain(word)) {

                    try {
                        it.setSpan(object : ClickableSpan() {

                            private var lastClickTime = 0L

                            override fun onClick(widget: View) {
                                // 500ms 내의 추가 클릭 무시
                                val currentClickTime = SystemClock.elapsedRealtime()
                                // lastClickTime belongs to this span alone and is set after the
                                // callback, so the 500 ms window counts from when the callback
                                // returns.
                                if (currentClickTime - lastClickTime < 500) {
                                    return
                                }

                                // The callback gets the word as written, without the scheme that
                                // hasKnownDomain may add.
                                onClickLink?.invoke(word)

                                // 마지막 클릭 시각 기록
                                lastClickTime = SystemClock.elapsedRealtime()
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)

                                linkTextColor?.let { ds.color = it }
                            }

                        }, 0, word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } catch (throwable: Throwable) {
                        // If setSpan fails, the error is reported and the word stays as plain
                        // text.
                        ShoppingLiveViewerLogger.reportError(
                            this::class.java.simpleName,
                            "UrlUtils > getClickableUrlString > targetString=$targetString, URL=$word, message=${throwable.message}",
                            throwable
                        )
                    }
                }
            }
        }.reduce { acc, spannableString -> acc.append(spannableString) }
    }

    fun findFirstUrlBySpace(targetString: String): String? {    // 공백문자열 분할
        // Unlike findFirstUrl, this drops the whitespace and accepts blank input; an empty string
        // has no host, so it yields null.
        return "\\s".toRegex().split(targetString)
            .firstOrNull { maybeURL ->
                hasKnownDomain(maybeURL)
            }
    }

    private fun hasKnownDomain(targetString: String): Boolean {
        // 만약 입력된 문자열이 http 나 https 로 시작하지 않을 수 있기 때문에 임시 스킴을 붙임.
        val tempString = if (targetString.startsWith("https://")
                .not() && targetString.startsWith("http://").not()
        ) "https://$targetString" else targetString
        val url = Uri.parse(tempString)
        val host = url.host

        return when {
            host.isNullOrEmpty() -> false
            topLevelDomains.any { host.endsWith(it) } -> true
            else -> false
        }
    }
}
