/*
 * Wraps a lambda that takes a request and its executor into a DataInterceptor object.
 */
package com.naver.prismplayer.player

fun createDataInterceptor(
    interceptor: (DataInterceptor.Request2, (DataInterceptor.Request2) -> DataInterceptor.Response) -> DataInterceptor.Response
): DataInterceptor {
    return object : DataInterceptor {
        override fun intercept(
            request: DataInterceptor.Request2,
            executeRequest: (DataInterceptor.Request2) -> DataInterceptor.Response
        ): DataInterceptor.Response? {
            // The result is never null here, although the interface's return type permits null.
            return interceptor(request, executeRequest)
        }
    }
}
