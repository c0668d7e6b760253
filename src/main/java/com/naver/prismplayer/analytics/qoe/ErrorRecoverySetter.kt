package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.player.PrismPlayerException

/**
 * 오류 복구 액션: PrismPlayer 오류의 extras `PeerNetworkError`에 recovery 코드가
 * 담겨 있으면 그 값을 사용, 아니면 예외의 코드 문자열 사용.
 */
internal class ErrorRecoverySetter(
    private val error: Throwable,
) : (Event) -> Unit {
    override fun invoke(event: Event) {
        val e = error
        if (e is PrismPlayerException) {
            // Only the first pair keyed PeerNetworkError counts; a value that is not a String
            // becomes null.
            val extrasError = (e.extras.find { it.first == "PeerNetworkError" })?.second as? String?
            if (extrasError.isNullOrEmpty()) {
                event.errorRecovery(e.codeString)
            } else {
                event.errorRecovery(extrasError)
            }
        } else {
            // Other throwables go through PrismPlayerException.from to get a code string.
            event.errorRecovery(PrismPlayerException.from(e).codeString)
        }
    }
}
