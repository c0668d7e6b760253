/*
 * An OkHttp interceptor that lets each request through unchanged and then builds a multi-line text
 * summary of the request's URL, headers and body. The summary also carries the stored
 * external-link tracking context and its validity flag. It is handed to the Nelo helper as header
 * info, and the response from the chain is returned as is.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.retrofit

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.bodyToString
import com.navercorp.android.selective.livecommerceviewer.tools.nelo.ShoppingLiveViewerNeloHelper
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class ShoppingLiveViewerNeloLoggingInterceptor : Interceptor {

    private val TAG = ShoppingLiveViewerNeloLoggingInterceptor::class.java.simpleName

    private fun logApiCall(isExecute: Boolean, apiInfo: String, request: Request, response: Response) {

        if (!isExecute)
            return

        ShoppingLiveViewerSdkConfigsManager.isExternalServicedSolutionViewer()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Reports the request's string form before the call proceeds, so this runs even when
        // proceed later throws.
        ShoppingLiveOkHttpClientFactory.onRequest(request.toString())

        // The summary below is only built once a response arrives; if proceed throws, the
        // exception propagates and no header info is set.
        val response = chain.proceed(chain.request())

        val url = request.url
        val header = request.headers
        val body = request.body
        // Requests without a body, such as GET requests, are logged with a null body.
        val requestBody = if (body != null) body.bodyToString() else null

        // slCtx is null when no external link tracking result is stored.
        val uLive = ShoppingLiveViewerPreferenceManager.getExternalLinkTrackResult()?.let {
           it.slCtx
        }
        val isValidSlCtx = ShoppingLiveViewerPreferenceManager.isExternalLinkTrackValid()

        val apiLog = "(1) API URL : $url \n" +
                "(2) API Header : \n$header \n" +
                "(3) API RequestBody : $requestBody " +
                "\n-------- \n- X-SL-CTX 상세정보 : slCtx=$uLive, isValidSlCtx=$isValidSlCtx"


        ShoppingLiveViewerNeloHelper.setHeaderInfo(apiLog)


        logApiCall(false, apiLog, request, response)

        return response
    }
}
