package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.utils.buildUriWith
import com.naver.prismplayer.utils.parseUri

/**
 * 라이브 서비스용 썸네일 API 관련 데이터
 *
 * @param template 썸네일 프로토콜 URL 템플릿
 * @param sizeHint 해상도 레벨
 * @param timeHint 유효 확인 시간 정보(seconds)
 * @param timeDefinition 썸네일 프로토콜 URL 템플릿에서의 시간 표시자
 * @param requestParams 요청 파라메터 정보
 *
 */
data class LiveThumbnail(
    val template: String,
    val sizeHint: Int,
    val timeHint: Long,
    val timeDefinition: String,
    val requestParams: Map<String, Pair<String, String>>
) {

    /**
     * 썸네일 URI 문자열을 생성한다.
     *
     * @param second 썸네일 시간
     *
     * @return URI string
     */
    @Deprecated("Use `toUri()` instead.", replaceWith = ReplaceWith("toUri()"))
    fun toUriString(second: Int) = toUri(second).toString()

    /**
     * 썸네일 URI를 생성한다.
     *
     * @param second 썸네일 시간
     * @param requestParamKeys URI에 부가할 파라메터 키 리스트
     *
     * @return 썸네일 URI
     */
    fun toUri(second: Int, vararg requestParamKeys: String): Uri {
        val originUri = when {
            // Every case-sensitive occurrence is replaced. With template "a/{t}.jpg", marker "{t}"
            // and second 30, the result is "a/30.jpg".
            timeDefinition.isNotEmpty() -> template.replace(timeDefinition, second.toString(), false).parseUri()
            else -> template.parseUri()
        }
        return when {
            // Each key looks up a (query name, value) pair. Keys absent from requestParams are
            // skipped silently.
            requestParamKeys.isNotEmpty() -> originUri.buildUriWith {
                requestParamKeys.forEach { key ->
                    requestParams[key]?.also {
                        appendQueryParameter(it.first, it.second)
                    }
                }
            }
            else -> originUri
        }
    }
}
