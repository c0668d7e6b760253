package com.navercorp.android.selective.livecommerceviewer.tools.retrofit

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 참고
 * - 200 ~ 299 : 성공(Success)
 * - 204 : No Contents - 지정된 상태 코드가 성공을 나타내고, 반환된 메타 정보가 클라이언트 측을 새로고침해야 하지만, 새로운 표현을 반환할 필요가 없을 때 반환된다
 * - 205 : Reset Contents - 서버가 요청을 처리했고, 사용자 에이전트가 다음 요청을 위해 문서 보기를 재설정해야 할 때 반환된다
 */
internal class ShoppingLiveViewerNoContentsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        if (!response.isSuccessful) {
            return response
        }

        /**
         * [rules]
         * 1. no content 또는 reset content를 지정해서 response status code를 받은 경우 200으로 치환한다.
         */
        if (!noContentCodes.contains(response.code)) {
            return response
        }

        return response.newBuilder()
            .code(200)
            .build()
    }
}
