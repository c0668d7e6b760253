package com.naver.prismplayer.player

import android.net.Uri
import com.naver.prismplayer.utils.toByteArray
import java.io.InputStream

/**
 * DataInterceptor
 *
 * 요청을 변경하거나, 재시도 등 추가 작업을 처리할 수 있기 위한 processor.
 * 요청을 실행할 수 있도록 executeRequest를 함께 전달한다.
 * */
interface DataInterceptor {
    /**
     * The default implementation never calls executeRequest and returns null.
     */
    fun intercept(request: Request2, executeRequest: (Request2) -> Response): Response? = null

    data class Response(
        val request: Request2,
        val data: InputStream,
        val length: Long = 0,
        val headers: Map<String, List<String>> = emptyMap(),
        val error: Throwable? = null,
    ) {
        /**
         * Computed once on first access and cached; bodyText reuses the cached bytes.
         */
        val body: ByteArray by lazy {
            data.toByteArray()
        }

        /**
         * Kotlin's String(ByteArray) decodes as UTF-8.
         */
        val bodyText: String
            get() = String(body)
    }


    /**
     * As a data class, equals and hashCode compare body by array reference, not by content.
     */
    data class Request2(
        /** Uri to load the data from.  */
        val uri: Uri,
        /** An optional HTTP method.  */
        val httpMethod: String? = null,
        /** An optional request body.  */
        val body: ByteArray? = null,
        /** An optional set of headers to add to the HTTP request.  */
        val headers: Map<String, String> = emptyMap(),
        /** The byte position of the requested data  */
        val position: Long = 0,
        /** The length of the data to be returned  */
        val length: Long = -1,
        /** An optional map of extras will pass along request  */
        val extras: Map<String, Any?> = emptyMap()
    )
}
