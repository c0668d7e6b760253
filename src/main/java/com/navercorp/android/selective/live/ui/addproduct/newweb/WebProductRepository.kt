/*
 * Fetches one shopping product for a product page URL through the 60-second-timeout Retrofit
 * client, and returns the outcome as a Result.
 */
package com.navercorp.android.selective.live.ui.addproduct.newweb

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.retrofit.TimeOut60Retrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.reactive.awaitSingle
import kotlinx.coroutines.withContext

class WebProductRepository {

    suspend fun requestSearchProductByUrl(url: String): Result<LiveShoppingProductResult> {
        // The request and awaitSingle run on the IO dispatcher. suspendRunCatching wraps the
        // outcome of the chain in a Result, which the ViewModel splits into Success and Error.
        return withContext(Dispatchers.IO) {
            suspendRunCatching {
                TimeOut60Retrofit.getShoppingProductApi()
                    .getShoppingProductByUrl(url)
                    .request()
                    .awaitSingle()
            }
        }
    }
}
